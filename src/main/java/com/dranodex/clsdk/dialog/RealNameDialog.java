/*
 * Shows an alert whose title, message and button text are string resources looked up by name, and
 * calls the listener when the button is pressed.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dranodex.clsdk.utils.ResourceUtil;

/**
 * The notice that play is closed now, with one button.
 */
public class RealNameDialog {
    /**
     * Only one style exists, and show does not read it.
     */
    public enum Style {
        DEFAULT
    }

    public interface Listener {
        void onClick();
    }

    public static void show(Activity activity, final Listener listener, Style style) {
        // Because the dialog is not cancelable, back and outside taps do nothing. The button is
        // the only way out, and the builder dismisses the dialog after the click.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getString(activity, "cl_single_real_name_title"))
                .setMessage(ResourceUtil.getString(activity, "cl_single_real_name_message"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(activity, "cl_single_real_name_button"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onClick();
                            }
                        })
                .show();
    }
}
