/*
 * Shows a bottom-anchored dialog where the user picks whether to receive warnings and which
 * warning types are switched on, and keeps both in sync with the server through NetManager.
 * setEventListener registers three NetManager callbacks, then asks for the current settings. Each
 * callback stores its outcome in mStringMessage and posts a message code to MyHandler, whose
 * handleMessage updates the views and lists. Toggling a type row restarts a countdown, and the
 * selection is saved when it runs out. Pressing close saves at once and passes the joined type
 * string to the OnDismissListener.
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

/**
 * 拖车人预警推送设置
 */
public class TrailerWarnSettingDialog extends DialogFragment {
    private static final String TAG = "WarnSetting";
    /**
     * Set through setOnDismissListener and called only from saveWarnType(true), which has no null
     * check, so it has to be set before the close button is pressed.
     */
    private OnDismissListener mOnDismissListener;

    private ImageView mImageViewClose;
    private CheckTextView mCheckTextViewReceive;
    private CheckTextView mCheckTextViewNotReceive;
    private ListView mListView;
    /**
     * The fixed rows behind the list; their order is the order in which codes appear in the string
     * that saveWarnType builds.
     */
    private List<AdapterWarnSettingData> mAdapterWarnSettingDataList;
    private WarnSettingAdapter mWarnSettingAdapter;
    private SharedManager mSharedManager;
    private String mToken;
    private int mCid;
    private int mOid;
    private NetManager mNetManager;
    /**
     * Written by the network callbacks and read in MyHandler; for codes 2 and 3 an empty string
     * means success, and any other text is the error to show.
     */
    private String mStringMessage;
    private MyHandler myHandler;
    /**
     * The last settings the server returned, or null until a load succeeds; case 2 uses it to put
     * the switches back after a failed save.
     */
    private WarnTypesBean.ObjBean warnTypsObj;
    private ToastU mToastU;
    /**
     * Restarted on every row toggle, so a quick series of toggles leads to a single save when the
     * countdown ends.
     */
    private TimerU mTimerU;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the dialog's size and position come from the window attributes
        // set in onResume.
        View view = inflater.inflate(R.layout.dialog_fragment_warn_setting, null);
        init(view);
        setEventListener();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Each time the dialog resumes, its window gets the colorNull background, full width,
        // content height and bottom gravity.
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.color.colorNull));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

    }


    /**
     * Must run before setEventListener, which attaches listeners to the views, adapter, timer and
     * NetManager created here.
     */
    private void init(View view) {
        mImageViewClose = view.findViewById(R.id.iv_dialog_fragment_warn_setting_close);
        mListView = view.findViewById(R.id.lv_dialog_fragment_warn_setting);
        mCheckTextViewReceive = view.findViewById(R.id.ctv_activity_receive);
        mCheckTextViewNotReceive = view.findViewById(R.id.ctv_activity_receive_not);
        mSharedManager = new SharedManager(getContext());
        mNetManager = new NetManager(getActivity());
        mToastU = new ToastU(getContext());
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mOid = mSharedManager.getOid();
        mTimerU = new TimerU(5);
        myHandler = new MyHandler();

        // Neither receive option shows as chosen until the server's answer arrives in case 1.
        clearCheck();
        mAdapterWarnSettingDataList = new ArrayList<>();
        // Twelve rows in a fixed order, all off; only the server's warn type string turns any of
        // them on.
        mAdapterWarnSettingDataList.add(new AdapterWarnSettingData("01", false));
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
        // Loading settings: a good reply stores the object and posts code 1; a failure flag, a
        // parse error or a network failure posts 0x8888.
        mNetManager.setOnGetWarnTypesSettingListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    WarnTypesBean warnTypesBean = new Gson().fromJson(result, WarnTypesBean.class);
                    if (!warnTypesBean.isSuccess()) {
                        mStringMessage = warnTypesBean.getMsg();
                        // 0x8888 is the handler code that only shows mStringMessage as a
                        // toast. Used for load errors, so no settings are changed.
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    // The object may be null, and case 1 checks for that before using it.
                    warnTypsObj = warnTypesBean.getObj();
                    myHandler.sendEmptyMessage(1);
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

        mNetManager.setOnSetTrailerPushWarnTypesListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    // Saving warn types: every outcome posts code 2, and the text in
                    // mStringMessage tells case 2 which outcome it was.
                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mStringMessage = baseBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    // An empty string is what makes case 2 reload the settings rather than show a
                    // toast.
                    mStringMessage = "";
                    myHandler.sendEmptyMessage(2);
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

        mNetManager.setOnSetTrailerWarnReceiveTypsListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    // Changing the receive option works the same way but posts code 3, so a
                    // failure can undo the choice.
                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mStringMessage = baseBean.getMsg();
                        myHandler.sendEmptyMessage(3);
                        return;
                    }
                    mStringMessage = "";
                    myHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(3);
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
                // The types are saved before dismissing, so the listener receives the final
                // selection; the countdown stops, so no second save follows.
                mTimerU.cancel();
                saveWarnType(true);
                dismiss();
            }
        });
        mCheckTextViewReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen option again sends nothing.
                if (mCheckTextViewReceive.isChecked()) {
                    return;
                }
                clearCheck();
                // The new choice is shown before the request is sent; if the request fails, case 3
                // swaps it back.
                mCheckTextViewReceive.setChecked(true);
                // 1 means receive, the same value that case 1 reads from getReceiveType().
                mNetManager.setTrailerWarnReceiveTypes(mToken, mCid, 1);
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
                // 0 means do not receive; case 1 treats any receive type other than 1 as this
                // option.
                mNetManager.setTrailerWarnReceiveTypes(mToken, mCid, 0);
            }
        });
        mWarnSettingAdapter.setOnIfOpenListener(new WarnSettingAdapter.OnIfOpenClickListener() {
            @Override
            public void onOpenOrNo(int position, boolean isOpen) {
                // restart the countdown; types are saved once it runs out
                mTimerU.reStart();
            }
        });
        // Set up after the row listener that restarts this timer.
        mTimerU.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int nowValue) {

            }

            @Override
            public void onEnd() {
                // Saves without calling the dismiss listener, since the dialog stays open; cancel
                // stops the timer until the next toggle restarts it.
                saveWarnType(false);
                mTimerU.cancel();
            }
        });
        // The first load is sent only after all three listeners are registered, so its reply has a
        // handler.
        mNetManager.getWarnTypesSettings(mToken, mCid);
    }

    private void clearCheck() {
        mCheckTextViewReceive.setChecked(false);
        mCheckTextViewNotReceive.setChecked(false);
    }

    /**
     * All switches are turned off first, so a type missing from the server string ends up off.
     * Unknown codes and duplicates are ignored. For example, "10,04" turns on just those two rows,
     * and a missing string turns them all off.
     */
    private void showWarnType(String type) {
        Log.i(TAG, "onResume: type-->" + type);
        // Codes are compared exactly as split, without trimming, so " 04" would not match the row
        // "04".
        String[] types = type == null ? new String[0] : type.split(",");
        Log.i(TAG, "onResume: length-->" + types.length);
        for (AdapterWarnSettingData warnType : mAdapterWarnSettingDataList) {
            warnType.setOpen(false);
        }
        for (String code : types) {
            for (AdapterWarnSettingData warnType : mAdapterWarnSettingDataList) {
                if (warnType.getType().equals(code)) {
                    warnType.setOpen(true);
                }
            }
        }
        mWarnSettingAdapter.notifyDataSetChanged();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Joins the codes of open rows in list order with commas. For example, if only rows "10" and
     * "04" are open, "10,04," is cut to "10,04". If no row is open, the empty string is still
     * sent, which clears all types on the server. Only the close path (ifReturn true) also passes
     * the string to the dismiss listener.
     */
    private void saveWarnType(boolean ifReturn) {
        String type = "";
        for (AdapterWarnSettingData warnType : mAdapterWarnSettingDataList) {
            if (warnType.isOpen()) {
                type += warnType.getType() + ",";
            }
        }
        // The guard keeps substring from getting an end index of -1 when nothing is open.
        if (!TextUtils.isEmpty(type)) {
            type = type.substring(0, type.length() - 1);
        }

        Log.i(TAG, "onHiddenChanged: type-->" + type);
        mNetManager.setTrailerWarnTypes(mToken, mCid, type);
        if (ifReturn) {
            mOnDismissListener.onDismiss(type);
        }
    }

    public interface OnDismissListener {
        void onDismiss(String warnTypes);
    }

    private void showToast(String message) {
        mToastU.showToast(message);
    }

    /**
     * Runs the view updates for every network outcome, selected by message code: 1 loaded, 2 types
     * saved, 3 receive option changed, 0x8888 toast only.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (warnTypsObj != null) {
                        // Both options are set explicitly, so exactly one ends up checked whatever
                        // was shown before.
                        if (warnTypsObj.getReceiveType() == 1) {
                            mCheckTextViewReceive.setChecked(true);
                            mCheckTextViewNotReceive.setChecked(false);
                        } else {
                            mCheckTextViewReceive.setChecked(false);
                            mCheckTextViewNotReceive.setChecked(true);
                        }
                        // An empty warn type string leaves the switches as they are, rather than
                        // turning them all off as showWarnType would.
                        if (!TextUtils.isEmpty(warnTypsObj.getWarnType())) {
                            showWarnType(warnTypsObj.getWarnType());
                        }
                    }
                    break;
                case 2:
                    // After a successful save, the settings are loaded again, so the rows show
                    // what the server stored; a failed save shows the error and restores the rows
                    // from the last loaded settings.
                    if (TextUtils.isEmpty(mStringMessage)) {
                        mNetManager.getWarnTypesSettings(mToken, mCid);
                    } else {
                        showToast(mStringMessage);
                        if (warnTypsObj != null) {
                            showWarnType(warnTypsObj.getWarnType());
                        }
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(mStringMessage)) {
                        // request failed: revert the receive choice
                        showToast(mStringMessage);
                        // The click handler already switched to the new option, so flipping the
                        // two boxes brings back the one that was chosen before the request; with
                        // an empty message, the new choice stays.
                        if (mCheckTextViewReceive.isChecked()) {
                            mCheckTextViewReceive.setChecked(false);
                            mCheckTextViewNotReceive.setChecked(true);
                        } else {
                            mCheckTextViewReceive.setChecked(true);
                            mCheckTextViewNotReceive.setChecked(false);
                        }
                    }
                    break;
                case 0x8888:
                    // Used for load errors and for parse or network failures while loading; no
                    // switch or option is changed.
                    showToast(mStringMessage);
                    break;
            }
        }
    }
}
