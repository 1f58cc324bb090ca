/*
 * Builds and sends a device instruction from one InstructBean passed in the starting Intent. For
 * type 1 the bean's parameter rules are shown as RecyclerView rows, each drawn by one of four
 * delegates chosen by its type string (select, text input, checkbox, hour-minute), and each row
 * writes its current value into a map keyed by row position. For other types a single text field
 * is shown instead. Tapping the toolbar's send text calls sendInstruction, which reads those maps
 * back in rule order, wraps the values with the instruction id and IMEI, and hands them to the
 * InstructInterface from InstructConstUtils, showing a loading dialog until its callback runs.
 * getExtraData must run before initRecyclerView, since it replaces beanList and seeds the maps the
 * rows unbox.
 */
package com.ww.instructlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevel.dialoglibrary.LoadingDialogUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.ww.instructlibrary.bean.InstructBaseBean;
import com.ww.instructlibrary.bean.InstructBean;
import com.ww.instructlibrary.bean.InstructRuleBean;
import com.ww.instructlibrary.bean.InstructionParameterBean;
import com.ww.instructlibrary.bean.InstructionSelectItem;
import com.ww.instructlibrary.interfaces.InstructInterface;
import com.ww.instructlibrary.interfaces.OnResultInterface;
import com.ww.instructlibrary.utils.InstructConstUtils;
import com.ww.instructlibrary.utils.MD5;
import com.ww.instructlibrary.utils.MultiItemTypeAdapter;
import com.ww.instructlibrary.utils.StatusBarUtil;
import com.ww.instructlibrary.utils.TimeUtils;
import com.ww.instructlibrary.utils.ToolBarManager;
import com.ww.instructlibrary.utils.recyclerview.CommonAdapter;
import com.ww.instructlibrary.utils.recyclerview.base.ItemViewDelegate;
import com.ww.instructlibrary.utils.recyclerview.base.ViewHolder;
import com.ww.instructlibrary.view.ClearEditText;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the hour-minute picker built in initTimeDialog reports back
 * through onDateSet.
 */
public class InstructionOptActivity extends AppCompatActivity implements OnDateSetListener {

    /**
     * Views looked up in onCreate; controlLL and controlEt hold the single-value input used when
     * the instruction type is not 1.
     */
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    TextView mTipsTv;
    LinearLayout controlLL;
    ClearEditText controlEt;
    private ToolBarManager toolBarManager;
    /**
     * 指令类型 1：设置指令列表 2:设置指令单一值
     */
    private int type;
    /**
     * Rules shown as rows; getExtraData replaces it with the bean's own list, and the row index
     * into it is the key of every position-keyed map in this class.
     */
    private List<InstructRuleBean> beanList = new ArrayList<>();
    private InstructBean currentBean;
    private LoadingDialogUtils dialogUtils;
    private InstructInterface instructInterface;
    /**
     * 存放输入框内容，Key为位置
     */
    private Map<Integer, String> inputMap = new HashMap<>();
    /**
     * 时间选择框内容，Key为位置
     */
    private Map<Integer, Long> timeMap = new HashMap<>();
    /**
     * 是否是时间类型
     */
    private boolean isTimeType = false;
    /**
     * 时间类型
     */
    private String currentTimeType = TYPE_HOUR_AND_MIN;

    /**
     * Device identifier from the Intent's "imei" extra, sent unchanged in the command map.
     */
    private String imei;
    /**
     * Rule type strings matched against InstructRuleBean.getType(); each one picks both a row
     * delegate and how sendInstruction reads that row's value.
     */
    private static final String TYPE_SELECT = "select";
    private static final String TYPE_MOBILE = "mobile";
    private static final String TYPE_INT = "int";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_CHECKBOX = "checkbox";
    private static final String TYPE_HOUR_AND_MIN = "hourAndMin";
    private static final String TYPE_HOUR_MIN = "hour:min";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar may return null, and requireNonNull then throws; the exception is
        // swallowed so a theme without an action bar still opens.
        try {
            Objects.requireNonNull(getSupportActionBar()).hide();
        } catch (Exception ignored) {
        }
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getColorRes(R.color.bg_white));
        //设置状态栏黑色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        dialogUtils = new LoadingDialogUtils(this);
        // setContentView must come before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_instruction_opt);
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTipsTv = findViewById(R.id.msg_tips_tv);
        controlLL = findViewById(R.id.control_ll);
        controlEt = findViewById(R.id.control_et);
        // Created before getExtraData, which sets the toolbar title through it.
        toolBarManager = new ToolBarManager(this, mToolbar);
        // 返回键是否显示
        toolBarManager.showBackIcon(true);
        // 添加文字  是否显示
        toolBarManager.getRightTextView().setVisibility(View.VISIBLE);
        toolBarManager.getRightTextView().setText(getStringRes(R.string.instruct_send));
        toolBarManager.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInstruction();
            }
        });
        // 获取前一个页面传递过来的 指令数据
        getExtraData();
        // Built after getExtraData so the adapter receives the list that method assigned, not the
        // empty initial list.
        initRecyclerView();
        // Only read when sending, so assigning it after the rows are built is enough.
        instructInterface = InstructConstUtils.Companion.getInstructInterface();
    }

    private void initRecyclerView() {
        // The adapter keeps the list reference passed here, and its positions are the keys the
        // delegates use in the value maps.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        InstructionAdapter instructionAdapter = new InstructionAdapter(this, beanList);
        mRecyclerView.setAdapter(instructionAdapter);
    }

    private void sendInstruction() {
        // Collects one map per value, in rule order for type 1, then posts the list. Instruction
        // id 24 is handled specially: its checkbox rows are folded into one string of 1-based row
        // numbers and its time row into one time string, and both are appended after the loop and
        // both are required. Type 2 sends the MD5 of the trimmed text field, and any other type
        // sends an empty list.
        List<Map<String, Object>> list = new ArrayList<>();
        if (type == 1) {
            InstructBean instructBean = currentBean;
            if (instructBean != null) {
                int instructionId = instructBean.getInstructionId();
                // Only used for instruction 24, to gather the checked rows and the time so they
                // are sent as two values after the loop.
                String hourMinStr = "";
                String checkStr = "";
                if (instructBean.getInstructionParameterBeans() != null) {
                    List<InstructRuleBean> instructRuleBeans = instructBean.getInstructionParameterBeans().getBeanList();
                    for (int i = 0; i < instructRuleBeans.size(); i++) {
                        InstructRuleBean instructRuleBean = instructRuleBeans.get(i);
                        // This local type shadows the activity's type field for the rest of the
                        // loop body.
                        String type = instructRuleBean.getType();
                        if (TYPE_SELECT.equals(type)) {
                            Map<String, Object> map = new HashMap<>();
                            // Each select row sends the value picked on that row.
                            map.put("value", selectMap.get(i));
                            list.add(map);
                        } else if (TYPE_MOBILE.equals(type) || TYPE_INT.equals(type) || TYPE_STRING.equals(type)) {
                            //存在int型指令
                            for (Map.Entry<Integer, String> map : inputMap.entrySet()) {
                                String value = map.getValue();
                                int key = map.getKey();
                                //使用位置作为Key值
                                if (key == i) {
                                    // This local map shadows the inputMap field inside the block;
                                    // the field is only read by the enclosing loop.
                                    Map<String, Object> inputMap = new HashMap<>();
                                    //输入框为空时也下发（不带value）
                                    if (!TextUtils.isEmpty(value)) {
                                        LogUtils.e("key = " + key + "---------value = " + value);
                                        // String rows are padded on the left to three digits,
                                        // matching the three-character numeric limit set in
                                        // InputItemDelagate: "5" becomes "005", "42" becomes
                                        // "042", and "123" is unchanged.
                                        if (TYPE_STRING.equals(type)) {
                                            if (value.length() == 1) {
                                                value = "00" + value;
                                            } else if (value.length() == 2) {
                                                value = "0" + value;
                                            }
                                        }
                                        inputMap.put("value", value);
                                    }
                                    list.add(inputMap);
                                }
                            }
                        } else if (TYPE_CHECKBOX.equals(type)) {
                            // For instruction 24, each checked row appends its 1-based number to
                            // checkStr in row order, so checking rows 0 and 2 gives "13";
                            // unchecked rows add nothing.
                            if (instructionId == 24) {
                                for (Map.Entry<Integer, Boolean> map : checkMap.entrySet()) {
                                    int key = map.getKey();
                                    boolean checkSel = map.getValue();
                                    if (key == i && checkSel) {
                                        checkStr = checkStr + (i + 1);
                                    }
                                }
                            } else {
                                // Other instructions send one map per checkbox row: its value is
                                // the position plus one when checked, and the map has no value
                                // when unchecked.
                                for (Map.Entry<Integer, Boolean> map : checkMap.entrySet()) {
                                    int key = map.getKey();
                                    if (key == i) {
                                        Map<String, Object> maps = new HashMap<>();
                                        boolean checkSel = map.getValue();
                                        if (checkSel) {
                                            maps.put("value", key + 1);
                                        }
                                        list.add(maps);
                                    }
                                }
                            }
                        } else if (TYPE_HOUR_AND_MIN.equals(type) || TYPE_HOUR_MIN.equals(type)) {
                            for (Map.Entry<Integer, Long> map : timeMap.entrySet()) {
                                int key = map.getKey();
                                long time = map.getValue();
                                String timeStr = "";
                                // A zero time means the row was never picked and yields an empty
                                // string. hourAndMin uses HHmm and hour:min uses HH:mm, so 8:05
                                // becomes "0805" or "08:05".
                                if (time > 0) {
                                    timeStr = TYPE_HOUR_AND_MIN.equals(type) ?
                                            TimeUtils.getDayTime("HHmm", time) : TimeUtils.getDayTime("HH:mm", time);
                                }
                                LogUtils.e("time " + " = " + timeStr);

                                if (key == i) {
                                    // For instruction 24 the last time row wins. Other
                                    // instructions send key, type and value, and these are the
                                    // only maps here that carry key and type.
                                    if (instructionId == 24) {
                                        hourMinStr = timeStr;
                                    } else {
                                        Map<String, Object> maps = new HashMap<>();
                                        maps.put("key", instructRuleBean.getKey());
                                        maps.put("type", instructRuleBean.getType());
                                        maps.put("value", timeStr);
                                        list.add(maps);
                                    }
                                }
                            }
                        }
                    }
                }
                // Both parts are required for instruction 24: with no row checked or no time
                // picked, a toast is shown and nothing is sent. Otherwise the checked-row string
                // goes first and the time second.
                if (instructionId == 24) {
                    if (TextUtils.isEmpty(checkStr)) {
                        ToastUtils.showShort(getStringRes(R.string.instruct_rs10101));
                        return;
                    }
                    if (TextUtils.isEmpty(hourMinStr)) {
                        ToastUtils.showShort(getStringRes(R.string.instruct_rs10052));
                        return;
                    }

                    Map<String, Object> maps = new HashMap<>();
                    maps.put("value", checkStr);
                    list.add(maps);

                    Map<String, Object> maps2 = new HashMap<>();
                    maps2.put("value", hourMinStr);
                    list.add(maps2);
                }
            }
        } else if (type == 2) {
            // Trimmed before the empty check, so text of only whitespace counts as empty.
            String code = controlEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort(getStringRes(R.string.instruct_rs10021) + "！");
                return;
            }
            Map<String, Object> maps = new HashMap<>();
            // Only the MD5 of the text is sent, not the text itself.
            maps.put("value", MD5.getMD5(code));
            list.add(maps);
        }
        // Payload shape: instructionParameterBeans holds a map whose beanList is the list built
        // above, and the instruction id is sent as a string.
        Map<String, Object> map = new HashMap<>();
        map.put("beanList", list);
        HashMap<String, Object> commandMap = new HashMap<>();
        commandMap.put("instructionId", "" + currentBean.getInstructionId());
        commandMap.put("imei", imei);
        commandMap.put("instructionParameterBeans", map);
        commandMap.put("platformType", "2");
        String cookie = InstructConstUtils.Companion.getCookie();
        String apiSendInstructList = InstructConstUtils.Companion.getApiSendInstructList();
        // The loading dialog stays up until the callback, which dismisses it before it looks at
        // the response.
        dialogUtils.show();
        instructInterface.netForSendInstruct(cookie, apiSendInstructList, commandMap, new OnResultInterface() {
            @Override
            public void result(boolean netStatus, String json, String msg, int responseCode) {
                dialogUtils.dismiss();
                // A 401 response stops here with the token message, and the JSON is not parsed.
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ToastUtils.showShort(getStringRes(R.string.instruct_fail_token));
                    return;
                }
                InstructBaseBean instructBaseBean = instructInterface.instructSendResult(json);
                if (instructBaseBean != null) {
                    if (instructBaseBean.resultBean != null) {
                        // Result code 0 means success, shows the success toast and closes the
                        // page; any other code shows the server's result text. A null parsed bean
                        // or resultBean shows nothing.
                        if (instructBaseBean.resultBean.getCode() == 0) {
                            ToastUtils.showShort(getStringRes(R.string.instruct_rs10029) + "！");
                            finish();
                        } else {
                            ToastUtils.showShort(instructBaseBean.resultBean.getResult());
                        }
                    }
                }
            }
        });
    }

    private void getExtraData() {
        // Reads the Parcelable InstructBean from the "data" extra and the IMEI from "imei";
        // nothing is set up when the Intent or the bean is null.
        Intent intent = getIntent();
        if (intent != null) {
            currentBean = intent.getParcelableExtra("data");
            imei = intent.getStringExtra("imei");
            if (currentBean != null) {
                // Tip text is chosen from the name: the SOS tip when the name contains "SOS", the
                // center-phone tip when it contains the other keyword, and empty otherwise.
                String desc = "";
                String name = currentBean.getName();
                toolBarManager.setTitle(currentBean.getName());
                type = currentBean.getType();
                if (type == 1) {
                    InstructionParameterBean instructionParameterBean = currentBean.getInstructionParameterBeans();
                    if (instructionParameterBean != null) {
                        beanList = instructionParameterBean.getBeanList();

                        if (!TextUtils.isEmpty(name)) {
                            if (name.contains("SOS")) {
                                desc = getStringRes(R.string.tips_sos);
                            } else if (name.contains("中心")) {
                                desc = getStringRes(R.string.tips_center_phone_setting);
                            }
                        }
                        // Set first, so this tip stays only when the first rule has no
                        // description; a non-empty description on that rule replaces it.
                        mTipsTv.setText(desc);

                        // Reads rule 0, so the list must hold at least one rule.
                        InstructRuleBean ruleBean = beanList.get(0);
                        if (ruleBean != null) {
                            String title = ruleBean.getDesc();
                            if (!TextUtils.isEmpty(title)) {
                                mTipsTv.setText(title);
                            }
                        }

                        // Seeds the maps by position: every row gets false in checkMap, input rows
                        // get "" and time rows get 0. This lets the checkbox and time delegates
                        // unbox their entries, and lets sendInstruction find one entry per input
                        // and time row. Select rows are seeded later, when they are first bound.
                        for (int i = 0; i < beanList.size(); i++) {
                            InstructRuleBean rule = beanList.get(i);
                            //初始化选择框选项
                            checkMap.put(i, false);
                            String type = rule.getType();
                            if (TYPE_MOBILE.equals(type) || TYPE_INT.equals(type) || TYPE_STRING.equals(type)) {
                                inputMap.put(i, "");
                            }
                            if (TYPE_HOUR_AND_MIN.equals(type) || TYPE_HOUR_MIN.equals(type)) {
                                timeMap.put(i, 0L);
                                // With several time rows, currentTimeType holds the type of the
                                // last one.
                                currentTimeType = type;
                                isTimeType = true;
                            }
                        }
                        // The picker is created only when some row is a time row, and only time
                        // rows open it.
                        if (isTimeType) {
                            initTimeDialog();
                        }
                    }
                    // The single-value field is hidden for rule lists and shown for every other
                    // type.
                    controlLL.setVisibility(View.GONE);
                } else {
                    controlLL.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initTimeDialog() {
        // One picker is shared by all time rows, and timeSelect records which row it fills. It
        // shows hours and minutes only, on non-cyclic wheels.
        timePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getStringRes(R.string.instruct_cancle))
                .setSureStringId(getStringRes(R.string.instruct_confirm))
                .setTitleStringId(getStringRes(R.string.instruct_rs10052))
                .setCyclic(false)
                // A day ahead, so that every hour and minute of today can be picked.
                .setMaxMillseconds(System.currentTimeMillis() + 24 * 60 * 60 * 1000L)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.HOURS_MINS)
                .setHourText(getResources().getString(R.string.instruct_picker_hour))
                .setMinuteText(getResources().getString(R.string.picker_minute))
                .setWheelItemTextNormalColor(getColorRes(R.color.black))
                .setWheelItemTextSelectorColor(getColorRes(R.color.banv_poi_search_text))
                .setWheelItemTextSize(14)
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Stores the picked time under the row last tapped (timeSelect) and rebinds all rows so
        // that row shows it; a non-positive value is ignored.
        if (millseconds > 0) {
            timeMap.put(timeSelect, millseconds);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * CheckBox中转数据
     * Key是点击位置,value是选中值
     */
    private Map<Integer, Boolean> checkMap = new HashMap<>();

    /**
     * 重置选项
     *
     * @param position 选中项
     */
    private void resetChoice(int position) {
        // Sets every other existing key to false and leaves position as it is; keys absent from
        // the map are not added. Replacing the value of an existing key is not a structural
        // change, so doing it while iterating entrySet does not throw
        // ConcurrentModificationException.
        for (Map.Entry<Integer, Boolean> map : checkMap.entrySet()) {
            int key = map.getKey();
            if (key != position) {
                checkMap.put(key, false);
            }
        }
    }

    /**
     * 选择框选中值，Key为位置
     */
    private Map<Integer, String> selectMap = new HashMap<>();
    /**
     * Built only by initTimeDialog, so it is null when the bean has no time row.
     */
    private TimePickerDialog timePickerDialog;
    /**
     * 存放时间框点击指定位置
     */
    private int timeSelect = 0;

    /**
     * Parses a JSON array of objects, each with a string "key" (the text shown) and "value" (the
     * value sent): '[{"key":"On","value":"1"}]' yields one item shown as On that sends "1". Empty
     * or null input gives an empty list, and on a JSONException the items parsed so far are
     * returned. Both fields are cast to String, so they must be JSON strings.
     */
    private List<InstructionSelectItem> getSelectList(String typeStr) {
        List<InstructionSelectItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                JSONArray array = new JSONArray(typeStr);
                for (int i = 0; i < array.length(); i++) {
                    String key;
                    String value;
                    InstructionSelectItem selectItem = new InstructionSelectItem();
                    JSONObject jsonObject = array.getJSONObject(i);
                    key = (String) jsonObject.get("key");
                    value = (String) jsonObject.get("value");
                    selectItem.setKey(key);
                    selectItem.setValue(value);
                    list.add(selectItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Parses the same shape as getSelectList and returns the same result for the same input.
     */
    private List<InstructionSelectItem> getSelectHourAndMinList(String typeStr) {
        List<InstructionSelectItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                JSONArray array = new JSONArray(typeStr);
                for (int i = 0; i < array.length(); i++) {
                    String key;
                    String value;
                    InstructionSelectItem selectItem = new InstructionSelectItem();
                    JSONObject jsonObject = array.getJSONObject(i);
                    key = (String) jsonObject.get("key");
                    value = (String) jsonObject.get("value");
                    selectItem.setKey(key);
                    selectItem.setValue(value);
                    list.add(selectItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each rule is drawn by the delegate whose isForViewType accepts its type, and the four type
     * sets do not overlap.
     */
    public class InstructionAdapter extends MultiItemTypeAdapter<InstructRuleBean> {

        public InstructionAdapter(Context context, List<InstructRuleBean> data) {
            super(context, data);
            // 有多种布局 就添加多个布局   addItemViewDelegate()
            addItemViewDelegate(new ChoiceItemDelagate());
            addItemViewDelegate(new InputItemDelagate());
            addItemViewDelegate(new CheckboxItemDelagate());
            addItemViewDelegate(new HourAndMinItemDelagate());
        }
    }

    /**
     * Draws a select row as a nested list of options parsed from the rule's value; the chosen
     * option's value is kept in selectMap under the row position.
     */
    private class ChoiceItemDelagate implements ItemViewDelegate<InstructRuleBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_instruction_choice_item;
        }

        @Override
        public boolean isForViewType(InstructRuleBean item, int position) {
            return TYPE_SELECT.equals(item.getType());
        }

        @Override
        public void convert(final ViewHolder holder, final InstructRuleBean instructRuleBean, final int position) {
            holder.setText(R.id.title_tv, instructRuleBean.getKey() + ":");
            RecyclerView selectRv = holder.getView(R.id.select_rv);
            final List<InstructionSelectItem> selectList = getSelectList(instructRuleBean.getValue());
            // The first item is picked until the row's own choice is stored under its position,
            // so a rebind keeps that choice. The rule's value must parse to at least one item.
            if (!selectMap.containsKey(position)) {
                selectMap.put(position, selectList.get(0).getValue());//默认选中首条
            }
            for (InstructionSelectItem item : selectList) {
                item.setSelect(TextUtils.equals(item.getValue(), selectMap.get(position)));
            }
            // A new layout manager and adapter are set on every bind, so the nested list always
            // reflects freshly parsed options and the current selectMap.
            selectRv.setLayoutManager(new LinearLayoutManager(InstructionOptActivity.this));
            CommonAdapter<InstructionSelectItem> selectAdapter = new CommonAdapter<InstructionSelectItem>(InstructionOptActivity.this, R.layout.layout_instruction_select_item, selectList) {
                @Override
                protected void convert(ViewHolder holder, InstructionSelectItem selectItem, int selectPosition) {
                    holder.setText(R.id.title_tv, selectItem.getKey());
                    final TextView titleTv = holder.getView(R.id.title_tv);
                    // Captured at bind time; the click handler relies on notifyDataSetChanged
                    // rebinding every option, so the captured flag is refreshed after each tap.
                    final boolean select = selectItem.isSelect();
                    if (select) {
                        setDrawableRight(titleTv, R.mipmap.ic_checkbox);
                    } else {
                        titleTv.setCompoundDrawables(null, null, null, null);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an unselected item clears the others and selects it. Tapping
                            // the selected item deselects it, but the row still keeps its value.
                            if (!select) {
                                for (InstructionSelectItem item : selectList) {
                                    item.setSelect(false);
                                }
                            }
                            selectItem.setSelect(!select);
                            selectMap.put(position, selectItem.getValue());
                            // Only the nested list is refreshed; the outer rows are not rebound.
                            selectRv.getAdapter().notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onViewHolderCreated(ViewHolder holder, View itemView) {
                    super.onViewHolderCreated(holder, itemView);
                }
            };
            selectRv.setAdapter(selectAdapter);
        }
    }

    /**
     * Draws one text field for each mobile, int or string rule and keeps its trimmed text in
     * inputMap under the row position.
     */
    private class InputItemDelagate implements ItemViewDelegate<InstructRuleBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_instruction_input_item;
        }

        @Override
        public boolean isForViewType(InstructRuleBean item, int position) {
            //mobile 电话号码 int字符
            return TYPE_MOBILE.equals(item.getType()) || TYPE_INT.equals(item.getType()) || TYPE_STRING.equals(item.getType());
        }

        @Override
        public void convert(final ViewHolder holder, final InstructRuleBean item, final int position) {
            holder.setText(R.id.title_tv, item.getKey());
            final ClearEditText clearEditText = holder.getView(R.id.input_editText);
            // String rows accept at most three digits, which sendInstruction pads to exactly
            // three.
            if (TYPE_STRING.equals(item.getType())) {
                clearEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                clearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            }
            //如果是最后一项就隐藏分割线
            if (position == beanList.size() - 1) {
                holder.setVisible(R.id.line, false);
            } else {
                holder.setVisible(R.id.line, true);
            }
            //输入变化时保存内容
            // A reused holder drops the watcher of the row it showed before and shows this row's
            // text, so typing is stored for this position alone.
            if (clearEditText.getTag() instanceof TextWatcher) {
                clearEditText.removeTextChangedListener((TextWatcher) clearEditText.getTag());
            }
            clearEditText.setText(inputMap.get(position));
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = clearEditText.getText().toString().trim();
                    LogUtils.e(">>>>>" + value);
                    // Each edit replaces this position's stored value with the trimmed text, so an
                    // emptied field stores "".
                    inputMap.put(position, value);
                }
            };
            // Added after setText and kept in the view's tag, so the next bind of this view can
            // find it and remove it.
            clearEditText.addTextChangedListener(textWatcher);
            clearEditText.setTag(textWatcher);
        }
    }

    /**
     * Draws a checkbox row whose checked state lives in checkMap under the row position and shows
     * as a right-hand check icon.
     */
    private class CheckboxItemDelagate implements ItemViewDelegate<InstructRuleBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_instruction_checkbox_item;
        }

        @Override
        public boolean isForViewType(InstructRuleBean item, int position) {
            return TYPE_CHECKBOX.equals(item.getType());
        }

        @Override
        public void convert(final ViewHolder holder, final InstructRuleBean item, final int position) {
            holder.setText(R.id.title_tv, item.getKey());
            final TextView tv = holder.getView(R.id.title_tv);
            // Unboxing relies on getExtraData having put an entry for every position.
            final boolean check = checkMap.get(position);
            if (check) {
                setDrawableRight(tv, R.mipmap.ic_checkbox);
            } else {
                tv.setCompoundDrawables(null, null, null, null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only this row, so several rows may be checked at once; the whole
                    // list is rebound to redraw the icons.
                    checkMap.put(position, !check);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Draws a time row that opens the shared picker and shows the time stored in timeMap for its
     * position.
     */
    private class HourAndMinItemDelagate implements ItemViewDelegate<InstructRuleBean> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_instruction_time_item;
        }

        @Override
        public boolean isForViewType(InstructRuleBean item, int position) {
            return TYPE_HOUR_AND_MIN.equals(item.getType()) || TYPE_HOUR_MIN.equals(item.getType());
        }

        @Override
        public void convert(final ViewHolder holder, final InstructRuleBean item, final int position) {
            holder.setText(R.id.title_tv, item.getKey());
            final TextView tv = holder.getView(R.id.choice_tv);
            // Unboxing relies on getExtraData having put 0 for every time row.
            long time = timeMap.get(position);
            // Shown as HH:mm whatever the rule's format; a zero time leaves the text view
            // untouched.
            if (time > 0) {
                tv.setText(TimeUtils.getDayTime("HH:mm", time));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position must be stored before the picker opens, since onDateSet reads
                    // it to know which row to fill.
                    timeSelect = position;
                    timePickerDialog.show(getSupportFragmentManager(), "start");
                }
            });
        }
    }


    /**
     * 给选择框右侧设置图片
     *
     * @param textView    控件
     * @param drawableRes 图片id
     */
    private void setDrawableRight(TextView textView, int drawableRes) {
        // setCompoundDrawables draws the drawable within its own bounds, so the setBounds call
        // below is what gives the icon a visible size.
        Drawable drawable = getResources().getDrawable(drawableRes);
        //0,0 为左上角位置，宽高使用图片最小宽高
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //只放右边
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private String getStringRes(int id) {
        return getResources().getString(id);
    }

    /**
     * Shorthand for a colour resource lookup, used for the status bar and the picker wheel
     * colours.
     */
    private int getColorRes(int id) {
        return getResources().getColor(id);
    }
}
