package com.daltedex.smartdialer;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's main tab page. TODO(issue 4): the launcher showing the caller-show home.
 */
public class TPDTabActivity extends AppCompatActivity {
}
