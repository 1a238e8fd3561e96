package com.daltedex.smartdialer.feeds.lockscreen;

import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.flash.matrix_wallpaper.R;

import java.lang.reflect.Field;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener for the settings button of LockScreenBaiduViewFragment; shows a popup menu with a
 * close entry.
 */
class LockScreenBaiduViewFragmentClosure6 implements View.OnClickListener {


	final LockScreenBaiduViewFragment fragment;
	private static JoinPoint.StaticPart clickJoinPoint = null;

	private static void initJoinPoints() {
		Factory factory = new Factory("LockScreenBaiduViewFragment.java", LockScreenBaiduViewFragmentClosure6.class);
		// The join point names the listener as LockScreenBaiduViewFragment$6, so the tracer
		// reports it under that name.
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenBaiduViewFragment$6", "android.view.View", "v", "", "void"), 453);
	}

	static {
		initJoinPoints();
	}

	LockScreenBaiduViewFragmentClosure6(LockScreenBaiduViewFragment fragment) {
		this.fragment = fragment;
	}

	static final void onClickBody(final LockScreenBaiduViewFragmentClosure6 listener, View view, JoinPoint joinPoint) {
		PopupMenu popupMenu = new PopupMenu(listener.fragment.getActivity(), listener.fragment.settingBtn);
		popupMenu.getMenuInflater().inflate(R.menu.menu_popupmenu, popupMenu.getMenu());
		// Reading the private mPopup field is tied to the support PopupMenu internals; if it
		// fails, the menu still shows, only without icons.
		try {
			// force the popup menu to show its item icons
			Field popupField = popupMenu.getClass().getDeclaredField("mPopup");
			popupField.setAccessible(true);
			MenuPopupHelper popupHelper = (MenuPopupHelper) popupField.get(popupMenu);
			popupHelper.setForceShowIcon(true);
		} catch (Exception e) {
			TLog.printStackTrace(e);
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Only the close entry has an action, and it needs a LockScreenActivity host for
				// the cast.
				if (item.getItemId() == R.id.menu_lockscreen_close) {
					LockScreenUtil.showCloseDialog((LockScreenActivity) listener.fragment.getActivity());
				}
				// Every item is reported as handled, including ones with no action.
				return true;
			}
		});
		popupMenu.show();
	}

	public void onClick(View view) {
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
		// The click is wrapped in a closure and handed to the tracer, which is expected to call
		// run and so onClickBody.
		com.cloud.autotrack.tracer.aspect.b.a().a(new OnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	// Around-closure handed to the tracer aspect; runs the original click body.
	public static class OnClickClosure extends org.aspectj.runtime.internal.AroundClosure {

		public OnClickClosure(Object[] state) {
			super(state);
		}

		public java.lang.Object run(Object[] args) {
			Object[] state = this.state;
			onClickBody((LockScreenBaiduViewFragmentClosure6) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
			return null;
		}
	}
}
