/*
 * Wraps the HTTP backend for device instructions: it checks the user's role permission, fetches a
 * device's instruction list, posts an instruction and fetches instruction history. Each net method
 * builds an OkHttp GET or POST against InstructConstUtils.host plus a fixed path, adds the
 * caller's cookie as a header and enqueues the call on the shared client. Results reach
 * OnResultInterface on the main thread: code -2 for null arguments, -1 for transport failure,
 * otherwise the HTTP status with the raw body. The parse methods turn such JSON strings into a
 * boolean or bean lists.
 */
package com.ww.networklibrary.network

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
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
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class InstructNetUtilsWW : InstructInterface {
    //设置超时
    var client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    /**
     * Each path is appended to InstructConstUtils.host. apiInstructList ends in a slash so that
     * the device imei can follow it as a path segment.
     */
    private var apiPermission = "/rest/account/roles"
    private var apiInstructList = "/rest/instruction/"
    private var apiSendInstructList = "/rest/instruction"
    private var apiInstructReCord = "/rest/instruction/history"

    override fun netForPermission(cookie: String?, url: String?, map: HashMap<String, String>?, onResultInterface: OnResultInterface?) {
        // With any null argument no request is made, and the callback runs at once on the calling
        // thread, not posted to the main looper.
        if (cookie == null || url == null || map == null) {
            onResultInterface?.result(false, null, "参数不能为空", -2)
            return
        }

        val urlDomain = InstructConstUtils.host + apiPermission
        // The query is built as "?key=value&" per entry with values inserted as-is, so a map
        // {imei=1} yields "?imei=1&".
        val params = getParamsString(map)
        val request = Request.Builder()
                .addHeader("cookie", cookie)
                .url(urlDomain + params)
                .get()
                .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // onFailure runs on an OkHttp worker thread, so the result is posted to the main
                // looper, with -1 and the exception text.
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(false, null, e.message, -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here on the worker thread because string() does I/O. success is
                // true for any HTTP status, so 4xx or 5xx replies arrive as true with their code.
                val strJson: String? = response.body?.string()
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(true, strJson, "", response.code) }
            }
        })
    }

    override fun permissionResult(json: String?): Boolean {
        return try {
            // A missing "roles" field makes levelElement null and the next line throw; that
            // exception, like malformed JSON, ends in false.
            val jsonObject = JsonParser().parse(json)
            val levelElement = jsonObject.asJsonObject.get("roles")
            hasSendInstruction(levelElement.asInt)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun instructSendResult(json: String?): InstructBaseBean<String>? {
        return try {
            // Gson fills the raw InstructBaseBean class and the cast is unchecked; any parse
            // exception yields null instead of throwing.
            Gson().fromJson(json, InstructBaseBean::class.java) as InstructBaseBean<String>?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun netForInstructRecord(cookie: String?, url: String?, map: HashMap<String, Any>?, onResultInterface: OnResultInterface?) {
        if (cookie == null || url == null || map == null) {
            onResultInterface?.result(false, null, "参数不能为空", -2)
            return
        }

        val urlDomain = InstructConstUtils.host + apiInstructReCord
        // getParams always leaves a trailing "&" or a lone "?", so with {page=1} and lang "en" the
        // URL ends in "history?page=1&lang=en".
        val params = getParams(map)
        val lang = InstructConstUtils.lang
        // params already starts with "?" and ends with "&"
        val request = Request.Builder()
                .addHeader("cookie", cookie)
                .url(urlDomain + params + "lang=$lang")
                .get()
                .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(false, null, e.message, -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                val strJson: String? = response.body?.string()
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(true, strJson, "", response.code) }
            }
        })
    }

    override fun instructRecordResult(json: String?, result: InstructParseInstructRecordDataInterface?, msg: String?) {
        val beanList = ArrayList<InstructionRecordBean>()
        // Null or empty JSON, which the network failure paths deliver, reports failure with an
        // empty list and the caller's msg.
        if (TextUtils.isEmpty(json)) {
            result?.result(false, beanList, msg)
            return
        }

        try {
            val type = object : TypeToken<InstructBaseBean<List<InstructionRecordBean>>>() {}.type
            val baseBean = Gson().fromJson<InstructBaseBean<List<InstructionRecordBean>>>(json, type)
            // When the body parses but holds no list, failure is reported with the caller's msg.
            if (baseBean != null && baseBean.beanList != null) {
                // The elvis throw can't fire here, since beanList was checked for null just above.
                beanList.addAll(baseBean.beanList ?: throw NullPointerException())
                result?.result(true, beanList, "")
            } else {
                result?.result(false, beanList, msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any parse error is reported with the exception's message, and the list handed over
            // is still empty.
            result?.result(false, beanList, e.message)
        }
    }

    override fun netForInstructViewData(cookie: String?, url: String?, map: HashMap<String, String>?, onResultInterface: OnResultInterface?) {
        if (cookie == null || url == null || map == null) {
            onResultInterface?.result(false, null, "参数不能为空", -2)
            return
        }

        // If the map has no "imei", the string template appends the literal "null" to the path.
        // The imei entry is also repeated in the query string built from the same map.
        val imei = map["imei"]
        val urlDomain = InstructConstUtils.host + apiInstructList + imei
        val params = getParamsString(map)
        val request = Request.Builder()
                .addHeader("cookie", cookie)
                .url(urlDomain + params)
                .get()
                .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(false, null, e.message, -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                val strJson: String? = response.body?.string()
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(true, strJson, "", response.code) }
            }
        })
    }

    override fun netForSendInstruct(cookie: String?, url: String?, map: HashMap<String, Any>?, onResultInterface: OnResultInterface?) {
        if (cookie == null || url == null || map == null) {
            onResultInterface?.result(false, null, "参数不能为空", -2)
            return
        }

        val urlDomain = InstructConstUtils.host + apiSendInstructList
        // The whole map is serialized by Gson as the JSON body; only lang goes into the query
        // string.
        val body = RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), Gson().toJson(map))
        val lang = InstructConstUtils.lang
        val request = Request.Builder()
                .addHeader("cookie", cookie)
                .url(urlDomain + "?lang=$lang")
                .post(body)
                .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(false, null, e.message, -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                val strJson: String? = response.body?.string()
                Handler(Looper.getMainLooper()).post { onResultInterface?.result(true, strJson, "", response.code) }
            }
        })

    }

    override fun instructViewDataResult(json: String?, result: InstructParseInstructViewDataInterface?, msg: String?) {
        val beanList = ArrayList<InstructBean>()
        if (TextUtils.isEmpty(json)) {
            result?.result(false, beanList, msg)
            return
        }

        try {
            val type = object : TypeToken<InstructBaseBean<List<InstructBean>>>() {}.type
            val baseBean = Gson().fromJson<InstructBaseBean<List<InstructBean>>>(json, type)
            // If Gson returns null, for example for whitespace-only input, this line throws and
            // the catch below reports e.message.
            val resultBean = baseBean.resultBean
            if (resultBean != null) {
                // Code 0 is the only success. Any other code passes the server's result text as
                // the message. A null resultBean reports failure with the caller's msg.
                if (resultBean.code == 0) {
                    // A code of 0 with no list throws here, so the catch reports failure with the
                    // NullPointerException's message.
                    beanList.addAll(baseBean.beanList ?: throw NullPointerException())
                    result?.result(true, beanList, "")
                } else {
                    result?.result(false, beanList, resultBean.result)
                }
            } else {
                result?.result(false, beanList, msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result?.result(false, beanList, e.message)
        }
    }

    /**
     * Returns whether bit 2 (value 4) of roles is set. toBinaryString puts the highest bit first,
     * so the third character from the end is that bit. For example 5 gives "101", whose
     * third-from-last character is "1", so true; 3 gives "11", under three digits, so false. A
     * negative int gives 32 digits and is tested the same way.
     */
    private fun hasSendInstruction(roles: Int): Boolean {
        val binaryString = Integer.toBinaryString(roles)   //二进制字符串
        LogUtils.e("二进制：$binaryString")
        // Splitting on an empty regex gives one string per digit plus empty strings at the ends,
        // which filter removes before indexing.
        val split = binaryString.split(Regex(""))
        val fileterSplit = filter(split.toTypedArray())

        return if (fileterSplit.size >= 3) {
            "1" == fileterSplit[fileterSplit.size - 3]
        } else {
            false
        }
    }

    /**
     * 去除数组中的 空字符串
     */
    private fun filter(arr: Array<String>): Array<String> {
        // The order of the input is kept, so the index arithmetic in hasSendInstruction still
        // counts from the lowest bit.
        val temp = ArrayList<String>()

        for (item in arr) {
            if (item.isNotEmpty()) {   // 过滤空串
                temp.add(item)
            }
        }

        return temp.toTypedArray()
    }

    private fun getParams(map: HashMap<String, Any>): String {
        var params = "?"
        // Entries follow HashMap iteration order, and each value becomes text through its
        // toString; an empty map yields just "?".
        for ((key, value) in map) {
            params += "$key=$value&"
        }
        return params
    }

    private fun getParamsString(map: HashMap<String, String>): String {
        var params = "?"
        // Same shape as getParams for String values. Callers append the result directly, so the
        // URL ends in "&" or in a bare "?".
        for ((key, value) in map) {
            params += "$key=$value&"
        }
        return params
    }
}
