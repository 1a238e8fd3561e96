/*
 * Inflates the shared loading layout and logs which page asked for it; the tag has no other use.
 */
package com.daltedex.module_callershow.commons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;

/**
 * The loading page that a page shows while its data loads; the tag names that page.
 */
public class LoadingFragment extends Fragment {

    private static final String KEY_TAG = "key_tag";

    /**
     * Create through this factory, because onCreateView reads the tag from the arguments set here.
     */
    public static LoadingFragment newInstance(String tag) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAG, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TLog.i("LoadingFragment", "loading for %s", getArguments().getString(KEY_TAG));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.cs_fragment_loading, container, false);
    }
}
