/*
 * Shows the energy task page: a progress bar of the stored energy amount and a column of task
 * cards built in onCreate, each reading and updating its daily state through the EnergyInfoManager
 * singleton. Card clicks call the manager's task methods, which store the reward; the manager then
 * emits on onEnergyChange, and the subscription made in onCreate redraws the progress view on the
 * main thread. The video cards request a rewarded ad through VideoAdAdapter and grant energy in
 * the ad's onFinish callback. The energy-change subscription and the timers that hide the reward
 * hint are all collected in one CompositeSubscription, which onDestroy clears.
 */
package com.daltedex.module_callershow.energy;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.videoad.AdRequestListener;
import com.daltedex.module_callershow.commercial.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.commercial.videoad.VideoEventsCallback;
import com.daltedex.module_callershow.energy.model.EnergyCardOnInfo;
import com.daltedex.module_callershow.energy.widget.EnergyIncreaseHintView;
import com.daltedex.module_callershow.energy.widget.EnergyProcessView;
import com.daltedex.module_callershow.energy.widget.TaskBottomTipView;
import com.daltedex.module_callershow.energy.widget.TaskCheckInView;
import com.daltedex.module_callershow.energy.widget.TaskVideoView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class EnergyDetailActivity extends BaseAppCompatActivity
{

	private static final String TAG = "EnergyDetailActivity";
	private EnergyProcessView mEnergyProcessView;

	/**
	 * Recreated on every prepareAndShowVideo call, so it holds only the most recent ad request.
	 */
	private VideoAdAdapter mVideoAdAdapter;
	/**
	 * True from the moment an ad is requested until its onFinish or a request error; while set,
	 * clicks on the video card are ignored so a second ad is not requested on top of the first.
	 */
	private boolean mIsLoadingVideoAd = false;
	/**
	 * Holds the energy-change subscription and every hint auto-hide timer so that onDestroy can
	 * cancel them together.
	 */
	private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	private EnergyIncreaseHintView mEnergyIncreaseHintView;
	private LinearLayout           mTaskContainer;
	/**
	 * Kept so the auto-play callback set up at the top of onCreate can disable the video card; it
	 * is assigned further down in onCreate, after the card is built.
	 */
	private TaskVideoView          mVideoTaskView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		StatusBarUtil.changeStatusBarV2(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_activity_energy_detail_layout);

		// Set by start(context, true); the ad is auto-requested only while today's video count is
		// under the daily limit.
		boolean autoShowVideoAd = getIntent().getBooleanExtra("auto_show_video_ad", false);
		// Besides answering, isTodayVideoRewardAvailable resets the stored count on the first call
		// of a new day, so calling it here before any markVideoTaskDoneOnce keeps yesterday's
		// count from carrying over.
		boolean addAvailable  = EnergyInfoManager.getInstance().isTodayVideoRewardAvailable();

		if (autoShowVideoAd && addAvailable) {
			prepareAndShowVideo(new VideoEventsCallback()
			{
				@Override
				public void onFinish()
				{
					super.onFinish();
					TLog.i(TAG, "onFinish");
					EnergyInfoManager.getInstance().markVideoTaskDoneOnce();
					displayEnergyIncreaseHint(EnergyIncreaseHintView.MODE_TEN);
					if (!EnergyInfoManager.getInstance().isTodayVideoRewardAvailable()) {
						mVideoTaskView.stateToDisable();
					}
					mIsLoadingVideoAd = false;
				}
			});
			// Set after the request is started; a failed request clears it again in
			// prepareAndShowVideo.
			mIsLoadingVideoAd = true;
		}

		mEnergyIncreaseHintView = findViewById(R.id.energy_increase_hint_view);

		mEnergyProcessView = findViewById(R.id.energy_process_view);
		mEnergyProcessView.setOnEnergyListener(new EnergyProcessView.OnEnergyListener() {
			@Override
			public void onEnergyFullClick() {
				displayEnergyFullDialog();
			}
		});
		findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mTaskContainer = findViewById(R.id.task_container);
		LinearLayout taskContainerNonDividerContainer = findViewById(R.id.task_container_non_divider);

		// new user reward
		if (!EnergyInfoManager.getInstance().hasReceivedActiveReward()) {
			// Built only until the one-time active reward has been received, so it never comes
			// back after a successful claim.
			final TaskCheckInView newUserTaskView = new TaskCheckInView(this);
			newUserTaskView.bindData(
					R.drawable.cs_new_user_task,
					"新人有礼",
					"助你一臂之力",
					"领取",
					"+30",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							StatRecorder.record("path_matrix_wallpaper", "key_task_new_user_reward_click", 1);

							// activeAsNewUser returns true in every case, so the card is removed
							// on each click; the view two parents above the clicked button is the
							// one taken out of mTaskContainer.
							boolean activeAsNewUserSuccess = EnergyInfoManager.getInstance().activeAsNewUser();
							if (activeAsNewUserSuccess) {
								mTaskContainer.removeView((ViewGroup) v.getParent().getParent());
							}
						}
					}
			);
			mTaskContainer.addView(newUserTaskView);
		}

		// daily signIn.
		final TaskCheckInView checkInView = new TaskCheckInView(this);
		checkInView.bindData(
				R.drawable.cs_ic_energy_task_card_on,
				"天天签到",
				"每日签到, 天天加能量",
				"签到",
				"+10",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						StatRecorder.record("path_matrix_wallpaper", "key_task_check_in_click", 1);

						// checkIn pays once a day and returns false after that.
						if (EnergyInfoManager.getInstance().checkIn()) {
							checkInView.stateToDisable();
						}
					}
				}
		);
		mTaskContainer.addView(checkInView);
		// The click handler disables the card only on a successful check-in, so an earlier
		// check-in today has to be reflected here when the page opens.
		if (EnergyInfoManager.getInstance().isTodayCheckedIn()) {
			TLog.i(TAG, "to disable");
			checkInView.stateToDisable();
		}

		// wallpaper set.
		final TaskCheckInView wallPaperTask = new TaskCheckInView(this);
		wallPaperTask.bindData(
				R.drawable.cs_ic_wallpaper_task,
				"壁纸换新",
				"更换新壁纸，能量领不停",
				"更换",
				"+10",
				new View.OnClickListener()	{
					@Override
					public void onClick(View v)
					{
						StatRecorder.record("path_matrix_wallpaper", "key_task_wallpaper_set_click", 1);
						// Only opens the tab page; the +10 is paid by onWallpaperSetDone, and the
						// card shows as disabled the next time this page is created once
						// isTodayWallpaperSet is true.
						CallerEntry.sInst.startTPDTabActivity();
					}
				}
		);
		mTaskContainer.addView(wallPaperTask);
		if (EnergyInfoManager.getInstance().isTodayWallpaperSet()) {
			TLog.i(TAG, "today has set wall paper");
			wallPaperTask.stateToDisable();
		}

		// caller show set.
		final TaskCheckInView callerShowTask = new TaskCheckInView(this);
		callerShowTask.bindData(
				R.drawable.cs_ic_callershow_task,
				"设置来电秀",
				"设置新来电秀，领取能量",
				"设置",
				"+20",
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						StatRecorder.record("path_matrix_wallpaper", "key_task_callershow_set_click", 1);
						// Only opens the tab page; the +20 is paid by onCallerShowSetDone, and
						// hasTodayCallershowSet disables the card when this page is next created.
						CallerEntry.sInst.startTPDTabActivity();
					}
				}
		);
		mTaskContainer.addView(callerShowTask);
		if (EnergyInfoManager.getInstance().hasTodayCallershowSet()) {
			TLog.i(TAG, "today has set caller show");
			callerShowTask.stateToDisable();
		}

		// daily card on, reward grows with consecutive days.
		final TaskCheckInView cardOnTask = new TaskCheckInView(this);
		EnergyCardOnInfo energyCardOnInfo = EnergyInfoManager.getInstance().getEnergyCardOnInfo();
		int days = energyCardOnInfo.getLastCardOnDays();
		long lastCardOnStamp = energyCardOnInfo.getTimeStamp();
		// Preview of the reward cardOn will pay, 10 * days after its streak update: with 2 stored
		// days and a card-on yesterday it shows 10 + 20 = +30, and cardOn then pays 30 with days
		// raised to 3; after a card-on today with 3 days it shows +40, tomorrow's reward; any
		// older stamp shows +10 because the streak restarts at 1.
		int addedEnergy = 10;
		if (EnergyInfoManager.isYesterday(lastCardOnStamp) || DateUtils.isToday(lastCardOnStamp)) {
			addedEnergy += 10 * days;
		}
		cardOnTask.bindData(
				R.drawable.cs_ic_energy_everyday_sign_in,
				"每日连续打卡",
				"连续打卡，能量奖励递增",
				"奖励",
				"+" + addedEnergy,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						StatRecorder.record("path_matrix_wallpaper", "key_task_card_on_click", 1);

						// cardOn fails when there was no check-in today, hence the toast asking to
						// sign in first; a card-on done today leaves the card disabled.
						if (EnergyInfoManager.getInstance().cardOn()) {
							cardOnTask.stateToDisable();
							cardOnTask.nextReward();
						} else {
							ToastUtil.showMessage(v.getContext(), "请先签到后再进行打卡");
						}
					}
				}
		);
		mTaskContainer.addView(cardOnTask);
		// Unlike the check-in card, this one is disabled only by today's card-on, not by today's
		// check-in.
		if (EnergyInfoManager.getInstance().isTodayCardedOn()) {
			cardOnTask.stateToDisable();
		}

		final TaskVideoView tVideo = new TaskVideoView(this);
		tVideo.bindData(
				R.drawable.cs_task_video_icon,
				"观看视频",
				"观看视频，领取能量",
				"奖励",
				"+10",
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Blocks a second request while an ad is loading or playing.
						if (mIsLoadingVideoAd)
						{
							return;
						}

						TLog.i(TAG, "video reward task clicked.");
						StatRecorder.record("path_matrix_wallpaper", "key_task_video_watch_click", 1);

						// Checked again on each click, because the page can stay open past
						// midnight or past the third reward of the day.
						boolean isRemainAvailable = EnergyInfoManager.getInstance().isTodayVideoRewardAvailable();
						if (!isRemainAvailable)
						{
							ToastUtil.showMessage(EnergyDetailActivity.this, "今日任务已完成，明天再来吧");
							tVideo.stateToDisable();
							return;
						}

						// With ads switched off, the reward is granted straight away without a
						// video, and the limit is checked again so the card is disabled after the
						// third reward.
						if (!AdUtils.isAdOpen())
						{
							EnergyInfoManager.getInstance().markVideoTaskDoneOnce();
							displayEnergyIncreaseHint(EnergyIncreaseHintView.MODE_TEN);
							isRemainAvailable = EnergyInfoManager.getInstance().isTodayVideoRewardAvailable();
							if (!isRemainAvailable) {
								tVideo.stateToDisable();
							}
							return;
						}

						// Same reward path as the auto-play callback in onCreate: count the view,
						// add 10, show the hint, and disable the card once the daily limit is
						// reached.
						prepareAndShowVideo(
								new VideoEventsCallback()
								{
									@Override
									public void onFinish()
									{
										super.onFinish();
										TLog.i(TAG, "onFinish");
										EnergyInfoManager.getInstance().markVideoTaskDoneOnce();
										displayEnergyIncreaseHint(EnergyIncreaseHintView.MODE_TEN);
										boolean isRemainAvailable = EnergyInfoManager.getInstance().isTodayVideoRewardAvailable();
										if (!isRemainAvailable)
										{
											tVideo.stateToDisable();
										}
										mIsLoadingVideoAd = false;
									}
								}
						);
						mIsLoadingVideoAd = true;
					}
				}
		);
		mTaskContainer.addView(tVideo);
		mVideoTaskView = tVideo;
		// Disables the card on open when today's three rewards are already used.
		boolean isRemainAvailable = EnergyInfoManager.getInstance().isTodayVideoRewardAvailable();
		if (!isRemainAvailable)
		{
			tVideo.stateToDisable();
		}

		// Every addEnergyAmount in the manager emits here; observeOn moves the redraw onto the
		// main thread, since the subject delivers on the thread that changed the energy.
		Subscription changeSubscription = EnergyInfoManager.getInstance()
																											 .onEnergyChange()
																											 .observeOn(AndroidSchedulers.mainThread())
																											 .subscribe(
																													 new Action1<Boolean>()
																													 {
																														 @Override
																														 public void call(Boolean aBoolean)
																														 {
																															 TLog.i(TAG, "call : " + aBoolean);
																															 refreshEnergy();
																														 }
																													 },
																													 new Action1<Throwable>()
																													 {
																														 @Override
																														 public void call(Throwable throwable)
																														 {
																															 TLog.e(TAG, "call : " + throwable.getMessage());
																														 }
																													 }
																											 );
		mCompositeSubscription.add(changeSubscription);

		// The subject does not replay past values, so the current amount is drawn once here.
		refreshEnergy();

		StatRecorder.record("path_matrix_wallpaper", "key_task_info_page_display", 1);

		TaskBottomTipView taskBottomTipView = new TaskBottomTipView(this);
		taskContainerNonDividerContainer.addView(taskBottomTipView);
	}

	private void prepareAndShowVideo(VideoEventsCallback callback)
	{
		mVideoAdAdapter = new VideoAdAdapter(this, callback, 305831);
		mVideoAdAdapter.requestAd(new AdRequestListener() {
			@Override
			public void onAdRequestDone() {
				TLog.i(TAG, "ad request done.");
				// Shown only after the request completes, so the ad is played as soon as it is
				// loaded.
				mVideoAdAdapter.show();
			}

			@Override
			public void onRequestError() {
				TLog.e(TAG, "request ad error;So finish.");
				// Clearing the flag lets the user tap the video card again after a failed request.
				mIsLoadingVideoAd = false;
			}
		});
	}

	private void refreshEnergy()
	{
		int newEnergyAmount = EnergyInfoManager.getInstance().getCurrentEnergyAmount();
		mEnergyProcessView.setPower(newEnergyAmount);
	}

	private void displayEnergyFullDialog()
	{
		EnergyFullHintDialog dialog = new EnergyFullHintDialog();
		// commitNowAllowingStateLoss adds the dialog at once and does not throw if the activity
		// state has already been saved.
		getSupportFragmentManager().beginTransaction()
														 .add(dialog, "EnergyFullHintDialog")
														 .commitNowAllowingStateLoss();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unsubscribes from the singleton's subject, which outlives this activity, and cancels any
		// pending hint-hide timer.
		mCompositeSubscription.clear();
	}

	public static void start(Context context) {
		start(context, false);
	}

	public static void start(Context context, boolean autoShowVideoAd) {
		Intent intent = new Intent(context, EnergyDetailActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
		// not an Activity, such as an application or service.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("auto_show_video_ad", autoShowVideoAd);
		context.startActivity(intent);
	}

	private void displayEnergyIncreaseHint(int energyAddValue) {
		if (mEnergyIncreaseHintView == null) return;

		mEnergyIncreaseHintView.display(energyAddValue);
		// Restores full opacity, because an earlier fade-out leaves the view at alpha 0.
		mEnergyIncreaseHintView.setAlpha(1);
		mEnergyIncreaseHintView.setVisibility(View.VISIBLE);
		// After 3 seconds the hint fades out over 150 ms and is then set to GONE.
		final Subscription subscription = Observable.timer(3, TimeUnit.SECONDS)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								mEnergyIncreaseHintView.animate()
										.alpha(0)
										.setDuration(150)
										.setListener(new AnimationUtil.SimpleAnimatorListener() {
											@Override
											public void onAnimationEnd(Animator animation) {
												super.onAnimationEnd(animation);
												mEnergyIncreaseHintView.setVisibility(View.GONE);
											}
										})
										.start();
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								TLog.e(TAG, "energy increase dialog auto hide error : " +
										throwable.getMessage());
								TLog.printStackTrace(throwable);
							}
						});
		mCompositeSubscription.add(subscription);
	}
}
