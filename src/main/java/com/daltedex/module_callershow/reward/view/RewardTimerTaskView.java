/*
 * Renders one TaskBean as a row. bindTaskBean picks the title from the task name, formats the
 * prize, and chooses the action label and background from the state. Every tap passes the bean
 * back to the caller's listener, which decides what the action means.
 */
package com.daltedex.module_callershow.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.reward.task.TaskBean;

import java.text.DecimalFormat;

/**
 * One limited-time task: what to do, its fragments, and an action button by its state (go and do
 * it, collect the reward, collected).
 */
public class RewardTimerTaskView extends LinearLayout {

    public interface OnTaskActionClickListener {
        void onActionClick(TaskBean taskBean);
    }

    private final TextView mTitle;
    private final TextView mReward;
    private final TextView mAction;

    public RewardTimerTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cs_view_reward_task, this);
        mTitle = findViewById(R.id.tv_task_title);
        mReward = findViewById(R.id.tv_task_reward);
        mAction = findViewById(R.id.tv_task_action);
    }

    public void bindTaskBean(final TaskBean bean, final OnTaskActionClickListener listener) {
        switch (bean.getTaskName()) {
            case TaskBean.TASK_CALLERSHOW:
                mTitle.setText("设置来电秀");
                break;
            case TaskBean.TASK_LOCKSCREEN:
                mTitle.setText("设置锁屏");
                break;
            // Any name other than the caller-show and lock-screen constants gets the wallpaper
            // title, TASK_WALLPAPER included.
            default:
                mTitle.setText("设置桌面壁纸");
        }
        // The 0.# pattern drops a zero fraction and keeps one decimal with half-even rounding: 2.0
        // shows as +2, 1.5 as +1.5 and 1.25 as +1.2.
        mReward.setText("手机碎片 +" + new DecimalFormat("0.#").format(bean.getPrize()));
        int state = bean.getState();
        // STATE_TODO, and any other value, falls through to the go-and-do label.
        mAction.setText(state == TaskBean.STATE_DONE ? "领取" : state == TaskBean.STATE_GOT ? "已领取" : "去完成");
        // Only collected tasks get the got background; done and to-do tasks share the other one.
        mAction.setBackgroundResource(state == TaskBean.STATE_GOT ? R.drawable.cs_reward_chance_got_bg
                : R.drawable.cs_reward_chance_get_bg);
        // The listener is set for every state, collected included; the bean tells the caller which
        // case it is.
        mAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(bean);
            }
        });
    }
}
