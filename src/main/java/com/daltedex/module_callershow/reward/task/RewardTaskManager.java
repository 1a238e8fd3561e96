package com.daltedex.module_callershow.reward.task;

import android.support.v4.util.Pair;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The limited-time tasks (set a caller show, a lock screen, a wallpaper). Their states come from
 * the server (done or not); a collected reward is remembered here so that it is paid once.
 */
public class RewardTaskManager {

    public static final String ACTION_REWARD_GOT = "ACTION_REWARD_GOT";
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    /** The task is not done: the user must go and do it. */
    public static final String ACTION_GO_DO = "ACTION_GO_DO";

    /**
     * The key is this prefix plus the task name. clearValidTask does not remove it, so a collected
     * task stays collected.
     */
    private static final String KEY_GOT = "cs_reward_task_got_";
    private static final float TASK_PRIZE = 1f;

    private static final RewardTaskManager sInstance = new RewardTaskManager();

    private final List<TaskBean> mTasks = new ArrayList<>();

    public static RewardTaskManager getInstance() {
        return sInstance;
    }

    /** The tasks are over: none is shown until the next sync of a running activity. */
    public synchronized void clearValidTask() {
        mTasks.clear();
    }

    /** Takes the server's states (1 not done, 3 done) by task name. */
    public synchronized void syncTaskState(Map<String, Integer> nameToState) {
        // The tasks are built on the first sync after a clear, each worth TASK_PRIZE (1 fragment).
        if (mTasks.isEmpty()) {
            for (String name : Arrays.asList(TaskBean.TASK_CALLERSHOW, TaskBean.TASK_LOCKSCREEN, TaskBean.TASK_WALLPAPER)) {
                mTasks.add(new TaskBean(name, TASK_PRIZE));
            }
        }
        for (TaskBean bean : mTasks) {
            Integer state = nameToState.get(bean.getTaskName());
            // A reward collected here wins over the server's state, so a task the server still
            // reports as done is not paid twice. A name missing from the map keeps its previous
            // state.
            if (PrefUtil.getKeyBoolean(KEY_GOT + bean.getTaskName(), false)) {
                bean.mState = TaskBean.STATE_GOT;
            } else if (state != null) {
                bean.mState = state;
            }
        }
    }

    /**
     * Returns a copy of the list, so callers can iterate it without the lock; the beans themselves
     * are shared.
     */
    public synchronized List<TaskBean> getTaskBeans() {
        return new ArrayList<>(mTasks);
    }

    /**
     * Moves the task on: a done task pays its fragments (ACTION_REWARD_GOT with the amount), a
     * collected one only refreshes (ACTION_REFRESH), an undone one sends the user to do it.
     */
    public Observable<Pair<String, Float>> rollStateNext(final TaskBean bean) {
        // Runs on each subscription, not on this call. The lock makes two subscriptions on a done
        // task pay only once; the second one gets ACTION_REFRESH.
        return Observable.fromCallable(new Callable<Pair<String, Float>>() {
            @Override
            public Pair<String, Float> call() {
                synchronized (RewardTaskManager.this) {
                    switch (bean.mState) {
                        case TaskBean.STATE_DONE:
                            bean.mState = TaskBean.STATE_GOT;
                            // Stored before the reward is returned, so the payment is remembered
                            // even if the caller drops the result.
                            PrefUtil.setKey(KEY_GOT + bean.getTaskName(), true);
                            return Pair.create(ACTION_REWARD_GOT, bean.getPrize());
                        case TaskBean.STATE_GOT:
                            return Pair.create(ACTION_REFRESH, 0f);
                        default:
                            return Pair.create(ACTION_GO_DO, 0f);
                    }
                }
            }
        });
    }
}
