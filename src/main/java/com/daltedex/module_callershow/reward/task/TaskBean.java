package com.daltedex.module_callershow.reward.task;

/**
 * One limited-time task: its name, its state and the fragments it pays.
 */
public class TaskBean {
    /**
     * Names matched in RewardTimerTaskView's title switch; any name other than the first two is
     * titled as the wallpaper task.
     */
    public static final String TASK_CALLERSHOW = "TASK_CALLERSHOW";
    public static final String TASK_LOCKSCREEN = "TASK_LOCKSCREEN";
    public static final String TASK_WALLPAPER = "TASK_WALLPAPER";

    /** Not done yet. */
    public static final int STATE_TODO = 1;
    /** Done (the server says so); the reward waits. */
    public static final int STATE_DONE = 3;
    /** The reward is collected. */
    public static final int STATE_GOT = 4;

    private final String mTaskName;
    private final float mPrize;
    /**
     * Package-private so code in this package can move it. Views treat any value other than
     * STATE_DONE or STATE_GOT as to-do.
     */
    int mState = STATE_TODO;

    TaskBean(String taskName, float prize) {
        mTaskName = taskName;
        mPrize = prize;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public float getPrize() {
        return mPrize;
    }

    public int getState() {
        return mState;
    }

    @Override
    public String toString() {
        return "TaskBean{" + mTaskName + ", state=" + mState + ", prize=" + mPrize + "}";
    }
}
