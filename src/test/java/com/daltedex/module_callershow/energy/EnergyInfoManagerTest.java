/*
 * Tests the energy singleton's daily tasks under Robolectric by calling the task methods directly
 * and reading the balance with getCurrentEnergyAmount. The tests assume the balance starts at
 * zero. Rewriting stored timestamps through PrefUtil keys makes a task look done yesterday or
 * earlier, which crosses day boundaries without moving the clock.
 */
package com.daltedex.module_callershow.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.format.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class EnergyInfoManagerTest {

    private final EnergyInfoManager manager = EnergyInfoManager.getInstance();

    @Before
    public void setUp() {
        // The framework's clock starts at 1970 under Robolectric; DateUtils.isToday compares with it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void tasksPayTheirEnergyOncePerDayAndEmitAfterStoring() {
        final List<Integer> seen = new ArrayList<>();
        // The subscriber reads the balance inside the callback, so each recorded value shows what
        // was already stored when the change event fired; an event sent before storing would lag
        // one task behind.
        Subscription s = manager.onEnergyChange().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean changed) {
                seen.add(manager.getCurrentEnergyAmount());
            }
        });
        assertTrue(manager.activeAsNewUser());
        // The second new-user call still returns true, but the balance stays 30 and the expected
        // sequence holds a single 30, so the repeat neither pays again nor emits.
        assertTrue(manager.activeAsNewUser());
        assertEquals(30, manager.getCurrentEnergyAmount());

        // From 30, the check-in adds 10 (40), the caller show adds 20 (60) and the wallpaper adds
        // 10 (70); each repeat on the same day returns false and pays nothing.
        assertTrue(manager.checkIn());
        assertTrue(manager.isTodayCheckedIn());
        assertFalse(manager.checkIn());
        assertTrue(manager.onCallerShowSetDone());
        assertFalse(manager.onCallerShowSetDone());
        assertTrue(manager.onWallpaperSetDone());
        assertFalse(manager.onWallpaperSetDone());
        assertEquals(70, manager.getCurrentEnergyAmount());
        s.unsubscribe();
        // The list holds four values, one for each paying call; the repeats that return false add
        // no entries.
        assertEquals(java.util.Arrays.asList(30, 40, 60, 70), seen);
    }

    @Test
    public void cardOnNeedsTodaysCheckInAndExtendsOnlyAYesterdayStreak() {
        // Without a check-in today, cardOn refuses and pays nothing.
        assertFalse(manager.cardOn());
        assertEquals(0, manager.getCurrentEnergyAmount());
        manager.checkIn();

        // A last card-on one day back with a two-day streak lets today's call extend the streak to
        // three, which pays 30 on top of the check-in's 10.
        PrefUtil.setKey("KEY_LAST_CARD_ON_TS", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        PrefUtil.setKey("KEY_LAST_CARD_ON_DAYS", 2);
        assertTrue(manager.cardOn());
        assertEquals(3, manager.getEnergyCardOnInfo().getLastCardOnDays());
        assertTrue(manager.isTodayCardedOn());
        assertEquals(10 + 30, manager.getCurrentEnergyAmount());
        // A second card-on on the same day is refused and changes neither the streak nor the
        // balance.
        assertFalse(manager.cardOn());
        assertEquals(3, manager.getEnergyCardOnInfo().getLastCardOnDays());
        assertEquals(10 + 30, manager.getCurrentEnergyAmount());

        // A gap of two days breaks the streak, so it restarts at 1 and pays 10, taking the balance
        // from 40 to 50; day 3 paid 30 above.
        PrefUtil.setKey("KEY_LAST_CARD_ON_TS", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
        assertTrue(manager.cardOn());
        assertEquals(1, manager.getEnergyCardOnInfo().getLastCardOnDays());
        assertEquals(50, manager.getCurrentEnergyAmount());
    }

    @Test
    public void videoRewardThreeTimesADayAndAFreshDayResets() {
        // Each of the three daily claims pays 10, giving the 30 checked below, and a fourth
        // availability check is refused.
        for (int i = 0; i < 3; i++) {
            assertTrue(manager.isTodayVideoRewardAvailable());
            manager.markVideoTaskDoneOnce();
        }
        assertFalse(manager.isTodayVideoRewardAvailable());
        assertEquals(30, manager.getCurrentEnergyAmount());

        // Backdating the stored video date by one day makes today a new day, so the daily limit
        // resets.
        PrefUtil.setKey("KEY_VIDEO_TASK_DATE_INFO", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        assertTrue(manager.isTodayVideoRewardAvailable());
    }
}
