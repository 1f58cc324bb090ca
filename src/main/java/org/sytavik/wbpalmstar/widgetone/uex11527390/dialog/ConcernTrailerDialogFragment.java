/*
 * Shows, in a dialog list, the devices the logged-in account follows; tapping one hands its imei
 * to the parent map fragment and closes the dialog. onCreateView wires the list to a PopupAdapter
 * over a list of names, registers a listener on a NetManager and fires the request. The reply is
 * posted to the main thread and parsed by showConcern, which fills the device list and the name
 * list in one pass. The click handler relies on that shared order to turn a row position back into
 * a device.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.PopupAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ConcernTrailerBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerBaiduFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerGaodeFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

/**
 * 关注列表：账号已关注的设备，选中后在监控页（父 Fragment）显示该设备
 */
public class ConcernTrailerDialogFragment extends DialogFragment {

    /**
     * Full device records, kept in step with mNameList: entry i here is the device whose name is
     * shown at row i.
     */
    private final List<ConcernTrailerBean.ObjBean> mConcernList = new ArrayList<>();
    /**
     * This is the same list object the adapter was built with, so filling it and calling
     * notifyDataSetChanged is what updates the rows.
     */
    private final List<String> mNameList = new ArrayList<>();
    /**
     * Main-looper handler, so network results touch views and lists only on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PopupAdapter mPopupAdapter;
    private TextView mTextViewEmpty;
    private ToastU mToastU;

    /**
     * Builds the view, resets both lists and starts the load; the list stays empty until the reply
     * arrives.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_concern, container, false);
        mTextViewEmpty = view.findViewById(R.id.tv_dialog_fragment_concern_empty);
        ListView listView = view.findViewById(R.id.lv_dialog_fragment_concern);
        mToastU = new ToastU(getContext());
        // Clearing both lists together keeps them aligned, and stops a recreated view from
        // appending a second copy of every device.
        mConcernList.clear();
        mNameList.clear();
        mPopupAdapter = new PopupAdapter(getContext(), mNameList);
        listView.setAdapter(mPopupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position maps straight into mConcernList because showConcern adds devices and
                // names in the same order.
                String imei = mConcernList.get(position).getImei();
                Fragment monitor = getParentFragment();
                // Only the two map fragment types are handled; with any other parent, or none, the
                // tap just closes the dialog.
                if (monitor instanceof TrailerBaiduFragment) {
                    ((TrailerBaiduFragment) monitor).showDevices(imei);
                } else if (monitor instanceof TrailerGaodeFragment) {
                    ((TrailerGaodeFragment) monitor).showDevices(imei);
                }
                dismiss();
            }
        });

        SharedManager sharedManager = new SharedManager(getContext());
        NetManager netManager = new NetManager(getActivity());
        netManager.setOnGetTrailerAttentionListListener(new BaseInterface() {
            @Override
            public void onSuccess(final String json) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showConcern(json);
                    }
                });
            }

            @Override
            public void onFailure() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mToastU.showToast("网络请求失败，请检查网络！");
                    }
                });
            }
        });
        // The listener is set before this call because NetManager hands the request whichever
        // listener is stored at the moment the request is made.
        netManager.getTrailerAttentionList(sharedManager.getToken(), sharedManager.getCid());
        return view;
    }

    /**
     * Parses the reply with Gson; a reply with success false shows the server's msg and returns
     * before touching the lists.
     */
    private void showConcern(String json) {
        try {
            ConcernTrailerBean bean = new Gson().fromJson(json, ConcernTrailerBean.class);
            if (!bean.isSuccess()) {
                mToastU.showToast(bean.getMsg());
                return;
            }
            // Appends to the lists, so they hold exactly one reply only because onCreateView
            // cleared them first.
            mConcernList.addAll(bean.getObj());
            for (ConcernTrailerBean.ObjBean objBean : bean.getObj()) {
                mNameList.add(objBean.getName());
            }
            mPopupAdapter.notifyDataSetChanged();
            // The empty label changes only after a successful parse: an obj with zero devices
            // shows it, and three devices hide it.
            mTextViewEmpty.setVisibility(mConcernList.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Any exception, such as malformed JSON, a null result from Gson or a null obj list,
            // ends here with a generic toast.
            mToastU.showToast("数据返回错误！");
        }
    }
}
