/*
 * A container fragment that fetches the caller-show category list and puts one of three child
 * fragments in a single slot: loading, home or error. loadData shows the loading child, starts
 * listening on CsBus for error-page events, and issues the request. Its result replaces the
 * loading child with the home fragment or the error page. The error page's retry runs loadData
 * again. All subscriptions go into one composite, which is cleared when the view is destroyed.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.a.a;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@a
public class CallerShowWrapperFragment extends Fragment {

    private static final String TAG = "CallerShowWrapperFragment";

    /**
     * Holds the network request and the bus listener together, so onDestroyView can unsubscribe
     * both in one call.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * The most recent bus listener, kept so a retry can drop it before registering a new one.
     */
    private Subscription mErrorPageSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_caller_show_wrapper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onViewCreated, so the first request runs once the
        // host activity is created.
        loadData();
    }

    /**
     * Order matters: the loading child goes in first so the slot is never empty, and the bus
     * listener is registered before the request so an error event during loading is still seen.
     */
    private void loadData() {
        loadLoadingFragment();
        subscribeForErrorPage();

        // The request runs on the io scheduler, and results come back on the main thread because
        // both callbacks perform fragment transactions.
        Subscription subscription = NetHandler.createService(CallerService.class)
                .getShowCategories(CallerEntry.getToken(), "3", 1, 1, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ShowCategoryModel>>() {
                    @Override
                    public void call(BaseResponse<ShowCategoryModel> showCategoryModelBaseResponse) {
                        // Only a result code that ResponseUtil accepts leads to the home page. Any
                        // other code, or a thrown error below, shows the error page instead.
                        if (ResponseUtil.isFine(showCategoryModelBaseResponse.resultCode)
                                ) {
                            changeToHomeFragment(showCategoryModelBaseResponse.result.list);
                        } else {
                            changeToErrorFragment();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "load current CS categories error:" + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                        changeToErrorFragment();
                    }
                });
        // Added to the composite so a response arriving after onDestroyView is dropped rather than
        // touching a destroyed view hierarchy.
        mCompositeSubscription.add(subscription);
    }

    private void loadLoadingFragment() {
        FragmentUtil.replaceFragmentWithNoAnimation(
                getChildFragmentManager(),
                R.id.cs_fl_caller_show_wrapper_container,
                LoadingFragment.newInstance(this.getClass().getSimpleName()));
    }

    /**
     * Replaces whatever child is showing. Retry goes through loadData, so the user sees the
     * loading page again before the new result.
     */
    private void changeToErrorFragment() {
        FragmentUtil.replaceFragmentWithNoAnimation(
                getChildFragmentManager(),
                R.id.cs_fl_caller_show_wrapper_container, ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
                    @Override
                    public void onRetryClick() {
                        loadData();
                    }

                    @Override
                    public boolean onSettingClick() {
                        // Returning false leaves the settings click unhandled by this fragment.
                        return false;
                    }
                }));
    }

    /**
     * Any EventChangeToErrorPage posted on CsBus, by any component, switches this slot to the
     * error page, observed on the main thread.
     */
    private void subscribeForErrorPage() {
        Subscription subscription = CsBus.getIns().toObservable(EventChangeToErrorPage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventChangeToErrorPage>() {
                    @Override
                    public void call(EventChangeToErrorPage eventChangeToErrorPage) {
                        TLog.i(TAG, "on csbus eventChangeToErrorPage");
                        changeToErrorFragment();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "listen using changed error" + throwable.getMessage());
                    }
                });
        // A retry subscribes again, so the previous listener goes first.
        if (mErrorPageSubscription != null) {
            mCompositeSubscription.remove(mErrorPageSubscription);
        }
        mErrorPageSubscription = subscription;
        mCompositeSubscription.add(subscription);
    }

    /**
     * The category list becomes HomeFragment's arguments, where it is serialized into the bundle.
     */
    private void changeToHomeFragment(List<ShowCategoryModel.Data> data) {
        FragmentUtil.replaceFragmentWithNoAnimation(
                getChildFragmentManager(),
                R.id.cs_fl_caller_show_wrapper_container, HomeFragment.newInst(data));
    }

    private FragmentManager getManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes everything but keeps the composite usable, so a recreated view can
        // add new subscriptions through loadData.
        mCompositeSubscription.clear();
    }
}
