/*
 * Shows a full-screen popup after a call ends, with call-back and message buttons for the number,
 * a stream ad panel and an optional reward video. startActivity opens it unless the reward-video
 * key reads as shown today; onCreate then reads the number, builds the views, slides the ad panel
 * in after a delay and asks the stream presenter for an ad at once. The reward presenter is built
 * up front but fetches only when the no-tip button is clicked, and its video reports back through
 * the IRwardAdListener methods. The isAdShown flag is set by a stream-ad click or by the reward
 * video showing, and it makes onResume close the popup when the user returns. Four of the five
 * click listeners pass their click to a tracer call as a closure that wraps the real click body.
 */
package com.daltedex.ots.hangup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.naga.MediaView;
import com.daltedex.ads.naga.NativeAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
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
import com.daltedex.ots.util.ControllerUtil;
import com.daltedex.ots.util.OtsUtil;
import com.daltedex.ots.util.ShowAdAnimation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IRwardAdListener so the reward presenter can report the reward video's show, bar
 * click, close, completion, skip and error back to this popup.
 */
public class PopupHangupActivity extends BaseAppCompatActivity implements IRwardAdListener {

    private static final String TAG = "HangUpActivity_";
    /**
     * Intent extra key under which startActivity stores the phone number and onCreate reads it
     * back.
     */
    private static final String KEY_NUM = "key_num";
    /**
     * Countdown start in seconds; showCountdown takes COUNTDOWN_TIME + 1 ticks, so 3 displays 3s,
     * 2s, 1s, 0s before the close button appears.
     */
    private static final int COUNTDOWN_TIME = 3;

    /**
     * Phone number from the intent; it may be null or empty, and then initView hides the number
     * and never wires the call and message buttons.
     */
    String num;
    /**
     * First ad delivered to the stream presenter's renderAd; it stays null until then, which both
     * the slide-in animation and AdClickListener check.
     */
    AD streamAd;
    /**
     * Both presenters are set to null in onDestroy, so late callbacks and clicks test for null
     * before using them.
     */
    CommercialAdPresenter rewardPresenter;
    CommercialAdPresenter streamPresenter;

    FrameLayout flAd;
    private TextView tvCountdown;
    private ImageView ivClose;
    private LinearLayout llAd;

    private ImageView ivAd;
    private ImageView mAdLogo;

    /**
     * Request code matched in onRequestPermissionsResult to resume a call that was waiting on the
     * CALL_PHONE permission.
     */
    private static final int REQUEST_CALL_PERMISSION = 10111;
    /**
     * Holds the countdown subscription so onDestroy can stop the timer before the views go away.
     */
    private CompositeSubscription mCompositeSubscriptions = new CompositeSubscription();
    /**
     * Reward ad handed to showRewardAd, kept so its exposure and bar clicks can be reported later.
     */
    private AD rewardAd;
    private RelativeLayout rlAdVideo;
    /**
     * Package-private so AdClickListener can set it; once true, the next onResume finishes the
     * popup.
     */
    boolean isAdShown = false;

    /**
     * Returns without opening when the key that onVideoComplete writes reads as shown today.
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TASK clears any activities
     * already in the target task so the popup stands alone.
     */
    public static void startActivity(Context context, String num) {
        if (OtsUtil.isShownToday("callershow_hangup_videoad")) {
            TLog.i(TAG, "isShownToday");
            return;
        }
        Intent intent = new Intent(context, PopupHangupActivity.class);
        intent.putExtra(KEY_NUM, num);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView so the layout is drawn edge to edge under
        // a transparent status bar.
        fullScreen();
        setContentView(R.layout.activity_hangup);
        if (getIntent() != null) {
            // The number is read before initView, which picks its layout branch on whether num is
            // empty.
            num = getIntent().getStringExtra(KEY_NUM);
        }
        initView();
        // showAdLayout and initAd both use views that initView looks up, so they must run after
        // it.
        showAdLayout();
        initAd();

    }

    /**
     * Records the first show stat, then posts the slide-in so it runs after llAd is laid out, and
     * starts the 500 ms ShowAdAnimation 500 ms later, so the panel starts moving about half a
     * second after the post runs.
     */
    private void showAdLayout() {
        StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_dialog_1_show", "1");
        llAd.post(new Runnable() {
            @Override
            public void run() {
                final Animation animation = new ShowAdAnimation(llAd, 500);
                animation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        // If the stream ad arrived before the animation ended and is not type 1,
                        // its image is loaded into ivAd again once the panel is in place; type 1
                        // ads are left to renderAd.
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
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_dialog_2_show", "1");
                        llAd.startAnimation(animation);
                    }
                }, 500);
            }
        });
        //倒计时控制
        if (ControllerUtil.canShow("callershow_hangup_rightclose")) {
            // In this class only the countdown's completion makes ivClose visible, so with this
            // switch off the close button keeps whatever visibility the layout gives it.
            showCountdown();
        }
    }

    /**
     * Ticks once a second from zero delay on an io-thread timer and delivers on the main thread so
     * views can be updated. take(COUNTDOWN_TIME + 1) keeps ticks 0 to 3 and map turns them into 3,
     * 2, 1, 0, shown as "3s" down to "0s"; completion then hides the text and shows the close
     * button about three seconds after the first tick.
     */
    private void showCountdown() {
        tvCountdown.setVisibility(View.VISIBLE);
        Subscription countdown = rx.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(COUNTDOWN_TIME + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return COUNTDOWN_TIME - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Clearing unsubscribes every subscription in the composite, which holds
                        // only this countdown.
                        mCompositeSubscriptions.clear();
                        TLog.i(TAG, "CountDownTimer--onFinish");
                        tvCountdown.setVisibility(View.GONE);
                        ivClose.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        TLog.i(TAG, "--onTick--" + aLong);
                        String str = aLong + "s";
                        tvCountdown.setText(str);
                    }
                });
        // Added to the composite so that onDestroy's clear stops the timer if the popup closes
        // before the countdown ends.
        mCompositeSubscriptions.add(countdown);
    }

    /**
     * Sets up both presenters. The stream presenter fetches at once and renders the first ad in
     * one of three ways: a TTFeedAd video view, a MediaView for a NativeAd video, or an image in
     * ivAd. The reward presenter is only built here; NoTipClickListener triggers its fetch.
     */
    private void initAd() {
        streamPresenter = new CommercialAdPresenter(this, AdsConstant.TYPE_HANGUP_STREAM, new IAdView() {
            @Override
            public void renderAd(List<AD> adList) {
                // onDestroy sets the presenter to null, so a result that arrives after the popup
                // is gone is dropped here.
                if (streamPresenter == null || isDestroyed()) {
                    return;
                }
                if (adList != null && adList.size() > 0) {
                    streamAd = adList.get(0); //拿到streamad数据
                    llAd.setVisibility(View.VISIBLE);
                    String simpleAdLogo = AdsUtils.getAdIcon(mAdLogo, streamAd); //获取ad-logo
                    // The logo is loaded only when a non-empty URL comes back.
                    if (!TextUtils.isEmpty(simpleAdLogo)) {
                        Glide.with(BaseUtil.getAppContext()).load(simpleAdLogo).into(mAdLogo);
                    }
                    if (streamAd.getRaw() instanceof TTFeedAd && streamAd.getType() == 1) {
                        TLog.i(TAG, "renderVideo ad = [%s] type = [%s]", streamAd.getRaw(), streamAd.getType());
                        try {
                            View adView = ((TTFeedAd) streamAd.getRaw()).getAdView();
                            // A view that already has a parent cannot be added to another
                            // ViewGroup (addView would throw), so the ad view is attached only
                            // when it is free; exposure is then reported against flAd.
                            if (adView != null && adView.getParent() == null) {
                                rlAdVideo.removeAllViews();
                                rlAdVideo.addView(((TTFeedAd) streamAd.getRaw()).getAdView());
                                streamPresenter.onNativeExposed(flAd, streamAd);
                            }
                        } catch (Exception e) {
                            TLog.e(TAG, "video error: [%s]", e);
                        }
                    } else if (streamAd.getRaw() instanceof NativeAd && streamAd.getType() == 1) {
                        try {
                            // The NativeAd video is wrapped in a new MediaView; the video
                            // container is shown and the static image is hidden.
                            MediaView mediaView = new MediaView(PopupHangupActivity.this);
                            mediaView.setMedia(((NativeAd) streamAd.getRaw()).getMedia());
                            streamPresenter.onNativeExposed(rlAdVideo, streamAd);
                            rlAdVideo.removeAllViews();
                            rlAdVideo.addView(mediaView);
                            rlAdVideo.setVisibility(View.VISIBLE);
                            ivAd.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }else {
                        // Every other ad, including type 1 ads whose raw object is neither
                        // TTFeedAd nor NativeAd, is shown as an image in ivAd with exposure
                        // reported against flAd.
                        TLog.i("chao", "hangup imageUrl : " + streamAd.getImageUrl());
                        Glide.with(OtsEntry.getAppContext()).load(streamAd.getImageUrl()).dontAnimate().into(ivAd);
                        streamPresenter.onNativeExposed(flAd, streamAd);
                    }
                }
            }
        },1);
        // Fetched right away so the ad can arrive while the panel is still waiting and animating.
        streamPresenter.fetchIfNeeded();

        rewardPresenter = new CommercialAdPresenter(this, AdsConstant.TYPE_HANGUP_REWARD, new IAdView() {
            @Override
            public void renderAd(List<AD> adList) {
                // Same late-callback guard as in the stream presenter.
                if (rewardPresenter == null || isDestroyed()) {
                    return;
                }

                if (adList != null && adList.size() > 0) {
                    TLog.e(TAG, "reward AD size = " + adList.size());
                    AD ad = adList.get(0);
                    if (ad != null) {
                        rewardAd = ad;
                        // rewardAd is stored before showing so onAdShow and onAdVideoBarClick can
                        // report against it; this activity is the listener that receives the
                        // video's callbacks.
                        rewardPresenter.showRewardAd(PopupHangupActivity.this, ad, PopupHangupActivity.this);
                    } else {
                        // Without a usable ad the popup closes.
                        finish();
                    }
                } else {
                    TLog.e(TAG, "reward AD size = null, finish");
                    // A null or empty list closes the popup and shows a network-error toast.
                    finish();
                    ToastUtil.showMessage(OtsEntry.getAppContext(), "网络错误");
                }
            }
        }, 1);
    }

    /**
     * Looks up the views and wires the listeners; each listener holds this activity and reads its
     * fields at click time. The reward title and button text come from controller results and
     * replace the layout text only when they are non-empty.
     */
    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CloseClickListener(this));
        RelativeLayout topLayout = findViewById(R.id.rl_top);
        LinearLayout callMessageLayout = findViewById(R.id.ll_call_message);
        llAd = findViewById(R.id.ll_ad);
        flAd = findViewById(R.id.fl_ad);

        flAd.setOnClickListener(new AdClickListener(this));
        tvCountdown = findViewById(R.id.tv_countdown);
        TextView numberView = findViewById(R.id.tv_number);
        TextView hangupView = findViewById(R.id.tv_hangup);
        TextView tvRewardTitle = findViewById(R.id.tv_reward_title);
        TextView tvNoTip = findViewById(R.id.tv_no_tip);
        tvNoTip.setOnClickListener(new NoTipClickListener(this));
        String rewardTitle = OtsEntry.getControllerResult("callershow_hangup_videoad_reward_title");
        String noButtonText = OtsEntry.getControllerResult("callershow_hangup_videoad_reward_button");
        if (!TextUtils.isEmpty(rewardTitle)) {
            tvRewardTitle.setText(rewardTitle);
        }
        if (!TextUtils.isEmpty(noButtonText)) {
            tvNoTip.setText(noButtonText);
        }
        ImageView callView = findViewById(R.id.iv_call);
        ImageView messageView = findViewById(R.id.iv_message);
        ivAd = findViewById(R.id.iv_ad);
        rlAdVideo = findViewById(R.id.rl_ad_video);
        mAdLogo = findViewById(R.id.ad_logo);

        // With a number, the call and message buttons get listeners; without one they get none and
        // their row is hidden.
        if (!TextUtils.isEmpty(num)){
            topLayout.setBackgroundResource(R.drawable.bg_hangup_has_num);
            numberView.setText(num);
            callView.setOnClickListener(new CallClickListener(this));
            messageView.setOnClickListener(new MessageClickListener(this));
        }else {
            topLayout.setBackgroundResource(R.drawable.bg_hangup_no_num);
            numberView.setVisibility(View.GONE);
            // setTextSize(float) uses sp, so the label becomes 24sp and is centered in place of
            // the hidden number; the cast requires the label's parent to be a RelativeLayout.
            hangupView.setTextSize(24f);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)hangupView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            hangupView.setLayoutParams(lp);
            callMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records the click, then either dials at once and closes, or asks for CALL_PHONE and returns.
     * On a grant, onRequestPermissionsResult calls back here, the permission check passes and the
     * call starts. telUri is a full tel: URI such as "tel:5551234".
     */
    final void call(String telUri) {
        StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_call_click", "1");
        if (checkOrRequestPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(telUri)));
            finish();
        }
    }

    /**
     * Returns true when the permission is already held. Otherwise it starts the asynchronous
     * system request and returns false; the answer arrives in onRequestPermissionsResult with the
     * given request code.
     */
    private boolean checkOrRequestPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL_PERMISSION) {
            if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call("tel:" + num);
            } else {
                // On denial the popup stays open and shows a toast asking for the dialing
                // permission.
                ToastUtil.showMessage(this, "请允许拨号权限后再试");
            }
        }
    }

    /**
     * toNumber must already be an smsto: URI, for example "smsto:5551234"; ACTION_SENDTO opens a
     * messaging app with smsBody prefilled through the sms_body extra, and the popup closes right
     * after.
     */
    final void sendSMS(String toNumber, String smsBody) {
        StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_message_click", "1");
        Uri uri = Uri.parse(toNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
        finish();
    }

    /**
     * From API 21 the status bar is drawn transparent over the layout, and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. API 23 and
     * up also request dark status bar icons, while API 21 and 22 use LAYOUT_STABLE. Older devices
     * get the translucent status flag.
     */
    private void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            int systemUiVisibility;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }else {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else {
            final Window window = getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }

    /**
     * Back is swallowed, so the popup leaves only through its buttons, the ad flows or the finish
     * calls in the ad callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TLog.e(TAG, "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TLog.e(TAG, "onResume()");
        // isAdShown is set when the user taps the stream ad or the reward video shows; when the
        // user comes back from that screen, the popup closes instead of showing again.
        if (isAdShown) {
            finish();
        }
    }

    /**
     * Destroys both presenters and sets them to null so late renderAd callbacks and click
     * listeners see null and stop, then unsubscribes the countdown so it cannot touch views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (streamPresenter != null) {
            streamPresenter.onDestroy();
            streamPresenter = null;
        }
        if (rewardPresenter != null) {
            rewardPresenter.onDestroy();
            rewardPresenter = null;
        }
        if (mCompositeSubscriptions != null) {
            mCompositeSubscriptions.clear();
        }
    }

    @Override
    public void onAdShow() {
        // Marking the ad as shown makes the next onResume finish the popup; exposure is reported
        // with no view because the video has no view in this layout.
        isAdShown = true;
        if (rewardPresenter != null && rewardAd != null) {
            rewardPresenter.onNativeExposed(null, rewardAd);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        // A click on the video's bar is reported as a click on the stored reward ad.
        if (rewardPresenter != null && rewardAd != null) {
            rewardPresenter.onNativeClicked(null, rewardAd);
        }
    }

    @Override
    public void onAdClose() {
        finish();
    }

    @Override
    public void onVideoComplete() {
        // Stores the completion time under the key that startActivity checks, which keeps the
        // popup from opening again; closing, skipping or failing the video writes nothing here.
        PrefUtil.setKey("callershow_hangup_videoad", System.currentTimeMillis());
    }

    @Override
    public void onVideoError() {
        finish();
    }

    @Override
    public void onSkippedVideo() {

    }

    /**
     * Closes the popup after recording a close-click stat; the click body runs inside the tracer
     * call.
     */
    static class CloseClickListener implements View.OnClickListener {
        /**
         * Static description of onClick, built once in the static initializer and used by every
         * click to build its JoinPoint.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final PopupHangupActivity activity;

        static {
            ajc$preClinit();
        }

        /**
         * Builds the method-execution signature of onClick (public, one View parameter named v,
         * void) through the AspectJ Factory.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("PopupHangupActivity.java", CloseClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$CloseClickListener", "android.view.View", "v", "",
                    "void"), 290);
        }

        CloseClickListener(PopupHangupActivity activity) {
            this.activity = activity;
        }

        /**
         * Real click body: records the close stat and finishes the activity.
         */
        static final void onClick_aroundBody0(CloseClickListener listener, View view, JoinPoint joinPoint) {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_close_click", "1");
            listener.activity.finish();
        }

        // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
        @Override
        public void onClick(View v) {
            // Each click gets a new JoinPoint with this listener as both this and target and the
            // clicked view as its argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Closure that the tracer calls to run the original click body of CloseClickListener.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            /**
             * Ignores its args parameter and reads the array given to the constructor, which
             * AroundClosure keeps in state, in the order listener, view, join point.
             */
            public Object run(Object[] args) {
                CloseClickListener.onClick_aroundBody0((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Click listener that forwards a click on the hang-up stream ad to its presenter.
     */
    static class AdClickListener implements View.OnClickListener {
        /**
         * Static description of this listener's onClick, set up once when the class is loaded.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final PopupHangupActivity activity;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("PopupHangupActivity.java", AdClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$AdClickListener", "android.view.View", "v", "",
                    "void"), 305);
        }

        AdClickListener(PopupHangupActivity activity) {
            this.activity = activity;
        }

        /**
         * Drops the click while no stream ad or presenter exists, or when AdLimitControlUtil
         * reports that clicks for this ad type and platform are not allowed yet. Otherwise
         * isAdShown is set before the click is passed on, so the popup finishes when the user
         * returns from the ad.
         */
        static final void onClick_aroundBody0(AdClickListener listener, View v, JoinPoint joinPoint) {
            PopupHangupActivity activity = listener.activity;
            if (activity.streamAd == null || activity.streamPresenter == null) {
                return;
            }
            if (!AdLimitControlUtil.canAdClickOverDuration(AdsConstant.TYPE_HANGUP_STREAM, AdsUtils.getPlatform(activity.streamAd))) {
                return;
            }
            activity.isAdShown = true;
            StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_stream_ad_click", "1");
            activity.streamPresenter.onNativeClicked(activity.flAd, activity.streamAd);
        }

        // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
        @Override
        public void onClick(View v) {
            // Same routing as the close listener, using this listener's own join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Closure that the tracer calls to run the original click body of AdClickListener, the
         * listener for the ad container.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            /**
             * Unpacks the stored listener, view and join point and runs the ad click body.
             */
            public Object run(Object[] args) {
                AdClickListener.onClick_aroundBody0((AdClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Click listener for the "no tip" button: fetches the reward ad when online, otherwise closes the popup.
     */
    static class NoTipClickListener implements View.OnClickListener {
        final PopupHangupActivity activity;

        NoTipClickListener(PopupHangupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_no_tip_btn_click", "1");
            if(NetworkUtil.isNetworkAvailable()){
                // The presenter is null after onDestroy; when present, its result arrives in the
                // reward renderAd in initAd, which shows the video or finishes.
                if (activity.rewardPresenter != null) {
                    activity.rewardPresenter.fetchIfNeeded();
                }
            }else{
                activity.finish();
                ToastUtil.showMessage(OtsEntry.getAppContext(), "网络错误");
            }
        }
    }

    /**
     * Attached only when num is non-empty, so the tel: URI it builds always carries a number.
     */
    static class CallClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final PopupHangupActivity activity;

        static {
            ajc$preClinit();
        }

        /**
         * Builds the onClick signature for this listener, used to make each click's JoinPoint.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("PopupHangupActivity.java", CallClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$CallClickListener", "android.view.View", "v", "",
                    "void"), 353);
        }

        CallClickListener(PopupHangupActivity activity) {
            this.activity = activity;
        }

        static final void onClick_aroundBody0(CallClickListener listener, View view, JoinPoint joinPoint) {
            // Runs the permission-checked dial flow in call with the number from the intent.
            listener.activity.call("tel:" + listener.activity.num);
        }

        // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
        @Override
        public void onClick(View v) {
            // Hands the click to the tracer in the same way as the other traced listeners.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Closure that the tracer calls to run the original click body of CallClickListener.
         */
        public static class AjcClosure1 extends AroundClosure {

            public AjcClosure1(Object[] args) {
                super(args);
            }

            /**
             * Unpacks the stored listener, view and join point and runs the call click body.
             */
            public Object run(Object[] args) {
                CallClickListener.onClick_aroundBody0((CallClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Opens a messaging app for num with an empty body; like the call listener, it is attached
     * only when num is non-empty.
     */
    static class MessageClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final PopupHangupActivity activity;

        static {
            ajc$preClinit();
        }

        /**
         * Builds the onClick signature for this listener once per class load.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("PopupHangupActivity.java", MessageClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$MessageClickListener", "android.view.View", "v", "",
                    "void"), 359);
        }

        MessageClickListener(PopupHangupActivity activity) {
            this.activity = activity;
        }

        static final void onClick_aroundBody0(MessageClickListener listener, View view, JoinPoint joinPoint) {
            // The empty body leaves the message text for the user to type.
            listener.activity.sendSMS("smsto:" + listener.activity.num, "");
        }

        // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
        @Override
        public void onClick(View v) {
            // Hands the click to the tracer with this listener's join point, like the other traced
            // listeners.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Closure that the tracer calls to run the original click body of MessageClickListener.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            /**
             * Unpacks the stored listener, view and join point and runs the message click body.
             */
            public Object run(Object[] args) {
                MessageClickListener.onClick_aroundBody0((MessageClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
