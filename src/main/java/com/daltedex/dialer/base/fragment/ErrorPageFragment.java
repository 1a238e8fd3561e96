/*
 * Shows an error page with two buttons and passes their taps to a listener given at creation:
 * Retry always goes to the listener, while Settings first asks the listener and opens the system
 * wireless settings only when it returns false.
 */
package com.daltedex.dialer.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flash.matrix_wallpaper.R;

/**
 * The error page: Retry hands back to the page, Settings opens the network settings unless the
 * page handles it.
 */
public class ErrorPageFragment extends Fragment {

    public interface ErrorPageListener {
        void onRetryClick();

        /**
         * Return true when the page has handled the tap itself, which keeps the wireless settings
         * from opening.
         */
        boolean onSettingClick();
    }

    private ErrorPageListener mListener;

    /**
     * The listener is held in a field, not in the arguments Bundle, so it is set only on fragments
     * made through this method.
     */
    public static ErrorPageFragment newInstance(ErrorPageListener listener) {
        ErrorPageFragment fragment = new ErrorPageFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_fragment_error_page, container, false);
        view.findViewById(R.id.error_retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRetryClick();
            }
        });
        view.findViewById(R.id.error_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mListener.onSettingClick()) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        return view;
    }
}
