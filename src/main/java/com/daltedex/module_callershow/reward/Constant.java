package com.daltedex.module_callershow.reward;

/**
 * The reward pages' constants.
 */
public class Constant {
    /** Ad scene of the reward video that buys an extra draw. */
    public static final int REWARDVIDEO_TU = 305032;
    /** Preference: whether the server allows the reward popup. */
    public static final String IS_POP_SHOW = "cs_reward_is_pop_show";
}
