/*
 * Keeps a WebView built in code in step with the shared feed link LockScreenWebViewUtil.url: mUrl
 * records the link last loaded, and both the link filter and the onResume check compare against
 * it. LockScreenWebViewUtil drives the page through the LoadPageCallBack methods: pendingRefresh
 * to reload and loadPageOnError to show the error view. Each click listener keeps its work in a
 * static onClickBody and hands a closure holding its state to the tracer aspect.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import java.lang.reflect.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The Baidu lock page: the Baidu feed (LockScreenWebViewUtil.url) in a WebView. The feed's own
 * pages stay in it; a tapped news or ad opens in the in-app browser and ad clicks are counted for
 * the Baidu limits. A connection error shows the error view, whose tap retries.
 */
public class LockScreenBaiduViewFragment extends Fragment implements LockScreenWebViewUtil.LoadPageCallBack {
    /**
     * Same tag as LockScreenWebViewUtil, and the error listener logs under the same literal, so
     * all lock page web logs share one tag.
     */
    private static final String TAG = "LockScreenWebViewUtil";

    WebView mWebView;
    /**
     * The feed link of the last load; a retry reloads this one, not a newer shared link.
     */
    String mUrl;
    boolean hasLoadUrl;
    View mErrorView;
    View settingBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lockscreen_baidu, container, false);
        // Built with the activity context and added at index 0, beneath the container's other
        // children; it is destroyed in onDestroyView and built again each time the view is
        // created.
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        ((FrameLayout) root.findViewById(R.id.lockscreen_web_container)).addView(mWebView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mErrorView = root.findViewById(R.id.lockscreen_error_view);
        mErrorView.setOnClickListener(new ErrorViewClickListener(this));
        settingBtn = root.findViewById(R.id.txt_settings);
        settingBtn.setOnClickListener(new SettingClickListener(this));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The feed's own list pages stay here; details and ads leave for the browser.
                if (url != null && url.contains(mUrl) && !url.contains("detail")) {
                    // false lets the WebView load the link itself: a link that contains mUrl and
                    // lacks "detail" stays here, while any link with "detail" in it goes to the
                    // browser.
                    return false;
                }
                // Only ad links are counted toward the Baidu limits; every link that leaves is
                // still recorded and opened.
                if (LockscreenBaiduLimitUtil.isLockscreenBaiduUrlAd(url)) {
                    LockscreenBaiduLimitUtil.saveUrlClick(url);
                }
                LockScreenWebViewUtil.recordData(url);
                // The in-app web page gets the sid taken from the feed link, not from the tapped
                // link.
                startActivity(IntentUtil.viewLinkInOurWebPage(url, LockscreenBaiduLimitUtil.getBaiDuUrlSid(mUrl), true, true, false));
                FragmentActivity activity = getActivity();
                // Only a LockScreenActivity host is told that a news item was clicked; other hosts
                // skip this step.
                if (activity instanceof LockScreenActivity) {
                    ((LockScreenActivity) activity).setNewsOrRedpacketClicked(true);
                }
                // true marks the link as handled, so this WebView does not load it.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                TLog.i(TAG, "onReceivedError error :" + error.getDescription());
                // Only failures of the main page count, and only when needReload accepts the
                // description; sub-resource errors are just logged. String.valueOf turns a null
                // description into "null" instead of failing. This overload is called only on
                // Android 6.0 and later.
                if (request.isForMainFrame() && LockScreenWebViewUtil.needReload(String.valueOf(error.getDescription()))) {
                    loadPageOnError();
                }
            }
        });
        // The first load starts here, so mUrl is already set when onResume compares it.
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
        // Reads the shared link once; later changes to LockScreenWebViewUtil.url take effect only
        // through onResume.
        mUrl = LockScreenWebViewUtil.url;
        mWebView.loadUrl(BaiDuUrlUtil.jointUrl(mUrl));
        hasLoadUrl = true;
        // Hides an earlier error view at once, before the new load has finished.
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void pendingRefresh(boolean isPending) {
        // Calls made while mWebView is still null, before onCreateView, do nothing.
        if (isPending && mWebView != null) {
            TLog.i(TAG, "lock screen baidu page reload");
            load();
        }
    }

    @Override
    public void loadPageOnError() {
        TLog.i(TAG, "loadPageOnError>>>");
        // Only shows the error view; the page loads again when the user taps it.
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

    /**
     * A static nested listener that reaches the fragment only through its field; its click work
     * sits in onClickBody and runs when OnClickClosure.run is called.
     */
    static class ErrorViewClickListener implements View.OnClickListener {
        final LockScreenBaiduViewFragment fragment;
        private static JoinPoint.StaticPart clickJoinPoint = null;

        /**
         * Builds once, when the class loads, the static description of onClick that each click
         * passes to Factory.makeJP.
         */
        private static void initJoinPoints() {
            Factory factory = new Factory("LockScreenBaiduViewFragment.java", ErrorViewClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenBaiduViewFragment$ErrorViewClickListener", "android.view.View", "v", "", "void"), 159);
        }

        static {
            initJoinPoints();
        }

        ErrorViewClickListener(LockScreenBaiduViewFragment fragment) {
            this.fragment = fragment;
        }

        static final void onClickBody(ErrorViewClickListener listener, View view, JoinPoint joinPoint) {
            TLog.i("LockScreenWebViewUtil", "mErrorView onClick~~~~");
            // Repeats the steps of load() but keeps mUrl, so a retry loads the same link that
            // failed.
            listener.fragment.mWebView.loadUrl(BaiDuUrlUtil.jointUrl(listener.fragment.mUrl));
            listener.fragment.hasLoadUrl = true;
            listener.fragment.mErrorView.setVisibility(View.GONE);
        }

        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            // The closure holds the listener, the view and the join point in that order; run reads
            // them back by index.
            com.cloud.autotrack.tracer.aspect.b.a().a(new OnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        // Around-closure handed to the tracer aspect; runs the original click body.
        public static class OnClickClosure extends AroundClosure {

            public OnClickClosure(Object[] state) {
                super(state);
            }

            public Object run(Object[] args) {
                // Ignores args and uses the state array captured at construction, so the index
                // order here must match the order used in onClick.
                onClickBody((ErrorViewClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    static class SettingClickListener implements View.OnClickListener {


        final LockScreenBaiduViewFragment fragment;
        private static JoinPoint.StaticPart clickJoinPoint = null;

        private static void initJoinPoints() {
            Factory factory = new Factory("LockScreenBaiduViewFragment.java", SettingClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenBaiduViewFragment$SettingClickListener", "android.view.View", "v", "", "void"), 453);
        }

        static {
            initJoinPoints();
        }

        SettingClickListener(LockScreenBaiduViewFragment fragment) {
            this.fragment = fragment;
        }

        static final void onClickBody(final SettingClickListener listener, View view, JoinPoint joinPoint) {
            PopupMenu popupMenu = new PopupMenu(listener.fragment.getActivity(), listener.fragment.settingBtn);
            popupMenu.getMenuInflater().inflate(R.menu.menu_popupmenu, popupMenu.getMenu());
            // Reads PopupMenu's private mPopup by reflection; if the field is missing or of
            // another type, the exception is logged and the menu still shows, only without forced
            // icons.
            try {
                // force the popup menu to show its item icons
                Field popupField = popupMenu.getClass().getDeclaredField("mPopup");
                popupField.setAccessible(true);
                MenuPopupHelper popupHelper = (MenuPopupHelper) popupField.get(popupMenu);
                popupHelper.setForceShowIcon(true);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Every item click is consumed, but only the close item acts, and it needs the
                    // host activity to be a LockScreenActivity for the cast.
                    if (item.getItemId() == R.id.menu_lockscreen_close) {
                        LockScreenUtil.showCloseDialog((LockScreenActivity) listener.fragment.getActivity());
                    }
                    return true;
                }
            });
            popupMenu.show();
        }

        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            com.cloud.autotrack.tracer.aspect.b.a().a(new OnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        // Around-closure handed to the tracer aspect; runs the original click body.
        public static class OnClickClosure extends AroundClosure {

            public OnClickClosure(Object[] state) {
                super(state);
            }

            public Object run(Object[] args) {
                onClickBody((SettingClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
