/*
 * Opens the page given in the URL extra in a WebView with JavaScript and DOM storage on, and lets
 * page script call into the app through the object named test. When the starter passed a URLFLAG
 * extra, a callMsg call from the page returns its three strings as the activity result and closes
 * the screen. Without that extra the call does nothing. The back area in the title bar finishes
 * the screen.
 */
package com.dalvevel.champion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalvevel.champion.R;
import com.dalvevel.champion.utils.TitleUtils;

/**
 * 网页详情，带URLFLAG打开时，页面选中的结果通过callMsg带回
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private RelativeLayout relative_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TitleUtils.setActionbarStatus(this);
        relative_back = (RelativeLayout) findViewById(R.id.relative_back);
        relative_back.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // The page sees the default user agent with AndroidAPP appended directly, with no
        // separator.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "AndroidAPP");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new CallInterface(), "test");
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_back:
                finish();
                break;
        }
    }

    public class CallInterface {
        @JavascriptInterface
        public void callMsg(String msg, String dis, String minMsg) {
            // Only the presence of URLFLAG matters; its value is never read.
            if (getIntent().getStringExtra("URLFLAG") != null) {
                Intent intent = new Intent();
                intent.putExtra("MSG", msg);
                intent.putExtra("DIS", dis);
                intent.putExtra("MINMSG", minMsg);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
