/*
 * Fills the lock page layout once, when the view is created, with the stored lock-screen show
 * name, the current time and a preview marker that shows only in preview mode; the time does not
 * advance while the page stays open.
 */
package com.daltedex.smartdialer.feeds.lockscreen.matrix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;
import com.flash.matrix_wallpaper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The video wallpaper lock page: the lock-screen show that the user set, with the time. The video
 * player is not rebuilt: the page names the show. In preview mode it says so.
 */
public class MatrixLockScreenWrapperFragment extends Fragment {

    private static final String ARG_PREVIEW = "preview_mode";

    /**
     * Create the fragment only through this factory: onCreateView reads the flag from the
     * arguments, which the bare constructor leaves null.
     */
    public static Fragment newInstance(boolean isPreviewMode) {
        MatrixLockScreenWrapperFragment fragment = new MatrixLockScreenWrapperFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PREVIEW, isPreviewMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The show name falls back to empty text when none is stored, and the clock uses 24-hour
        // HH:mm (e.g. 21:05), formatted with a fixed Chinese locale rather than the device's.
        View root = inflater.inflate(R.layout.fragment_matrix_lockscreen, container, false);
        ((TextView) root.findViewById(R.id.matrix_lockscreen_show))
                .setText(PrefUtil.getKeyString(CSLockScreenUtil.PREF_LOCK_SCREEN_SHOW, ""));
        ((TextView) root.findViewById(R.id.matrix_lockscreen_clock))
                .setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        root.findViewById(R.id.matrix_lockscreen_preview)
                .setVisibility(getArguments().getBoolean(ARG_PREVIEW) ? View.VISIBLE : View.GONE);
        return root;
    }
}
