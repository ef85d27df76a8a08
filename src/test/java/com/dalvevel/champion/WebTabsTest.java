/*
 * Checks the web pages behind MainActivity's tabs and the screens they lead to. It covers which
 * URL each tab loads and what runs after a page finishes. It covers the JavaScript bridge objects
 * registered as "test", WebViewActivity's result flowing back to the home tab, the agreement page
 * and a push tap. WebView state is read through Robolectric shadows: loadedUrls gives every loaded
 * URL, while getLastLoadedUrl gives only the last. Bridge and WebViewClient methods are called
 * directly instead of running any page script.
 */
package com.dalvevel.champion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvevel.champion.activity.AgreementActivity;
import com.dalvevel.champion.activity.GuideActivity;
import com.dalvevel.champion.activity.LoginActivity;
import com.dalvevel.champion.activity.MainActivity;
import com.dalvevel.champion.activity.WebViewActivity;
import com.dalvevel.champion.fragment.HomeFrag;
import com.dalvevel.champion.fragment.MyFrag;
import com.dalvevel.champion.fragment.TypeFrag;
import com.dalvevel.champion.utils.UrlManagerUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class WebTabsTest extends AppTestBase {
    /**
     * A page under the server address that no tab loads, used wherever a link should leave the
     * tab.
     */
    private static final String DETAIL = UrlManagerUtils.BASE_URL + "/detail?id=7";

    /**
     * Clicks the tab and idles the looper so its fragment is in place. Every tab's page is found
     * through the same webview id, so this returns the current tab's WebView.
     */
    private WebView tab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.webview);
    }

    @Test
    public void tabsLoadTheirPagesAndHandTheLoggedInUserToThem() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        int[] tabs = {R.id.rb_work, R.id.rb_contact, R.id.rb_my, R.id.rb_message};
        String[] urls = {UrlManagerUtils.URL_RANK, UrlManagerUtils.URL_TALK, UrlManagerUtils.URL_MY, UrlManagerUtils.URL_HOME};
        String[] titles = {"榜单", "点评", "我的", "首页"};
        for (int i = 0; i < tabs.length; i++) {
            WebView webView = tab(main, tabs[i]);
            // Each tab appends the same two query parameters to its page URL.
            assertEquals(urls[i] + "?app=name&share_type=client", shadowOf(webView).getLastLoadedUrl());
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.text_title)).getText().toString());
        }

        login("13800000001");
        WebView webView = main.findViewById(R.id.webview);
        // Once a user is logged in, onPageStarted shows a loading dialog and onPageFinished hides
        // it again. The finish also loads three scripts in order: one touching .main_tabbar, one
        // touching .footer, and a callJsFunction call whose JSON holds the user's mobile number.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, UrlManagerUtils.URL_HOME, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, UrlManagerUtils.URL_HOME);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> loaded = loadedUrls(webView);
        assertTrue(loaded.get(loaded.size() - 3).contains(".main_tabbar"));
        assertTrue(loaded.get(loaded.size() - 2).contains(".footer"));
        assertTrue(loaded.get(loaded.size() - 1).startsWith("javascript:callJsFunction({"));
        assertTrue(loaded.get(loaded.size() - 1).contains("\"mobile\":\"13800000001\""));

        // A tap on the title sends callJsFunction('soloname') to the page.
        main.findViewById(R.id.text_title).performClick();
        assertEquals("javascript:callJsFunction('soloname')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void nextOpensWebViewActivityWithUrlflagOnlyForASearchflag() {
        MainActivity main = start(MainActivity.class, null);
        // next decides whether a link stays in the tab or opens WebViewActivity for a result.
        HomeFrag.CallInterface bridge = (HomeFrag.CallInterface) shadowOf(tab(main, R.id.rb_message)).getJavascriptInterface("test");
        ShadowActivity shadowMain = shadowOf(main);
        // The home URL with the tab's parameters stays in the tab, so nothing is started.
        bridge.next(UrlManagerUtils.URL_HOME + "?app=name&share_type=client");
        assertNull(shadowMain.getNextStartedActivityForResult());

        bridge.next(DETAIL);
        ShadowActivity.IntentForResult opened = shadowMain.getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(DETAIL, opened.intent.getStringExtra("URL"));
        assertNull(opened.intent.getStringExtra("URLFLAG"));
        // Started from a fragment, the request code carries the fragment's index in its upper 16
        // bits, so only the low 16 bits are compared with 66.
        assertEquals(66, opened.requestCode & 0xffff);

        // Only a link containing searchflag also passes the URLFLAG extra, whose value is the
        // string "URLFLAG".
        bridge.next(UrlManagerUtils.BASE_URL + "/#/search?searchflag=1");
        assertEquals("URLFLAG", shadowMain.getNextStartedActivityForResult().intent.getStringExtra("URLFLAG"));
    }

    @Test
    public void checkLoginAndLeavingLinksOpenTheirScreens() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        WebView type = tab(main, R.id.rb_work);
        ((TypeFrag.CallInterface) shadowOf(type).getJavascriptInterface("test")).checkLogin("10000");
        // checkLogin from the rank tab opens LoginActivity. From the My tab the intent also
        // carries MYFRAG, the extra that makes a closed login reopen MainActivity.
        assertTrue(startNext() instanceof LoginActivity);
        // An outside link given to shouldOverrideUrlLoading opens WebViewActivity with that URL.
        shadowOf(type).getWebViewClient().shouldOverrideUrlLoading(type, DETAIL);
        Activity browser = startNext();
        assertEquals(DETAIL, browser.getIntent().getStringExtra("URL"));

        WebView my = tab(main, R.id.rb_my);
        MyFrag.CallInterface bridge = (MyFrag.CallInterface) shadowOf(my).getJavascriptInterface("test");
        bridge.checkLogin("10000");
        assertEquals("MYFRAG", startNext().getIntent().getStringExtra("MYFRAG"));
        TextView title = main.findViewById(R.id.text_title);
        List<Thread> changedOn = new ArrayList<>();
        title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                changedOn.add(Thread.currentThread());
            }
        });
        // callToast runs on its own thread, as bridge calls from a page do. The watcher records
        // the thread of each title change, so the final check shows the title changes exactly
        // once, on the main thread, after the looper is idled. The title shows the passed text
        // after a fixed prefix.
        Thread js = new Thread(() -> bridge.callToast("你好"));
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张经理你好", title.getText().toString());
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), changedOn);
    }

    @Test
    public void webViewActivityHandsTheChoiceBackToTheTab() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        WebView home = tab(main, R.id.rb_message);
        ((HomeFrag.CallInterface) shadowOf(home).getJavascriptInterface("test")).next(DETAIL + "&searchflag=1");
        // The request is kept so receiveResult can match it later; peek leaves it in place for
        // startNext.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        WebViewActivity browser = (WebViewActivity) startNext();
        WebView page = browser.findViewById(R.id.webview);
        ((WebViewActivity.CallInterface) shadowOf(page).getJavascriptInterface("test")).callMsg("比特币", "3", "BTC");
        assertTrue(browser.isFinishing());
        // Robolectric does not deliver the result by itself, so the browser's result intent is
        // handed to main as RESULT_OK. The home tab's next page finish then sends the values
        // joined by dashes to callJsMsg.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        shadowOf(home).getWebViewClient().onPageFinished(home, UrlManagerUtils.URL_HOME);
        assertTrue(loadedUrls(home).contains("javascript:callJsMsg('比特币-3-BTC')"));
    }

    @Test
    public void webViewActivityShowsItsUrlAndGoesBack() {
        // WebViewActivity loads the URL extra as given and closes on its back button.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("URL", DETAIL);
        WebViewActivity browser = start(WebViewActivity.class, intent);
        assertEquals(DETAIL, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        browser.findViewById(R.id.relative_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void agreementOpensFromLoginAndCloses() throws Exception {
        // The agreement link on the login screen opens AgreementActivity, which loads
        // URL_AGREEMENT and closes on back.
        start(LoginActivity.class, null).findViewById(R.id.linear_agreement).performClick();
        AgreementActivity agreement = (AgreementActivity) startNext();
        assertEquals(UrlManagerUtils.URL_AGREEMENT, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        agreement.findViewById(R.id.relative_back).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void pushClickOpensWebViewActivityInANewTask() {
        // A tap on a pushed message with a url extra opens WebViewActivity with that URL.
        // FLAG_ACTIVITY_NEW_TASK is needed because the handler starts it from the application
        // context. GuideActivity is started as well.
        UMessage msg = new UMessage();
        msg.extra.put("url", DETAIL);
        PushAgent.getInstance(app).clickMessage(msg);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DETAIL, web.getStringExtra("URL"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
