/*
 * Sends every server request as a form POST to the stored server host plus an endpoint path, and
 * returns the outcome to a listener on the main thread. Each public request method passes post its
 * path, the listener held in that endpoint's field, a name string, a checkToken flag and
 * alternating key/value parameters. post encodes these, enqueues the call on OkHttp and routes
 * both success and failure through MyCallBack on the main looper. A listener must be set with its
 * setter before the matching request is made, because the field is read at call time.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnGetContactsDataListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnGetStationInfoListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnShowCustomersListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnAlarmListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnControlCancelListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnHistoryListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnLocateListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnRestartListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnTimingListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnWeekListener;

/**
 * 网络管理器：每个请求以表单 POST 到平台服务器，返回交给对应的监听
 */
public class NetManager {

    // 各 NetManager 共用一个连接池与线程池
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Either CLIENT itself or a client derived from it with newBuilder, which shares CLIENT's
     * connection pool and dispatcher but adds its own interceptor.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * Every outcome is delivered through this main-looper handler, so listeners run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One field per endpoint, null until its setter runs. A request made before the setter passes
     * null on to MyCallBack, and setting a new listener later does not redirect a call already in
     * flight.
     */
    private BaseInterface mOnCheckUserListener;
    private BaseInterface mOnCheckTrailerUserListener;
    private BaseInterface mOnSetTrailerPushWarnTypesListener;
    private BaseInterface mOnSetTrailerWarnReceiveTypsListener;

    /**
     * Some fields use the narrower listener interfaces from the interfaces package and others use
     * BaseInterface; post receives both the same way.
     */
    private OnRestartListener mOnRestartListener;
    private BaseInterface mOnRestartTrailerListener;
    private BaseInterface mOnCutOffOilListener;
    private BaseInterface mOnQXTimingListener;
    private BaseInterface mControlSpecialListener;
    private BaseInterface mControlSpecialLocationListener;
    private BaseInterface mControlWaredlessListener;
    private BaseInterface mControlWaredlessLocationListener;
    private OnTimingListener mOnTimingListener;
    private OnTimingListener mQ30XExternalControlListener;
    private BaseInterface mOnTrailerTimingListener;
    private OnWeekListener mOnWeekListener;
    private OnAlarmListener mOnAlarmListener;
    private OnHistoryListener mOnHistoryListener;
    private BaseInterface mOnTrailerHistoryListener;
    private OnControlCancelListener mOnControlCancelListener;
    private BaseInterface mOnTrailerControlCancelListener;
    private OnLocateListener mOnLocateListener;
    private BaseInterface mOnTrailerLocateListener;
    private BaseInterface mOnGetDeviceOwnerListener;
    private BaseInterface mOnGetTargetCustomersListener;
    private BaseInterface mOnSubmitTargetCustomerListener;

    /**
     * Requests from this instance use CLIENT unchanged, without a TokenInterceptor.
     */
    public NetManager() {
        mOkHttpClient = CLIENT;
    }

    /**
     * 带 token 过期拦截
     */
    public NetManager(Activity activity) {
        // The TokenInterceptor is built from the given Activity and added to this instance only;
        // it sees every request this NetManager sends, whatever that request's checkToken flag is.
        mOkHttpClient = CLIENT.newBuilder()
                .addInterceptor(new TokenInterceptor(activity))
                .build();
    }

    /**
     * @param params 参数名与参数值交替
     */
    private void post(String path, BaseInterface listener, String listenerName, boolean checkToken, Object... params) {
        // Builds the form from params in pairs, targets the current server host and hands both
        // outcomes to one MyCallBack created for this call.
        FormBody.Builder builder = new FormBody.Builder();
        // Pairs are read only while a value follows its key, so an odd trailing key is dropped:
        // ("a", 1, "b") sends a=1 only. Keys and values go through String.valueOf, so cid 42
        // becomes "42", and a null value is sent as an empty field rather than the text null.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.add(String.valueOf(params[i]), params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        // The host is read from SharedManager on every call, so changing it affects only requests
        // made afterwards.
        Request request = new Request.Builder()
                .url(SharedManager.getPreferences().getServerHost() + path)
                .post(builder.build())
                .build();
        // Captures the listener's current value; MyCallBack receives it together with the name and
        // the checkToken flag.
        final MyCallBack myCallBack = new MyCallBack(listener, listenerName, checkToken);
        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Failures move to the main thread just as successes do, so a listener always runs
                // on one thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // 在网络线程读完返回内容，在主线程交给监听，监听可直接改动界面所用的数据
                final Response read = response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), response.body().bytes()))
                        .build();
                // The body was read in full above, on the network thread. MyCallBack can therefore
                // read it from memory on the main thread without touching the socket, since
                // Android rejects network reads on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IOException thrown while MyCallBack handles the response is
                            // reported to the same MyCallBack as a failure, instead of escaping
                            // the Runnable.
                            myCallBack.onResponse(call, read);
                        } catch (IOException e) {
                            myCallBack.onFailure(call, e);
                        }
                    }
                });
            }
        });
    }

    //登录-----------------------------------------------------------------------------------------

    public void checkUser(String account, String password) {
        // Login calls pass checkToken false, since they carry an account and password rather than
        // a token.
        post("/checkUser", mOnCheckUserListener, "OnCheckUserListener", false,
                "account", account, "password", password);
    }

    /**
     * Setters only store the reference; call them before the matching request.
     */
    public void setOnCheckUserListener(BaseInterface listener) {
        mOnCheckUserListener = listener;
    }

    /**
     * Posts the same account and password keys as checkUser to a different path, with its own
     * listener.
     */
    public void loginTrailer(String account, String password) {
        post("/loginTrailer", mOnCheckTrailerUserListener, "OnCheckTrailerUserListener", false,
                "account", account, "password", password);
    }

    public void setOnCheckTrailerUserListener(BaseInterface listener) {
        mOnCheckTrailerUserListener = listener;
    }

    //车挂报警推送设置-------------------------------------------------------------------------------

    public void setTrailerWarnTypes(String token, int cid, String types) {
        // types is sent as a single string field exactly as given.
        post("/setTrailerWarnTypes", mOnSetTrailerPushWarnTypesListener, "OnSetTrailerPushWarnTypesListener", true,
                "token", token, "cid", cid, "types", types);
    }

    public void setOnSetTrailerPushWarnTypesListener(BaseInterface listener) {
        mOnSetTrailerPushWarnTypesListener = listener;
    }

    /**
     * receive is an int and is sent as its decimal text.
     */
    public void setTrailerWarnReceiveTypes(String token, int cid, int receive) {
        post("/setTrailerWarnReceiveTypes", mOnSetTrailerWarnReceiveTypsListener, "OnSetTrailerWarnReceiveTypsListener", true,
                "token", token, "cid", cid, "receive", receive);
    }

    public void setOnSetTrailerWarnReceiveTypsListener(BaseInterface listener) {
        mOnSetTrailerWarnReceiveTypsListener = listener;
    }

    //设置--------------------------------------------------------------------------------------

    private BaseInterface mOnChangePwdListener;
    private BaseInterface mOnGetWarnTypesSettingListener;
    private BaseInterface mOnSetPushWarnTypesListener;
    private BaseInterface mOnSetPushWarnReceiveTypsListener;

    /**
     * The old and new passwords are sent as separate fields alongside token and cid.
     */
    public void changeTrailerPwd(String token, int cid, String oldPwd, String newPwd) {
        post("/changeTrailerPwd", mOnChangePwdListener, "OnChangePwdListener", true,
                "token", token, "cid", cid, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public void setOnChangePwdListener(BaseInterface listener) {
        mOnChangePwdListener = listener;
    }

    /**
     * 上报使用信息，结果不处理
     */
    public void buriedPoint(String deviceId, String userName, String event, String cid, String name) {
        // Passes a fresh listener that ignores both outcomes, so this call has no setter and
        // reports nothing back.
        post("/buriedPoint", new BaseInterface() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onFailure() {
            }
        }, "OnBuriedPointListener", false,
                "deviceId", deviceId, "userName", userName, "event", event, "cid", cid, "name", name);
    }

    /**
     * 车挂账号的报警推送设置
     */
    public void getWarnTypesSettings(String token, int cid) {
        // This form sends no oid. The overload below posts to the same path with an extra oid
        // field, and both report to the single mOnGetWarnTypesSettingListener.
        post("/getWarnTypesSettings", mOnGetWarnTypesSettingListener, "OnGetWarnTypesSettingListener", true,
                "token", token, "cid", cid);
    }

    /**
     * 在线账号的报警推送设置
     */
    public void getWarnTypesSettings(String token, int cid, int oid) {
        // Uses the same path and listener as the two-argument form, so the reply alone does not
        // show which form was used.
        post("/getWarnTypesSettings", mOnGetWarnTypesSettingListener, "OnGetWarnTypesSettingListener", true,
                "token", token, "cid", cid, "oid", oid);
    }

    public void setOnGetWarnTypesSettingListener(BaseInterface listener) {
        mOnGetWarnTypesSettingListener = listener;
    }

    /**
     * Like setTrailerWarnTypes, but adds oid and uses its own path and listener.
     */
    public void setPushWarnTypes(String token, int cid, int oid, String types) {
        post("/setPushWarnTypes", mOnSetPushWarnTypesListener, "OnSetPushWarnTypesListener", true,
                "token", token, "cid", cid, "oid", oid, "types", types);
    }

    public void setOnSetPushWarnTypesListener(BaseInterface listener) {
        mOnSetPushWarnTypesListener = listener;
    }

    /**
     * Like setTrailerWarnReceiveTypes, with oid added.
     */
    public void setPushWarnReceiveTypes(String token, int cid, int oid, int receive) {
        post("/setPushWarnReceiveTypes", mOnSetPushWarnReceiveTypsListener, "OnSetPushWarnReceiveTypsListener", true,
                "token", token, "cid", cid, "oid", oid, "receive", receive);
    }

    public void setOnSetPushWarnReceiveTypsListener(BaseInterface listener) {
        mOnSetPushWarnReceiveTypsListener = listener;
    }

    //设备列表与报警----------------------------------------------------------------------------

    private BaseInterface mOnGetDeviceListListener;
    private BaseInterface mOnAddTrailerAttentionListener;
    private BaseInterface mOnDelTrailerAttentionListener;
    private BaseInterface mOnGetTrailerWarnsListener;

    /**
     * @param lastId 上一页最后一台设备的 trailerTerminalId，"" 为第一页
     */
    public void getTrailerDeviceList(String token, int cid, String lastId, String condition) {
        // lastId and condition go out as given; a null in either is sent as an empty field.
        post("/getTrailerDeviceList", mOnGetDeviceListListener, "OnGetDeviceListListener", true,
                "token", token, "cid", cid, "lastId", lastId, "condition", condition);
    }

    public void setOnGetDeviceListListener(BaseInterface listener) {
        mOnGetDeviceListListener = listener;
    }

    /**
     * Adding and removing a followed device have separate listeners, so one screen can listen for
     * both.
     */
    public void addTrailerAttention(String token, int cid, String imei) {
        post("/addTrailerAttention", mOnAddTrailerAttentionListener, "OnAddTrailerAttentionListener", true,
                "token", token, "cid", cid, "imei", imei);
    }

    public void setOnAddTrailerAttentionListener(BaseInterface listener) {
        mOnAddTrailerAttentionListener = listener;
    }

    public void delTrailerAttention(String token, int cid, String imei) {
        post("/delTrailerAttention", mOnDelTrailerAttentionListener, "OnDelTrailerAttentionListener", true,
                "token", token, "cid", cid, "imei", imei);
    }

    public void setOnDelTrailerAttentionListener(BaseInterface listener) {
        mOnDelTrailerAttentionListener = listener;
    }

    /**
     * @param warnTypes 报警类型，逗号分隔，空为全部
     * @param lastId    上一页最后一条报警的 id，"" 为第一页
     */
    public void getTrailerWarnList(String token, int cid, String warnTypes, String lastId, String condition) {
        // warnTypes is sent as one string field; a null is sent as an empty field.
        post("/getTrailerWarnList", mOnGetTrailerWarnsListener, "OnGetTrailerWarnsListener", true,
                "token", token, "cid", cid, "warnTypes", warnTypes, "lastId", lastId, "condition", condition);
    }

    public void setOnGetTrailerWarnsListener(BaseInterface listener) {
        mOnGetTrailerWarnsListener = listener;
    }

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
        // Sends token, cid and imei, the same fields as getDeviceLocation.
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
        // The two station lookups differ only in path and share mOnGetStationInfoListener, so
        // whichever listener was set last receives the replies of both.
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
        // Posts the same three fields as showTrialerPointNewPost to its own path and listener.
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
        // ConcernTrailerDialogFragment calls this with the token and cid from SharedManager, after
        // it has set the listener.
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
        // startTime and endTime are passed through unchanged; their format is not checked here.
        post("/getTrailerPath", mOnGetTrailerPathListener, "OnGetTrailerPathListener", true,
                "token", token, "cid", cid, "imei", imei, "startTime", startTime, "endTime", endTime);
    }

    public void setOnGetTrailerPathListener(BaseInterface listener) {
        mOnGetTrailerPathListener = listener;
    }

    //设备指令----------------------------------------------------------------------------------

    public void reStart(String imei, int oid, String token) {
        // These device commands identify the account by oid; the trailer versions use cid, and
        // some also send account1.
        post("/reStart", mOnRestartListener, "OnRestartListener", true,
                "imei", imei, "oid", oid, "token", token);
    }

    public void setOnRestartListener(OnRestartListener listener) {
        mOnRestartListener = listener;
    }

    public void reStartTrailer(String imei, String account1, int cid, String token) {
        // Sends imei, account1, cid and token.
        post("/reStartTrailer", mOnRestartTrailerListener, "OnRestartTrailerListener", true,
                "imei", imei, "account1", account1, "cid", cid, "token", token);
    }

    public void setOnRestartTrailerListener(BaseInterface listener) {
        mOnRestartTrailerListener = listener;
    }

    /**
     * Despite the set prefix, this is the request itself, not a listener setter; ifCutOffOil goes
     * out as an int.
     */
    public void setOnCutOffOil(String token, int oid, int cid, String imei, int ifCutOffOil) {
        post("/setOnCutOffOil", mOnCutOffOilListener, "OnCutOffOilListener", true,
                "token", token, "oid", oid, "cid", cid, "imei", imei, "ifCutOffOil", ifCutOffOil);
    }

    public void setOnCutOffOilListener(BaseInterface listener) {
        mOnCutOffOilListener = listener;
    }

    public void setQXTiming(String imei, int oid, String token, String parameter, int type) {
        // parameter and type are forwarded unchanged.
        post("/setQXTiming", mOnQXTimingListener, "OnQXTimingListener", true,
                "imei", imei, "oid", oid, "token", token, "parameter", parameter, "type", type);
    }

    public void setOnQXTimingListener(BaseInterface listener) {
        mOnQXTimingListener = listener;
    }

    public void setControlSpecial(String imei, int oid, String token, int interval) {
        // interval is an int here, while setTiming sends interval as a string.
        post("/setControlSpecial", mControlSpecialListener, "ControlSpecialListener", true,
                "imei", imei, "oid", oid, "token", token, "interval", interval);
    }

    public void setControlSpecialListener(BaseInterface listener) {
        mControlSpecialListener = listener;
    }

    public void setControlSpeciallocation(String imei, int oid, String token) {
        // The path is sent exactly as written, including its lowercase ending.
        post("/setControlSpeciallocation", mControlSpecialLocationListener, "ControlSpecialLocationListener", true,
                "imei", imei, "oid", oid, "token", token);
    }

    public void setControlSpecialLocationListener(BaseInterface listener) {
        mControlSpecialLocationListener = listener;
    }

    public void setControlWaredless(String imei, int oid, String token, int interval) {
        // Sends the same fields as setControlSpecial, on its own path and listener.
        post("/setControlWaredless", mControlWaredlessListener, "ControlWaredlessListener", true,
                "imei", imei, "oid", oid, "token", token, "interval", interval);
    }

    public void setControlWaredlessListener(BaseInterface listener) {
        mControlWaredlessListener = listener;
    }

    public void setControlWaredlesslocation(String imei, int oid, String token, String mode) {
        // mode is sent as a string field.
        post("/setControlWaredlesslocation", mControlWaredlessLocationListener, "ControlWaredlessLocationListener", true,
                "imei", imei, "oid", oid, "token", token, "mode", mode);
    }

    public void setControlWaredlessLocationListener(BaseInterface listener) {
        mControlWaredlessLocationListener = listener;
    }

    public void setTiming(String imei, int oid, String token, String interval, int duration, String deviceType) {
        // mOnTimingListener has the same type as mQ30XExternalControlListener, but each request
        // reads its own field.
        post("/setTiming", mOnTimingListener, "OnTimingListener", true,
                "imei", imei, "oid", oid, "token", token, "interval", interval, "duration", duration, "deviceType", deviceType);
    }

    public void setOnTimingListener(OnTimingListener listener) {
        mOnTimingListener = listener;
    }

    public void setQ30XExternalControl(String imei, int oid, String token, String wakeTime, String interval, int duration, String mode) {
        // Adds wakeTime and mode to the timing fields.
        post("/setQ30XExternalControl", mQ30XExternalControlListener, "Q30XExternalControlListener", true,
                "imei", imei, "oid", oid, "token", token, "wakeTime", wakeTime, "interval", interval, "duration", duration, "mode", mode);
    }

    public void setQ30XExternalControlListener(OnTimingListener listener) {
        mQ30XExternalControlListener = listener;
    }

    public void setTrailerTiming(String imei, String nickname, int cid, String token, String interval, int duration) {
        // The trailer version sends nickname and cid in place of oid.
        post("/setTrailerTiming", mOnTrailerTimingListener, "OnTrailerTimingListener", true,
                "imei", imei, "nickname", nickname, "cid", cid, "token", token, "interval", interval, "duration", duration);
    }

    public void setOnTrailerTimingListener(BaseInterface listener) {
        mOnTrailerTimingListener = listener;
    }

    public void setWeek(String imei, int oid, String token, String week, String time, String deviceType) {
        // week and time are sent as the strings given.
        post("/setWeek", mOnWeekListener, "OnWeekListener", true,
                "imei", imei, "oid", oid, "token", token, "week", week, "time", time, "deviceType", deviceType);
    }

    public void setOnWeekListener(OnWeekListener listener) {
        mOnWeekListener = listener;
    }

    public void setAlarm(String imei, int oid, String token, String clocks, String deviceType) {
        // clocks carries all alarm settings in one string field.
        post("/setAlarm", mOnAlarmListener, "OnAlarmListener", true,
                "imei", imei, "oid", oid, "token", token, "clocks", clocks, "deviceType", deviceType);
    }

    public void setOnAlarmListener(OnAlarmListener listener) {
        mOnAlarmListener = listener;
    }

    public void getHistory(String imei, int oid, String token, String lastInstructId) {
        // lastInstructId pages the history; the caller chooses the value that starts the first
        // page.
        post("/getHistory", mOnHistoryListener, "OnHistoryListener", true,
                "imei", imei, "oid", oid, "token", token, "lastInstructId", lastInstructId);
    }

    public void setOnHistoryListener(OnHistoryListener listener) {
        mOnHistoryListener = listener;
    }

    public void getTrailerHistory(String imei, int cid, String token, String lastInstructId) {
        // The trailer version sends cid in place of oid.
        post("/getTrailerHistory", mOnTrailerHistoryListener, "OnTrailerHistoryListener", true,
                "imei", imei, "cid", cid, "token", token, "lastInstructId", lastInstructId);
    }

    public void setOnTrailerHistoryListener(BaseInterface listener) {
        mOnTrailerHistoryListener = listener;
    }

    public void cancelCommand(String imei, int oid, String token, String instructId) {
        // instructId identifies the command to cancel.
        post("/cancelCommand", mOnControlCancelListener, "OnControlCancelListener", true,
                "imei", imei, "oid", oid, "token", token, "instructId", instructId);
    }

    public void setOnControlCancelListener(OnControlCancelListener listener) {
        mOnControlCancelListener = listener;
    }

    public void cancelTrailerCommand(String imei, int cid, String token, String account1, String instructId) {
        // The trailer cancel also sends account1.
        post("/cancelTrailerCommand", mOnTrailerControlCancelListener, "OnTrailerControlCancelListener", true,
                "imei", imei, "cid", cid, "token", token, "account1", account1, "instructId", instructId);
    }

    public void setOnTrailerControlCancelListener(BaseInterface listener) {
        mOnTrailerControlCancelListener = listener;
    }

    public void getLocateHistory(String imei, int oid, String token) {
        // Only imei, oid and token are sent.
        post("/getLocateHistory", mOnLocateListener, "OnLocateListener", true,
                "imei", imei, "oid", oid, "token", token);
    }

    public void setOnLocateListener(OnLocateListener listener) {
        mOnLocateListener = listener;
    }

    public void getTrailerLocateHistory(String imei, int cid, String token) {
        // The trailer version sends cid in place of oid.
        post("/getTrailerLocateHistory", mOnTrailerLocateListener, "OnTrailerLocateListener", true,
                "imei", imei, "cid", cid, "token", token);
    }

    public void setOnTrailerLocateListener(BaseInterface listener) {
        mOnTrailerLocateListener = listener;
    }

    public void getDeviceOwnerCustomerList(String token, String imei) {
        // This is the only device call here with neither a cid nor an oid field.
        post("/getDeviceOwnerCustomerList", mOnGetDeviceOwnerListener, "OnGetDeviceOwnerListener", true,
                "token", token, "imei", imei);
    }

    public void setOnGetDeviceOwnerListener(BaseInterface listener) {
        mOnGetDeviceOwnerListener = listener;
    }

    public void getTargetCustomerList(String token, int cid, String customerName) {
        // customerName is sent as given, or as an empty field when null.
        post("/getTargetCustomerList", mOnGetTargetCustomersListener, "OnGetTargetCustomersListener", true,
                "token", token, "cid", cid, "customerName", customerName);
    }

    public void setOnGetTargetCustomersListener(BaseInterface listener) {
        mOnGetTargetCustomersListener = listener;
    }

    public void submitTargetCustomerList(String token, String imei, int cid, String targetCid, String account) {
        // targetCid is a string, while cid is an int.
        post("/submitTargetCustomerList", mOnSubmitTargetCustomerListener, "OnSubmitTargetCustomerListener", true,
                "token", token, "imei", imei, "cid", cid, "targetCid", targetCid, "account", account);
    }

    public void setOnSubmitTargetCustomerListener(BaseInterface listener) {
        mOnSubmitTargetCustomerListener = listener;
    }

    //指令库------------------------------------------------------------------------------------

    //工单--------------------------------------------------------------------------------------

    private BaseInterface mOnGetOrderstListListener;
    /**
     * Like the fields above, each order and contact listener is read when its request method runs.
     */
    private BaseInterface mOnGetOrderDetailsListener;
    private BaseInterface mOnGetDeviceStatusListener;
    private BaseInterface mOnGetProvinceAndCitiesListener;
    private BaseInterface mOnSubmitOrderDataListener;
    private BaseInterface mOnShowCustomersListener;
    private BaseInterface mOnGetCustomerListListener;
    private BaseInterface mOnGetContactListListener;
    private BaseInterface mOnCheckContactListener;
    private BaseInterface mOnAddContactListener;
    private BaseInterface mOnGetCustomerSettingListener;

    public void getOrdersList(String token, int cid, String lastId, String orderStatus, String condition) {
        // Orders page by lastId and are filtered by orderStatus and condition.
        post("/getOrdersList", mOnGetOrderstListListener, "OnGetOrderstListListener", true,
                "token", token, "cid", cid, "lastId", lastId, "orderStatus", orderStatus, "condition", condition);
    }

    public void setOnGetOrderstListListener(BaseInterface listener) {
        mOnGetOrderstListListener = listener;
    }

    public void getOrderDetails(String token, int cid, String orderId) {
        // orderId is sent as a string.
        post("/getOrderDetails", mOnGetOrderDetailsListener, "OnGetOrderDetailsListener", true,
                "token", token, "cid", cid, "orderId", orderId);
    }

    public void setOnGetOrderDetailsListener(BaseInterface listener) {
        mOnGetOrderDetailsListener = listener;
    }

    public void getDeviceStatus(String token, int cid, String tNos) {
        // tNos is sent as one string field.
        post("/getDeviceStatus", mOnGetDeviceStatusListener, "OnGetDeviceStatusListener", true,
                "token", token, "cid", cid, "tNos", tNos);
    }

    public void setOnGetDeviceStatusListener(BaseInterface listener) {
        mOnGetDeviceStatusListener = listener;
    }

    public void getProvinceAndCities(String token, int cid) {
        // Sends only token and cid.
        post("/getProvinceAndCities", mOnGetProvinceAndCitiesListener, "OnGetProvinceAndCitiesListener", true,
                "token", token, "cid", cid);
    }

    public void setOnGetProvinceAndCitiesListener(BaseInterface listener) {
        mOnGetProvinceAndCitiesListener = listener;
    }

    public void submitOrderData(String token, int cid, String orderJson) {
        // The JSON is sent under the key order, not orderJson, and is not validated here.
        post("/submitOrderData", mOnSubmitOrderDataListener, "OnSubmitOrderDataListener", true,
                "token", token, "cid", cid, "order", orderJson);
    }

    public void setOnSubmitOrderDataListener(BaseInterface listener) {
        mOnSubmitOrderDataListener = listener;
    }

    public void showCustomers(String token, int parentCid) {
        // Uses parentCid as the key and sends no cid.
        post("/showCustomers", mOnShowCustomersListener, "OnShowCustomersListener", true,
                "token", token, "parentCid", parentCid);
    }

    public void setOnShowCustomersListener(OnShowCustomersListener listener) {
        mOnShowCustomersListener = listener;
    }

    public void getCompanyCustomerList(String token, int cid, String keyword) {
        // keyword is sent as given.
        post("/getCompanyCustomerList", mOnGetCustomerListListener, "OnGetCustomerListListener", true,
                "token", token, "cid", cid, "keyword", keyword);
    }

    public void setOnGetCustomerListListener(BaseInterface listener) {
        mOnGetCustomerListListener = listener;
    }

    public void getContactList(int titleType, String token, int cid, String condition) {
        // titleType is sent under the key type, as the first field of the form.
        post("/getContactList", mOnGetContactListListener, "OnGetContactListListener", true,
                "type", titleType, "token", token, "cid", cid, "condition", condition);
    }

    /**
     * Accepts only an OnGetContactsDataListener but stores it in a BaseInterface field.
     */
    public void setOnGetContactListListener(OnGetContactsDataListener listener) {
        mOnGetContactListListener = listener;
    }

    public void getCheckContact(int titleType, String token, int cid) {
        // The method name and path differ: getCheckContact posts to /checkContact.
        post("/checkContact", mOnCheckContactListener, "OnCheckContactListener", true,
                "type", titleType, "token", token, "cid", cid);
    }

    public void setOnCheckContactListener(BaseInterface listener) {
        mOnCheckContactListener = listener;
    }

    public void addContactInfo(int titleType, String token, int cid, String name, String phone) {
        // addContactInfo posts to /addContact with name and phone.
        post("/addContact", mOnAddContactListener, "OnAddContactListener", true,
                "type", titleType, "token", token, "cid", cid, "name", name, "phone", phone);
    }

    public void setOnAddContactListener(BaseInterface listener) {
        mOnAddContactListener = listener;
    }

    public void getCustomerSetting(String token, int cid) {
        // Sends only token and cid.
        post("/getCustomerSetting", mOnGetCustomerSettingListener, "OnGetCustomerSettingListener", true,
                "token", token, "cid", cid);
    }

    /**
     * Must be called before getCustomerSetting for its reply to reach this listener.
     */
    public void setOnGetCustomerSettingListener(BaseInterface listener) {
        mOnGetCustomerSettingListener = listener;
    }
}
