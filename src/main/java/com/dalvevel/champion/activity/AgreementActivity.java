/*
 * Shows the user agreement page: a title bar whose back area closes the screen, and a WebView that
 * loads the fixed agreement address with default WebView settings.
 */
package com.dalvevel.champion.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvevel.champion.R;
import com.dalvevel.champion.utils.TitleUtils;
import com.dalvevel.champion.utils.UrlManagerUtils;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TitleUtils.setActionbarStatus(this);
        ((TextView) findViewById(R.id.text_title)).setText("用户协议");
        findViewById(R.id.relative_back).setOnClickListener(this);
        ((WebView) findViewById(R.id.webview)).loadUrl(UrlManagerUtils.URL_AGREEMENT);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any click finishes the activity.
        finish();
    }
}
