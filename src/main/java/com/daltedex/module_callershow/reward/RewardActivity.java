package com.daltedex.module_callershow.reward;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.reward.style.ModernRewardFragment;
import com.daltedex.smartdialer.Controller;

/**
 * The lucky-draw earn page: the modern reward page, or the old one when the app's setting
 * {@value #KEY_OLD_STYLE} is "true".
 */
public class RewardActivity extends AppCompatActivity {

    static final String KEY_OLD_STYLE = "reward_old_style";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_reward);
        // On recreation the fragment manager restores the page itself; adding one here too would
        // stack a second page.
        if (savedInstanceState == null) {
            // A missing setting, or any text but "true" in any case, gives the modern page.
            Fragment page = Boolean.parseBoolean(Controller.getInst().getResult(KEY_OLD_STYLE))
                    ? new RewardFragment() : new ModernRewardFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.cs_reward_container, page).commit();
        }
    }
}
