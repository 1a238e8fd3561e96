/*
 * The caller-show home screen. It hosts a show-list child fragment built from the category list
 * passed in its arguments, plus a floating arc menu. The menu hides while the list scrolls and
 * offers three actions: skin, upload and earn. The skin action launches a separate skin app if
 * installed. Otherwise it fetches a download URL, downloads the APK into the cache directory with
 * progress shown in a notification, and then opens the system installer. isDealSkinManager guards
 * this flow against repeat taps until it succeeds or fails.
 */
package com.daltedex.module_callershow.home;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.cloud.a.a;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.downloadtools.SingleFileDownloader;
import com.daltedex.module_callershow.downloadtools.SkinDownloadHandler;
import com.daltedex.module_callershow.home.widget.ArcMenuView;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.GetSkinAppDownloadUrlResponse;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.showlist.OnListScrollListener;
import com.daltedex.module_callershow.showlist.ShowListFragment;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.module_callershow.util.PackageUtil;
import com.daltedex.module_callershow.util.ResponseUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@a
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";

    public static final String KEY_DATA_SETS = "key_data_sets";

    private ShowListFragment mListFragment;
    private ArcMenuView mArcMenuView;
    private NotificationManager mNotificationManager;
    /**
     * Created by initNotification and reused by the download callbacks to post progress updates
     * under notification id 1.
     */
    private NotificationCompat.Builder builder;
    private Notification notification;
    /**
     * True from the skin-item tap until the URL fetch or the download ends. Every failure or
     * finish path resets it so the user can try again.
     */
    private boolean isDealSkinManager;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();


    /**
     * The list is cast to Serializable for the bundle, so callers must pass a List implementation
     * that is Serializable (such as ArrayList); otherwise the cast throws ClassCastException.
     */
    public static HomeFragment newInst(List<ShowCategoryModel.Data> dataSets) {
        final HomeFragment instance = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA_SETS, (Serializable) dataSets);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.i(TAG, "onCreate()");
        // The list fragment is built once per fragment instance, so when the view is recreated,
        // onViewCreated reinserts the same instance instead of creating a new one.
        mListFragment = ShowListFragment.newInstance(getArguments().getSerializable(KEY_DATA_SETS));
        statRecord();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through SkinManager, and container.getContext() requires a non-null container.
        return SkinManager.getInst().inflate(container.getContext(), R.layout.cs_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_show_list_container, mListFragment);
        mArcMenuView = view.findViewById(R.id.arc_menu_view);
        // Hides the menu while the list scrolls and shows it when scrolling stops. The visibility
        // checks ensure each fade animation is set only on an actual change, not on every
        // callback.
        mListFragment.setListScrollListener(new OnListScrollListener() {
            @Override
            public void isScrolling(boolean isScrolling) {
                if (isScrolling) {
                    if (mArcMenuView.getVisibility() == View.VISIBLE) {
                        mArcMenuView.setVisibility(View.GONE);
                        mArcMenuView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cs_fade_gone));
                    }
                } else {
                    if (mArcMenuView.getVisibility() == View.GONE) {
                        mArcMenuView.setVisibility(View.VISIBLE);
                        mArcMenuView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cs_fade_show));
                    }
                }
            }
        });

        mArcMenuView.setOnMenuItemClickListener(new ArcMenuView.OnMenuItemClickListener() {
            @Override
            public void onSkinItemClick(View view) {
                // If the skin app is installed, launch it directly. Launch failures are only
                // logged, and no download starts.
                if (PackageUtil.doIsPackageInstalled("com.hunting.callershow_skin")) {

                    try {
                        PackageUtil.launchApp("com.hunting.callershow_skin", "com.daltedex.smartdialer.v6.TPDStartupActivity");
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                } else {
                    // The download path needs a network connection, and it refuses to start while
                    // a previous fetch or download is still in progress.
                    if (!checkNetwork()) {
                        ToastUtil.showMessage(getContext(), "未检测到网络");
                        return;
                    }
                    if (isDealSkinManager) {
                        ToastUtil.showMessageInCenter(getContext(), "下载中...");
                        return;
                    }
                    ToastUtil.showMessageInCenter(getContext(), getResources().getString(R.string.cs_download_skin_manager));
                    // Set before the asynchronous fetch so a second tap during the request hits
                    // the guard above.
                    isDealSkinManager = true;
                    dealDownloadSkinManagerApp(view);
                }

            }

            @Override
            public void onUploadItemClick(View view) {
                MyCallerShowActivity.start(getActivity());
                StatRecorder.record("path_matrix_wallpaper", "key_click_my_caller_show_entry", 1);
            }

            @Override
            public void onEarnItemClick(View view) {
                CallerEntry.goToEarnPage();
            }
        });
    }


    /**
     * The URL is fetched on the io scheduler and handled on the main thread. A download starts
     * only when the response is non-null, has RESULT_OK, has a result and has a non-empty URL.
     * Every other outcome, including an error, just clears the guard flag.
     */
    private void dealDownloadSkinManagerApp(final View view) {
        Subscription subscription = NetHandler.createService(CallerService.class)
                .getMasterAppDownloadUrl(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetSkinAppDownloadUrlResponse>>() {
                    @Override
                    public void call(BaseResponse<GetSkinAppDownloadUrlResponse> response) {
                        if (response != null && response.resultCode == ResponseUtil.RESULT_OK && response.result != null) {
                            if (TextUtils.isEmpty(response.result.downloadUrl)) {
                                isDealSkinManager = false;
                                return;
                            }
                            downloadInstallApk(response.result.downloadUrl, view);
                        } else {
                            isDealSkinManager = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                        isDealSkinManager = false;
                    }
                });
        // Held in the composite so onDestroy can cancel a pending URL request.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Uses the internal cache directory only when external storage is both not mounted and
     * removable. In every other case it uses the app's external cache directory.
     */
    public String getSaveCachePath() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!sdCardExist && Environment.isExternalStorageRemovable()) {
            return BaseUtil.getAppContext().getCacheDir().getPath();
        } else {
            return BaseUtil.getAppContext().getExternalCacheDir().getPath();
        }
    }

    private void downloadInstallApk(String downLoadUrl, final View view) {
        // Must run first because onProgress writes through builder and mNotificationManager.
        initNotification();
        // A fixed file name under the cache path chosen by getSaveCachePath.
        final File file = new File(getSaveCachePath() + "/com.hunting.callershow_skin.apk");
        SingleFileDownloader singleFileDownloader = new SingleFileDownloader(downLoadUrl, file, 222, new SkinDownloadHandler(new SkinDownloadHandler.SkinDownloadcallBack() {
            @Override
            public void onFinished() {
                // Completion clears the guard, updates the builder text, and hands the file to
                // installApk.
                isDealSkinManager = false;
                builder.setContentTitle("下载完成")
                        .setContentText("点击安装")
                        .setAutoCancel(true);
                installApk(file);
            }

            @Override
            public void onFailed() {
                isDealSkinManager = false;
                ToastUtil.showMessage(BaseUtil.getAppContext(), "下载失败");
            }

            @Override
            public void onProgress(int currentPercent, int downloadedSize, int totalSize) {
                // Progress is out of 100, so a currentPercent of 45 draws the bar at 45 and sets
                // the text with "45%". Reusing id 1 replaces the same notification each time
                // instead of stacking new ones.
                builder.setProgress(100, currentPercent, false);
                builder.setContentText("下载进度：" + currentPercent + "%");
                notification = builder.build();
                mNotificationManager.notify(1, notification);
            }
        }));
        singleFileDownloader.download();
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        BaseUtil.getAppContext().startActivity(intent);
        // Removes the progress notification (id 1) once the installer has been launched.
        mNotificationManager.cancel(1);
    }

    private void initNotification() {
        mNotificationManager = (NotificationManager) BaseUtil.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification must belong to a channel, so a "default" channel is created
        // and set on the builder. Older versions use setPriority instead. Both branches start the
        // bar at 0 of 100.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("default", "Default Channel", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(getActivity());
            builder.setChannelId("default")
                    .setContentTitle("来电换肤大师")
                    .setSmallIcon(R.drawable.icon_dialer)
                    .setLargeIcon(BitmapFactory.decodeResource(BaseUtil.getAppContext().getResources(), R.drawable.icon_dialer))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(false)
                    .setContentText("下载进度：0%")
                    .setProgress(100, 0, false);
            notification = builder.build();
        } else {
            builder = new NotificationCompat.Builder(BaseUtil.getAppContext());
            builder.setContentTitle("来电换肤大师")
                    .setSmallIcon(R.drawable.icon_dialer)
                    .setLargeIcon(BitmapFactory.decodeResource(BaseUtil.getAppContext().getResources(), R.drawable.icon_dialer))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(false)
                    .setContentText("下载进度：0%")
                    .setProgress(100, 0, false);
            notification = builder.build();
        }
    }

    private boolean checkNetwork() {
        // Any network type other than no connection counts as online.
        return NetworkUtil.getNetworkType(BaseUtil.getAppContext()) != NetworkUtil.NetworkType.TYPE_NO_CONNECTION;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears and then nulls the composite, so later calls that add to it cannot run once
        // onDestroy has finished.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    private void statRecord() {
        // Runs from onCreate, so one count is recorded per fragment instance created.
        StatRecorder.record("path_matrix_wallpaper", "key_caller_show_home", 1);
    }
}
