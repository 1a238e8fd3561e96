package com.daltedex.module_callershow.reward.view;

/**
 * Type of the pages' unused fail-dialog field; a miss is shown by getDrawSuccessDialog.setFailText.
 */
public class getDrawFailDialog {
}
