/*
 * Reads the caller show name saved under ShowListFragment's preference key once, in onCreate, and
 * shows it, or a fallback text when none is saved.
 */
package com.daltedex.module_callershow.mycallershow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showlist.ShowListFragment;

/**
 * My caller show: the show that is set as the caller show.
 */
public class MyCallerShowActivity extends BaseAppCompatActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so pass an Activity context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCallerShowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_my_caller_show);
        // Read only here, so a show set while this page is open appears only after the activity is
        // recreated.
        String show = PrefUtil.getKeyString(ShowListFragment.PREF_CALLER_SHOW, null);
        ((TextView) findViewById(R.id.my_caller_show_tv)).setText(show == null
                ? getString(R.string.cs_no_caller_show) : getString(R.string.cs_my_caller_show, show));
    }
}
