/*
 * Shows one image ad from a list of ads on a lock screen page, together with a settings button.
 * The ad list travels in the fragment arguments: newInstance stores it, onCreate reads it back,
 * and updateAds replaces both the field and the stored argument. onCreateView inflates the layout
 * and wires the image view and settings button. onViewCreated then calls changePage for the first
 * ad, which loads its image, sends impression monitor URLs and sets the click handler. changePage
 * relies on mImageView, so it can only run after onCreateView.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.a.a;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.ots.util.FragmentUtil;
import com.daltedex.smartdialer.thread.SendUrlThreadExecutor;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.flash.matrix_wallpaper.R;

import java.util.ArrayList;

@a
public class LockScreenAdFragment extends Fragment {
    /**
     * Ads read from the arguments; the calls here only ever display index 0.
     */
    private ArrayList<DavinciItem> mAds;
    private ImageView mImageView;
    TextView mSettingBtn;

    /**
     * The list goes into the arguments, so a fragment the system recreates still has its ads.
     */
    public static LockScreenAdFragment newInstance(ArrayList<DavinciItem> ads) {
        LockScreenAdFragment fragment = new LockScreenAdFragment();
        Bundle args = new Bundle();
        args.putSerializable("ads", ads);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked because getSerializable returns a plain Serializable. getArguments
        // is non-null only when the fragment was built through newInstance.
        mAds = (ArrayList<DavinciItem>) getArguments().getSerializable("ads");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.src_feeds_lockscreen_ad, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.img);
        // initFragment adds a child fragment into fl_top_content only when provideFragment returns
        // one.
        initFragment();
        initSettingView(rootView);
        return rootView;
    }

    private void initFragment() {
        Fragment fragment = provideFragment();
        if (fragment != null)
            FragmentUtil.replaceFragment(getChildFragmentManager(), R.id.fl_top_content, fragment);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changePage(view.getContext(), 0);
    }

    public void updateAds(ArrayList<DavinciItem> ads) {
        mAds = ads;
        // Updating the arguments as well means a recreated fragment reads the newest list in
        // onCreate, not the one passed to newInstance.
        getArguments().putSerializable("ads", ads);
        Context context = getContext();
        // getContext is null while the fragment is detached. The page is then not redrawn, but the
        // stored list is still used by the next onViewCreated.
        if (context != null) {
            changePage(context, 0);
        } else {
            TLog.e("dbgtag", "context null");
        }
    }

    private void changePage(@NonNull Context context, int position) {
        // Precondition: mAds holds more than position items, and the ad has at least one image
        // URL; otherwise get throws IndexOutOfBoundsException. The local is final so the click
        // listener can capture it.
        final DavinciItem ad = mAds.get(position);
        String url = ad.mImageUrlList.get(0);
        Glide.with(context).load(url).into(mImageView);
        // Impression URLs are sent every time a page is shown, so onViewCreated followed by
        // updateAds reports twice.
        SendUrlThreadExecutor.sendUrl(ad.mEdMonitorUrls, true);
        // This replaces any earlier listener, so a click always opens the ad shown last.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentUtil.viewLinkInOurWebPage(ad.mUrl, "", false, true, false);
                startActivity(intent);
                SendUrlThreadExecutor.sendUrl(ad.mClkMonitorUrls, true);
                FragmentActivity activity = getActivity();
                // The clicked flag is set only when the host is a LockScreenActivity; any other
                // host just opens the link.
                if (activity instanceof LockScreenActivity) {
                    ((LockScreenActivity)activity).setNewsOrRedpacketClicked(true);
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void initSettingView(@NonNull View view) {
        mSettingBtn = (TextView) view.findViewById(R.id.txt_settings);
        mSettingBtn.setTypeface(TouchPalTypeface.ICON2_V6);
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host activity is a LockScreenActivity; with any other host the cast
                // throws ClassCastException.
                LockScreenUtil.showDeletePopuWindow((LockScreenActivity) getActivity(), mSettingBtn);
            }
        });
    }

    private Fragment provideFragment() {
        return null;
    }
}
