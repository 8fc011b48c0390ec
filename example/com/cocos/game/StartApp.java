/*
 * Runs the game's Android entry point under Robolectric as one scripted pass. It first replays the
 * log lines recorded while the manifest's Application was created, then launches AppActivity. It
 * then calls each DranoDexManager entry point in turn and prints what can be observed: the started
 * intent, the isLoadSP flag, each dialog's outcome and the finishing state. The main looper is
 * drained after every step that posts work. The manager is fetched only once the activity is set
 * up, and the event list is read only after the activity is destroyed.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cocos.game.sdk.DranoDexManager;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;
import com.taptap.sdk.core.TapTapEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app from its manifest under Robolectric, then plays the game scripts'
 * part through DranoDexManager and prints the log and what the stand-ins received. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The blank line and "==" header group the log output that follows under the step that
     * produced it.
     */
    private static void step(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    /**
     * Runs every task already queued on the paused main looper, so posted work such as dialogs and
     * ad callbacks has happened before the next print.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses one of the DialogInterface.BUTTON_* buttons on the most recently shown dialog, then
     * drains the looper so the listener's effects are visible.
     */
    private static void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void start() {
        step("the Application from the manifest (created before this method)");
        // These lines were only buffered before ShadowLog.stream is set. Once the stream is set,
        // later log lines are echoed to the console as they happen.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        step("launch AppActivity");
        // setup() takes the activity through create, start and resume, so it is fully running
        // before the manager is used.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        idle();
        System.out.println("application: " + activity.getApplication().getClass().getName());
        TapAdConfig ad = TapAdManager.get().config;
        System.out.println("ad network started with media " + ad.mediaId + " \"" + ad.mediaName + "\"");
        DranoDexManager game = DranoDexManager.getInstance();

        step("setLoginUserData");
        game.setLoginUserData("Hero", 12, "s1", "u1");
        step("setRegisterUserData");
        game.setRegisterUserData("Hero", "s1", "u1");
        step("setEconomy(gem, 60, 6.5)");
        game.setEconomy("gem", 60, 6.5f);
        step("setEvent");
        game.setEvent("level_up");
        step("setEvent with a mistake: an empty event name");
        game.setEvent("");
        step("setUserData");
        game.setUserData("r1", "Hero", 12, "s1", "North", "vip");

        step("jumpToTap");
        game.jumpToTap();
        // The shadow hands back the next intent that was started. If jumpToTap started none, this
        // is null and the following print throws.
        Intent review = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + review.getAction() + " " + review.getDataString());

        step("getSubPackageId");
        System.out.println("sub package id: " + game.getSubPackageId());

        step("showVideoAd with none loaded: loads one instead");
        // Clearing the static flag first sends this call down the "none loaded" path, so it loads
        // an ad instead of showing one.
        AppActivity.isLoadSP = false;
        game.showVideoAd("sp1");
        idle();
        System.out.println("isLoadSP = " + AppActivity.isLoadSP);
        step("loadCacheSP(sp1)");
        game.loadCacheSP("sp1");
        idle();
        System.out.println("isLoadSP = " + AppActivity.isLoadSP);
        step("showVideoAd(sp1)");
        game.showVideoAd("sp1");
        idle();
        System.out.println("isLoadSP = " + AppActivity.isLoadSP);
        step("loadCacheSP with a mistake: an unknown ad space");
        game.loadCacheSP("no_such_space");
        idle();
        System.out.println("isLoadSP = " + AppActivity.isLoadSP);

        step("CLSingleJoint (exit): cancel, then confirm");
        // The same exit call is made twice: cancel should leave the activity running and confirm
        // should finish it. Each isFinishing print shows the result.
        game.CLSingleJoint();
        click(DialogInterface.BUTTON_NEGATIVE);
        System.out.println("finishing after cancel: " + activity.isFinishing());
        game.CLSingleJoint();
        click(DialogInterface.BUTTON_POSITIVE);
        System.out.println("finishing after confirm: " + activity.isFinishing());
        // Finishes the lifecycle so anything logged on teardown comes before the final event list.
        controller.pause().stop().destroy();
        idle();

        step("the event service received");
        for (String event : TapTapEvent.getEvents()) {
            System.out.println(event);
        }
    }
}
