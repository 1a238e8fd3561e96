/*
 * Shows one switch whose starting state comes from LockScreenUtil.isOpen(). Each toggle by the
 * user calls openLockScreen or closeLockScreen with a tag that names this page as the source.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil;
import com.flash.matrix_wallpaper.R;

/**
 * The news lock screen's setting page: one switch that opens or closes the lock screen.
 */
public class NewsLockScreenSetting extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_lock_screen_setting);
        CompoundButton lockScreenSwitch = (CompoundButton) findViewById(R.id.lock_screen_switch);
        // The state is set before the listener is added, so showing the saved state does not
        // itself open or close the lock screen.
        lockScreenSwitch.setChecked(LockScreenUtil.isOpen());
        lockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LockScreenUtil.openLockScreen("user_open_in_setting");
                } else {
                    LockScreenUtil.closeLockScreen("user_close_in_setting");
                }
            }
        });
    }
}
