/*
 * Tests DranoDexManager, the singleton the game calls into, against an AppActivity launched fresh
 * before each test. Reporting calls are checked by the last string TapTapEvent recorded, which is
 * an event name followed by a JSON body. Dialog, intent and rewarded-video calls are checked
 * through Robolectric shadows and the lines AppActivity logs under its tag. Main-looper results
 * are read only after idling, because listener callbacks are posted there.
 */
package com.cocos.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cocos.game.AppActivity;
import com.dranodex.clsdk.PluginHandler;
import com.taptap.sdk.core.TapTapEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The game's calls through DranoDexManager on the launched app. */
@RunWith(RobolectricTestRunner.class)
public class DranoDexManagerTest {
    private AppActivity activity;
    /**
     * The manager is one shared instance, so state such as the loaded-video flag carries over
     * between calls inside a test. Tests that depend on AppActivity.isLoadSP reset it themselves.
     */
    private final DranoDexManager manager = DranoDexManager.getInstance();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Returns the newest recorded event. It throws if nothing has been recorded yet, so each
     * reporting test makes its call first.
     */
    private static String lastEvent() {
        List<String> events = TapTapEvent.getEvents();
        return events.get(events.size() - 1);
    }

    private static List<String> listenerLog() {
        // Idling first lets callbacks posted to the main looper write their lines before they are
        // read. The list keeps log order, which the video tests compare exactly.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("AppActivity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void loginIsReported() {
        manager.setLoginUserData("Hero", 12, "s1", "u1");
        assertEquals("cl_login {\"user_id\":\"u1\",\"role_name\":\"Hero\",\"role_level\":12,\"server_id\":\"s1\"}", lastEvent());
    }

    @Test
    public void registerIsReported() {
        manager.setRegisterUserData("Hero", "s1", "u1");
        assertEquals("cl_register {\"user_id\":\"u1\",\"role_name\":\"Hero\",\"server_id\":\"s1\"}", lastEvent());
    }

    @Test
    public void purchaseIsReportedInFen() {
        // The price 6.5 appears as amount 650, that is 6.5 × 100. The 60 passes through as
        // currency_amount, and the expected body has product_num and role_level fixed at 1.
        manager.setEconomy("gem", 60, 6.5f);
        assertEquals("cl_purchase {\"product_id\":\"gem\",\"product_num\":1,\"currency\":\"gem\",\"currency_amount\":60,"
                + "\"amount\":650,\"role_level\":1}", lastEvent());
    }

    @Test
    public void customEventIsReported() {
        // A custom event has no parameters, so it is recorded with an empty JSON object.
        manager.setEvent("level_up");
        assertEquals("level_up {}", lastEvent());
    }

    @Test
    public void roleDataIsSubmitted() {
        // The submitted body also carries data_type 3, which this call never passes in.
        manager.setUserData("r1", "Hero", 12, "s1", "North", "vip");
        assertEquals("cl_role_data {\"data_type\":3,\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":12,"
                + "\"server_id\":\"s1\",\"server_name\":\"North\",\"ext_data\":\"vip\"}", lastEvent());
    }

    @Test
    public void exitAsksToConfirm() {
        // The first round cancels: the dialog closes and the activity keeps running.
        manager.CLSingleJoint();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The second round confirms: the exit reaches the listener, logged as onGameExit, and the
        // activity finishes.
        manager.CLSingleJoint();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(listenerLog().contains("onGameExit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpToTapOpensTheReviewPage() {
        manager.jumpToTap();
        // The review page is opened through an ACTION_VIEW intent started from the activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.taptap.cn/app/YOUR_TAPTAP_APP_ID/review", intent.getDataString());
    }

    @Test
    public void subPackageIdFromTheConfigOr99() {
        // The configured cl_sub_pkg_id gives 1. Once that key is removed from PluginHandler's
        // params, the getter falls back to 99.
        assertEquals("1", manager.getSubPackageId());
        PluginHandler.getInstance().getParams().remove("cl_sub_pkg_id");
        assertEquals("99", manager.getSubPackageId());
    }

    @Test
    public void loadThenShowRewardedVideo() {
        AppActivity.isLoadSP = false;
        // A load logs init success and then the loaded reward at quantity 1, and it sets the flag.
        manager.loadCacheSP("sp");
        assertEquals(Arrays.asList("onInitSuccess", "onAdLoaded sp 元宝 x1"), listenerLog());
        assertTrue(AppActivity.isLoadSP);

        // Showing clears the flag and logs show, reward and close in that order. These lines carry
        // quantity 30, not the 1 logged at load.
        manager.showVideoAd("sp");
        assertFalse(AppActivity.isLoadSP);
        assertEquals(Arrays.asList("onInitSuccess", "onAdLoaded sp 元宝 x1", "onAdShow sp 元宝 x30",
                "onAdReward sp 元宝 x30", "onAdClose sp 元宝 x30"), listenerLog());
    }

    @Test
    public void showWithNoneLoaded() {
        // The flag unset: a video for the same space is loaded instead.
        AppActivity.isLoadSP = false;
        manager.showVideoAd("sp");
        assertTrue(listenerLog().contains("onAdLoaded sp 元宝 x1"));
        // The load above set the flag, so this call shows that video and leaves none.
        manager.showVideoAd("sp");
        // The flag set but no video left: the show fails.
        AppActivity.isLoadSP = true;
        manager.showVideoAd("sp");
        List<String> log = listenerLog();
        // Only the newest line is checked, because the earlier calls add their own lines. A failed
        // show still clears the flag.
        assertEquals("onAdShowFail sp 元宝 x30", log.get(log.size() - 1));
        assertFalse(AppActivity.isLoadSP);
    }
}
