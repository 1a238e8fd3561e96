package com.daltedex.smartdialer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.energy.EnergyDetailActivity;
import com.daltedex.module_callershow.home.CallerShowWrapperFragment;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil;
import com.flash.matrix_wallpaper.R;

/**
 * The app's main tab page and launcher: the caller-show home, with the entry to the energy page below it.
 */
public class TPDTabActivity extends AppCompatActivity {

    /**
     * This runs on every creation, rotation included, so the guide check runs again each time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_tab);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding another would put a second one in tab_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.tab_content, new CallerShowWrapperFragment()).commit();
        }
        findViewById(R.id.energy_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnergyDetailActivity.start(TPDTabActivity.this);
            }
        });
        // The lock screen guide, while the lock screen is closed and the synced guide flag is on.
        if (!LockScreenUtil.isOpen() && PrefUtil.getKeyBoolean("screen_lock_should_show_guide", false)) {
            LockScreenUtil.showLockScreenGuideDialog(this);
        }
    }
}
