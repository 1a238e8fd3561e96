/*
 * Runs a lock-screen wakeup popup that lists app shortcuts, can slide in a feed ad, and can play a
 * reward video ad. onCreateView wires the views, builds the shortcut rows and creates both ad
 * presenters, then posts a task that starts a half-second countdown. On its first tick the
 * countdown reveals the feed ad area, and when it ends it may show the close button. Pressing the
 * cancel button fetches the reward ad; its results come back through renderAd and the
 * IRwardAdListener callbacks. Once an ad has been shown or clicked, mOnAdShown is set and onResume
 * then closes the host activity.
 */
package com.daltedex.ots.lockscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.naga.MediaView;
import com.daltedex.ads.naga.NativeAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.dialer.commercial.util.AdLimitControlUtil;
import com.daltedex.module_ots.R;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.constant.AdsConstant;
import com.daltedex.ots.constant.StatConst;
import com.daltedex.ots.util.AppListUtil;
import com.daltedex.ots.util.BaiDuUrlUtil;
import com.daltedex.ots.util.ControllerUtil;
import com.daltedex.ots.util.FragmentUtil;
import com.daltedex.ots.util.ShowAdAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The fragment is its own button click listener, the IAdView for the reward presenter, and the
 * reward listener handed to showRewardAd, so all three kinds of callbacks land on this instance.
 */
public class PopupWakeupFragment extends BaseFragment implements View.OnClickListener, IAdView, IRwardAdListener {
    private View mClostBtn;
    private TextView mCancelBtn;
    private LinearLayout mAppLayout;
    /**
     * Holds the countdown subscription, so that both countdown completion and clear() can stop it.
     */
    private CompositeSubscription mCompositeSubscriptions = new CompositeSubscription();
    /**
     * Set to true when the default news entry swaps this fragment for the news fragment; nothing
     * here sets it back to false.
     */
    public boolean gotoFeeds;
    private RelativeLayout rlAdVideo;
    /**
     * Set by onAdShow for the reward ad and by a feed ad click; onResume finishes the activity
     * once this is true.
     */
    boolean mOnAdShown;
    private LinearLayout llAd;
    /**
     * Package-private so that the static AdClickListener can reach it through its fragment
     * reference.
     */
    FrameLayout flAd;
    private ImageView ivAd;
    private ImageView mAdLogo;

    private AD rewardAd;
    private CommercialAdPresenter rewardPresenter;
    /**
     * The first ad delivered to the feed presenter; it stays null until that presenter's renderAd
     * runs, and AdClickListener checks it.
     */
    AD streamAd;
    CommercialAdPresenter streamPresenter;
    /**
     * Guards the slide-in animation so that it runs at most once for each fragment instance, even
     * though the countdown ticks four times.
     */
    private boolean hasStreamAdShow;

    private static final String TAG = "PopupWakeupFragment_";
    /**
     * Count of ticks after the first; with ticks 500 ms apart the countdown emits 3, 2, 1, 0 and
     * completes about 1.5 s after it starts.
     */
    private final static int COUNTDOWN_TIME = 3;

    /**
     * Static join point for onClick; the static initializer below fills it in before any click can
     * happen.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    // Join point describing the traced onClick execution
    private static void ajc$preClinit() {
        Factory factory = new Factory("PopupWakeupFragment.java", PopupWakeupFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.ots.lockscreen.PopupWakeupFragment", "android.view.View", "v", "",
                        "void"), 328);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so layout_ attributes on the layout's root
        // element are not applied.
        View root = inflater.inflate(R.layout.popup_wakeup_layout, null);
        mCancelBtn = root.findViewById(R.id.cancel);
        mClostBtn = root.findViewById(R.id.close);
        mAppLayout = root.findViewById(R.id.app_layout);
        mCancelBtn.setOnClickListener(this);
        mClostBtn.setOnClickListener(this);

        llAd = root.findViewById(R.id.ll_ad);
        flAd = root.findViewById(R.id.fl_ad);
        ivAd = root.findViewById(R.id.iv_ad);
        rlAdVideo = root.findViewById(R.id.rl_ad_video);
        mAdLogo = root.findViewById(R.id.ad_logo);
        TextView hint = root.findViewById(R.id.hint);


        // Controller values override the hint and button text; an empty result leaves the text
        // from the layout.
        String title = OtsEntry.getControllerResult("callershow_unlock_videoad_reward_title");
        String button = OtsEntry.getControllerResult("callershow_unlock_videoad_reward_button");
        if (!TextUtils.isEmpty(title)) {
            hint.setText(title);
        }
        if (!TextUtils.isEmpty(button)) {
            mCancelBtn.setText(button);
        }
        // When the feed ad switch is off, streamPresenter is never created and stays null, which
        // turns off the feed ad click handling.
        if (ControllerUtil.canShow("callershow_ots_unlock_feedad")) {
            initStream(root);
        } else {
            llAd.setVisibility(View.GONE);
        }
        initView();
        // The reward presenter reports back to this.renderAd; it loads nothing until the cancel
        // button calls fetchIfNeeded.
        rewardPresenter = new CommercialAdPresenter(getActivity(), AdsConstant.TYPE_WAKEUP_TU, this, 1);
        // Runs after the current message queue work, so the ad area starts hidden even if a feed
        // ad already made it visible; the countdown then reveals it with an animation.
        llAd.post(new Runnable() {
            @Override
            public void run() {
                llAd.setVisibility(View.GONE);
                showDelayViews();
            }
        });

        return root;
    }

    private void showDelayViews() {

        // interval(0, 500 ms) with take(4) emits 0..3 at 0, 500, 1000 and 1500 ms, and the map
        // turns these into 3, 2, 1, 0; emissions are observed on the main thread because they
        // touch views.
        Subscription countdown = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(COUNTDOWN_TIME + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return COUNTDOWN_TIME - aLong;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Clearing the composite here also unsubscribes this finished countdown,
                        // so it is not kept until clear().
                        mCompositeSubscriptions.clear();

                        TLog.i(TAG, "CountDownTimer--onFinish");

                        // getActivity() is null once the fragment has been detached, and then the
                        // close button is not revealed.
                        if (getActivity() != null && ControllerUtil.canShow("callershow_unlock_rightclose")) {
                            mClostBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long countDown) {
                        TLog.i(TAG, "--onTick--" + countDown);
                        // Only the first tick that meets all three conditions reveals the area; if
                        // the network is down at every tick, the ad area stays hidden from this
                        // path.
                        if (NetworkUtil.isNetworkAvailable()
                                && !hasStreamAdShow
                                && ControllerUtil.canShow("callershow_ots_unlock_feedad")) {

                            hasStreamAdShow = true;

                            llAd.setVisibility(View.VISIBLE);
                            Animation animation = new ShowAdAnimation(llAd, 500);
                            animation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    // Type 1 is handled as video by renderAd; for any other type
                                    // the image is loaded into ivAd again after the reveal
                                    // finishes. If streamAd is still null here, nothing is loaded.
                                    if (streamAd != null && streamAd.getType() != 1) {
                                        ivAd.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Glide.with(OtsEntry.getAppContext()).load(streamAd.getImageUrl()).dontAnimate().into(ivAd);
                                            }
                                        });
                                    }
                                }
                            });

                            llAd.startAnimation(animation);
                        }
                    }
                });
        mCompositeSubscriptions.add(countdown);
    }

    private void initStream(View root) {
        // The listener holds an explicit reference to this fragment and reads streamAd,
        // streamPresenter and flAd from it at click time.
        flAd.setOnClickListener(new AdClickListener(this));

        streamPresenter = new CommercialAdPresenter(getActivity(), AdsConstant.TYPE_WAKEUP_STREAM_TU, new IAdView() {
            @Override
            public void renderAd(List<AD> adList) {
                // Ignores results that arrive after clear() has nulled the presenter, after the
                // activity is destroyed, or that are empty; only the first ad in the list is used.
                if (streamPresenter != null && !getActivity().isDestroyed() && adList != null && adList.size() > 0) {
                    StatRecorder.record(StatConst.MATRIX_PATH, "key_wakeup_stream_ad_show", "1");
                    streamAd = adList.get(0);

                    llAd.setVisibility(View.VISIBLE);
                    String adIcon = AdsUtils.getAdIcon(mAdLogo, streamAd);
                    if (!TextUtils.isEmpty(adIcon)) {
                        Glide.with(BaseUtil.getAppContext()).load(adIcon).into(mAdLogo);
                    }

                    // For a video TTFeedAd, its view is attached only when it has no parent,
                    // because adding a view that already has a parent makes addView throw
                    // IllegalStateException; the exposure is reported against flAd.
                    if (streamAd.getRaw() instanceof TTFeedAd && streamAd.getType() == 1) {
                        TLog.i(TAG, "renderVideo ad = [%s] type = [%s]", streamAd.getRaw(), streamAd.getType());
                        try {
                            View adView = ((TTFeedAd) streamAd.getRaw()).getAdView();
                            if (adView != null && adView.getParent() == null) {
                                rlAdVideo.removeAllViews();
                                rlAdVideo.addView(((TTFeedAd) streamAd.getRaw()).getAdView());
                                streamPresenter.onNativeExposed(flAd, streamAd);
                            }
                        } catch (Exception e) {
                            TLog.e(TAG, "video error: [%s]", e);
                        }
                    } else if (streamAd.getRaw() instanceof NativeAd && streamAd.getType() == 1) {
                        TLog.i(TAG, "renderVideo ad = [%s] type = [%s]", streamAd.getRaw(), streamAd.getType());
                        try {
                            MediaView mediaView = new MediaView(getContext());
                            mediaView.setMedia(((NativeAd) streamAd.getRaw()).getMedia());

                            streamPresenter.onNativeExposed(rlAdVideo, streamAd);

                            rlAdVideo.removeAllViews();
                            rlAdVideo.addView(mediaView);
                            rlAdVideo.setVisibility(View.VISIBLE);
                            ivAd.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    } else {
                        // Every other case is handled as an image ad: the image URL is loaded into
                        // ivAd and the exposure is reported on the clickable frame.
                        TLog.i("chao", "lockscreen imageUrl : " + streamAd.getImageUrl());
                        Glide.with(OtsEntry.getAppContext()).load(streamAd.getImageUrl()).dontAnimate().into(ivAd);
                        streamPresenter.onNativeExposed(flAd, streamAd);
                    }
                }
            }
        }, 1);
        // Starts the feed ad load; the result arrives in the anonymous renderAd above.
        streamPresenter.fetchIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() runs from both onDestroyView and onDestroy; a second call does nothing more,
        // because the presenters are already null and clearing an empty composite is harmless.
        clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }

    private void clear() {
        if (mCompositeSubscriptions != null) {
            mCompositeSubscriptions.clear();
        }
        if (streamPresenter != null) {
            // Nulling each presenter after destroying it makes the streamPresenter check in
            // renderAd and the null checks in the click handlers skip any later callbacks.
            streamPresenter.onDestroy();
            streamPresenter = null;
        }
        if (rewardPresenter != null) {
            rewardPresenter.onDestroy();
            rewardPresenter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user comes back after an ad was shown or clicked, the activity is finished 500
        // ms later; the runnable checks the state again because the activity may already be
        // finishing by then.
        if (mOnAdShown) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mOnAdShown && getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            }, 500);
        }
    }

    /**
     * Does the actual click handling. Cancel fetches the reward ad when the network is up;
     * otherwise it finishes the activity and shows a toast. The click stat is recorded in both
     * cases. Close finishes the activity and records its own stat.
     */
    static final void onClick_aroundBody0(PopupWakeupFragment fragment, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.cancel) {
            if (NetworkUtil.isNetworkAvailable()) {
                if (fragment.rewardPresenter != null) {
                    fragment.rewardPresenter.fetchIfNeeded();
                }
            } else {
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                ToastUtil.showMessage(OtsEntry.getAppContext(), "网络错误");
            }
            StatRecorder.record(StatConst.MATRIX_PATH, "key_ad_click", "1");
        } else if (id == R.id.close) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
            StatRecorder.record(StatConst.MATRIX_PATH, "key_close_click", "1");
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the join point with this as both this and target, then passes a closure holding
        // {this, v, joinPoint} to the tracer; AjcClosure1.run is what calls the handler above.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reads a JSON array of objects from preferences and keeps entries whose package_name and
     * wakeup_url are both non-empty and whose app is installed. For example,
     * [{"package_name":"p","wakeup_url":"u"},{"package_name":"q"}] keeps at most the first entry,
     * because the second has no URL.
     */
    private List<WakeupModel> getWakeupModel() {
        List<WakeupModel> models = new ArrayList<>();
        String content = PrefUtil.getKeyString("lockscreen_wakeup_apps", "");
        if (!TextUtils.isEmpty(content)) {
            JSONArray array = JSONArray.parseArray(content);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String packageName = "";
                    String url = "";
                    if (object.containsKey("package_name")) {
                        packageName = object.getString("package_name");
                    }
                    if (object.containsKey("wakeup_url")) {
                        url = object.getString("wakeup_url");
                    }
                    if (!TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(url)
                            && AppListUtil.isAppInstalled(getContext(), packageName)) {
                        models.add(new WakeupModel(packageName, url));  // 这里将过滤掉没有安装的应用
                    }
                }

            }
        }
        // Only the first kept entry is recorded as shown, even when several rows will be added.
        if (models.size() > 0)
            StatRecorder.record(StatConst.MATRIX_PATH, "key_icon_shown", models.get(0).packageName);// 记录数组中第一个应用的图标展示
        else {
            // With no usable apps, a single "default" entry points at the feeds URL from
            // preferences or the default news URL. If the joined URL is empty, an alert toast is
            // shown and the list stays empty, so no rows are added.
            String url = BaiDuUrlUtil.jointUrl(PrefUtil.getKeyString("lockscreen_feeds_url", WakeupConst.DEFAULT_NEWS_URL));
            if (!TextUtils.isEmpty(url)) {
                models.add(new WakeupModel("default", url));
                StatRecorder.record(StatConst.MATRIX_PATH, "key_icon_shown", "news");// 默认：新闻应用的图标展示
            } else {
                ToastUtil.showAlertToast(OtsEntry.getAppContext(), "请在manifest中配置meta-data:com.matrix.lock_url");
            }

        }
        return models;
    }

    private void initView() {
        // Each model builds its own row view, and the click callback captures that model to pick
        // its action.
        for (WakeupModel model : getWakeupModel()) {
            mAppLayout.addView(model.getView(new PopupWakeupClickListener() {
                @Override
                public void onClick(String url) {
                    // The default entry replaces this fragment inside fragment_container with the
                    // news fragment; any other entry finishes the activity and records its package
                    // name.
                    if (model.isDefaultApp() && getActivity() != null) {
                        gotoFeeds = true;
                        FragmentUtil.replaceFragment(getFragmentManager(), R.id.fragment_container, new PopupWakeupNewsFragment());
                        StatRecorder.record(StatConst.MATRIX_PATH, "key_url_click", "news");// 记录新闻图标的点击
                    } else {
                        if (!model.isDefaultApp() && getActivity() != null) {
                            getActivity().finish();
                            StatRecorder.record(StatConst.MATRIX_PATH, "key_url_click", model.packageName);
                        }
                    }
                }
            }));
        }
    }


    @Override
    public void renderAd(List<AD> list) {
        // A failed or empty load, or an activity that is gone or finishing, ends the popup with a
        // network error toast instead of showing anything.
        if (list == null || list.size() <= 0 || getActivity() == null || getActivity().isFinishing()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            ToastUtil.showMessage(OtsEntry.getAppContext(), "网络错误");
            return;
        }
        AD ad = list.get(0);
        rewardAd = ad;
        // Only the first reward ad is shown; it is kept in rewardAd so that onAdShow and
        // onAdVideoBarClick can report against it.
        rewardPresenter.showRewardAd(getActivity(), ad, this);
    }

    @Override
    public void onVideoComplete() {
        // Stores the completion time in epoch milliseconds under the unlock video key.
        PrefUtil.setKey("callershow_unlock_videoad", System.currentTimeMillis());
        // 视频播放完毕
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoError() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onAdShow() {
        // The exposure is reported with no view, and mOnAdShown is set so that returning to this
        // screen closes it.
        if (rewardPresenter != null && rewardAd != null) {
            rewardPresenter.onNativeExposed(null, rewardAd);
        }
        mOnAdShown = true;
    }

    @Override
    public void onAdVideoBarClick() {
        if (rewardPresenter != null && rewardAd != null) {
            rewardPresenter.onNativeClicked(null, rewardAd);
        }
    }

    @Override
    public void onAdClose() {
        // Closing the reward ad always ends the popup, whether or not the video was completed.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A static nested class that reaches the fragment only through the reference passed to its
     * constructor.
     */
    static class AdClickListener
        implements View.OnClickListener
    {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final PopupWakeupFragment fragment;

        static
        {
            ajc$preClinit();
        }

        // Join point describing the traced onClick execution
        private static void ajc$preClinit()
        {
            Factory factory = new Factory("PopupWakeupFragment.java", AdClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.ots.lockscreen.PopupWakeupFragment$AdClickListener", "android.view.View", "v", "", "void"), 204);
        }

        AdClickListener(PopupWakeupFragment fragment)
        {
            this.fragment = fragment;
        }

        static final void onClick_aroundBody0(AdClickListener listener, View view, JoinPoint joinPoint)
        {
            // A feed ad click counts only when an ad is loaded, the presenter has not been
            // cleared, and the limit check allows a click for this ad type and the ad's platform.
            // On success it sets mOnAdShown, so returning from the ad closes the popup.
            if ((listener.fragment.streamAd != null) && (listener.fragment.streamPresenter != null)
                    && AdLimitControlUtil.canAdClickOverDuration(AdsConstant.TYPE_WAKEUP_STREAM_TU, AdsUtils.getPlatform(listener.fragment.streamAd)))
            {
                listener.fragment.mOnAdShown = true;
                StatRecorder.record(StatConst.MATRIX_PATH, "key_wakeup_stream_ad_click", "1");
                listener.fragment.streamPresenter.onNativeClicked(listener.fragment.flAd, listener.fragment.streamAd);
            }
        }

        @Override
        public void onClick(View view)
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Unpacks state in the order {listener, view, joinPoint} that AdClickListener.onClick used
         * to build it, and runs the real handler.
         */
        public static class AjcClosure1
            extends AroundClosure
        {
            public AjcClosure1(Object[] args)
            {
                super(args);
            }

            @Override
            public Object run(Object[] args)
            {
                AdClickListener.onClick_aroundBody0((AdClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
                return null;
            }
        }
    }

    /**
     * The fragment's closure works like the nested one; the array order {fragment, view,
     * joinPoint} must match the one built in onClick.
     */
    public static class AjcClosure1
        extends AroundClosure
    {
        public AjcClosure1(Object[] args)
        {
            super(args);
        }

        @Override
        public Object run(Object[] args)
        {
            // The casts rely on that order; building the array in a different order would make
            // these casts throw ClassCastException.
            PopupWakeupFragment.onClick_aroundBody0((PopupWakeupFragment)state[0], (View)state[1], (JoinPoint)state[2]);
            return null;
        }
    }
}
