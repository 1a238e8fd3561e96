/*
 * Runs a lucky-draw reward page: a spinning prize panel, daily sign-in and video draw chances, a
 * fragment total that can be exchanged, limited-time tasks with a countdown, a scrolling notice
 * line, a banner ad and an ad inside the draw-result dialog. onViewCreated binds the views, then
 * fetData loads the chance counts and button states, and the reward video, notices and banner load
 * alongside it. A spin goes from onPanelStateStart through getAwardResult and startRewarding, then
 * stops after DELAY_TIME. onPanelStateStop then refetches the counts and fragments and shows a
 * result dialog. The fields availableAwardNumber, isViewVideo, isSigned, rewardIndex and
 * prizeCount are shared by these callbacks. Every network and timer subscription goes into one
 * composite that onDestroyView clears.
 */
package com.daltedex.module_callershow.reward.style;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.RoundedCornersTransform;
import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.home.discovery.detail.IAdEvent;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.GetAwardNumberResponse;
import com.daltedex.module_callershow.net.models.GetAwardResultResponse;
import com.daltedex.module_callershow.net.models.GetNumberDrawResponse2;
import com.daltedex.module_callershow.net.models.PhoneRewardGateInfoModel;
import com.daltedex.module_callershow.net.models.RewardNoticeModel;
import com.daltedex.module_callershow.net.models.VideoDrawResponse;
import com.daltedex.module_callershow.net.models.isPopShowResponse;
import com.daltedex.module_callershow.reward.AD.RewardVideoAdHelper;
import com.daltedex.module_callershow.reward.Constant;
import com.daltedex.module_callershow.reward.task.RewardTaskManager;
import com.daltedex.module_callershow.reward.task.TaskBean;
import com.daltedex.module_callershow.reward.view.AutoVerticalScrollTextView;
import com.daltedex.module_callershow.reward.view.LessFragmentDialog;
import com.daltedex.module_callershow.reward.view.LuckyMonkeyPanelView;
import com.daltedex.module_callershow.reward.view.PanelStateListener;
import com.daltedex.module_callershow.reward.view.RewardTimerTaskView;
import com.daltedex.module_callershow.reward.view.SignSuccessDialog;
import com.daltedex.module_callershow.reward.view.TimerView;
import com.daltedex.module_callershow.reward.view.getDrawFailDialog;
import com.daltedex.module_callershow.reward.view.getDrawSuccessDialog;
import com.daltedex.module_callershow.util.AdUtil;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.CsTimeUtil;
import com.daltedex.module_callershow.util.CtrlUtil;
import com.daltedex.module_callershow.util.DimenUtil;
import com.daltedex.module_callershow.util.EzalterUtil;
import com.daltedex.module_callershow.util.IsUtil;
import com.daltedex.module_callershow.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the ad view for the result-dialog presenter through renderAd, as the panel's start and
 * stop listener, and as the click listener that refreshTimerTask hands to each task row.
 */
public class ModernRewardFragment extends BaseFragment implements IAdView, PanelStateListener, RewardTimerTaskView
        .OnTaskActionClickListener {
    private static final String TAG = "ModernRewardFragment";

    /**
     * Draws left, as reported by the server. onPanelStateStop lowers it by one right away so the
     * start button updates, and the next fetData answer overwrites it.
     */
    private int availableAwardNumber;
    /**
     * Fragment total. getUserSliceNumber sets it from the server, and task rewards raise it
     * locally. The exchange button needs at least 10.
     */
    private double prizeCount;
    /**
     * Panel slot chosen by the last getAwardResult. Slot 4 is the no-prize slot, and slots 1 and 3
     * are worth 1 and 0.5 fragments in getUserSliceNumber. The value stays set until the next draw
     * result replaces it.
     */
    private int rewardIndex;
    /**
     * Milliseconds between starting the spin and asking the panel to stop on the chosen slot.
     */
    private long DELAY_TIME = 3000;
    /**
     * Whether today's sign-in chance is claimed, taken from the login field being "1".
     */
    private boolean isSigned;
    /**
     * Whether the video draw chance is used up. This decides whether a no-chance draw offers a
     * video or shows the fail dialog.
     */
    private boolean isViewVideo;

    /**
     * Dialogs are created on first use and reused afterwards, so their state carries over between
     * shows.
     */
    LessFragmentDialog lessFragmentDialog;
    getDrawFailDialog FailDialog;
    getDrawSuccessDialog drawDialog;
    SignSuccessDialog signSuccessDialog;
    /**
     * Rebuilt by showRewadVideo on page entry and after each closed video while the video chance
     * is unused.
     */
    RewardVideoAdHelper rewardVideoAdHelper;

    //  fragment页面view start
    LuckyMonkeyPanelView mLuckyMonkeyPanelView;
    private TextView tvDailySignAction;
    private TextView tvViewVideoAction;
    private TextView tvExchangeMobile;
    private TextView tvMyRewardText;

    private ViewGroup mTimerTaskWrapper;
    private LinearLayout mLlNoticeWrapper;
    private TimerView mTimerView;
    private AutoVerticalScrollTextView mTvNotice;
    private RewardTimerTaskView mLockScreenTaskView;
    private RewardTimerTaskView mWallpaperTaskView;
    private RewardTimerTaskView mCallerShowTaskView;
    /**
     * Ad fetched ahead of time for the result dialog. It is nulled once a dialog binds it, so each
     * ad is bound once, and a null value lets loadRewardWindowAd fetch another.
     */
    private AD mRewardWindowAd;
    /**
     * Result-dialog presenter, created lazily in loadRewardWindowAd with this fragment as its
     * view.
     */
    private CommercialAdPresenter mAdPresenter;
    /**
     * Banner presenter. initBannerAd creates it only when ads are open.
     */
    private CommercialAdPresenter mAdPresenterBanner;

    // fragment页面view end
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Set while a gate check is in flight so repeated taps on the exchange button send one
     * request. Success, error and completion each clear it.
     */
    private boolean mCheckingRewardGateInfo = false;
    /**
     * Entry time, set in onViewCreated, used for the time-on-page stat in onDestroyView.
     */
    private long mEnterTs;
    /**
     * Current countdown subscription, kept so that setupExtraData can remove it before starting a
     * new one.
     */
    private Subscription mCountdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the isSpecificVideoDrawCount check in fetData reads
        // after this trigger.
        EzalterUtil.triggerSpecificVideoDrawCount();
    }

    /**
     * Left time and total open days from the last fetData answer, passed to RuleDialog. They stay
     * 0 until the first answer arrives.
     */
    private int mLeftDays;
    private int mOpenDaysTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_reward_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because the fetch callbacks started below write into the views
        // it binds.
        initView(view);
        // The init flag makes the answer also load the fragment total and, once per date, show the
        // chance dialog.
        fetData(true);
        showRewadVideo();
        startNoticeTask();
        initBannerAd(view);
        mEnterTs = System.currentTimeMillis();
    }

    /**
     * Called after each spin so the banner can load a new ad. It does nothing when initBannerAd
     * skipped creating the presenter.
     */
    private void refreshBannerAd() {
        if (mAdPresenterBanner != null) {
            mAdPresenterBanner.fetchIfNeeded();
        }
    }

    /**
     * Uses its own anonymous ad view instead of this fragment, so banner ads never reach renderAd,
     * which holds the result-dialog ad. The first ad of each answer is drawn into the banner.
     */
    private void initBannerAd(final View root) {

        if (AdUtils.isAdOpen()) {
            mAdPresenterBanner = new CommercialAdPresenter(getContext(), 305911, new IAdView() {
                @Override
                public void renderAd(List<AD> listAds) {
                    if (IsUtil.isNotEmpty(listAds)) {
                        TLog.i(TAG, AdUtil.toStr(listAds.get(0)));
                        ModernRewardFragment.this.setupBannerAd(root, listAds.get(0));
                    }
                }
            }, 1);
            mAdPresenterBanner.fetchIfNeeded();
        }

    }

    /**
     * Shows the banner container and fills it from the ad. Exposure is reported as soon as the
     * views are bound. Close only hides the container, so a later ad delivered after
     * refreshBannerAd makes it visible again.
     */
    private void setupBannerAd(View view, final AD ad) {

        final ViewGroup container = view.findViewById(R.id.container_banner);
        container.setVisibility(View.VISIBLE);
        final ImageView sivBanner = container.findViewById(R.id.iv_banner);
        TextView tvTitle = container.findViewById(R.id.tv_title);
        TextView tvSubtitle = container.findViewById(R.id.tv_subtitle);
        View ivClose = container.findViewById(R.id.iv_close);
        ImageView imgAdLogo = container.findViewById(R.id.img_ad_logo);

        RoundedCornersTransform transform = new RoundedCornersTransform(getContext(),
                DimenUtil.dp2px(9));
        // The four flags choose which corners of the image are rounded by the 9 dp radius.
        transform.setNeedCorner(true, false, true, false);

        Glide.with(getContext()).load(ad.getImageUrl())
                .asBitmap().transform(transform).into(sivBanner);

        tvTitle.setText(ad.getTitle());
        tvSubtitle.setText(ad.getDesc());
        AdUtil.getAdIcon(imgAdLogo, ad);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TLog.i(TAG, "on banner ad click");
                mAdPresenterBanner.onNativeClicked(container, ad);
            }
        });

        mAdPresenterBanner.onNativeExposed(container, ad);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared by the three action buttons. Each button is matched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_daily_sign_action) {
                // Once signed, the sign button does nothing. Otherwise fetData(false) reloads the
                // counts and restyles the buttons.
                if (!isSigned) {
                    fetData(false);
                }
            } else if (view.getId() == R.id.tv_view_video_action) {
                TLog.i(TAG, "tv_view_video_action");
                // Without ads the video chance is claimed directly. With ads the video plays, and
                // the claim happens in onVideoClosed.
                if (!isViewVideo) {
                    if (!AdUtils.isAdOpen()) {
                        videoAward();
                    } else {
                        rewardVideoAdHelper.showRewardVideoAd();
                    }
                    StatRecorder.record("path_matrix_wallpaper",
                            "key_get_more_reward_chance_view_video_btn_click", "1");
                }
            } else if (view.getId() == R.id.iv_exchange_mobile) {
                // For example, 9.5 fragments opens the not-enough dialog, while 10.0 goes on to
                // the server gate check.
                if (prizeCount >= 10) {
                    goToInfoPage();
                } else {
                    showLessFragmentDialog();
                }
            }
        }
    };

    /**
     * Binds the page views and their click handlers. The task rows get their data later, from
     * refreshTimerTask.
     */
    private void initView(View view) {
        mLuckyMonkeyPanelView = view.findViewById(R.id.view_lucky);
        mLuckyMonkeyPanelView.setPanelStateListener(this);
        tvDailySignAction = view.findViewById(R.id.tv_daily_sign_action);
        tvViewVideoAction = view.findViewById(R.id.tv_view_video_action);
        tvExchangeMobile = view.findViewById(R.id.iv_exchange_mobile);
        tvMyRewardText = view.findViewById(R.id.tv_my_reward_text);

        tvDailySignAction.setOnClickListener(onClickListener);
        tvViewVideoAction.setOnClickListener(onClickListener);
        tvExchangeMobile.setOnClickListener(onClickListener);

        mTimerTaskWrapper = view.findViewById(R.id.timer_task_wrapper);
        mTimerView = view.findViewById(R.id.timer_view);
        mTimerView.refreshRemaining(66015);
        mLockScreenTaskView = view.findViewById(R.id.lockscreen_task_view);
        mWallpaperTaskView = view.findViewById(R.id.wallpaper_task_view);
        mCallerShowTaskView = view.findViewById(R.id.callershow_task_view);

        mTvNotice = view.findViewById(R.id.tv_notice);
        mLlNoticeWrapper = view.findViewById(R.id.ll_notice_wrapper);
        // INVISIBLE keeps the notice line's space in the layout, so the page does not shift when
        // notices appear.
        mLlNoticeWrapper.setVisibility(View.INVISIBLE);

        ImageView ivHowToGetPhone = view.findViewById(R.id.iv_question_of_get_phone);
        Glide.with(getContext())
                .load(R.drawable.cs_bg_question_of_how_to_get_phone)
                .asBitmap().centerCrop()
                .into(ivHowToGetPhone);
        view.findViewById(R.id.ruler_icon_itv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the day counts at click time, so the dialog shows the latest fetData
                // values. commitAllowingStateLoss avoids the exception a plain commit throws after
                // state is saved.
                RuleDialog instance = RuleDialog.getInstance(mOpenDaysTotal, mLeftDays);
                getChildFragmentManager().beginTransaction().add(instance, "RuleDialog")
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Clearing drops every pending network callback and the countdown, so none of them touch
     * views after destruction, and leaves the composite open for a recreated view. Open dialogs
     * are closed. The helper is nulled here, which is why showRewadVideo checks it for null, and
     * so is the result-window presenter. The stat records whole seconds spent on the page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeSubscription.clear();
        if (mAdPresenter != null) {
            mAdPresenter.onDestroy();
            mAdPresenter = null;
        }
        for (Dialog dialog : new Dialog[]{drawDialog, lessFragmentDialog, signSuccessDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        if (rewardVideoAdHelper != null) {
            rewardVideoAdHelper.onDestroy();
            rewardVideoAdHelper = null;
        }
        if (mTvNotice != null) {
            mTvNotice.stopAutoScroll();
        }
        if (mAdPresenterBanner != null) {
            mAdPresenterBanner.onDestroy();
        }
        StatRecorder.record("path_matrix_wallpaper", "reward_page_style",
                (System.currentTimeMillis() - mEnterTs) / 1000);
    }

    /**
     * Returns true whenever the stored date differs from the current one. showRewadChangeDialog
     * stores the current date, so the dialog shows at most once per value of getCurrentTime.
     */
    private boolean needShowRewadChangeDialog() {
        String currentTime = CsTimeUtil.getCurrentTime();
        String cacheTime = PrefUtil.getKeyString("key_current_date", "");
        if (!TextUtils.equals(currentTime, cacheTime)) {
            return true;
        }
        return false;
    }


    /**
     * Asks the server whether the user may exchange fragments. A valid answer opens the
     * information web page, and an invalid one shows the server's message in a toast.
     */
    private void goToInfoPage() {

        if (mCheckingRewardGateInfo) { // 防止重复提交
            return;
        }

        mCheckingRewardGateInfo = true;
        Subscription subscription = NetHandler.createService(CallerService.class)
                .checkPhoneRewardInfo(CallerEntry.getToken())
                .compose(new UnwrapTransformer<PhoneRewardGateInfoModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhoneRewardGateInfoModel>() {
                    @Override
                    public void call(PhoneRewardGateInfoModel phoneRewardGateInfoModel) {
                        TLog.i(TAG, "gate info is : " + phoneRewardGateInfoModel);
                        mCheckingRewardGateInfo = false;
                        if (phoneRewardGateInfoModel.isValid()) {
                            String targetUrl = "http://static.example/web/matrix_project/flash_wallpaper/information/index.html";
                            CallerEntry.goToH5Page(targetUrl);
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), phoneRewardGateInfoModel.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mCheckingRewardGateInfo = false;
                        TLog.e(TAG, "check reward gate error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        mCheckingRewardGateInfo = false;
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    /**
     * Binds any prefetched ad, then nulls it and starts fetching the next one for a later result.
     * If the dialog is already visible, the call closes it rather than showing it again.
     */
    private void showSuccessDrawDialog(double reward, double total) {
        if (drawDialog == null) {
            drawDialog = createDrawDialog();
        }
        drawDialog.setRewardText(reward, total);
        drawDialog.bindAd(mRewardWindowAd);
        mRewardWindowAd = null;

        loadRewardWindowAd();

        if (drawDialog.isShowing()) {
            drawDialog.dismiss();
        } else {
            drawDialog.show();
        }
    }

    /**
     * Passes the dialog's ad exposure, click and video events to the result-dialog presenter
     * created in loadRewardWindowAd.
     */
    private getDrawSuccessDialog createDrawDialog() {
        getDrawSuccessDialog successDialog = new getDrawSuccessDialog(getContext());
        successDialog.setAdListener(new IAdEvent() {
            @Override
            public void onAdExpose(AD ad, View adView) {
                mAdPresenter.onNativeExposed(adView, ad);
            }

            @Override
            public void onAdClick(AD ad, View adView) {
                mAdPresenter.onNativeClicked(adView, ad);
            }

            @Override
            public void showVideoAd(AD ad, View adView) {
                mAdPresenter.showVideoAd(adView, ad);
            }
        });
        return successDialog;
    }

    /**
     * Fetches only when ads are open and no ad is waiting, so at most one result-dialog ad is
     * held. The answer arrives in renderAd.
     */
    private void loadRewardWindowAd() {
        if (AdUtils.isAdOpen()) {
            if (mAdPresenter == null) {
                mAdPresenter = new CommercialAdPresenter(getContext(), 305031, this, 1);
            }
            if (mRewardWindowAd == null) {
                mAdPresenter.fetchIfNeeded();
            }
        }
    }

    /**
     * drawGot is true when the spin stopped on the no-prize slot, and false when no draw chance is
     * left. Unlike the success path, this path starts no new ad fetch.
     */
    private void showFailDrawDialog(boolean drawGot) {
        if (drawDialog == null) {
            drawDialog = createDrawDialog();
        }
        drawDialog.setFailText(drawGot);
        drawDialog.bindAd(mRewardWindowAd);
        mRewardWindowAd = null;

        if (drawDialog.isShowing()) {
            drawDialog.dismiss();
        } else {
            drawDialog.show();
        }
    }

    /**
     * Dialog for a fragment total under 10. Its button just closes it, and a second call while it
     * is showing closes it too.
     */
    private void showLessFragmentDialog() {
        if (lessFragmentDialog == null) {
            lessFragmentDialog = new LessFragmentDialog(getContext());
            lessFragmentDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lessFragmentDialog.dismiss();
                }
            });
        }
        if (lessFragmentDialog.isShowing()) {
            lessFragmentDialog.dismiss();
        } else {
            lessFragmentDialog.show();
        }
    }

    /**
     * Stores the current date first, so needShowRewadChangeDialog turns false even if showing
     * fails. The first-entry flag is true for the first call ever, then it is saved as false.
     */
    private void showRewadChangeDialog(int chance) {
        PrefUtil.setKey("key_current_date", CsTimeUtil.getCurrentTime());

        if (signSuccessDialog == null) {
            signSuccessDialog = new SignSuccessDialog(getContext());
            signSuccessDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signSuccessDialog.dismiss();
                }
            });
        }
        boolean isFirst = PrefUtil.getKeyBoolean("key_is_first_enter_in_reward", true);
        if (isFirst) {
            signSuccessDialog.setRewardChange(chance, true);
            PrefUtil.setKey("key_is_first_enter_in_reward", false);
        } else {
            signSuccessDialog.setRewardChange(chance, false);
        }
        if (signSuccessDialog.isShowing()) {
            signSuccessDialog.dismiss();
            return;
        } else {
            signSuccessDialog.show();
        }
    }

    /**
     * Destroys the previous helper before building a new one, so only one video is loaded at a
     * time. After a closed video the chance is claimed, and the next video is preloaded only if
     * the chance is still open.
     */
    private void showRewadVideo() {
        TLog.i(TAG, "showRewadVideo()");
        if (rewardVideoAdHelper != null) {
            rewardVideoAdHelper.onDestroy();
        }
        rewardVideoAdHelper = new RewardVideoAdHelper(getContext(), Constant.REWARDVIDEO_TU);
        rewardVideoAdHelper.setCallback(new RewardVideoAdHelper.IVideoRewardCallback() {
            @Override
            public void onVideoClosed() {
                PrefUtil.setKey(Constant.REWARDVIDEO_TU + "", "onVideoClosed");
                videoAward();
                // preload the next video while the video chance is still unused
                if (!isViewVideo) {
                    showRewadVideo();
                }
            }

            @Override
            public void onVideoFailed() {
                TLog.i(TAG, "onVideoFailed");
            }

            @Override
            public void onVideoSuccess() {
                TLog.i(TAG, "onVideoSuccess");
            }
        });
        rewardVideoAdHelper.startRewardAD();
    }

    /**
     * Reloads the draw chances, the sign-in and video states, the day counts and the task data,
     * and restyles the buttons. onViewCreated passes true; the other calls here pass false.
     */
    public void fetData(final boolean init) {
        Subscription subscription = NetHandler
                .createService(CallerService.class)
                .getNumOfDraws2(AccountUtil.getAuthToken(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetNumberDrawResponse2>>() {
                    @Override
                    public void call(
                            final BaseResponse<GetNumberDrawResponse2> getNumOfDraws2Result) {
                        GetNumberDrawResponse2 result = getNumOfDraws2Result.result;
                        // Either the server's ad flag decides the video state, or the number of
                        // videos watched is compared with a configured limit.
                        if (EzalterUtil.isSpecificVideoDrawCount()) {
                            isViewVideo = TextUtils.equals("1", getNumOfDraws2Result.result.getAd());
                        } else {
                            int videoDrawLimit = CtrlUtil.getInt("key_video_draw_count", 1);
                            TLog.i(TAG, "key_video_draw_count: " + videoDrawLimit);
                            // Integer.valueOf throws on a null or non-numeric value; the error
                            // handler then shows the network toast and the rest is skipped.
                            int videosViewed = Integer.valueOf(result.getAd2());
                            // For example, with a limit of 1, an ad2 value of "1" gives 1 >= 1, so
                            // the chance is used; "0" leaves it open.
                            isViewVideo = videosViewed >= videoDrawLimit;
                        }
                        TLog.i(TAG, "剩余的抽奖机会"
                                + (getNumOfDraws2Result.result != null ?
                                getNumOfDraws2Result.result.toString() : ""));
                        availableAwardNumber = getNumOfDraws2Result.result.getCount();
                        // The panel gets the count and the init flag, then its start button is set
                        // from the count and the video state.
                        mLuckyMonkeyPanelView.setAwardAllConfig(availableAwardNumber, init);
                        mLuckyMonkeyPanelView.changeStartBtnStatus(true, availableAwardNumber, isViewVideo);

                        isSigned = TextUtils.equals("1", getNumOfDraws2Result.result.getLogin());

                        if (isSigned) {
                            tvDailySignAction
                                    .setBackgroundResource(R.drawable.cs_reward_chance_got_bg);
                            tvDailySignAction.setText("已领取");
                        } else {
                            tvDailySignAction
                                    .setBackgroundResource(R.drawable.cs_reward_chance_get_bg);
                            tvDailySignAction.setText("领取");
                        }

                        if (isViewVideo) {
                            tvViewVideoAction
                                    .setBackgroundResource(R.drawable.cs_reward_chance_got_bg);
                            tvViewVideoAction.setText("已领取");
                        } else {
                            tvViewVideoAction
                                    .setBackgroundResource(R.drawable.cs_reward_chance_get_bg);
                            tvViewVideoAction.setText("领取");
                        }
                        mOpenDaysTotal = getNumOfDraws2Result.result.getAll_days();
                        mLeftDays = getNumOfDraws2Result.result.getLeft_time();

                        if (init) {
                            // On entering, when all three chances are used up (no draws left,
                            // video used and signed in), the user is told to come back tomorrow.
                            if (availableAwardNumber == 0 && isViewVideo && isSigned) {
                                ToastUtil.showMessage(getContext(),
                                        "今日抽奖机会已用完,明天再来");
                            }
                            // Loads the fragment total with isInit true, so no success dialog
                            // appears on entry.
                            getUserSliceNumber(true);

                            if (needShowRewadChangeDialog()) {
                                showRewadChangeDialog(1);
                            }
                        }

                        // Runs on every answer, so the countdown restarts from the server's
                        // remaining seconds and the task states are synced again.
                        setupExtraData(result.getLeftActivitySeconds(),
                                result.isSetRingtone(),
                                result.isSetLockScreen(),
                                result.isSetWallpaper());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "init data error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                        // A parse failure in the success handler also lands here, because RxJava
                        // routes exceptions thrown in onNext to the error action.
                        ToastUtil.showMessage(getContext(), "网络异常，请稍后再试");
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Starts the limited-time task countdown and syncs task states. Zero or negative seconds hide
     * the tasks and clear the valid task list. The countdown emits once per second; for example,
     * with 120 seconds it shows 120, 119, and so on down to 1, then completes, shows the expiry
     * toast and hides the tasks. Each fetData call replaces the running countdown.
     */
    private void setupExtraData(final int leftSeconds, final boolean setRingtone, final boolean setLockScreen,
                                final boolean setWallPaper) {

        if (leftSeconds <= 0) {
            mTimerTaskWrapper.setVisibility(View.GONE);
            RewardTaskManager.getInstance().clearValidTask();
            return;
        }

        mTimerTaskWrapper.setVisibility(View.VISIBLE);
        Subscription subscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(leftSeconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long secondsPassed) {
                        // interval first emits 0 after one second. With 120 seconds, that tick
                        // shows 120, and the last tick, 119, shows 1.
                        int left = (int) (leftSeconds - secondsPassed);
                        mTimerView.refreshRemaining(left);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        ToastUtil.showMessage(getContext(), "限时任务已到期");
                        mTimerTaskWrapper.setVisibility(View.GONE);
                        RewardTaskManager.getInstance().clearValidTask();
                    }
                });
        // CompositeSubscription.remove also unsubscribes, so the older countdown stops updating
        // the timer view.
        if (mCountdown != null) {
            mCompositeSubscription.remove(mCountdown);
        }
        mCountdown = subscription;
        mCompositeSubscription.add(subscription);

        // task state: 3 when already done on the server, otherwise 1
        final Map<String, Integer> tasksState = new HashMap<>();
        tasksState.put("TASK_CALLERSHOW", setRingtone ? TaskBean.STATE_DONE : TaskBean.STATE_TODO);
        tasksState.put("TASK_LOCKSCREEN", setLockScreen ? TaskBean.STATE_DONE : TaskBean.STATE_TODO);
        tasksState.put("TASK_WALLPAPER", setWallPaper ? TaskBean.STATE_DONE : TaskBean.STATE_TODO);
        // defer runs the state sync on the io thread when subscribed. The main thread then rebinds
        // the task rows with the synced beans.
        Subscription syncSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                RewardTaskManager.getInstance().syncTaskState(tasksState);
                return Observable.just(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean o) {
                        refreshTimerTask();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // do nothing
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // do nothing
                    }
                });
        mCompositeSubscription.add(syncSubscription);
    }

    /**
     * Claims the video draw chance on the server. Only on success does it refetch, which updates
     * the buttons and the draw count. A failed request shows the network toast.
     */
    public void videoAward() {

        Subscription subscription = NetHandler
                .createService(CallerService.class)
                .getVideoDraw(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VideoDrawResponse>>() {
                    @Override
                    public void call(final BaseResponse<VideoDrawResponse> VideoDrawResult) {
                        boolean isSuccess = VideoDrawResult.result.isIs_success();
                        if (isSuccess) {
                            fetData(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showMessage(getContext(), "网络异常，请稍后再试");
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    /**
     * Asks the server which prize this draw gives. Prizes 0, 1 and 2 start the spin toward a slot.
     * Prize -1 means no draw was available.
     */
    public void getAwardResult() {
        Subscription subscription = NetHandler
                .createService(CallerService.class)
                .getAwardResult(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetAwardResultResponse>>() {
                    @Override
                    public void call(final BaseResponse<GetAwardResultResponse> getAwardResult) {
                        int prize = getAwardResult.result.getPrize();
                        TLog.i(TAG, "prize" + prize);
                        // map the server prize to the panel slot the wheel stops at
                        if (prize == 0) {
                            rewardIndex = 4;
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_clickable",
                                    1);
                            startRewarding(rewardIndex);
                        } else if (prize == 1) {
                            rewardIndex = 1;
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_clickable",
                                    1);
                            startRewarding(rewardIndex);
                        } else if (prize == 2) {
                            rewardIndex = 3;
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_clickable",
                                    1);
                            startRewarding(rewardIndex);
                        } else if (prize == -1) {
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_unclickable",
                                    1);
                            // With the video chance still open, the user is sent to earn it: a
                            // direct claim without ads, or the video with ads. Otherwise the
                            // no-chance dialog appears.
                            if (!isViewVideo) {
                                if (!AdUtils.isAdOpen()) {
                                    videoAward();
                                } else {
                                    rewardVideoAdHelper.showRewardVideoAd();
                                }
                            } else {
                                showFailDrawDialog(false);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showMessage(getContext(), "网络异常，请稍后再试");
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Starts the panel animation at once and schedules the stop on the chosen slot DELAY_TIME
     * later, 3000 ms by default.
     */
    private void startRewarding(int rewardIndex) {
        if (mLuckyMonkeyPanelView != null) {
            mLuckyMonkeyPanelView.startGame();
        }

        TLog.i(TAG, "rewardIndex" + rewardIndex);
        fortuneWheelRotating(rewardIndex, DELAY_TIME);
    }

    /**
     * Loads the fragment total, saves it as a float preference and shows it. After a winning spin
     * it also opens the success dialog with that spin's reward.
     */
    public void getUserSliceNumber(final boolean isInit) {
        Subscription subscription = NetHandler
                .createService(CallerService.class)
                .getAwardNumber(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetAwardNumberResponse>>() {
                    @Override
                    public void call(BaseResponse<GetAwardNumberResponse> getAwardNumberResponse) {
                        prizeCount = getAwardNumberResponse.result.getPrize_count();

                        PrefUtil.setKey("CS_REWARD_GET_PRIZE_COUNT", (float)prizeCount);

                        TLog.i(TAG, "getUserSliceNumber prizeCount:" + prizeCount);

                        if (tvMyRewardText != null) {
                            tvMyRewardText.setText("已有碎片 " + prizeCount + "枚");
                        }

                        // The isInit check keeps a rewardIndex left from an earlier spin from
                        // opening a dialog on page entry. For example, rewardIndex 3 with a total
                        // of 7.5 shows 0.5 gained and 7.5 owned.
                        if (!isInit && (rewardIndex == 1 || rewardIndex == 3)) {
                            double reward = 0d;
                            if (rewardIndex == 1) {
                                reward = 1d;
                            } else if (rewardIndex == 3) {
                                reward = 0.5d;
                            }
                            showSuccessDrawDialog(reward, prizeCount);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showMessage(getContext(), "网络异常，请稍后再试");
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Posts the stop request to the UI thread after the delay. The null check covers the case
     * where the panel field is unset when the task runs.
     */
    private void fortuneWheelRotating(final int rewardIndex, long delayMillis) {
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mLuckyMonkeyPanelView != null) {
                    TLog.i(TAG, "stop" + rewardIndex);
                    mLuckyMonkeyPanelView.tryToStop(rewardIndex);
                }
            }
        }, delayMillis);
    }

    /**
     * The ad fetch starts before the result request, so an ad may be ready when the result dialog
     * opens.
     */
    @Override
    public void onPanelStateStart() {
        loadRewardWindowAd();
        getAwardResult();
    }

    @Override
    public void onPanelStateStop() {
        // This local decrement updates the button at once. The fetData call below then replaces
        // the value with the server's.
        availableAwardNumber--;
        mLuckyMonkeyPanelView.changeStartBtnStatus(true, availableAwardNumber, isViewVideo);
        TLog.i(TAG, "availableAwardNumber" + availableAwardNumber);

        // Only the no-prize slot shows a dialog here. Winning slots get theirs from
        // getUserSliceNumber(false), after the new total arrives.
        if (rewardIndex == 4) {
            showFailDrawDialog(true);
        }

        fetData(false);
        getUserSliceNumber(false);
        isPopShow();

        refreshBannerAd();
    }

    /**
     * Stores whether a popup should show. A non-OK result code stores false, and a network error
     * leaves the stored value unchanged.
     */
    public void isPopShow() {
        Subscription subscription = NetHandler
                .createService(CallerService.class)
                .isPopShow(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<isPopShowResponse>>() {
                    @Override
                    public void call(BaseResponse<isPopShowResponse> isPopShowResult) {
                        TLog.i(TAG, "" + (isPopShowResult.result != null && isPopShowResult.result.is_pop_show()));
                        if (isPopShowResult.resultCode == ResponseUtil.RESULT_OK) {
                            if (isPopShowResult.result.is_pop_show()) {
                                PrefUtil.setKey(Constant.IS_POP_SHOW, true);
                            } else {
                                PrefUtil.setKey(Constant.IS_POP_SHOW, false);
                            }
                        } else {
                            PrefUtil.setKey(Constant.IS_POP_SHOW, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // do nothing
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * The raw List comes from the IAdView signature, which is why the cast needs the unchecked
     * suppression. If the result dialog is open without an ad, the new ad is bound at once;
     * otherwise it waits for the next dialog.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void renderAd(List listAds) {
        if (CollectionUtils.isEmpty(listAds)) {
            return;
        }
        mRewardWindowAd = (AD) listAds.get(0);

        if (drawDialog != null && drawDialog.isShowing() && !drawDialog.isAdAttached()) {
            drawDialog.bindAd(mRewardWindowAd);
            mRewardWindowAd = null;
        }

    }

    /**
     * Advances the task's state on the io thread and acts on the returned action. A reward adds to
     * the local fragment total without a server refetch. A refresh rebinds the rows. Any other
     * action shows a hint for that task and opens the tab activity.
     */
    @Override
    public void onActionClick(final TaskBean taskBean) {
        TLog.i(TAG, "onActionClick %s", taskBean);
        Subscription subscription = RewardTaskManager.getInstance().rollStateNext(taskBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<String, Float>>() {
                    @Override
                    public void call(Pair<String, Float> actionPair) {
                        String action = actionPair.first;
                        switch (action) {
                            case "ACTION_REWARD_GOT":
                                // The Float reward is unboxed and widened. For example, 0.5 added
                                // to 7.0 makes the total 7.5.
                                double reward = actionPair.second;
                                prizeCount += reward;

                                PrefUtil.setKey("CS_REWARD_GET_PRIZE_COUNT", (float)prizeCount);
                                TLog.i(TAG, "getUserSliceNumber prizeCount:" + prizeCount);
                                if (tvMyRewardText != null) {
                                    tvMyRewardText.setText("已有碎片 " + prizeCount + "枚");
                                }

                                showSuccessDrawDialog(reward, prizeCount);

                                refreshTimerTask();

                                switch (taskBean.getTaskName()) {
                                    case "TASK_CALLERSHOW":
                                        StatRecorder.record("path_matrix_wallpaper", "reward_got_callershow", 1);
                                        break;
                                    case "TASK_LOCKSCREEN":
                                        StatRecorder.record("path_matrix_wallpaper", "reward_got_lockscreen", 1);
                                        break;
                                    case "TASK_WALLPAPER":
                                        StatRecorder.record("path_matrix_wallpaper", "reward_got_wallpaper", 1);
                                        break;
                                    default:
                                        // do nothing
                                }
                                break;
                            case "ACTION_REFRESH":
                                refreshTimerTask();
                                break;
                            default:

                                switch (taskBean.getTaskName()) {
                                    case "TASK_CALLERSHOW":
                                        ToastUtil.showMessage(getContext(), "设置来电秀，即可完成任务");
                                        StatRecorder.record("path_matrix_wallpaper", "reward_set_callershow", 1);
                                        break;
                                    case "TASK_LOCKSCREEN":
                                        ToastUtil.showMessage(getContext(), "设置锁屏，即可完成任务");
                                        StatRecorder.record("path_matrix_wallpaper", "reward_set_lockscreen", 1);
                                        break;
                                    case "TASK_WALLPAPER":
                                        ToastUtil.showMessage(getContext(), "设置桌面，即可完成任务");
                                        StatRecorder.record("path_matrix_wallpaper", "reward_set_wallpaper", 1);
                                        break;
                                    default:
                                        // do nothing
                                }

                                CallerEntry.sInst.startTPDTabActivity();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Binds each bean from the task manager to the row for its task name, with this fragment as
     * the click listener. Names without a row are skipped.
     */
    private void refreshTimerTask() {
        List<TaskBean> beans = RewardTaskManager.getInstance().getTaskBeans();
        for (TaskBean bean : beans) {
            switch (bean.getTaskName()) {
                case "TASK_CALLERSHOW":
                    mCallerShowTaskView.bindTaskBean(bean, this);
                    break;
                case "TASK_WALLPAPER":
                    mWallpaperTaskView.bindTaskBean(bean, this);
                    break;
                case "TASK_LOCKSCREEN":
                    mLockScreenTaskView.bindTaskBean(bean, this);
                    break;
                default:
                    // do nothing
            }
        }
    }

    /**
     * Loads the notice list. A non-empty list starts scrolling 5000 ms later, and the notice line
     * becomes visible at the same moment. An empty or missing list leaves the line invisible.
     */
    public void startNoticeTask() {

        Subscription subscription = NetHandler.createService(CallerService.class)
                .getRewardNotices(CallerEntry.getToken())
                .compose(new UnwrapTransformer<RewardNoticeModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RewardNoticeModel>() {
                    @Override
                    public void call(RewardNoticeModel rewardNoticeModel) {
                        if (rewardNoticeModel != null && rewardNoticeModel.getData() != null
                                && rewardNoticeModel.getData().size() > 0 && mTvNotice != null) {
                            mTvNotice.setList(rewardNoticeModel.getData());
                            // This delayed runnable is posted to the view, not added to the
                            // composite, so clearing the composite does not cancel it.
                            mTvNotice.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLlNoticeWrapper.setVisibility(View.VISIBLE);
                                    mTvNotice.startAutoScroll();
                                }
                            }, 5000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        TLog.e(TAG, "getRewardNotices data fail");
                    }
                });
        mCompositeSubscription.add(subscription);

    }
}
