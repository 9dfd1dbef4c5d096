package com.alderen.jimu.base.dialog;

/**
 * Callback contract with separate hooks for a dialog's confirm and cancel outcomes.
 */
public interface IDialogListener {
    public void onOk();

    public void onCancle();
}
