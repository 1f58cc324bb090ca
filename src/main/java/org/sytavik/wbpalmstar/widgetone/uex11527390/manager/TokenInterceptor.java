/*
 * Checks every OkHttp response body for a server signal that the login has ended, and on such a
 * signal logs the user out from a background thread. intercept reads the body once, passes its
 * text to isTokenExpired, and always returns a rebuilt response carrying the same content.
 * isTokenExpired parses the JSON with Gson and looks for either of two error cases. Each case
 * starts a thread with its own Looper that clears the auto-login preferences, shows a Toast and
 * unbinds the push account. When the app's open-login flag is false, that thread also replaces the
 * task with a login screen.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.sytavik.wbpalmstar.widgetone.uex11527390.App;
import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.LoginActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerLoginActivity;

/**
 * 网络请求 Token 过期的拦截器
 */
public class TokenInterceptor implements Interceptor {

    /**
     * Used by the logout threads for the Toast, to start the login activity and to finish itself;
     * the no-argument constructor leaves it unset.
     */
    private Activity context;
    /**
     * Written only inside the logout threads; when true, the thread navigates to the login screen.
     */
    private boolean startLogin;

    public TokenInterceptor(Activity context) {
        this.context = context;
        startLogin=false;
    }

    public TokenInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().build();

        Response response = chain.proceed(request);
        // A ResponseBody can be read only once, and string() consumes it, so the media type is
        // kept to rebuild an equal body below.
        MediaType mediaType = response.body().contentType();
        String content = response.body().string();
        // Any logout work runs on a separate thread, so this returns at once with the same content
        // in both branches.
        if (isTokenExpired(content)) { //根据和服务端的约定判断token过期
            return response.newBuilder()
                    .body(ResponseBody.create(mediaType, content))
                    .build();
        }

        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }

    /**
     * 根据Response，判断Token是否失效
     *
     * @param response 响应内容
     * @return token 是否失效
     */
    private boolean isTokenExpired(String response) {

        try {
            // A body that is not JSON, or that lacks these fields, throws or yields null getters;
            // the catch below then makes the method return false.
            RequestCode requestCode = new Gson().fromJson(response, RequestCode.class);
            // Matches when the message contains "token失效", or when the trimmed error code is
            // "1002", so " 1002 " also counts.
            if ((!TextUtils.isEmpty(requestCode.getMsg()) && requestCode.getMsg().contains("token失效")) ||
                    !TextUtils.isEmpty(requestCode.getErrCode()) && requestCode.getErrCode().trim().equals("1002")) {
                //在带 Looper 的子线程中弹出 Toast 并跳转登录页
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Toast needs a Looper on the calling thread; Looper.loop() at the end
                        // then blocks this thread to dispatch the Toast's messages.
                        Looper.prepare();
                        // Both auto-login preferences are cleared before any navigation.
                        SharedManager.getPreferences().saveAutoLogin(false);
                        SharedManager.getPreferences().saveAutoLogin1(false);
                        Toast.makeText(context, R.string.tip_token, Toast.LENGTH_SHORT).show();
                        Intent intent;
                        // A stored newest-login value of 1 picks TrailerLoginActivity; any other
                        // value picks LoginActivity and clears the saved company.
                        if (SharedManager.getPreferences().getNewestLogin() == 1) {
                            intent = new Intent(context, TrailerLoginActivity.class);
                            if (App.getApp().isOpenLogin()) {
                                startLogin=false;
                            } else {
                                startLogin=true;
                            }
                        } else {
                            intent = new Intent(context, LoginActivity.class);
                            SharedManager.getPreferences().saveShowCompany("");
                        }


                        // This recomputes startLogin from isOpenLogin for both login kinds, overriding
                        // the value set in the branch above.
                        if (App.getApp().isOpenLogin()) {
                            startLogin=false;
                        } else {
                            startLogin=true;
                        }
                        // The push account is unbound whether or not the login screen is opened.
                        unbindAliAccount();
                        if(startLogin){
                            // CLEAR_TASK with NEW_TASK starts the login screen as a fresh task and
                            // drops the existing back stack; the current activity is then finished
                            // after the slide animation.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_to_left);
                            context.finish();
                        }

                        Looper.loop();

                    }
                }).start();

                // Returned before the thread runs, so the caller cannot wait for the logout.
                return true;

            } else if (!TextUtils.isEmpty(requestCode.getErrCode()) && requestCode.getErrCode().trim().equals("1004")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        SharedManager.getPreferences().saveAutoLogin(false);
                        SharedManager.getPreferences().saveAutoLogin1(false);
                        // Reset first; both branches below then set it from isOpenLogin, so it
                        // ends true only when open-login is false.
                        startLogin=false;
                        Toast.makeText(context, R.string.tip_token1, Toast.LENGTH_SHORT).show();

                        Intent intent;
                        if (SharedManager.getPreferences().getNewestLogin() == 1) {
                            intent = new Intent(context, TrailerLoginActivity.class);
                            if (App.getApp().isOpenLogin()) {
                                startLogin=false;
                            } else {
                                startLogin=true;
                            }
                        } else {
                            intent = new Intent(context, LoginActivity.class);
                            SharedManager.getPreferences().saveShowCompany("");
                            if (App.getApp().isOpenLogin()) {
                                startLogin=false;
                            } else {
                                startLogin=true;
                            }
                        }


                        unbindAliAccount();
                        if(startLogin){
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_to_left);
                            context.finish();
                        }
                        Looper.loop();

                    }
                }).start();
            }
        }catch (Exception e){

        }

        // Reached for responses that match neither case, for parse failures, and for "1004".
        return false;
    }
    /**
     * Unbinds the current account from the cloud push service; the call is asynchronous, and both
     * callbacks ignore the outcome.
     */
    private void unbindAliAccount(){
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

}
