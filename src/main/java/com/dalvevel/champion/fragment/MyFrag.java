/*
 * Shows the user's account page in a WebView and links it to native screens. onStart calls
 * initData, which loads URL_MY with fixed query parameters and passes the cached user id to
 * setRedCount. While a page loads, the WebView is transparent behind a dialog. When the page
 * finishes, injected scripts hide its tab bar and footer, and if a login record is cached and the
 * page shares URL_MY's origin, the record's fields go to the page's callJsFunction. Link taps and
 * the page's calls to the test bridge open WebViewActivity or LoginActivity instead of navigating
 * in place.
 */
package com.dalvevel.champion.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalvevel.champion.R;
import com.dalvevel.champion.activity.LoginActivity;
import com.dalvevel.champion.activity.WebViewActivity;
import com.dalvevel.champion.modle.LoginData;
import com.dalvevel.champion.utils.CacheUtils;
import com.dalvevel.champion.utils.DialogMyUtils;
import com.dalvevel.champion.utils.UrlManagerUtils;
import com.dalvevel.champion.utils.UrlRequsetUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */

public class MyFrag extends Fragment implements View.OnClickListener {
    /**
     * Cache key of the login response JSON; onPageFinished and initData both parse the value as
     * LoginData.
     */
    private static final String DATA = "DATA";
    /**
     * Set from getContext in onCreate, before any view exists, and used for dialogs, intents and
     * cache reads.
     */
    private Context context;
    private TextView text_title;
    private WebView webView;
    private WebSettings webSettings;
    private SmartRefreshLayout smart_refresh;
    /**
     * Progress dialog created in onPageStarted and dismissed in onPageFinished; only the most
     * recent one is held.
     */
    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater does not apply the layout's root layout parameters; the
        // container attaches the returned view itself.
        View view = inflater.inflate(R.layout.frag_my, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        text_title = (TextView) view.findViewById(R.id.text_title);
        webView = (WebView) view.findViewById(R.id.webview);
        smart_refresh = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);

        webSettings = webView.getSettings();
        // JavaScript must be enabled for the injected javascript: URLs and the test bridge to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //缓存，本地储存
        webSettings.setDomStorageEnabled(true);
        // The marker is appended with no separating space, so anything that checks for it must
        // match a substring.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "AndroidAPP");

        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
                // Ends the refresh animation after a 2000 ms delay, whether or not the reload has
                // finished.
                refreshLayout.finishRefresh(2000);
            }
        });
        smart_refresh.setRefreshHeader(new ClassicsHeader(context));
        // Turns off the pull gesture, so the listener above runs only if the layout is enabled
        // again.
        smart_refresh.setEnabled(false);
        text_title.setText("我的");
        // A tap on the title goes to onClick, which calls the page's callJsFunction with a fixed
        // string.
        text_title.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the page invisible while it loads and before its tab bar and footer are
                // hidden; onPageFinished sets the opacity back to 1.
                ViewCompat.setAlpha(webView,0);
                dialog = DialogMyUtils.setShowDialog(context);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each script defines setTop and calls it at once, so the second definition
                // replacing the first does no harm. Together they hide .main_tabbar and .footer.
                webView.loadUrl("javascript:function setTop(){document.querySelector('.main_tabbar').style.display=\"none\";}setTop();");
                webView.loadUrl("javascript:function setTop(){document.querySelector('.footer').style.display=\"none\";}setTop();");
                String result_data = CacheUtils.getString(context, DATA, null);
                // Login fields are sent only to pages whose scheme, host and port match URL_MY, so
                // pages from other origins in this WebView do not receive the token.
                if (!TextUtils.isEmpty(result_data) && isSameOrigin(url, UrlManagerUtils.URL_MY)) {
                    Gson gson = new Gson();
                    LoginData loginData = gson.fromJson(result_data, LoginData.class);
                    HashMap<String ,String> map=new HashMap<>();
                    // Keys reach the page exactly as written, amoun included, so renaming any key
                    // changes the object that callJsFunction receives.
                    map.put("amoun", loginData.data.amount);
                    map.put("avatar", loginData.data.avatar);
                    map.put("is_exist_not_read_msg", loginData.data.is_exist_not_read_msg);
                    map.put("mobile", loginData.data.mobile);
                    map.put("sex", loginData.data.sex);
                    map.put("token", loginData.data.token);
                    map.put("user_id", loginData.data.user_id);
                    map.put("user_name", loginData.data.user_name);
                    map.put("user_type", loginData.data.user_type);
                    JSONObject jsonObject=new JSONObject(map);
                    JSONObject data=new JSONObject();
                    try {
                        data.put("data",jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON text is also a valid JavaScript object literal, so it can be placed
                    // directly as the call's argument.
                    webView.loadUrl("javascript:callJsFunction("+jsonObject.toString()+")");
                }
                // Runs after the scripts are queued, so the page reappears with its bars already
                // hidden.
                DialogMyUtils.disDialog(dialog);
                ViewCompat.setAlpha(webView,1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is an exact string comparison, so any other URL opens in WebViewActivity,
                // including URL_MY with a query string. Returning true in every case keeps this
                // WebView on its current page.
                if (!url.equals(UrlManagerUtils.URL_MY)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
                return true;
            }
        });
        //调用接口
        webView.addJavascriptInterface(new CallInterface(), "test");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling and returning true shows no alert dialog, and the page's alert call
                // returns at once.
                result.cancel();
                return true;
            }
        });
    }

    private static boolean isSameOrigin(String url, String base) {
        if (url == null || base == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(base);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getPort() == origin.getPort();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title:
                webView.loadUrl("javascript:callJsFunction('soloname')");
                break;
            default:
                break;
        }
    }

    /**
     * Reloads on every start, so returning from WebViewActivity or LoginActivity shows fresh
     * content and any newly cached login.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void initData() {
        // CallInterface.next compares incoming URLs with URL_MY plus ?app=name to recognise this
        // same page.
        webView.loadUrl(UrlManagerUtils.URL_MY + "?app=name&share_type=client");
        String result_data = CacheUtils.getString(context, DATA, null);
        if (!TextUtils.isEmpty(result_data)) {
            Gson gson = new Gson();
            LoginData loginData = gson.fromJson(result_data, LoginData.class);
            // Runs only when a login is cached; with nothing cached, setRedCount is not called.
            UrlRequsetUtils.setRedCount(context,loginData.data.user_id);
        }
    }

    /**
     * WebView calls these bridge methods on a background thread rather than the UI thread.
     */
    public class CallInterface {
        @JavascriptInterface
        public void next(String url) {
            if (!url.contains(UrlManagerUtils.URL_MY + "?app=name")) {
                if (!TextUtils.isEmpty(Uri.parse(url.replace("/#", "")).getQueryParameter("searchflag"))) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("URLFLAG", "URLFLAG");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void callToast(final String msg) {
            // Posting to the title view moves the text change onto the UI thread, the only thread
            // allowed to modify views.
            text_title.post(new Runnable() {
                @Override
                public void run() {
                    text_title.setText("张经理" + msg);
                }
            });
        }

        @JavascriptInterface
        public void checkLogin(String msg) {
            // Only the exact code 10000 opens the login screen, with the MYFRAG extra attached.
            if (msg.equals("10000")) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("MYFRAG", "MYFRAG");
                startActivity(intent);
            }
        }
    }
}
