package com.daltedex.smartdialer.commercial.web;

import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The browser's WebView, placed in the page body and set up for web pages; images wait until the
 * first page has finished (the page client turns them on).
 */
class WebViewHolder {
    private final WebView mWebView;

    WebViewHolder(FrameLayout body) {
        mWebView = new WebView(body.getContext());
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(false);
        // Index 0 puts the WebView below the body's other children, so views shown over it, such
        // as the progress bar, stay on top.
        body.addView(mWebView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    void setDownloadListener(DownloadListener listener) {
        mWebView.setDownloadListener(listener);
    }

    void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    boolean canGoBack() {
        return mWebView.canGoBack();
    }

    void goBack() {
        mWebView.goBack();
    }

    /** Nothing to do: the page's state follows resume and pause. */
    void onStart() {
    }

    void onResume() {
        mWebView.onResume();
    }

    void onPause() {
        mWebView.onPause();
    }

    /** Nothing to do: the page's state follows resume and pause. */
    void onStop() {
    }

    /**
     * Call at most once: the view is detached first, and after that its parent is null, so a
     * second call fails on the cast.
     */
    void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }
}
