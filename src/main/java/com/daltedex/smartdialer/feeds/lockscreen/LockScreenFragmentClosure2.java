package com.daltedex.smartdialer.feeds.lockscreen;

import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.ots.constant.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.flash.matrix_wallpaper.R;

import java.lang.reflect.Field;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class LockScreenFragmentClosure2 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   final LockScreenFragment fragment;

   static {
      ajc$preClinit();
   }

   LockScreenFragmentClosure2(LockScreenFragment fragment) {
      this.fragment = fragment;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("LockScreenFragment.java", LockScreenFragmentClosure2.class);
      // Static join point for onClick, built once at class init and reused on every click.
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenFragment$2", "android.view.View", "v", "", "void"), 349);
   }

   static final void onClick_aroundBody0(final LockScreenFragmentClosure2 closure, View view, JoinPoint joinPoint) {
      // The menu anchors to the fragment's settings button; this needs the fragment attached to an
      // activity.
      PopupMenu menu = new PopupMenu(closure.fragment.getActivity(), closure.fragment.settingBtn);
      menu.getMenuInflater().inflate(R.menu.menu_popupmenu, menu.getMenu());

      // Force the popup menu to show item icons via its private helper
      try {
         // Reflection on the private mPopup field; if it is absent the menu still shows, only
         // without icons.
         Field popupField = menu.getClass().getDeclaredField("mPopup");
         popupField.setAccessible(true);
         ((MenuPopupHelper)popupField.get(menu)).setForceShowIcon(true);
      } catch (Exception e) {
         TLog.printStackTrace(e);
      }

      menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         public boolean onMenuItemClick(MenuItem item) {
            if(item.getItemId() == R.id.menu_lockscreen_close) {
               StatRecorder.record(StatConst.MATRIX_PATH, "key_baidu_sdk_feeds_close", "1");
               // The cast assumes the hosting activity is always a LockScreenActivity.
               LockScreenUtil.showCloseDialog((LockScreenActivity)closure.fragment.getActivity());
            }

            // Every item counts as handled, including ones with no action.
            return true;
         }
      });
      menu.show();
   }

   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      // The click body runs through the tracer aspect, which invokes onClick_aroundBody0 via the
      // closure.
      com.cloud.autotrack.tracer.aspect.b.a().a(new LockScreenFragment$2$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
   }
}
