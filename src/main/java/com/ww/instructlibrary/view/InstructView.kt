/*
 * A custom RelativeLayout that loads a device's instruction list and shows it in three fixed
 * lists. It fetches the list through the InstructInterface held by InstructConstUtils, splits it
 * by type in render(), and fills three lists that the RecyclerView adapters share by reference.
 * Clicking an item either opens InstructionOptActivity or asks for confirmation and sends the
 * instruction through setInstruction(). setImei() must be called before showInstructView(),
 * because the imei goes into the list URL, every request map and every Intent. netForPermission()
 * stores the permission result and then reloads the list.
 */
package com.ww.instructlibrary.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixbevel.utilslibrary.MLog
import com.blankj.utilcode.util.ToastUtils
import com.ww.instructlibrary.InstructionOptActivity
import com.ww.instructlibrary.QueryHistoryActivity
import com.ww.instructlibrary.R
import com.ww.instructlibrary.bean.InstructBean
import com.ww.instructlibrary.interfaces.InstructInterface
import com.ww.instructlibrary.interfaces.InstructLoadingInterface
import com.ww.instructlibrary.interfaces.InstructParseInstructViewDataInterface
import com.ww.instructlibrary.interfaces.OnResultInterface
import com.ww.instructlibrary.utils.AlertBaseDialog
import com.ww.instructlibrary.utils.InstructConstUtils
import com.ww.instructlibrary.utils.ScrollEnabledLinearLayoutManager
import com.ww.instructlibrary.utils.recyclerview.CommonAdapter
import com.ww.instructlibrary.utils.recyclerview.base.ViewHolder
import java.net.HttpURLConnection

/**
 * The AttributeSet parameter is non-null, so the view can only be built from XML or with an
 * explicit attribute set.
 */
class InstructView(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {

    /**
     * Stays empty until setImei() is called; an empty value yields a list URL made of the base
     * path alone.
     */
    private var imei: String = ""
    /**
     * Optional; netForInstructViewData() shows it before each request and hides it when the
     * response arrives.
     */
    private var loadingInterface: InstructLoadingInterface? = null

    //设置清单
    var mSettingRv: RecyclerView? = null

    //查询清单
    var mQueryRv: RecyclerView? = null

    //控制清单
    var mControlRv: RecyclerView? = null

    //查看历史按钮
    var historyView: View? = null

    private val TAG = "InstructView"
    /**
     * Holds the last successful parse and is replaced as a whole each time, never merged.
     */
    private var instructList = ArrayList<InstructBean>()
    private var instructInterface: InstructInterface? = null

    /**
     * Set from permissionResult() only when netForPermission() succeeds.
     */
    private var isSend = false//服务器控制指令权限判断
    /**
     * These exact instances are handed to the adapters, so render() must clear and refill them in
     * place; assigning new lists would leave the adapters showing stale data.
     */
    private val settingList = ArrayList<InstructBean>()
    private val queryList = ArrayList<InstructBean>()
    private val controlList = ArrayList<InstructBean>()

    fun setImei(imei: String) {
        this.imei = imei
    }

    /**
     * Takes the interface from InstructConstUtils, which overrides any value passed to
     * setInstructInterface(), and throws a RuntimeException if none is set there.
     */
    fun showInstructView() {
        instructInterface = InstructConstUtils.instructInterface ?: throw RuntimeException("请设置 InstructConstUtils.setInstructInterface()")
        netForInstructViewData()
    }

    fun setInstructInterface(instructInterface: InstructInterface?) {
        this.instructInterface = instructInterface
    }

    /**
     * This overload is chosen by argument type and stores the loading callbacks, not the instruct
     * interface.
     */
    fun setInstructInterface(loadingInterface: InstructLoadingInterface?) {
        this.loadingInterface = loadingInterface
    }

    init {
        // Inflates with attachToRoot false and then adds the root as the only child; findViewById
        // in initView() only works after this.
        LayoutInflater.from(context).inflate(R.layout.instruct_view_instructions, this, false).also {
            addView(it)
        }
        initView()
        // Must run after initView(), because historyView is looked up there.
        initListener()
    }

    fun netForPermission() {
        val map = HashMap<String, String>()
        map["accountId"] = InstructConstUtils.accountId
        map["lang"] = InstructConstUtils.lang
        val cookie = InstructConstUtils.cookie
        val apiPermission = InstructConstUtils.getApiPermission()
        // A 401 shows a token toast and stops. On success the permission flag is stored and the
        // list is reloaded; on failure the message is only logged.
        instructInterface?.netForPermission(cookie, apiPermission, map, object : OnResultInterface {
            override fun result(isSuccess: Boolean, json: String?, msg: String?, code: Int) {
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ToastUtils.showShort(R.string.instruct_fail_token.getStringRes())
                    return
                }
                if (isSuccess) {
                    instructInterface?.let {
                        isSend = it.permissionResult(json)
                        netForInstructViewData()
                    }
                } else {
                    MLog.e(TAG, "$msg")
                }
            }
        })
    }

    /**
     * 获取指令页面数据
     */
    fun netForInstructViewData() {
        // The hide call comes before the 401 check, so the indicator is dismissed even when
        // authorization fails.
        loadingInterface?.showLoading("")
        val map = HashMap<String, String>()
        map["lang"] = InstructConstUtils.lang
        // Both list and send requests use platform type "2".
        map["platformType"] = "2"
        map["imei"] = imei
        val cookie = InstructConstUtils.cookie
        val url = InstructConstUtils.getApiInstructList() + imei
        instructInterface?.netForInstructViewData(cookie, url, map, object : OnResultInterface {
            override fun result(isSuccess: Boolean, json: String?, msg: String?, code: Int) {
                MLog.e("----","$json")
                loadingInterface?.hideLoading(isSuccess, msg)
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ToastUtils.showShort(R.string.instruct_fail_token.getStringRes())
                    return
                }
                // Parsing is delegated even when isSuccess is false, with msg passed along, so the
                // parser decides between a list and an error toast.
                instructInterface?.instructViewDataResult(json,object : InstructParseInstructViewDataInterface {
                    override fun result(success:Boolean, data: List<InstructBean>?, msg: String?) {
                        if (success){
                            instructList.clear()
                            // A successful parse must supply a list; the non-null assertion throws
                            // if it is null.
                            instructList.addAll(data!!)
                            render(instructList)
                        } else {
                            ToastUtils.showShort(msg)
                        }
                    }
                },msg)
            }
        })
    }

    private fun initView() {
        mSettingRv = findViewById(R.id.setting_instruction_rv)
        mQueryRv = findViewById(R.id.query_instruction_rv)
        mControlRv = findViewById(R.id.control_instruction_rv)
        historyView = findViewById(R.id.query_history_rl)
        // Needs all three RecyclerViews; a layout missing any of these ids makes the assertions in
        // initRecyclerView() throw.
        initRecyclerView()
    }

    private fun initListener() {
        historyView?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    val intent: Intent = Intent(context, QueryHistoryActivity::class.java)
                    // The history screen receives the same imei extra as the instruction screens.
                    intent.putExtra("imei", imei)
                    context.startActivity(intent)
                }
            })
        }
    }

    // type 1: 设置, 3: 查询, 2: 控制
    internal fun render(beanList: List<InstructBean>) {
        // Example: beans with types 1, 3, 2, 1 give two setting rows, one query row and one
        // control row; beans of any other type are dropped.
        settingList.clear()
        queryList.clear()
        controlList.clear()
        settingList.addAll(getList(beanList, 1))
        queryList.addAll(getList(beanList, 3))
        controlList.addAll(getList(beanList, 2))
        mSettingRv!!.adapter!!.notifyDataSetChanged()
        mQueryRv!!.adapter!!.notifyDataSetChanged()
        mControlRv!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * Keeps the server order within each type.
     */
    private fun getList(list: List<InstructBean>, type: Int): List<InstructBean> {
        val tempList = ArrayList<InstructBean>()
        for (bean in list) {
            if (bean.type == type) tempList.add(bean)
        }
        return tempList
    }

    private fun initRecyclerView() {
        // Each list needs its own manager, because a LayoutManager cannot be attached to more than
        // one RecyclerView.
        val settingLayoutManager =
            ScrollEnabledLinearLayoutManager(context)
        settingLayoutManager.setScrollEnabled(false)

        val queryLayoutManager =
            ScrollEnabledLinearLayoutManager(context)
        queryLayoutManager.setScrollEnabled(false)
        val controlLayoutManager =
            ScrollEnabledLinearLayoutManager(context)
        controlLayoutManager.setScrollEnabled(false)
        mSettingRv!!.layoutManager = settingLayoutManager
        mQueryRv!!.layoutManager = queryLayoutManager
        mControlRv!!.layoutManager = controlLayoutManager

        mSettingRv!!.adapter = object : CommonAdapter<InstructBean>(
            context, R.layout.instruct_layout_instruction_item, settingList
        ) {
            override fun convert(holder: ViewHolder?, bean: InstructBean?, position: Int) {
                bean?.let {
                    holder!!.setText(R.id.title_tv, it.name)
                    holder.itemView.setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View) {
                            // Settings that carry parameters open the editor screen with the bean
                            // as the "data" extra. Settings without parameters are sent directly
                            // after confirmation.
                            if (it.instructionParameterBeans != null) {
                                val intent: Intent = Intent(
                                    context,
                                    InstructionOptActivity::class.java
                                )
                                intent.putExtra("imei", imei)
                                intent.putExtra("data", it)
                                context.startActivity(intent)
                            } else {
                                AlertBaseDialog(context)
                                    .builder()
                                    .setTitle(R.string.instruct_tips.getStringRes())
                                    .setMsg(
                                        "${R.string.instruct_sure.getStringRes()} ${it.name}?"
                                    )
                                    .setOnRightClickListener(object : AlertBaseDialog.OnRightClickListener{
                                        override fun onClick() {
                                            setInstruction(it)
                                        }
                                    })
                                    .show()
                            }
                        }
                    })
                    // Hides the divider only under the last row; with 3 rows, positions 0 and 1
                    // show it and 2 hides it. The else branch is required because holders are
                    // recycled.
                    if (position == settingList.size - 1) {
                        holder.setVisible(R.id.line, false)
                    } else {
                        holder.setVisible(R.id.line, true)
                    }
                }
            }
        }
        mQueryRv!!.adapter = object : CommonAdapter<InstructBean>(
            context, R.layout.instruct_layout_instruction_item, queryList
        ) {
            override fun convert(holder: ViewHolder, bean: InstructBean?, position: Int) {
                bean?.let {
                    holder.setText(R.id.title_tv, it.name)
                    holder.itemView.setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View) {
                            // Query items always confirm and send directly, never opening the
                            // editor screen.
                            AlertBaseDialog(context)
                                .builder()
                                .setTitle(R.string.instruct_tips.getStringRes())
                                .setMsg( "${it.name}?")
                                .setOnRightClickListener(object : AlertBaseDialog.OnRightClickListener{
                                    override fun onClick() {
                                        setInstruction(it)
                                    }
                                })
                                .show()
                        }
                    })
                    if (position == queryList.size - 1) {
                        holder.setVisible(R.id.line, false)
                    } else {
                        holder.setVisible(R.id.line, true)
                    }
                }
            }
        }
        mControlRv!!.adapter = object : CommonAdapter<InstructBean>(
            context, R.layout.instruct_layout_instruction_item, controlList
        ) {
            override fun convert(holder: ViewHolder, bean: InstructBean?, position: Int) {
                bean?.let {
                    holder.setText(R.id.title_tv, it.name)
                    holder.itemView.setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View) {
                            // Control items always open the editor screen, whether or not they
                            // carry parameters.
                            val intent = Intent(
                                context,
                                InstructionOptActivity::class.java
                            )
                            intent.putExtra("imei", imei)
                            intent.putExtra("data", it)
                            context.startActivity(intent)
                        }
                    })
                    if (position == controlList.size - 1) {
                        holder.setVisible(R.id.line, false)
                    } else {
                        holder.setVisible(R.id.line, true)
                    }
                }
            }
        }
    }

    internal fun setInstruction(bean: InstructBean) {
        // The map is typed Any, but every value put here is a String; instructionId is stringified
        // by concatenation.
        val map = HashMap<String, Any>()
        map["instructionId"] = "" + bean.instructionId
        map["imei"] = imei
        map["platformType"] = "2"
        val cookie = InstructConstUtils.cookie
        val sendInstructList = InstructConstUtils.getApiSendInstructList()
        instructInterface?.netForSendInstruct(cookie, sendInstructList, map, object : OnResultInterface {
            override fun result(isSuccess: Boolean, json: String?, msg: String?, code: Int) {
                MLog.e("----","$json")
                // Same 401 handling as the other requests: a token toast and no further parsing.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ToastUtils.showShort(R.string.instruct_fail_token.getStringRes())
                    return
                }
                if (isSuccess) {
                    // A result code of 0 shows the generic success string, and any other code
                    // shows the server's result text. When resultBean is null or the parse returns
                    // null, nothing is shown.
                    instructInterface?.instructSendResult(json)?.let {
                        if (it.resultBean != null && it.resultBean!!.code == 0) {
                            ToastUtils.showShort(R.string.instruct_rs10029.getStringRes())
                        } else if (it.resultBean != null) {
                            ToastUtils.showShort(it.resultBean!!.result)
                        }
                    }
                } else {
                    // A transport failure shows the raw message.
                    ToastUtils.showShort(msg)
                }
            }
        })
    }

    /**
     * A member extension, usable only inside this class, that resolves a string resource id
     * against this view's resources.
     */
    internal fun Int.getStringRes():String{
        return resources.getString(this)
    }
}
