/*
 * Connects an OkHttp callback to a BaseInterface listener. Transport failures and non-200
 * responses go to onFailure. A 200 body is parsed as RequestCode; when token checking is on, error
 * codes "1002" and "1004" are dropped silently, and any other body goes raw to onSuccess. If
 * parsing throws, text matching on the body decides instead. A null listener causes a
 * NullPointerException naming listenerName.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

public class MyCallBack implements Callback {

    private BaseInterface baseListener;

    private String listenerName;

    private boolean ifCheckToken = true;

    public MyCallBack(BaseInterface baseListener, String listenerName, boolean ifCheckToken) {
        if (baseListener != null) {
            this.baseListener = baseListener;
        }
        this.ifCheckToken = ifCheckToken;
        this.listenerName = listenerName;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        if (baseListener != null) {
            baseListener.onFailure();
        } else {
            throw new NullPointerException(listenerName + " is null");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        if (baseListener == null) {
            throw new NullPointerException(listenerName + " is null");
        }

        // The response body can be read only once, so this error body is logged and not handed to
        // the listener.
        if (200 != response.code()) {
            Log.e("response", response.code() + ";" + response.body().string());
            baseListener.onFailure();
            return;
        }

        String data = response.body().string();
        Log.e("response", data);

        try {
            RequestCode requestCode = new Gson().fromJson(data, RequestCode.class);
            // A null requestCode or a null error code makes this line throw, which sends control
            // to the text checks in the catch block.
            if (ifCheckToken && requestCode.getErrCode().equals("1002")) {
                // token error: the response is not passed on
            } else if (ifCheckToken && requestCode.getErrCode().equals("1004")) {
                // token error: the response is not passed on
            } else {
                baseListener.onSuccess(data);
            }

        } catch (Exception e) {

            // When ifCheckToken is false, every 200 body reaches onSuccess in both branches.
            if (ifCheckToken && (data.contains("token失效") || data.contains("token无效"))) {
                // token error: the response is not passed on
            } else if (ifCheckToken && data.contains("404") && data.contains("The requested resource is not available")) {
                // resource not found: the response is not passed on
            } else {
                baseListener.onSuccess(data);
            }
        }
    }
}
