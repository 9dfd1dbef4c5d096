/*
 * Callback pair a dialog invokes for its confirm and cancel choices.
 */
package com.alderen.ubtechedu.base.dialog;

public interface IDialogListener {

    void onOk();

    void onCancle();
}
