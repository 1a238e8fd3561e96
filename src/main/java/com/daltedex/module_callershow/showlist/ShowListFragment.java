/*
 * Lists the shows of the category chosen in a CategoryView as a two-column grid and lets the user
 * apply one. The categories arrive as a serializable argument from newInstance. Selecting a tab
 * fetches that category over Rx on an IO thread and replaces the list on the main thread. A failed
 * or non-OK response posts EventChangeToErrorPage on CsBus. Tapping a show opens a three-way
 * chooser that stores the show's title as a preference.
 */
package com.daltedex.module_callershow.showlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.energy.EnergyInfoManager;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.daltedex.module_callershow.widget.category.CategoryTabAdapter;
import com.daltedex.module_callershow.widget.category.CategoryView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The shows of the category picked in the CategoryView. Picking a show sets it as the caller show,
 * the lock-screen show or the wallpaper. A failed load switches the home to its error page.
 */
public class ShowListFragment extends Fragment {

    private static final String TAG = "ShowListFragment";
    private static final String KEY_CATEGORIES = "key_categories";
    /**
     * Preference keys for the picked show's title; the lock-screen choice uses CSLockScreenUtil's
     * key instead.
     */
    public static final String PREF_CALLER_SHOW = "cs_caller_show";
    public static final String PREF_WALLPAPER = "cs_wallpaper";

    /**
     * Holds every request that loadShows starts, so that onDestroyView can drop them all together.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private final List<ShowListModel.Show> mShows = new ArrayList<>();
    private OnListScrollListener mListScrollListener;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    /**
     * The categories travel in the argument Bundle, so they survive the system recreating the
     * fragment. They must be a List of ShowCategoryModel.Data, because onViewCreated casts them to
     * that.
     */
    public static ShowListFragment newInstance(Serializable categories) {
        ShowListFragment fragment = new ShowListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CATEGORIES, categories);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Optional, and it can be set before or after the view exists, since it is read on each
     * scroll-state change.
     */
    public void setListScrollListener(OnListScrollListener listener) {
        mListScrollListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_show_list, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.show_list_rv);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass. The root of
                // cs_item_show must be a TextView, because onBindViewHolder casts itemView to one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cs_item_show, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The show is captured on each bind, so a recycled row's new listener picks the
                // show the row now displays.
                final ShowListModel.Show show = mShows.get(position);
                ((TextView) holder.itemView).setText(show.title);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickShow(show);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mShows.size();
            }
        };
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mListScrollListener != null) {
                    // Dragging and settling both count as scrolling, so the listener hears true
                    // when a drag begins and false once the list comes to rest.
                    mListScrollListener.isScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
        ((CategoryView) view.findViewById(R.id.category_view)).bindData(
                (List<ShowCategoryModel.Data>) getArguments().getSerializable(KEY_CATEGORIES),
                new CategoryTabAdapter.OnTabItemSelectListener() {
                    @Override
                    public void onTabItemSelect(TabItem item) {
                        loadShows(item.getCatId());
                    }

                    @Override
                    public void onMoreItemClick() {
                    }
                });
    }

    private void loadShows(int catId) {
        // The token is read from CallerEntry at call time. subscribeOn runs the network call on
        // the IO scheduler, and observeOn delivers both callbacks on the main thread, where mShows
        // and the adapter may be touched.
        mCompositeSubscription.add(NetHandler.createService(CallerService.class)
                .getShowList(CallerEntry.getToken(), catId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ShowListModel>>() {
                    @Override
                    public void call(BaseResponse<ShowListModel> response) {
                        // A reply whose code is not RESULT_OK (2000) is handled like a network
                        // failure: the current list stays and the error-page event is posted.
                        if (!ResponseUtil.isFine(response.resultCode)) {
                            CsBus.getIns().post(new EventChangeToErrorPage());
                            return;
                        }
                        // Clearing before adding replaces the list rather than appending to it, so
                        // a tab switch shows only the new category.
                        mShows.clear();
                        mShows.addAll(response.result.list);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only the message is logged; both failure paths end in the same
                        // error-page event.
                        TLog.e(TAG, "load shows error: " + throwable.getMessage());
                        CsBus.getIns().post(new EventChangeToErrorPage());
                    }
                }));
    }

    private void pickShow(final ShowListModel.Show show) {
        // The dialog is built on getActivity(), so the fragment has to be attached when the show
        // is tapped.
        new AlertDialog.Builder(getActivity())
                .setTitle(show.title)
                .setItems(R.array.cs_show_set_as, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the order of cs_show_set_as: 0 is the caller show, 1
                        // the lock screen, and any other index the wallpaper.
                        if (which == 0) {
                            PrefUtil.setKey(PREF_CALLER_SHOW, show.title);
                            EnergyInfoManager.getInstance().onCallerShowSetDone();
                        } else if (which == 1) {
                            // Unlike the other two choices, the lock-screen choice is not reported
                            // to EnergyInfoManager.
                            PrefUtil.setKey(CSLockScreenUtil.PREF_LOCK_SCREEN_SHOW, show.title);
                        } else {
                            PrefUtil.setKey(PREF_WALLPAPER, show.title);
                            EnergyInfoManager.getInstance().onWallpaperSetDone();
                        }
                        ToastUtil.showMessage(getContext(), getString(R.string.cs_show_set_done));
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes pending requests, so a late reply cannot touch the adapter of a
        // destroyed view. Unlike unsubscribe, it leaves the composite usable for the next view.
        mCompositeSubscription.clear();
    }
}
