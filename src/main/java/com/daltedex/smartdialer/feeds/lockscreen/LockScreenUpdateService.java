/*
 * Declares one Retrofit GET to lockscreen/config, resolved against the Retrofit instance's base
 * URL. It sends the client's lock screen state and counters as string query parameters and
 * delivers the parsed LockScreenUpdateResponse through an RxJava Observable; no request goes out
 * until the Observable is subscribed.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The lock screen config endpoint: the client reports its lock screen state and counters, the
 * server answers the settings to apply.
 */
public interface LockScreenUpdateService {

    /**
     * Every value is a string, so the caller must convert numbers and timestamps first; Retrofit
     * leaves out any query parameter passed as null, and each new subscription sends the request
     * again.
     */
    @GET("lockscreen/config")
    Observable<LockScreenUpdateResponse> queryLockScreenUpdataResponse(
            @Query("auth_token") String authToken,
            @Query("version") String version,
            @Query("channel_code") String channelCode,
            @Query("screen_lock_status") String screenLockStatus,
            @Query("charge_ball_status") String chargeBallStatus,
            @Query("shutdown_times") String shutdownTimes,
            @Query("last_shutdown_ts") String lastShutdownTs,
            @Query("now_ts") String nowTs,
            @Query("shown_guide_times") String shownGuideTimes,
            @Query("last_shown_guide_ts") String lastShownGuideTs,
            @Query("shown_notification_times") String shownNotificationTimes,
            @Query("last_shown_notification_ts") String lastShownNotificationTs,
            @Query("shown_redpacket_times") String shownRedpacketTimes,
            @Query("last_show_redpacket_ts") String lastShowRedpacketTs,
            @Query("shown_hang_up_redpacket_times") String shownHangUpRedpacketTimes,
            @Query("last_show_hang_up_redpacket_ts") String lastShowHangUpRedpacketTs,
            @Query("shown_panda_redpacket_times") String shownPandaRedpacketTimes,
            @Query("last_show_panda_redpacket_ts") String lastShowPandaRedpacketTs,
            @Query("guide_redpacket_receive_times") String guideRedpacketReceiveTimes);
}
