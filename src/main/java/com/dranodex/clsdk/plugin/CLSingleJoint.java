/*
 * Three independent entry points on one shared instance. init reports success to the game's init
 * listener straight away. submitExtraData forwards role data as a cl_role_data event through
 * CLSingleData's reporter. exit asks the player to confirm before telling the game to exit.
 */
package com.dranodex.clsdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dranodex.clsdk.CLSingleSdk;
import com.dranodex.clsdk.bean.UserExtraData;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.ResourceUtil;

/**
 * The joint plugin: tells the game the SDK is ready, reports role data and asks before the game
 * exits.
 */
public class CLSingleJoint {
    private static final CLSingleJoint sInstance = new CLSingleJoint();

    public static CLSingleJoint getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        LogUtil.i("joint init");
        // Success is reported synchronously with no checks, so the game's listener runs before
        // init returns.
        CLSingleSdk.getInstance().getInitListener().onInitSuccess();
    }

    public void submitExtraData(Activity activity, UserExtraData data) {
        // Sends all seven fields, with dataType as a raw int and unset ints as 0.
        CLSingleData.report("cl_role_data", "data_type", data.getDataType(), "role_id", data.getRoleId(),
                "role_name", data.getRoleName(), "role_level", data.getRoleLevel(), "server_id", data.getServerId(),
                "server_name", data.getServerName(), "ext_data", data.getExtData());
    }

    public void exit(Activity activity) {
        // The dialog stays cancelable, so back closes it without calling onGameExit, just like the
        // cancel button.
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtil.getString(activity, "cl_single_exit_message"))
                .setPositiveButton(ResourceUtil.getString(activity, "cl_single_exit_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only notifies the game. Nothing here finishes the activity or
                                // the process, so that is left to the game's onGameExit.
                                CLSingleSdk.getInstance().getInitListener().onGameExit();
                            }
                        })
                .setNegativeButton(ResourceUtil.getString(activity, "cl_single_exit_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }
}
