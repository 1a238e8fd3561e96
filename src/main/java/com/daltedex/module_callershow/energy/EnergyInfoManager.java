/*
 * Keeps the energy balance and each daily task's progress in preferences through PrefUtil, storing
 * millisecond timestamps of the last completion and comparing them against the current local day.
 * Each task method checks its own daily state, writes the new timestamp or count, then adds the
 * reward through addEnergyAmount, which stores the new total and emits on a PublishSubject that
 * pages subscribe to through onEnergyChange. The card-on streak needs a check-in earlier the same
 * day, and the video counter is reset lazily by isTodayVideoRewardAvailable, so on a new day that
 * query has to run before markVideoTaskDoneOnce.
 */
package com.daltedex.module_callershow.energy;

import android.text.format.DateUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.energy.model.EnergyCardOnInfo;

import java.util.Calendar;

import rx.Observable;
import rx.subjects.PublishSubject;

public class EnergyInfoManager
{
	private static final String TAG = "EnergyInfoManager";

	private static final String KEY_HAS_ACTIVE = "KEY_HAS_ACTIVE";
	private static final String KEY_LAST_CHECK_IN_TS = "KEY_LAST_CHECK_IN_TS";
	private static final String KEY_LAST_CALLERSHOW_SET_TS = "KEY_LAST_CALLERSHOW_SET_TS";
	private static final String KEY_LAST_CARD_ON_TS = "KEY_LAST_CARD_ON_TS";
	private static final String KEY_LAST_CARD_ON_DAYS = "KEY_LAST_CARD_ON_DAYS";
	private static final String KEY_ENERGY_AMOUNT = "KEY_ENERGY_AMOUNT";
	private static final String KEY_LAST_WALLPAPER_SET_TS = "KEY_LAST_WALLPAPER_SET_TS";

	// video task count info.
	private static final String KEY_VIDEO_TASK_DATE_INFO = "KEY_VIDEO_TASK_DATE_INFO";
	private static final String KEY_VIDEO_TASK_COUNT_INFO = "KEY_VIDEO_TASK_COUNT_INFO";

	public static final int ENERGY_AMOUNT_OF_LOCAL_RES = 80;
	public static final int ENERGY_AMOUNT_OF_GRAVITY = 120;

	/**
	 * Created lazily by getInstance; volatile lets the unsynchronized first null check see a fully
	 * built instance.
	 */
	private volatile static EnergyInfoManager sInstance = null;
	/**
	 * Subscribers receive only the changes made after they subscribe; the value sent is always
	 * true.
	 */
	private PublishSubject<Boolean> mEnergyChangeSubject = PublishSubject.create();


	private EnergyInfoManager()
	{
	}

	public static EnergyInfoManager getInstance()
	{
		if (sInstance == null)
		{
			synchronized (EnergyInfoManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new EnergyInfoManager();
				}
			}
		}
		return sInstance;
	}

	public boolean canUseLocalRes()
	{
		int currentEnergy = getCurrentEnergyAmount();
		return currentEnergy >= ENERGY_AMOUNT_OF_LOCAL_RES;
	}

	public boolean canUseGravity()
	{
		int currentEnergy = getCurrentEnergyAmount();
		return currentEnergy >= ENERGY_AMOUNT_OF_GRAVITY;
	}

	/**
	 * Shortfall to the threshold: with 50 energy this gives 80 - 50 = 30, and at or above the
	 * threshold it is zero or negative.
	 */
	public int diffEnoughLocalRes()
	{
		return ENERGY_AMOUNT_OF_LOCAL_RES - getCurrentEnergyAmount();
	}

	public int diffEnoughGravity()
	{
		return ENERGY_AMOUNT_OF_GRAVITY - getCurrentEnergyAmount();
	}

	public Observable<Boolean> onEnergyChange()
	{
		return mEnergyChangeSubject.asObservable();
	}

	/**
	 * 是否还有能量可以获取
	 */
	public boolean hasFreshEnergyCanHave()
	{
		// True while any task can still pay today; the video check may also reset the stored video
		// count on a new day.
		return !isTodayCheckedIn()
				|| !isTodayCardedOn()
				|| !isTodayWallpaperSet()
				|| !hasReceivedActiveReward()
				|| !hasTodayCallershowSet()
				|| isTodayVideoRewardAvailable();
	}

	/**
	 * 获取信息
	 */

	public boolean hasReceivedActiveReward()
	{
		return PrefUtil.getKeyBoolean(KEY_HAS_ACTIVE, false);
	}

	public EnergyCardOnInfo getEnergyCardOnInfo()
	{
		// A default of 0 means no card-on yet; neither isToday nor isYesterday is true for it, so
		// the streak starts at 1.
		long lastCardOnTimeStamp = PrefUtil.getKeyLong(KEY_LAST_CARD_ON_TS, 0);
		int days = PrefUtil.getKeyInt(KEY_LAST_CARD_ON_DAYS, 0);
		return new EnergyCardOnInfo(lastCardOnTimeStamp, days);
	}

	public boolean isTodayCheckedIn()
	{
		long lastCheckInTimeStamp = PrefUtil.getKeyLong(KEY_LAST_CHECK_IN_TS, 0);
		return DateUtils.isToday(lastCheckInTimeStamp);
	}

	public boolean isTodayCardedOn()
	{
		long lastCardOn = PrefUtil.getKeyLong(KEY_LAST_CARD_ON_TS, 0);
		return DateUtils.isToday(lastCardOn);
	}

	/**
	 * 执行各种任务
	 */

	public boolean activeAsNewUser()
	{
		TLog.i(TAG, "activeAsNewUser called.");
		if (hasReceivedActiveReward())
		{
			// Returns true without paying again when the reward was already taken.
			return true;
		}
		PrefUtil.setKey(KEY_HAS_ACTIVE, true);
		addEnergyAmount(30);
		return true;
	}

	public boolean checkIn()
	{
		if (isTodayCheckedIn())
		{
			// One check-in per local calendar day; later calls return false without adding energy.
			return false;
		}
		PrefUtil.setKey(KEY_LAST_CHECK_IN_TS, System.currentTimeMillis());
		addEnergyAmount(10);
		return true;
	}

	public boolean cardOn()
	{
		// Needs a check-in today and no card-on yet today.
		boolean isOk = isSatisfyCardOn() && !isTodayCardedOn();
		if (isOk)
		{
			EnergyCardOnInfo info = getEnergyCardOnInfo();
			long ts = info.getTimeStamp();
			int days = info.getLastCardOnDays();
			TLog.i(TAG, "---- days %d", days);
			// Stored days 2 with a card-on yesterday gives days 3 and a reward of 30; a gap of a
			// day or more restarts the streak at 1, paying 10.
			if (isYesterday(ts))
			{
				TLog.i(TAG, "yesterday - days %d", days);
				days++;
			}
			else
			{
				TLog.i(TAG, "not yesterday");
				days = 1;
			}
			PrefUtil.setKey(KEY_LAST_CARD_ON_DAYS, days);
			PrefUtil.setKey(KEY_LAST_CARD_ON_TS, System.currentTimeMillis());
			addEnergyAmount(10 * days);
		}
		return isOk;
	}

	public static boolean isYesterday(long timeStamp)
	{
		Calendar today = Calendar.getInstance();
		Calendar another = Calendar.getInstance();
		another.setTimeInMillis(timeStamp);
		// Steps the current time back one day and compares year, month and day, so month and year
		// boundaries work: on 1 March the match is 28 or 29 February.
		today.add(Calendar.DAY_OF_MONTH, -1);
		return today.get(Calendar.YEAR) == another.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == another.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) == another.get(Calendar.DAY_OF_MONTH);
	}

	private boolean isSatisfyCardOn()
	{
		long lastCheckIn = PrefUtil.getKeyLong(KEY_LAST_CHECK_IN_TS, 0);
		return DateUtils.isToday(lastCheckIn);
	}

	public int getCurrentEnergyAmount()
	{
		return PrefUtil.getKeyInt(KEY_ENERGY_AMOUNT, 0);
	}

	private void addEnergyAmount(int amount)
	{
		int current = getCurrentEnergyAmount();
		int result = current + amount;
		// Floors the total at 0 should a negative amount ever exceed the balance.
		result = result < 0 ? 0 : result;
		PrefUtil.setKey(KEY_ENERGY_AMOUNT, result);
		StatRecorder.record("path_matrix_wallpaper", "key_task_energy_changed_result", result);
		// Sent after the new total is stored, so subscribers that read getCurrentEnergyAmount see
		// the updated value.
		mEnergyChangeSubject.onNext(true);
	}

	public boolean onCallerShowSetDone()
	{
		if (!hasTodayCallershowSet()) {
			PrefUtil.setKey(KEY_LAST_CALLERSHOW_SET_TS, System.currentTimeMillis());
			addEnergyAmount(20);

			StatRecorder.record(
				"path_matrix_wallpaper",
				"key_task_callershow_set_done_energy",
				PrefUtil.getKeyInt(KEY_ENERGY_AMOUNT, 0)
			);

			return true;
		} else {
			return false;
		}
	}

	public boolean hasTodayCallershowSet()
	{
		return DateUtils.isToday(PrefUtil.getKeyLong(KEY_LAST_CALLERSHOW_SET_TS, 0));
	}

	public boolean onWallpaperSetDone()
	{
		if(!isTodayWallpaperSet())
		{
			PrefUtil.setKey(KEY_LAST_WALLPAPER_SET_TS, System.currentTimeMillis());
			addEnergyAmount(10);
			StatRecorder.record(
				"path_matrix_wallpaper",
				"key_task_wallpaper_set_done_energy",
				PrefUtil.getKeyInt(KEY_ENERGY_AMOUNT, 0)
			);
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isTodayWallpaperSet()
	{
		return DateUtils.isToday(PrefUtil.getKeyLong(KEY_LAST_WALLPAPER_SET_TS, 0));
	}

	/***
	 * 观看视频广告奖励相关逻辑.每日只能获取三次.
	 */
	public boolean isTodayVideoRewardAvailable()
	{
		long dateInfo = PrefUtil.getKeyLong(KEY_VIDEO_TASK_DATE_INFO, 0L);
		boolean result;
		// Today's stored count decides; three rewards exhaust the day.
		if (DateUtils.isToday(dateInfo))
		{
			int todayCount = PrefUtil.getKeyInt(KEY_VIDEO_TASK_COUNT_INFO, 0);
			if (todayCount >= 3)
			{
				result = false;
			}
			else
			{
				result = true;
			}
		}
		else
		{
			// First check on a new day: moves the date stamp to now and zeroes the count.
			PrefUtil.setKey(KEY_VIDEO_TASK_DATE_INFO, System.currentTimeMillis());
			PrefUtil.setKey(KEY_VIDEO_TASK_COUNT_INFO, 0);
			result = true;
		}
		return result;

	}

	public void markVideoTaskDoneOnce()
	{
		// Does no date check of its own and relies on isTodayVideoRewardAvailable having reset the
		// count for today.
		int nowVideoTaskCount = PrefUtil.getKeyInt(KEY_VIDEO_TASK_COUNT_INFO, 0);
		PrefUtil.setKey(KEY_VIDEO_TASK_COUNT_INFO, nowVideoTaskCount + 1);
		addEnergyAmount(10);
	}
}
