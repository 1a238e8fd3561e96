package com.daltedex.module_callershow.reward;

import android.support.v7.app.AppCompatActivity;

/**
 * The lucky-draw earn page. TODO(issue 5): hosts ModernRewardFragment or RewardFragment.
 */
public class RewardActivity extends AppCompatActivity {
}
