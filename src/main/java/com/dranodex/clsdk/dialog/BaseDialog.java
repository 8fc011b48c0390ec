package com.dranodex.clsdk.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A transparent full-screen layer over the game. Back doesn't close it: the SDK dismisses it
 * (after real-name passes).
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(false);
    }
}
