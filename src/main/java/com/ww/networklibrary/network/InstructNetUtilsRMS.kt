/*
 * Sends RMS instruction requests over HTTP with OkHttp and turns their JSON replies into beans.
 * Each netFor method checks that cookie, url and map are non-null. It then joins
 * InstructConstUtils.host to a fixed path, adds the cookie header and enqueues the call on one
 * shared client. The outcome reaches OnResultInterface on the main thread, with code -1 for an I/O
 * failure and -2, delivered at once, for a null argument. The caller then hands the JSON from that
 * callback to the matching parse method (permissionResult, instructSendResult,
 * instructRecordResult or instructViewDataResult).
 */
package com.ww.networklibrary.network

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ixbevel.utilslibrary.MLog
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ww.instructlibrary.bean.InstructBaseBean
import com.ww.instructlibrary.bean.InstructBean
import com.ww.instructlibrary.bean.InstructionRecordBean
import com.ww.instructlibrary.interfaces.InstructInterface
import com.ww.instructlibrary.interfaces.InstructParseInstructRecordDataInterface
import com.ww.instructlibrary.interfaces.InstructParseInstructViewDataInterface
import com.ww.instructlibrary.interfaces.OnResultInterface
import com.ww.instructlibrary.utils.InstructConstUtils
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 *
 * @Description: RMS 网络请求
 *
 */
class InstructNetUtilsRMS : InstructInterface{
    /**
     * Relative paths joined directly after InstructConstUtils.host; no separator is inserted, so
     * each path carries its own leading slash.
     */
    private var apiPermission="/rest/account/roles"
    private var apiInstructList = "/rest/rms/instruction/imei"
    private var apiSendInstructList = "/rest/rms/instruction/single"
    private var apiInstructReCord = "/rest/rms/instruction/history/v2"//指令记录接口

    /**
     * Assigned once in init and reused for every request, so all calls share its connection pool
     * and timeouts.
     */
    var client: OkHttpClient

    /**
     * Connect, read and write timeouts are each 30 seconds; a timeout arrives as an IOException in
     * onFailure.
     */
    init {
        val builder = OkHttpClient.Builder()
        val baseConnectTime = 30L
        val baseRWTime = 30L

        builder.connectTimeout(baseConnectTime, TimeUnit.SECONDS)
        builder.readTimeout(baseRWTime, TimeUnit.SECONDS)
        builder.writeTimeout(baseRWTime, TimeUnit.SECONDS)
        client = builder.build()
    }
    //提交查询指令权限
    override fun netForPermission(
        cookie: String?,
        url: String?,
        map: HashMap<String, String>?,
        onResultInterface: OnResultInterface?
    ) {
        // A null cookie, url or map sends nothing; the callback runs synchronously on the caller's
        // thread with code -2 instead of being posted.
        if(cookie!=null && url!=null && map!=null){
            // For example, a map {a=1} gives "?a=1&", so the final URL keeps a trailing "&"; keys
            // and values are joined as they are.
            val requestUrl=InstructConstUtils.host+apiPermission+getParamsString(map)
            val request = Request.Builder().addHeader("cookie",cookie).url(requestUrl).get().build()
            // OkHttp calls these callbacks on its own worker thread, so each result is posted to
            // the main looper before reaching the caller.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(false,null,e.message,-1)}
                }

                // Success is true for any HTTP response, including error statuses, so the caller
                // must check the code. The body is read here on the worker thread because reading
                // it is network I/O.
                override fun onResponse(call: Call, response: Response) {
                    val json = response.body?.string()
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(true,json,"",response.code)}
                }
            })
        }else{
            onResultInterface?.result(false,null,"参数不能为空",-2)
        }
    }
    //查询指令权限结果
    override fun permissionResult(json: String?):Boolean {
        try {
            // Expects a top-level object with an integer "roles". Null or malformed JSON, a
            // missing field or a non-numeric value throws and yields false.
            val roles = JsonParser().parse(json).asJsonObject.get("roles").asInt
            return hasSendInstruction(roles)
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }
    }
    //发送指令结果
    override fun instructSendResult(json: String?):InstructBaseBean<String>? {
        try {
            // Parsed into the raw InstructBaseBean class, so the generic payload type is not known
            // to Gson; any parse exception returns null.
            val instructBaseBean = Gson().fromJson(json, InstructBaseBean::class.java)
            return instructBaseBean as InstructBaseBean<String>?
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    //获取指令记录
    override fun netForInstructRecord(
        cookie: String?,
        url: String?,
        map: HashMap<String, Any>?,
        onResultInterface: OnResultInterface?
    ) {
        if(cookie!=null && url!=null && map!=null){
            val requestUrl=InstructConstUtils.host+apiInstructReCord
            // For a map {page=1}, params is "?page=1&", and appending
            // lang=<InstructConstUtils.lang> gives ".../history/v2?page=1&lang=…"; values of type
            // Any are joined by their toString form.
            val params=getParams(map)
            val lang=InstructConstUtils.lang
            MLog.e("InstructNetUtilsRMS",cookie+"  "+requestUrl+" "+map+" "+params)
            // params already starts with "?" and ends with "&"
            val request = Request.Builder().addHeader("cookie",cookie).url(requestUrl+params+"lang=$lang").get().build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(false,null,e.message,-1)}
                }

                override fun onResponse(call: Call, response: Response) {
                    val json = response.body?.string()
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(true,json,"",response.code)}
                }
            })
        }else{
            onResultInterface?.result(false,null,"参数不能为空",-2)
        }
    }

    //指令记录结果
    override fun instructRecordResult(json: String?, result: InstructParseInstructRecordDataInterface?,msg:String?) {
        // The same list instance is handed to the callback on every path, so failures still pass
        // an empty, non-null list.
        val beanList=mutableListOf<InstructionRecordBean>()
        // Null or empty JSON, such as after a network failure, reports false with the caller's msg
        // and skips parsing.
        if(TextUtils.isEmpty(json)){
            result?.result(false,beanList,msg)
            return
        }
        try {
            // The TypeToken keeps the generic element type so Gson builds InstructionRecordBean
            // items rather than untyped maps.
            val baseType= object : TypeToken<InstructBaseBean<List<InstructionRecordBean>>>(){}.type
            val instructBaseBean = Gson().fromJson(json, baseType) as InstructBaseBean<List<InstructionRecordBean>>
            MLog.e("---",instructBaseBean.toString())
            val resultBean = instructBaseBean.resultBean
            if(resultBean!=null){
                // Code 0 means success; any other code reports false with the server's result
                // text.
                when(resultBean.code){
                    0->{
                        // A success code with a null list throws here; the catch below turns it
                        // into a false result carrying the exception's message.
                        beanList.addAll(instructBaseBean.beanList?: throw NullPointerException())
                        result?.result(true,beanList,"")
                    }
                    else->{
                        result?.result(false,beanList,resultBean.result)
                    }
                }
            }else{
                // A reply without a result section reports false with the caller's msg.
                result?.result(false,beanList,msg)
            }
        }catch (e:Exception){
            e.printStackTrace()
            result?.result(false,beanList,e.message)
        }
    }
    //获取指令数据
    override fun netForInstructViewData(cookie:String?,url:String?,map: HashMap<String, String>?, onResultInterface: OnResultInterface?) {
        if(cookie!=null && url!=null && map!=null){
            val paramsString=getParamsString(map)
            val requestUrl=InstructConstUtils.host+apiInstructList
            MLog.e("InstructNetUtilsRMS",cookie+"  "+requestUrl+" "+map+" "+paramsString)
            // Unlike the record and send requests, this query gets no lang parameter and keeps the
            // trailing "&" from paramsString.
            val request = Request.Builder().addHeader("cookie",cookie).url(requestUrl+paramsString).get().build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    MLog.e("InstructNetUtilsRMS",e.message)
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(false,null,e.message,-1)}
                }

                override fun onResponse(call: Call, response: Response) {
                    val json = response.body?.string()
                    MLog.e("InstructNetUtilsRMS",response.code.toString()+"   "+json)
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(true,json,"",response.code)}
                }
            })
        }else{
            onResultInterface?.result(false,null,"参数不能为空",-2)
        }
    }

    //发送指令
    override fun netForSendInstruct(cookie:String?,url:String?,map: HashMap<String, Any>?, onResultInterface: OnResultInterface?) {
        if(cookie!=null && url!=null && map!=null){
            val requestUrl=InstructConstUtils.host+apiSendInstructList
            // The map is sent as a JSON POST body serialized by Gson, while lang travels only in
            // the URL query.
            val mediaType="application/json;charset=UTF-8".toMediaTypeOrNull()
            val body=Gson().toJson(map).toRequestBody(mediaType)
            val lang=InstructConstUtils.lang
            val request = Request.Builder().addHeader("cookie",cookie).url("$requestUrl?lang=$lang").post(body).build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(false,null,e.message,-1)}
                }

                override fun onResponse(call: Call, response: Response) {
                    val json = response.body?.string()
                    MLog.e("InstructNetUtilsRMS",json)
                    Handler(Looper.getMainLooper()).post {
                        onResultInterface?.result(true,json,"",response.code)}
                }
            })
        }else{
            onResultInterface?.result(false,null,"参数不能为空",-2)
        }
    }

    /**
     *
     * @Description: 解析指令数据
     *
     */
    override fun instructViewDataResult(json: String?, result: InstructParseInstructViewDataInterface?,msg:String?) {
        // Same flow as instructRecordResult, but typed for InstructBean items: empty JSON,
        // non-zero code, missing result section or a parse error all give false with an empty
        // list.
        val beanList=mutableListOf<InstructBean>()
        if(TextUtils.isEmpty(json)){
            result?.result(false,beanList,msg)
            return
        }
        try {
            val baseType= object : TypeToken<InstructBaseBean<List<InstructBean>>>(){}.type
            val instructBaseBean = Gson().fromJson(json, baseType) as InstructBaseBean<List<InstructBean>>
            val resultBean = instructBaseBean.resultBean
            if(resultBean!=null){
                when(resultBean.code){
                    0->{
                        beanList.addAll(instructBaseBean.beanList?: throw NullPointerException())
                        result?.result(true,beanList,"")
                    }
                    else->{
                        result?.result(false,beanList,resultBean.result)
                    }
                }
            }else{
                result?.result(false,beanList,msg)
            }
        }catch (e:Exception){
            e.printStackTrace()
            result?.result(false,beanList,e.message)
        }
    }

    //转为2进制 判断是否可以发送指令（第3位为发送指令权限）
    private fun hasSendInstruction(roles:Int):Boolean{
        // Example: roles=4 gives "100", and the third digit from the right is "1", so true.
        // roles=3 gives "11", with fewer than three digits, so false. roles=12 gives "1100", which
        // is true. A negative value yields 32 digits, so its bit 2 is checked the same way.
        val binaryString = Integer.toBinaryString(roles)
        LogUtils.e("二进制：$binaryString")
        // Splitting on an empty regex breaks the string into single characters but also yields
        // empty pieces; filter removes those so the indexes count only binary digits.
        val digits = filter(binaryString.split("".toRegex()).toTypedArray())
        return if(digits.size>=3){
            "1" == digits[digits.size - 3];
        }else {
            false
        }
    }

    /**
     * Keeps every non-empty entry in its original order.
     */
    private fun filter(arr: Array<String>): Array<String> {
        return arr.filter { it.isNotEmpty() }.toTypedArray()
    }


    /**
     * Entries follow HashMap iteration order, not insertion order; an empty map returns just "?".
     */
    private fun getParams(map: HashMap<String,Any>):String{
        var params="?"
        map.entries.forEach {
            params+=it.key+"="+it.value+"&"
        }
        return params
    }
    /**
     * Same building as getParams but for String values; the result always starts with "?" and,
     * when non-empty, ends with "&".
     */
    private fun getParamsString(map: HashMap<String,String>):String{
        var params="?"
        map.entries.forEach {
            params+=it.key+"="+it.value+"&"
        }
        return params
    }
}
