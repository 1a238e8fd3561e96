package com.daltedex.ots.hangup;

import android.view.View;

import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.constant.StatConst;

/**
 * Click listener for the "no tip" button: fetches the reward ad when online, otherwise closes the popup.
 */

class PopupHangupActivity$9 implements View.OnClickListener {
    final PopupHangupActivity activity;

    PopupHangupActivity$9(PopupHangupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_no_tip_btn_click", "1");
        // Online, the reward ad is fetched only if a presenter exists; offline, the popup closes
        // first and then a network error toast is shown.
        if(NetworkUtil.isNetworkAvailable()){
            if (activity.rewardPresenter != null) {
                activity.rewardPresenter.fetchIfNeeded();
            }
        }else{
            activity.finish();
            ToastUtil.showMessage(OtsEntry.getAppContext(), "网络错误");
        }
    }
}
