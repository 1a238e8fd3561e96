package com.daltedex.smartdialer.feeds.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.ots.util.BaiDuUrlUtil;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.LockScreenWebViewUtil;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.LockscreenBaiduLimitUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.flash.matrix_wallpaper.R;

/**
 * The Baidu lock page: the Baidu feed (LockScreenWebViewUtil.url) in a WebView. The feed's own
 * pages stay in it; a tapped news or ad opens in the in-app browser and ad clicks are counted for
 * the Baidu limits. A connection error shows the error view, whose tap retries.
 */
public class LockScreenBaiduViewFragment extends Fragment implements LockScreenWebViewUtil.LoadPageCallBack {
    private static final String TAG = "LockScreenWebViewUtil";

    WebView mWebView;
    String mUrl;
    boolean hasLoadUrl;
    View mErrorView;
    View settingBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lockscreen_baidu, container, false);
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        ((FrameLayout) root.findViewById(R.id.lockscreen_web_container)).addView(mWebView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mErrorView = root.findViewById(R.id.lockscreen_error_view);
        mErrorView.setOnClickListener(new LockScreenBaiduViewFragmentClosure2(this));
        settingBtn = root.findViewById(R.id.txt_settings);
        settingBtn.setOnClickListener(new LockScreenBaiduViewFragmentClosure6(this));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The feed's own list pages stay here; details and ads leave for the browser.
                if (url != null && url.contains(mUrl) && !url.contains("detail")) {
                    return false;
                }
                if (LockscreenBaiduLimitUtil.isLockscreenBaiduUrlAd(url)) {
                    LockscreenBaiduLimitUtil.saveUrlClick(url);
                }
                LockScreenWebViewUtil.recordData(url);
                startActivity(IntentUtil.viewLinkInOurWebPage(url, LockscreenBaiduLimitUtil.getBaiDuUrlSid(mUrl), true, true, false));
                FragmentActivity activity = getActivity();
                if (activity instanceof LockScreenActivity) {
                    ((LockScreenActivity) activity).setNewsOrRedpacketClicked(true);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                TLog.i(TAG, "onReceivedError error :" + error.getDescription());
                if (request.isForMainFrame() && LockScreenWebViewUtil.needReload(String.valueOf(error.getDescription()))) {
                    loadPageOnError();
                }
            }
        });
        load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new feed link from the server, or the "refresh" limit action, reloads the page.
        pendingRefresh("refresh".equals(LockscreenBaiduLimitUtil.getCurrentLockscreenAction())
                || !LockScreenWebViewUtil.url.equals(mUrl));
    }

    private void load() {
        mUrl = LockScreenWebViewUtil.url;
        mWebView.loadUrl(BaiDuUrlUtil.jointUrl(mUrl));
        hasLoadUrl = true;
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void pendingRefresh(boolean isPending) {
        if (isPending && mWebView != null) {
            TLog.i(TAG, "lock screen baidu page reload");
            load();
        }
    }

    @Override
    public void loadPageOnError() {
        TLog.i(TAG, "loadPageOnError>>>");
        mErrorView.setVisibility(View.VISIBLE);
    }

    /** Goes back in the page's history, if it has one. */
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.destroy();
    }
}
