/*
 * Drives a daily lucky-draw screen: it loads the user's draw chances and fragment count from the
 * server, spins a panel to the slot the server picked, and then shows result, sign-in and ad
 * dialogs. When the view is created it fetches the draw state on the sign-in path, which also
 * loads fragments and may show a once-per-date dialog, and it prepares a reward video ad. A draw
 * runs as onPanelStateStart, getAwardResult, startRewarding, a delayed tryToStop, and then
 * onPanelStateStop, which refreshes counts and reaches the win dialog through getUserSliceNumber.
 * Every network result is observed on the main thread and held in one CompositeSubscription, which
 * is cleared when the view is destroyed.
 */
package com.daltedex.module_callershow.reward;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.daltedex.module_callershow.commons.UnwrapTransformer;
import com.daltedex.module_callershow.home.discovery.detail.IAdEvent;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.GetAwardNumberResponse;
import com.daltedex.module_callershow.net.models.GetAwardResultResponse;
import com.daltedex.module_callershow.net.models.GetNumberDrawResponse;
import com.daltedex.module_callershow.net.models.PhoneRewardGateInfoModel;
import com.daltedex.module_callershow.net.models.VideoDrawResponse;
import com.daltedex.module_callershow.net.models.isPopShowResponse;
import com.daltedex.module_callershow.reward.AD.RewardVideoAdHelper;
import com.daltedex.module_callershow.reward.view.LessFragmentDialog;
import com.daltedex.module_callershow.reward.view.LuckyMonkeyPanelView;
import com.daltedex.module_callershow.reward.view.PanelStateListener;
import com.daltedex.module_callershow.reward.view.SignSuccessDialog;
import com.daltedex.module_callershow.reward.view.getDrawFailDialog;
import com.daltedex.module_callershow.reward.view.getDrawSuccessDialog;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.CsTimeUtil;
import com.daltedex.module_callershow.util.ResponseUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RewardFragment extends BaseFragment implements IAdView, PanelStateListener {
    private static final String TAG = "RewardFragment";

    /**
     * True when the server's ad flag is "1", meaning the extra draw from watching a video is
     * already used; while it is true the video button does nothing.
     */
    private boolean isViewVideo;
    /**
     * Remaining draws as last reported by the server. onPanelStateStop lowers it locally until the
     * next fetData overwrites it.
     */
    private int availableAwardNumber;
    /**
     * Fragment count from getAwardNumber; the exchange button needs at least 10.
     */
    private double prizeCount;

    /**
     * Panel slot of the last prize from getAwardResult (1, 3 or 4). It is read again later, after
     * the spin, by onPanelStateStop and the getUserSliceNumber callback.
     */
    private int rewardIndex;
    /**
     * Milliseconds the panel spins before tryToStop is posted.
     */
    private long DELAY_TIME = 3000;

    LuckyMonkeyPanelView mLuckyMonkeyPanelView;

    private TextView tvDailySignAction;
    private TextView tvViewVideoAction;
    private TextView tvExchangeMobile;
    private TextView tvLeftTime;
    private TextView tvMyRewardText;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    getDrawSuccessDialog drawDialog;
    getDrawFailDialog FailDialog;
    LessFragmentDialog lessFragmentDialog;
    SignSuccessDialog signSuccessDialog;

    private boolean isSigned;
    RewardVideoAdHelper rewardVideoAdHelper;
    private CommercialAdPresenter mAdPresenter;

    /**
     * Guards goToInfoPage so that repeated taps start only one gate check at a time; every outcome
     * of that request resets it.
     */
    private boolean mCheckingRewardGateInfo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_reward_old_style, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        fetData(true);
        showRewadVideo();
    }

    /**
     * At most one pending window ad from renderAd. It is handed to the draw dialog on its next
     * show and then set to null, so each ad is bound only once.
     */
    private AD mRewardWindowAd;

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
        tvLeftTime = view.findViewById(R.id.tv_left_time);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending request so no callback touches views after they are gone; clear,
        // not unsubscribe, so a recreated view can add its requests again.
        mCompositeSubscription.clear();
        // Nulled after destroy so that loadRewardWindowAd builds a fresh presenter if the view is
        // recreated.
        if (mAdPresenter != null) {
            mAdPresenter.onDestroy();
            mAdPresenter = null;
        }
        // Closes any open dialog so none outlives the view.
        for (Dialog dialog : new Dialog[]{drawDialog, lessFragmentDialog, signSuccessDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Nulled so that showRewadVideo creates a new helper for a recreated view.
        if (rewardVideoAdHelper != null) {
            rewardVideoAdHelper.onDestroy();
            rewardVideoAdHelper = null;
        }
    }

    /**
     * True when the stored date differs from the current date string. showRewadChangeDialog stores
     * the current date, so the sign dialog appears at most once per date value.
     */
    private boolean needShowRewadChangeDialog() {
        String currentDate = CsTimeUtil.getCurrentTime();
        if (TextUtils.equals(currentDate, PrefUtil.getKeyString("key_current_date", ""))) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Fills the shared draw dialog with the win text and any pending ad. If the dialog is already
     * showing, this call dismisses it instead of showing it again.
     */
    private void showSuccessDrawDialog(double rewardNum, double prizeCount) {
        if (drawDialog == null) {
            drawDialog = createDrawDialog();
        }
        drawDialog.setRewardText(rewardNum, prizeCount);

        drawDialog.bindAd(mRewardWindowAd);
        mRewardWindowAd = null;
        if (drawDialog.isShowing()) {
            drawDialog.dismiss();
        } else {
            drawDialog.show();
        }
    }

    /**
     * Routes the dialog's ad exposure, click and video events to mAdPresenter. These handlers
     * dereference the presenter, so they depend on loadRewardWindowAd having created it while ads
     * are on.
     */
    private getDrawSuccessDialog createDrawDialog() {
        getDrawSuccessDialog dialog = new getDrawSuccessDialog(getContext());
        dialog.setAdListener(new IAdEvent() {
            @Override
            public void onAdExpose(AD ad, View view) {
                mAdPresenter.onNativeExposed(view, ad);
            }

            @Override
            public void onAdClick(AD ad, View view) {
                mAdPresenter.onNativeClicked(view, ad);
            }

            @Override
            public void showVideoAd(AD ad, View view) {
                mAdPresenter.showVideoAd(view, ad);
            }
        });
        return dialog;
    }

    /**
     * Runs only when ads are enabled; it creates the presenter once with this fragment as its
     * view, so the fetched ads arrive in renderAd.
     */
    private void loadRewardWindowAd() {
        if (AdUtils.isAdOpen()) {
            if (mAdPresenter == null) {
                mAdPresenter = new CommercialAdPresenter(getContext(), 305031, this, 1);
            }
            mAdPresenter.fetchIfNeeded();
        }
    }

    /**
     * Reuses the same dialog instance as the win path. drawGot is true for a miss on the wheel
     * (slot 4) and false when no draw was possible.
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
     * The hint shown when the user taps exchange with fewer than 10 fragments; its button only
     * closes the dialog.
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
     * Stores today's date first, so needShowRewadChangeDialog returns false for the rest of that
     * date. The first time it is ever shown, the dialog gets the true flag, and that preference is
     * then cleared for later shows.
     */
    private void showRewadChangeDialog(int addReward) {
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
        if (PrefUtil.getKeyBoolean("key_is_first_enter_in_reward", true)) {
            signSuccessDialog.setRewardChange(addReward, true);
            PrefUtil.setKey("key_is_first_enter_in_reward", false);
        } else {
            signSuccessDialog.setRewardChange(addReward, false);
        }
        if (signSuccessDialog.isShowing()) {
            signSuccessDialog.dismiss();
        } else {
            signSuccessDialog.show();
        }
    }

    /**
     * Asks the server whether the user may exchange fragments. On a valid result it opens the
     * information web page; otherwise it shows the server's message as a toast.
     */
    private void goToInfoPage() {
        if (mCheckingRewardGateInfo) {
            return;
        }
        mCheckingRewardGateInfo = true;
        Subscription subscription = NetHandler
                .createService(CallerService.class)
                .checkPhoneRewardInfo(CallerEntry.getToken())
                .compose(new UnwrapTransformer<PhoneRewardGateInfoModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhoneRewardGateInfoModel>() {
                    @Override
                    public void call(PhoneRewardGateInfoModel model) {
                        TLog.i(TAG, "gate info is : " + model);
                        // Cleared in the success, error and completion callbacks, so a failed
                        // request does not leave the button locked.
                        mCheckingRewardGateInfo = false;
                        if (model.isValid()) {
                            CallerEntry.goToH5Page("http://static.example/web/matrix_project/caller_show/information/index.html");
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), model.getMessage());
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
     * Handles the three action buttons. Sign and video do nothing once already claimed; exchange
     * depends on the fragment count.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_daily_sign_action) {
                if (!isSigned) {
                    // Re-queries the draw state with needSigin false, which updates the buttons
                    // without fetching fragments again or showing the sign dialog.
                    fetData(false);
                }
            } else if (v.getId() == R.id.tv_view_video_action) {
                if (!isViewVideo) {
                    // With ads off, the video draw is claimed from the server at once. With ads
                    // on, the reward video plays and its close callback (set in showRewadVideo)
                    // calls videoAward.
                    if (!AdUtils.isAdOpen()) {
                        videoAward();
                    } else {
                        rewardVideoAdHelper.showRewardVideoAd();
                    }
                    StatRecorder.record("path_matrix_wallpaper", "key_get_more_reward_chance_view_video_btn_click", "1");
                }
            } else if (v.getId() == R.id.iv_exchange_mobile) {
                // Example: a prizeCount of 9.5 shows the hint dialog, while 10 starts the gate
                // check.
                if (prizeCount >= 10) {
                    goToInfoPage();
                } else {
                    showLessFragmentDialog();
                }
            }
        }
    };

    /**
     * Loads the draw count, the video flag and the sign flag, and pushes them to the panel and the
     * two claim buttons. needSigin is true only from onViewCreated. On that path it also toasts
     * when nothing is left, loads fragments without the win dialog, and may show the once-per-date
     * dialog.
     */
    public void fetData(final boolean needSigin) {
        Subscription subscription = NetHandler.createService(CallerService.class).getNumOfDraws(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetNumberDrawResponse>>() {
                    @Override
                    public void call(BaseResponse<GetNumberDrawResponse> baseResponse) {
                        availableAwardNumber = baseResponse.result.getCount();
                        // An ad flag of "1" means the video chance is used up, so the video button
                        // shows as claimed.
                        isViewVideo = TextUtils.equals("1", baseResponse.result.getAd());
                        TLog.i(TAG, "剩余的抽奖机会" + (baseResponse.result != null ? baseResponse.result.toString() : ""));

                        mLuckyMonkeyPanelView.setAwardAllConfig(availableAwardNumber, needSigin);
                        mLuckyMonkeyPanelView.changeStartBtnStatus(true, availableAwardNumber, isViewVideo);

                        isSigned = TextUtils.equals("1", baseResponse.result.getLogin());

                        if (isSigned) {
                            tvDailySignAction.setBackgroundResource(R.drawable.cs_reward_chance_got_bg);
                            tvDailySignAction.setText("已领取");
                        } else {
                            tvDailySignAction.setBackgroundResource(R.drawable.cs_reward_chance_get_bg);
                            tvDailySignAction.setText("领取");
                        }
                        if (isViewVideo) {
                            tvViewVideoAction.setBackgroundResource(R.drawable.cs_reward_chance_got_bg);
                            tvViewVideoAction.setText("已领取");
                        } else {
                            tvViewVideoAction.setBackgroundResource(R.drawable.cs_reward_chance_get_bg);
                            tvViewVideoAction.setText("领取");
                        }
                        // Fills the validity text with the campaign's total days and the days
                        // left.
                        tvLeftTime.setText(String.format("福利中心活动有效期为%s天，距离结束还剩%s天", baseResponse.result.getAll_days() + "", baseResponse.result.getLeft_time() + ""));
                        if (needSigin) {
                            // The toast is shown only when all three sources are exhausted: no
                            // draws left, the video chance used, and sign-in done.
                            if (availableAwardNumber == 0 && isViewVideo && isSigned) {
                                ToastUtil.showMessage(getContext(), "今日抽奖机会已用完,明天再来");
                            }
                            getUserSliceNumber(true);
                            if (needShowRewadChangeDialog()) {
                                // Shows the dialog with an added reward of 1.
                                showRewadChangeDialog(1);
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
     * Asks the server for the extra draw a video grants. On success it refreshes the state, which
     * turns the video button to claimed and raises the draw count.
     */
    public void videoAward() {
        Subscription subscription = NetHandler.createService(CallerService.class).getVideoDraw(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VideoDrawResponse>>() {
                    @Override
                    public void call(BaseResponse<VideoDrawResponse> baseResponse) {
                        if (baseResponse.result.isIs_success()) {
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

    @Override
    public void renderAd(List<AD> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        mRewardWindowAd = list.get(0);
        if (drawDialog != null && drawDialog.isShowing() && !drawDialog.isAdAttached()) {
            drawDialog.bindAd(mRewardWindowAd);
            mRewardWindowAd = null;
        }
    }

    /**
     * Gets the prize from the server and maps it to a panel slot: 0 to slot 4 (a miss), 1 to slot
     * 1 and 2 to slot 3. Any other value except -1 leaves the panel idle.
     */
    public void getAwardResult() {

        Subscription subscription = NetHandler.createService(CallerService.class).getAwardResult(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetAwardResultResponse>>() {
                    @Override
                    public void call(BaseResponse<GetAwardResultResponse> awardResult) {

                        // maps the server prize to the panel slot the wheel stops on
                        int prize = awardResult.result.getPrize();
                        TLog.i(TAG, "prize" + prize);
                        if (prize == 0) {
                            rewardIndex = 4;
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_clickable", 1);
                            startRewarding(rewardIndex);
                        } else if (prize == 1) {
                            rewardIndex = 1;
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_clickable", 1);
                            startRewarding(rewardIndex);
                        } else if (prize == 2) {
                            rewardIndex = 3;
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_clickable", 1);
                            startRewarding(rewardIndex);
                        } else if (prize == -1) {
                            StatRecorder.record("path_matrix_wallpaper", "key_rewarding_unclickable", 1);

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
     * Starts the panel animation, then schedules the stop on the chosen slot after DELAY_TIME.
     */
    private void startRewarding(int rewardIndex) {
        if (mLuckyMonkeyPanelView != null) {
            mLuckyMonkeyPanelView.startGame();
        }

        TLog.i(TAG, "rewardIndex" + rewardIndex);
        fortuneWheelRotating(rewardIndex, DELAY_TIME);
    }

    /**
     * Loads the fragment count into prizeCount and the label. The win dialog appears only after a
     * draw (needSignin false) whose slot was 1 or 3.
     */
    public void getUserSliceNumber(final boolean needSignin) {
        Subscription subscription = NetHandler.createService(CallerService.class).getAwardNumber(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetAwardNumberResponse>>() {
                    @Override
                    public void call(BaseResponse<GetAwardNumberResponse> getAwardNumberResponse) {

                        prizeCount = getAwardNumberResponse.result.getPrize_count();
                        Log.i("RewardActivity", "getUserSliceNumber prizeCount:" + prizeCount);
                        if (tvMyRewardText != null) {
                            tvMyRewardText.setText("Mate30手机碎片 * " + prizeCount);
                        }

                        if (!needSignin && (rewardIndex == 1 || rewardIndex == 3)) {
                            // Slot 1 shows a reward of 1 fragment and slot 3 shows 0.5. For
                            // example, rewardIndex 3 with a new prizeCount of 4.5 shows 0.5 and
                            // 4.5.
                            double reward = 0.0;
                            if (rewardIndex == 1) {
                                reward = 1;
                            } else if (rewardIndex == 3) {
                                reward = 0.5;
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
     * Posts the stop to the UI thread after delayMillis. The panel then settles on rewardIndex.
     */
    private void fortuneWheelRotating(final int rewardIndex, long delayMillis) {
        UiThreadExecutor.execute(new Runnable() {
            public void run() {
                if (mLuckyMonkeyPanelView != null) {
                    TLog.i(TAG, "stop" + rewardIndex);
                    mLuckyMonkeyPanelView.tryToStop(rewardIndex);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onPanelStateStart() {
        loadRewardWindowAd();
        getAwardResult();
    }

    @Override
    public void onPanelStateStop() {
        availableAwardNumber--;
        mLuckyMonkeyPanelView.changeStartBtnStatus(true, availableAwardNumber, isViewVideo);
        TLog.i(TAG, "availableAwardNumber" + availableAwardNumber);
        // Slot 4 is a miss. The fail dialog is shown with drawGot set to true.
        if (rewardIndex == 4) {
            showFailDrawDialog(true);
        }
        // Refreshes draw state and fragments; the fragment callback shows the win dialog for slots
        // 1 and 3, and isPopShow updates the stored pop flag.
        fetData(false);
        getUserSliceNumber(false);
        isPopShow();
    }

    /**
     * Stores the server's pop flag in preferences. Any non-OK result code stores false, while a
     * network error leaves the stored value unchanged.
     */
    public void isPopShow() {
        Subscription subscription = NetHandler.createService(CallerService.class).isPopShow(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<isPopShowResponse>>() {
                    @Override
                    public void call(BaseResponse<isPopShowResponse> response) {
                        TLog.i(TAG, "" + (response.result != null && response.result.is_pop_show()));
                        if (response.resultCode == ResponseUtil.RESULT_OK) {
                            if (response.result.is_pop_show()) {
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

                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Creates the reward video helper once per view and starts loading the ad. The callback is set
     * again on each call, replacing any earlier one.
     */
    private void showRewadVideo() {

        if (rewardVideoAdHelper == null) {
            rewardVideoAdHelper = new RewardVideoAdHelper(getContext(), Constant.REWARDVIDEO_TU);
        }
        rewardVideoAdHelper.setCallback(new RewardVideoAdHelper.IVideoRewardCallback() {
            @Override
            public void onVideoClosed() {
                // Records that the video was closed under a key built from REWARDVIDEO_TU, then
                // claims the video draw.
                PrefUtil.setKey(Constant.REWARDVIDEO_TU + "", "onVideoClosed");
                videoAward();
            }

            @Override
            public void onVideoSuccess() {
                TLog.i(TAG, "onVideoSuccess");
            }

            @Override
            public void onVideoFailed() {
                TLog.i(TAG, "onVideoFailed");
            }
        });

        rewardVideoAdHelper.startRewardAD();
    }
}
