package com.dalvevel.champion;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps every url that a WebView loads, scripts included, where ShadowWebView keeps only the last. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    final List<String> urls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Recorded before calling super, so getLastLoadedUrl keeps working alongside the list.
        urls.add(url);
        super.loadUrl(url);
    }
}
