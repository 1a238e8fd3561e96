package com.daltedex.dialer.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the modules' AppCompat activities.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
