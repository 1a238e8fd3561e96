/*
 * Replaces the container's fragment without a transition. commitAllowingStateLoss lets this run
 * after the host has saved its state, but the change may then be lost on restore.
 */
package com.daltedex.module_callershow.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions of the caller-show module.
 */
public class FragmentUtil {

    public static void replaceFragmentWithNoAnimation(FragmentManager manager, int containerId, Fragment fragment) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
