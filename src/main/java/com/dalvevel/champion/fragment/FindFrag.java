package com.dalvevel.champion.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Review tab: a WebView showing URL_TALK. Page links open in WebViewActivity, and that activity's
 * result is passed back to the page through callJsMsg.
 */
public class FindFrag extends Fragment {

    private WebView webView;
    private WebSettings webSettings;
    private Context context;
    private Dialog dialog;
    private String msg, dis, minMsg;
    private SmartRefreshLayout smart_refresh;
    private static final String DATA = "DATA";
    private TextView text_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root element of frag_find are not
        // applied.
        View view = inflater.inflate(R.layout.frag_find, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        text_title = (TextView) view.findViewById(R.id.text_title);
        webView = (WebView) view.findViewById(R.id.webview);
        smart_refresh = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        String userAgent = webSettings.getUserAgentString();
        // Appended with no separator, so the page can detect the app by this suffix.
        userAgent += "AndroidAPP";
        webSettings.setUserAgentString(userAgent);
        smart_refresh.setRefreshHeader(new ClassicsHeader(context));
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
                // The refresh header closes after a 2000 ms delay, regardless of page load.
                refreshLayout.finishRefresh(2000);
            }
        });
        // Refresh is disabled, so the listener above runs only if something re-enables it.
        smart_refresh.setEnabled(false);
        text_title.setText("点评");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden here and shown at the end of onPageFinished, so the page is not seen
                // before the tab bar and footer are hidden.
                ViewCompat.setAlpha(webView, 0);
                dialog = DialogMyUtils.setShowDialog(context);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Values stored by onActivityResult are joined with '-' into one argument, then
                // cleared so they are passed only once.
                if (!TextUtils.isEmpty(msg)) {
                    webView.loadUrl("javascript:" + ("callJsMsg('" + msg + "-" + dis + "-" + minMsg + "')"));
                    msg = null;
                    dis = null;
                    minMsg = null;
                }

                // Each script defines and calls its own setTop, so both elements get hidden. If a
                // selector matches nothing, the script throws inside the page, not in Java.
                webView.loadUrl("javascript:function setTop(){document.querySelector('.main_tabbar').style.display=\"none\";}setTop();");
                webView.loadUrl("javascript:function setTop(){document.querySelector('.footer').style.display=\"none\";}setTop();");
                // The cached login is sent to the page as a JSON object. These key names are
                // exactly what callJsFunction receives.
                String result_data = CacheUtils.getString(context, DATA, null);
                if (!TextUtils.isEmpty(result_data)) {
                    Gson gson = new Gson();
                    LoginData loginData = gson.fromJson(result_data, LoginData.class);
                    HashMap<String, String> Map_json = new HashMap<>();
                    Map_json.put("amoun", loginData.data.amount);
                    Map_json.put("avatar", loginData.data.avatar);
                    Map_json.put("is_exist_not_read_msg", loginData.data.is_exist_not_read_msg);
                    Map_json.put("mobile", loginData.data.mobile);
                    Map_json.put("sex", loginData.data.sex);
                    Map_json.put("token", loginData.data.token);
                    Map_json.put("user_id", loginData.data.user_id);
                    Map_json.put("user_name", loginData.data.user_name);
                    Map_json.put("user_type", loginData.data.user_type);
                    JSONObject map_js = new JSONObject(Map_json);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("data", map_js);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webView.loadUrl("javascript:callJsFunction("+ map_js.toString()+")");
                }

                // Runs last so the dialog stays up and the page stays hidden until all injected
                // scripts are queued.
                DialogMyUtils.disDialog(dialog);
                ViewCompat.setAlpha(webView, 1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true for every URL means page links never navigate this WebView; only
                // loadUrl calls, which bypass this method, change its page. Links equal to
                // URL_TALK are dropped.
                if (!url.equals(UrlManagerUtils.URL_TALK)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
                return true;

            }
        });
        // Exposed to page script as "test". Its methods run on a WebView thread, not the UI
        // thread.
        webView.addJavascriptInterface(new CallInterface(), "test");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are cancelled without being shown; returning true marks them handled.
                result.cancel();
                return true;
            }
        });
    }

    /**
     * Called by page script. A URL containing the tab's own address plus "?app=name" is ignored;
     * other URLs open with request code 66, answered in onActivityResult.
     */
    public class CallInterface {
        @JavascriptInterface
        public void next(String url) {
            if (!url.contains(UrlManagerUtils.URL_TALK + "?app=name")) {
                if (!TextUtils.isEmpty(Uri.parse(url.replace("/#", "")).getQueryParameter("searchflag"))) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("URLFLAG", "URLFLAG");
                    startActivityForResult(intent, 66);
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    startActivityForResult(intent, 66);
                }

            }
        }

        @JavascriptInterface
        public void checkLogin(String msg) {
            // Only "10000" opens the login screen; a null msg throws.
            if (msg.equals("10000")) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, including return from WebViewActivity. The load finishes
        // asynchronously, so onPageFinished can forward any result stored meanwhile.
        initData();
    }

    private void initData() {
        // "?app=name" must match the string checked in CallInterface.next, or the tab's own page
        // would open in a new screen.
        webView.loadUrl(UrlManagerUtils.URL_TALK + "?app=name" + "&share_type=client");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && data != null) {
            msg = data.getStringExtra("MSG");
            dis = data.getStringExtra("DIS");
            minMsg = data.getStringExtra("MINMSG");
        }

    }

}
