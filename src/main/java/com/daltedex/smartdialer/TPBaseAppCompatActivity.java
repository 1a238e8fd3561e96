package com.daltedex.smartdialer;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the dialer's AppCompat activities.
 */
public class TPBaseAppCompatActivity extends AppCompatActivity {
}
