package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.app.Activity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnGetStationInfoListener;

/**
 * 网络管理器：每个请求以表单 POST 到平台服务器，返回交给对应的监听
 */
public class NetManager {

    private final OkHttpClient mOkHttpClient;

    private BaseInterface mOnCheckUserListener;
    private BaseInterface mOnCheckTrailerUserListener;
    private BaseInterface mOnSetTrailerPushWarnTypesListener;
    private BaseInterface mOnSetTrailerWarnReceiveTypsListener;

    public NetManager() {
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * 带 token 过期拦截
     */
    public NetManager(Activity activity) {
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor(activity))
                .build();
    }

    /**
     * @param params 参数名与参数值交替
     */
    private void post(String path, BaseInterface listener, String listenerName, boolean checkToken, Object... params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.add(String.valueOf(params[i]), params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        Request request = new Request.Builder()
                .url(SharedManager.getPreferences().getServerHost() + path)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new MyCallBack(listener, listenerName, checkToken));
    }

    //登录-----------------------------------------------------------------------------------------

    public void checkUser(String account, String password) {
        post("/checkUser", mOnCheckUserListener, "OnCheckUserListener", false,
                "account", account, "password", password);
    }

    public void setOnCheckUserListener(BaseInterface listener) {
        mOnCheckUserListener = listener;
    }

    public void loginTrailer(String account, String password) {
        post("/loginTrailer", mOnCheckTrailerUserListener, "OnCheckTrailerUserListener", false,
                "account", account, "password", password);
    }

    public void setOnCheckTrailerUserListener(BaseInterface listener) {
        mOnCheckTrailerUserListener = listener;
    }

    //车挂报警推送设置-------------------------------------------------------------------------------

    public void setTrailerWarnTypes(String token, int cid, String types) {
        post("/setTrailerWarnTypes", mOnSetTrailerPushWarnTypesListener, "OnSetTrailerPushWarnTypesListener", true,
                "token", token, "cid", cid, "types", types);
    }

    public void setOnSetTrailerPushWarnTypesListener(BaseInterface listener) {
        mOnSetTrailerPushWarnTypesListener = listener;
    }

    public void setTrailerWarnReceiveTypes(String token, int cid, int receive) {
        post("/setTrailerWarnReceiveTypes", mOnSetTrailerWarnReceiveTypsListener, "OnSetTrailerWarnReceiveTypsListener", true,
                "token", token, "cid", cid, "receive", receive);
    }

    public void setOnSetTrailerWarnReceiveTypsListener(BaseInterface listener) {
        mOnSetTrailerWarnReceiveTypsListener = listener;
    }

    //设置--------------------------------------------------------------------------------------

    //设备列表与报警----------------------------------------------------------------------------

    //监控与地图--------------------------------------------------------------------------------

    private BaseInterface mOnShowTrialerPointListener;
    private OnGetStationInfoListener mOnGetStationInfoListener;
    private BaseInterface mOnGetDeviceLocationListener;
    private BaseInterface mOnGetTrailerAttentionListListener;
    private BaseInterface mOnGetTrailerPathListener;

    /**
     * 车挂设备的当前点与信息（百度坐标）
     */
    public void showTrialerPointNewPost(String token, int cid, String imei) {
        post("/showTrialerPointNewPost", mOnShowTrialerPointListener, "OnShowTrialerPointListener", true,
                "token", token, "cid", cid, "imei", imei);
    }

    public void setOnShowTrialerPointListener(BaseInterface listener) {
        mOnShowTrialerPointListener = listener;
    }

    /**
     * 基站位置
     *
     * @param mapKind 1 百度坐标，2 高德坐标
     */
    public void getTrailerStationInfo(String token, int cid, String stationCode, int mapKind) {
        post("/getTrailerStationInfo", mOnGetStationInfoListener, "OnGetStationInfoListener", true,
                "token", token, "cid", cid, "stationCode", stationCode, "mapKind", mapKind);
    }

    public void getStationInfo(String token, int cid, String stationCode, int mapKind) {
        post("/getStationInfo", mOnGetStationInfoListener, "OnGetStationInfoListener", true,
                "token", token, "cid", cid, "stationCode", stationCode, "mapKind", mapKind);
    }

    public void setOnGetStationInfoListener(OnGetStationInfoListener listener) {
        mOnGetStationInfoListener = listener;
    }

    /**
     * 设备位置（终端定位）
     */
    public void getDeviceLocation(String token, int cid, String imei) {
        post("/getDeviceLocation", mOnGetDeviceLocationListener, "OnGetDeviceLocationListener", true,
                "token", token, "cid", cid, "imei", imei);
    }

    public void setOnGetDeviceLocationListener(BaseInterface listener) {
        mOnGetDeviceLocationListener = listener;
    }

    /**
     * 已关注的设备
     */
    public void getTrailerAttentionList(String token, int cid) {
        post("/getTrailerAttentionList", mOnGetTrailerAttentionListListener, "OnGetTrailerAttentionListListener", true,
                "token", token, "cid", cid);
    }

    public void setOnGetTrailerAttentionListListener(BaseInterface listener) {
        mOnGetTrailerAttentionListListener = listener;
    }

    /**
     * 一段时间内的历史位置（百度坐标），时间为 yyyy-MM-dd HH:mm:ss
     */
    public void getTrailerPath(String token, int cid, String imei, String startTime, String endTime) {
        post("/getTrailerPath", mOnGetTrailerPathListener, "OnGetTrailerPathListener", true,
                "token", token, "cid", cid, "imei", imei, "startTime", startTime, "endTime", endTime);
    }

    public void setOnGetTrailerPathListener(BaseInterface listener) {
        mOnGetTrailerPathListener = listener;
    }

    //设备指令----------------------------------------------------------------------------------

    //指令库------------------------------------------------------------------------------------

    //工单--------------------------------------------------------------------------------------
}
