/*
 * Shows a bottom-anchored dialog where the user chooses whether to receive warning pushes and
 * which of a fixed set of warning types are on, and keeps both in step with the server through
 * NetManager. On creation it fills the list adapter with thirteen type rows, all off. It then
 * registers the network, click and timer listeners and requests the current settings. Network
 * callbacks parse replies with Gson, leave any text in mStringMessage and post a message code to
 * MyHandler, which updates the views from them. A type toggle only restarts TimerU; when it ends,
 * or when the close button is tapped, the open types are joined into a comma list and sent if they
 * differ from the last fetched value.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.cookiemouse.checktextviewlib.CheckTextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.WarnSettingAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.BaseBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.WarnTypesBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterWarnSettingData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimerU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class WarnSettingDialogFragment extends DialogFragment {

    private ImageView mImageViewClose;
    private ListView mListView;
    private WarnSettingAdapter mWarnSettingAdapter;
    private CheckTextView mCheckTextViewReceive;
    private CheckTextView mCheckTextViewNotReceive;
    private static final String TAG = "WarnSetting";
    private ToastU mToastU;
    private SharedManager mSharedManager;
    private String mToken;
    private int mCid;
    private int mOid;
    private NetManager mNetManager;
    private OnDismissListener mOnDismissListener;
    /**
     * Last settings fetched from the server. It stays null until a fetch succeeds, and while it is
     * null saveWarnType sends nothing and a failed save cannot restore the rows.
     */
    private WarnTypesBean.ObjBean warnTypsObj;
    private MyHandler myHandler;
    /**
     * Text handed from a network callback to MyHandler: an error message, or empty after a
     * successful save so the handler can tell success from failure.
     */
    private String mStringMessage;
    /**
     * Rows shown by the adapter, in this order; saveWarnType joins the open types in the same
     * order.
     */
    private List<AdapterWarnSettingData> mAdapterWarnSettingDataList;
    private TimerU mTimerU;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_warn_setting, null);
        init(view);
        setEventListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs in onResume, after the dialog's window exists. The window spans the full
        // width, wraps its content and sits at the screen bottom over the colorNull background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.colorNull));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    private void init(View view) {
        mImageViewClose = view.findViewById(R.id.iv_dialog_fragment_warn_setting_close);
        mListView = view.findViewById(R.id.lv_dialog_fragment_warn_setting);
        mCheckTextViewReceive = view.findViewById(R.id.ctv_activity_receive);
        mCheckTextViewNotReceive = view.findViewById(R.id.ctv_activity_receive_not);
        mToastU = new ToastU(getContext());
        mSharedManager = new SharedManager(getContext());
        mNetManager = new NetManager(getActivity());
        // Token and ids are read once and sent with every request below, so changes made after the
        // dialog opens are not seen.
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mOid = mSharedManager.getOid();
        mTimerU = new TimerU(5);
        // The handler is created on the thread running onCreateView, so handleMessage runs on that
        // thread whatever thread the network callbacks use.
        myHandler = new MyHandler();
        // Neither option is checked until the fetched settings arrive in case 1.
        clearCheck();
        mAdapterWarnSettingDataList = new ArrayList<AdapterWarnSettingData>();
        // Each entry pairs a type code with its on state; all start off until showWarnType applies
        // the server list.
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("01", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("03", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("10", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("99", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("84", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("83", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("93", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("97", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("98", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("04", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("11", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("82", false));
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("85", false));
        mWarnSettingAdapter = new WarnSettingAdapter(getContext(), mAdapterWarnSettingDataList);
        mListView.setAdapter(mWarnSettingAdapter);
    }

    private void setEventListener() {
        // Reply to getWarnTypesSettings: a successful reply stores its object in warnTypsObj and
        // posts code 1; a refusal, a parse error or a failed request shows a toast through 0x8888.
        mNetManager.setOnGetWarnTypesSettingListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    WarnTypesBean warnTypesBean = gson.fromJson(result, WarnTypesBean.class);
                    if (!warnTypesBean.isSuccess()) {
                        mStringMessage = warnTypesBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                    } else {
                        warnTypsObj = warnTypesBean.getObj();
                        myHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(0x8888);
            }
        });
        // Reply to a save of the type list: every outcome posts code 2, and an empty
        // mStringMessage marks success.
        mNetManager.setOnSetPushWarnTypesListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mStringMessage = baseBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                    } else {
                        mStringMessage = "";
                        myHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(2);
            }
        });
        // Reply to a receive on/off change: a refusal or a failed request posts code 3 with a
        // message so the handler swaps the checks back, while a reply that cannot be parsed only
        // shows a toast through 0x8888.
        mNetManager.setOnSetPushWarnReceiveTypsListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mStringMessage = baseBean.getMsg();
                        myHandler.sendEmptyMessage(3);
                    } else {
                        mStringMessage = "";
                        myHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(3);
            }
        });
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops, so no second save follows the one made here.
                mTimerU.cancel();
                saveWarnType(true);
                dismiss();
            }
        });

        mCheckTextViewReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen option again sends nothing. Clearing both first leaves exactly one
                // option checked.
                if (mCheckTextViewReceive.isChecked()) {
                    return;
                }
                clearCheck();
                mCheckTextViewReceive.setChecked(true);
                // 1 asks to receive, the same value that case 1 of MyHandler maps to this option.
                mNetManager.setPushWarnReceiveTypes(mToken, mCid, mOid, 1);
            }
        });
        mCheckTextViewNotReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckTextViewNotReceive.isChecked()) {
                    return;
                }
                clearCheck();
                mCheckTextViewNotReceive.setChecked(true);
                // 0 turns receiving off.
                mNetManager.setPushWarnReceiveTypes(mToken, mCid, mOid, 0);
            }
        });
        mWarnSettingAdapter.setOnIfOpenListener(new WarnSettingAdapter.OnIfOpenClickListener() {
            @Override
            public void onOpenOrNo(int position, boolean isOpen) {
                // The toggle itself is not sent here; the list is saved only from onEnd or the
                // close button.
                mTimerU.reStart();
            }
        });
        mTimerU.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int seconds) {

            }

            @Override
            public void onEnd() {
                // false saves without calling the dismiss listener and leaves the dialog open.
                saveWarnType(false);
                mTimerU.cancel();
            }
        });
        // This request is sent last, after every reply listener above is registered.
        mNetManager.getWarnTypesSettings(mToken, mCid, mOid);
    }

    private void clearCheck() {
        mCheckTextViewReceive.setChecked(false);
        mCheckTextViewNotReceive.setChecked(false);
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // error message: show it as a toast
                case 0x8888:
                    showToast(mStringMessage);
                    break;
                // Apply fetched settings: a receiveType of 1 checks receive and any other value
                // checks not-receive; an empty type list leaves the rows as they are.
                case 1:
                    if (warnTypsObj != null) {
                        if (warnTypsObj.getReceiveType() == 1) {
                            mCheckTextViewReceive.setChecked(true);
                            mCheckTextViewNotReceive.setChecked(false);
                        } else {
                            mCheckTextViewReceive.setChecked(false);
                            mCheckTextViewNotReceive.setChecked(true);
                        }

                        if (!TextUtils.isEmpty(warnTypsObj.getWarnType())) {
                            showWarnType(warnTypsObj.getWarnType());
                        }
                    }
                    break;
                // Save result: on success the settings are fetched again, so warnTypsObj holds the
                // saved list that later saveWarnType calls compare against. On failure the rows go
                // back to the last fetched list.
                case 2:
                    if (TextUtils.isEmpty(mStringMessage)) {
                        mNetManager.getWarnTypesSettings(mToken, mCid, mOid);
                    } else {
                        showToast(mStringMessage);
                        if (warnTypsObj != null) {
                            showWarnType(warnTypsObj.getWarnType());
                        }
                    }
                    break;
                // Receive change result: an empty message means success and the checks stay.
                // Otherwise the one checked option is swapped back, because the click handler
                // checked the new option before sending.
                case 3:
                    if (!TextUtils.isEmpty(mStringMessage)) {
                        showToast(mStringMessage);
                        if (mCheckTextViewReceive.isChecked()) {
                            mCheckTextViewReceive.setChecked(false);
                            mCheckTextViewNotReceive.setChecked(true);
                        } else {
                            mCheckTextViewReceive.setChecked(true);
                            mCheckTextViewNotReceive.setChecked(false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Every row is reset to off, then each row whose code appears in the list is turned on; codes
     * that match no row are ignored, and repeats do no harm.
     */
    private void showWarnType(String warnType) {
        Log.i(TAG, "onResume: type-->" + warnType);

        // For example, "01,10" splits into ["01", "10"]; a missing string gives none.
        String[] types = warnType == null ? new String[0] : warnType.split(",");
        Log.i(TAG, "onResume: length-->" + types.length);

        for (AdapterWarnSettingData adapterWarnSettingData : mAdapterWarnSettingDataList) {
            adapterWarnSettingData.setOpen(false);
        }
        for (String type : types) {
            for (AdapterWarnSettingData adapterWarnSettingData : mAdapterWarnSettingDataList) {
                if (adapterWarnSettingData.getType().equals(type)) {
                    adapterWarnSettingData.setOpen(true);
                }
            }
        }
        // Redraws the list after the rows were changed in place.
        mWarnSettingAdapter.notifyDataSetChanged();
    }

    /**
     * For example, with rows 01 and 10 on, type grows to "01,10," and the trailing comma is cut to
     * give "01,10"; with no row on it stays empty.
     */
    private void saveWarnType(boolean isClick) {
        String type = "";
        for (AdapterWarnSettingData adapterWarnSettingData : mAdapterWarnSettingDataList) {
            if (adapterWarnSettingData.isOpen()) {
                type = type + adapterWarnSettingData.getType() + ",";
            }
        }
        if (!TextUtils.isEmpty(type)) {
            type = type.substring(0, type.length() - 1);
        }
        Log.i(TAG, "onHiddenChanged: type-->" + type);
        // Nothing is sent before settings have been fetched, or when the string equals the fetched
        // one exactly. The same set in another order, such as "10,01" against "01,10", still
        // counts as a change and is sent.
        if (warnTypsObj != null) {
            if (!type.equals(warnTypsObj.getWarnType())) {
                mNetManager.setPushWarnTypes(mToken, mCid, mOid, type);
            }
        }
        // Only the close path reports the list, and mOnDismissListener is used without a null
        // check, so it must be set before the close button is tapped.
        if (isClick) {
            mOnDismissListener.onDismiss(type);
        }
    }

    private void showToast(String string) {
        mToastU.showToast(string);
    }

    /**
     * Receives the comma list of open types when the dialog is closed with its close button.
     */
    public interface OnDismissListener {
        void onDismiss(String warnTypes);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
}
