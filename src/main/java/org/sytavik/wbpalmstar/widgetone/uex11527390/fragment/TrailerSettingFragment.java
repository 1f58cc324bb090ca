/*
 * Settings screen for the trailer app: rows open other screens or dialogs, and the exit button
 * logs the user out. init reads the account data once from SharedManager and hides rows based on
 * the login type and the stored authority. setEventListener wires every click. Creating an order
 * first fetches the customer setting and passes its values to NewInstallOrderActivity. Choosing a
 * map saves a 1-based type and recreates the host activity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.HashSet;

import org.sytavik.wbpalmstar.widgetone.uex11527390.App;
import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.AboutActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ChangePwdActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.FlushTimeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.NewInstallOrderActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.OrdersRecordActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerLoginActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CheckUserBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CustomerSettingBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.dialog.WarnSettingDialogFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.DeviceU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

/**
 * 车挂设置界面
 */
public class TrailerSettingFragment extends Fragment {
    private static final String TAG = "TrailerSettingFragment";
    private TableLayout mTableRowChangePwd;
    private TableLayout mTableRowFlushTime;
    private TableLayout mTableRowAbout;
    private TableLayout mTableRowWarnSetting;
    private TableLayout mTableRowOrderRecord;
    private TableLayout mTableRowNewOrder;
    private TableLayout mTableRowMap;
    private TextView mTextViewMap;
    private Button mButtonExit;
    private SharedManager mSharedManager;
    private NetManager mNetManager;
    private String mToken;
    /**
     * The company id as a string, used only for the buriedPoint report on logout.
     */
    private String mCid = "";
    private String mName = "";
    private String mUserName = "";
    private String mStringMessage;
    private ToastU mToastU;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trialer_setting, container, false);
        init(view);
        setEventListener();
        return view;
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void init(View view) {
        mTableRowChangePwd = view.findViewById(R.id.tr_fragment_set_change_pwd);
        mButtonExit = view.findViewById(R.id.btn_fragment_setting);
        mTableRowFlushTime = view.findViewById(R.id.tr_fragment_set_flush_time);
        mTableRowAbout = view.findViewById(R.id.tr_fragment_set_about);
        mTableRowWarnSetting = view.findViewById(R.id.tr_fragment_set_warn);
        mTableRowMap = view.findViewById(R.id.tr_fragment_set_map);
        mTextViewMap = view.findViewById(R.id.tv_fragment_set_map);

        mSharedManager = new SharedManager(getContext());
        mNetManager = new NetManager(getActivity());
        mUserName = mSharedManager.getAccount();
        mCid = mSharedManager.getCid() + "";
        mToken = mSharedManager.getToken();
        mName = mSharedManager.getName();
        mToastU = new ToastU(getActivity());
        App app = (App) getActivity().getApplication();
        // 车挂账号的报警推送设置在报警页；修改密码只对车挂账号
        boolean online = mSharedManager.getNewestLogin() == 0;
        if (!online) {
            mTableRowWarnSetting.setVisibility(View.GONE);
        } else {
            mTableRowChangePwd.setVisibility(View.GONE);
        }
        // Map types are stored 1-based while the array is 0-based: a stored 2 shows entry 1.
        mTextViewMap.setText(getResources().getStringArray(R.array.setting_maps)[mSharedManager.getMapType() - 1]);
        // 工单记录与新建工单：在线账号按权限显示
        mTableRowOrderRecord = view.findViewById(R.id.tr_fragment_set_order_record);
        mTableRowNewOrder = view.findViewById(R.id.tr_fragment_set_new_order);
        CheckUserBean.ObjBean.AuthBean auth = mSharedManager.getCheckUserAuthorityBean();
        // The order rows need an online login and a non-null authority with its setting object;
        // each row then follows its own flag, and otherwise it is hidden.
        boolean orders = online && auth != null && auth.getSetting() != null;
        mTableRowOrderRecord.setVisibility(orders && auth.getSetting().isOrderRecode() ? View.VISIBLE : View.GONE);
        mTableRowNewOrder.setVisibility(orders && auth.getSetting().isCreateOrder() ? View.VISIBLE : View.GONE);
    }

    /**
     * 事件监听
     */
    private void setEventListener() {
        mTableRowChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), ChangePwdActivity.class);
                startActivity(intent1);
            }
        });

        mTableRowFlushTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FlushTimeActivity.class));
            }
        });

        mTableRowAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });

        mTableRowOrderRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrdersRecordActivity.class));
            }
        });

        // 新建工单的有线、无线年期与车辆类型取自客户设置
        mTableRowNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens yet; the customer-setting listener below starts the order screen
                // when the reply comes back.
                mNetManager.getCustomerSetting(mToken, mSharedManager.getCid());
            }
        });

        // Registered once on this fragment's NetManager, so every reply to getCustomerSetting
        // comes here.
        mNetManager.setOnGetCustomerSettingListener(new BaseInterface() {
            @Override
            public void onSuccess(String json) {
                CustomerSettingBean bean;
                try {
                    bean = new Gson().fromJson(json, CustomerSettingBean.class);
                } catch (Exception e) {
                    mToastU.showToast("数据返回错误！");
                    return;
                }
                // A failed reply or one without obj shows the server message and does not open the
                // order screen.
                if (!bean.isSuccess() || bean.getObj() == null) {
                    mToastU.showToast(bean.getMsg());
                    return;
                }
                Intent intent = new Intent(getActivity(), NewInstallOrderActivity.class);
                // These extra keys are what NewInstallOrderActivity gets the annual terms and car
                // type under.
                intent.putExtra("wiredAnnual", bean.getObj().getWiredAnnual());
                intent.putExtra("wirelessAnnual", bean.getObj().getWirelessAnnual());
                intent.putExtra("carType", bean.getObj().getCarType());
                startActivity(intent);
            }

            @Override
            public void onFailure() {
                mToastU.showToast("数据请求失败");
            }
        });

        /*地图：1 百度，2 高德；主界面重建后监控页换用所选地图*/
        mTableRowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setItems(R.array.setting_maps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index plus one is saved, so the first entry is stored as 1,
                        // matching the getMapType() - 1 lookup in init.
                        mSharedManager.saveMapType(which + 1);
                        // Recreating the activity rebuilds this fragment, so init runs again and
                        // shows the new map label.
                        getActivity().recreate();
                    }
                }).show();
            }
        });

        /*报警推送设置*/
        mTableRowWarnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarnSettingDialogFragment warnSettingDialogFragment = new WarnSettingDialogFragment();
                // Not cancelable, so only the dialog's own controls close it.
                warnSettingDialogFragment.setCancelable(false);
                warnSettingDialogFragment.show(getChildFragmentManager(), "");
                // Set after show; the callback body is empty, so closing the dialog changes
                // nothing on this screen.
                warnSettingDialogFragment.setOnDismissListener(new WarnSettingDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss(String warnTypes) {
                    }
                });
            }
        });

        /*退出*/
        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceDialog("账号退出后，您将接收不到报警信息的推送，是否退出。");
            }
        });
    }

    public void showChoiceDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The logout is reported only when getIsPostInfo() is set, using the device id and
                // the account fields read in init.
                if (mSharedManager.getIsPostInfo()) {
                    mNetManager.buriedPoint(DeviceU.getDeviceId(getContext()), mUserName, "-2", mCid, mName);
                }
                // Both auto-login flags are cleared so that the login screen does not sign the
                // user in again.
                mSharedManager.saveAutoLogin1(false);
                mSharedManager.saveAutoLogin(false);
                new HashSet<String>().add("tc" + SharedManager.getPreferences().getCid());
                unbindAliAccount();
                Intent intent = new Intent(getActivity(), TrailerLoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the current activities, so Back from
                // the login screen cannot return to this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                getActivity().finish();

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void unbindAliAccount() {
        // The unbind result is not waited for or checked; logout continues right after the call.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String code, String message) {

            }
        });
    }
}
