package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.ots.util.BaiDuUrlUtil;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener for the error view of LockScreenBaiduViewFragment; clicks run through the tracer
 * aspect.
 */
class LockScreenBaiduViewFragmentClosure2 implements View.OnClickListener {
	final LockScreenBaiduViewFragment fragment;
	private static JoinPoint.StaticPart clickJoinPoint = null;

	private static void initJoinPoints() {
		Factory factory = new Factory("LockScreenBaiduViewFragment.java", LockScreenBaiduViewFragmentClosure2.class);
		// The join point names the listener as LockScreenBaiduViewFragment$2, so the tracer
		// reports it under that name.
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenBaiduViewFragment$2", "android.view.View", "v", "", "void"), 159);
	}

	static {
		initJoinPoints();
	}

	LockScreenBaiduViewFragmentClosure2(LockScreenBaiduViewFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Retries loading: reloads the fragment URL through BaiDuUrlUtil, marks it loaded and hides
	 * the error view.
	 */
	static final void onClickBody(LockScreenBaiduViewFragmentClosure2 listener, View view, JoinPoint joinPoint) {
		TLog.i("LockScreenWebViewUtil", "mErrorView onClick~~~~");
		listener.fragment.mWebView.loadUrl(BaiDuUrlUtil.jointUrl(listener.fragment.mUrl));
		listener.fragment.hasLoadUrl = true;
		listener.fragment.mErrorView.setVisibility(View.GONE);
	}

	public void onClick(View view) {
		// The click is wrapped in a closure and handed to the tracer, which is expected to call
		// run and so onClickBody.
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
		com.cloud.autotrack.tracer.aspect.b.a().a(new OnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	// Around-closure handed to the tracer aspect; runs the original click body.
	public static class OnClickClosure extends org.aspectj.runtime.internal.AroundClosure {

		public OnClickClosure(Object[] state) {
			super(state);
		}

		public java.lang.Object run(Object[] args) {
			Object[] state = this.state;
			onClickBody((LockScreenBaiduViewFragmentClosure2) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
			return null;
		}
	}
}
