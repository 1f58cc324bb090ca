/*
 * Shows an about page: a WebView with JavaScript enabled loads about.html from the server host
 * stored in SharedManager's preferences, and a row below it opens AgreementListActivity. The
 * WebViewClient keeps link clicks inside the WebView, sends tel: links to the system dialer, and
 * cancels any load that hits an SSL error. All setup runs once in init, which onCreate calls after
 * the layout is set.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    private WebView mWebView;
    private LinearLayout llAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before init, because init looks up the WebView and the
        // agreement row by id.
        setContentView(R.layout.activity_about);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setTitleText("关于");
        mWebView = findViewById(R.id.wv_activity_about);
        llAgreement = findViewById(R.id.ll_agreement);


        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page URL is the stored server host with a fixed path appended to it, read once when
        // the screen opens.
        mWebView.loadUrl(SharedManager.getPreferences().getServerHost() + "/webpage/newAbout/about.html");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler refuses the certificate, so a page with an SSL error
                // stops loading instead of going ahead.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default request-based version forwards the URL string to the string overload
                // below, so both paths get the tel: handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: url-->" + url);
                // ACTION_DIAL opens the dialer with the number already filled in and needs no call
                // permission; returning true stops the WebView from trying to load the tel: scheme
                // itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                view.loadUrl(url);
                // Returning true after loading the URL by hand keeps every other link inside this
                // WebView rather than handing it to an outside app.
                return true;
            }
        });
        // The agreement row opens the list of agreements and leaves this screen on the back stack.
        llAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, AgreementListActivity.class);
                startActivity(intent);
            }
        });
    }
}
