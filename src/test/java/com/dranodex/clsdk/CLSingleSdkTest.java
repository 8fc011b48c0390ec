/*
 * Robolectric tests of CLSingleSdk, the singleton that runs real-name and compliance checks,
 * login, the floating menu, lifecycle forwarding, application proxies and a timed check. Each test
 * starts with a plain Activity and every SDK id cleared, so only the id a test sets picks the path
 * init follows; tearDown destroys that activity. Listener and adapter interfaces are replaced by
 * reflection proxies that record method names into calls. AntiAddictionUIKit, TapTapCompliance,
 * TapTapLogin and UnionFcmSDK each accept a code or result for their next call, which steers each
 * branch. Outcomes are read from dialogs, permission requests and lines logged under LogUtil.TAG.
 */
package com.dranodex.clsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.dranodex.clsdk.adapter.CLActivityAdapter;
import com.dranodex.clsdk.base.AppProxy;
import com.dranodex.clsdk.bean.LoginResult;
import com.dranodex.clsdk.dialog.BaseDialog;
import com.dranodex.clsdk.dialog.LoginButtonDialog;
import com.dranodex.clsdk.floating.FloatingView;
import com.dranodex.clsdk.listener.CLInitListener;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.m3839.sdk.single.UnionFcmSDK;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CLSingleSdkTest {
    /**
     * This list is static because the SDK creates the AppProxy instances from class names, not the
     * test, so they can report only through shared state. appProxiesFromManifestBadNameSkipped
     * clears it before use.
     */
    static final List<String> proxyCalls = new ArrayList<>();
    /**
     * Holds the method names recorded by recorder proxies, with the user id appended when the
     * first argument is a LoginResult.
     */
    private final List<String> calls = new ArrayList<>();
    private final CLSingleSdk sdk = CLSingleSdk.getInstance();
    private Activity activity;

    /**
     * This must be a public static nested class, because the manifest test refers to it by class
     * name. Each callback appends its prefix and the event.
     */
    public static class GameProxy implements AppProxy {
        String name() { return "game"; }
        public void onProxyAttachBaseContext(Context base) { proxyCalls.add(name() + " attach"); }
        public void onProxyCreate() { proxyCalls.add(name() + " create"); }
        public void onProxyConfigurationChanged(Configuration c) { proxyCalls.add(name() + " config"); }
        public void onProxyTerminate() { proxyCalls.add(name() + " terminate"); }
    }

    /**
     * Only name() is overridden, so the same four callbacks log under the plugin prefix. That lets
     * one ordered list tell the two proxies apart.
     */
    public static class PluginProxy extends GameProxy {
        String name() { return "plugin"; }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is one shared instance, so nulling every id before each test keeps an earlier
        // test's id from sending init down another path.
        sdk.setTapClientId(null);
        sdk.setTapV4ClientId(null);
        sdk.setTapV4ClientToken(null);
        sdk.setHykbGameId(null);
        sdk.setM4399GameKey(null);
    }

    @After
    public void tearDown() {
        // Destroying the activity after each test releases what the SDK attached to it. The test
        // that replaces activity destroys the old one itself first.
        sdk.onDestroy(activity);
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getName().equals("equals")) return p == a[0];
            if (m.getName().equals("hashCode")) return 0;
            calls.add(m.getName() + (a != null && a[0] instanceof LoginResult ? " " + ((LoginResult) a[0]).getUserId() : ""));
            return null;
        });
    }

    private void init() {
        sdk.init(activity, recorder(CLInitListener.class));
    }

    /**
     * Returns true if any line under LogUtil.TAG contains text. Matching is by substring, and
     * lines from earlier inits in the same test still count.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void tapV3RealNameHidesLayerThenRequestsPermissions() {
        // With phone state already granted, the request that follows is expected to list only the
        // two location permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.setTapClientId("v3");
        init();
        // Before the looper runs, the covering layer dialog is up, no permission has been
        // requested and ad init has not been logged. All of that waits for posted work.
        Dialog layer = ShadowDialog.getLatestDialog();
        assertTrue(layer instanceof BaseDialog && layer.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(logged("ad init success"));
        // Running the posted tasks finishes the real-name step: the layer goes away, ad init is
        // logged and location permissions are requested.
        ShadowLooper.idleMainLooper();
        assertFalse(layer.isShowing());
        assertTrue(logged("ad init success"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        // Both results are 0, which is PERMISSION_GRANTED, so the SDK logs that the permission
        // step is finished.
        sdk.onRequestPermissionResult(activity, request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertTrue(logged("request permissions finish"));

        // 9002 starts again with the stored id; 1030 leaves the layer
        String userId = PreferencesUtil.getString(activity, "P_F_PRI", "kui");
        // The id stored under P_F_PRI and kui is read before this run, so the assertion below
        // shows that the 9002 path leaves it unchanged while the layer is dropped.
        AntiAddictionUIKit.setNextCode(9002);
        init();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("实名过程中点击了关闭实名窗"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(userId, PreferencesUtil.getString(activity, "P_F_PRI", "kui"));
        AntiAddictionUIKit.setNextCode(1030);
        init();
        ShadowLooper.idleMainLooper();
        // After 1030 the latest dialog is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // back destroys the activity with the layer up; a relaunch covers the new activity
        sdk.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddictionUIKit.setNextCode(1030);
        init();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The latest dialog's context unwraps to the new activity, so the layer is built on the
        // current activity and not on the destroyed one.
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void tapV4ComplianceWithoutLogin() {
        // Setting both the v4 id and the token selects the v4 compliance path, and 1000 is queued
        // as its result.
        sdk.setTapV4ClientId("v4");
        sdk.setTapV4ClientToken("token");
        TapTapCompliance.setNextCode(1000);
        init();
        // Init also configures TapTapSdk, as the options read back show: orientation 0, logging
        // on, and the event channel set to default.
        assertEquals(0, TapTapSdk.getSdkOptions().getScreenOrientation());
        assertTrue(TapTapSdk.getSdkOptions().isEnableLog());
        assertEquals("default", TapTapSdk.getEventOptions().getChannel());
        Dialog layer = ShadowDialog.getLatestDialog();
        assertTrue(layer.isShowing());
        // Once the posted result runs, the SDK logs its compliance-exit line, drops the layer and
        // moves on to request permissions.
        ShadowLooper.idleMainLooper();
        assertTrue(logged("退出防沉迷认证及检查"));
        assertFalse(layer.isShowing());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // 9002 and then 1030 run in turn. The test expects the close-window log from the first run
        // and a shown layer left by the second.
        for (int code : new int[]{9002, 1030}) {
            TapTapCompliance.setNextCode(code);
            init();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(logged("实名过程中点击了关闭实名窗"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapV4LoginDialogThenCompliance() {
        // Logging out and setting taptap_v4_login in the plugin params make init show the login
        // button dialog before compliance.
        TapTapLogin.logout();
        PluginHandler.getInstance().getParams().put("taptap_v4_login", "true");
        sdk.setTapV4ClientId("v4");
        sdk.setTapV4ClientToken("token");
        init();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginButtonDialog && dialog.isShowing());
        // The button is reached as the first child of the first child of the dialog's content
        // frame, so this lookup depends on the dialog's current view layout.
        View button = ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Each failing result disables the button while the attempt runs and enables it again once
        // the posted result arrives. No listener call is recorded for these results, as the later
        // calls check shows.
        for (int result : new int[]{TapTapLogin.CANCEL, TapTapLogin.FAIL, TapTapLogin.NO_ACCOUNT}) {
            TapTapLogin.setNextResult(result);
            button.performClick();
            assertFalse(button.isEnabled());
            ShadowLooper.idleMainLooper();
            assertTrue(button.isEnabled());
        }
        // This click succeeds: the dialog closes, onInitSuccess and then onLoginSuccess with the
        // account's open id are recorded, and permissions are requested.
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        String openId = TapTapLogin.getCurrentTapAccount().getOpenId();
        assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess " + openId), calls);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        // a cached account skips the dialog
        calls.clear();
        // With the account still logged in, a second init shows no new dialog, because the latest
        // dialog is the same object. The same two calls are recorded again.
        init();
        ShadowLooper.idleMainLooper();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess " + openId), calls);
    }

    @Test
    public void hykbAnd4399RealName() {
        // With only the hykb id set, init logs a login success and ad init.
        sdk.setHykbGameId("hykb");
        init();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("好游快爆登录成功") && logged("ad init success"));
        // Queuing 2001 as the next failure code makes the next init log a failure that quotes that
        // code.
        UnionFcmSDK.setNextFailCode(2001);
        init();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("好游快爆失败， code = 2001"));
        // The hykb id is cleared before the 4399 key is set, so that init takes the 4399 path and
        // logs its callback.
        sdk.setHykbGameId(null);
        sdk.setM4399GameKey("key");
        init();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("4399防沉迷回调"));
    }

    @Test
    public void floatingMenuFromConfig() {
        // Init builds the floating menu from the floating_menu param and adds a FloatingView as
        // the last child of the decor view.
        init();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FloatingView view = (FloatingView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The view's second child holds the menu entries, and the first entry's text is Help.
        assertEquals("Help", ((TextView) ((ViewGroup) view.getChildAt(1)).getChildAt(0)).getText().toString());
        // Pause hides the view, resume shows it again, and destroy detaches it from the window.
        sdk.onPause(activity);
        assertEquals(View.GONE, view.getVisibility());
        sdk.onResume(activity);
        assertEquals(View.VISIBLE, view.getVisibility());
        sdk.onDestroy(activity);
        assertNull(view.getParent());

        // Broken JSON, an entry whose type is x, and an empty string each leave no FloatingView on
        // top. The menu is skipped and init still completes.
        for (String menu : new String[]{"[{", "[{\"text\":\"A\",\"type\":\"x\"}]", ""}) {
            PluginHandler.getInstance().getParams().put("floating_menu", menu);
            init();
            assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof FloatingView);
        }
    }

    @Test
    public void lifecycleReachesAddedAdapterOnce() {
        // AppActivity is used here because its configuration changes reach the SDK's adapters;
        // calls is cleared after setup so only later calls count.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity created = game.get();
        calls.clear();
        CLActivityAdapter adapter = recorder(CLActivityAdapter.class);
        // The same adapter is added twice, yet each later callback appears once, so the second add
        // has no effect.
        sdk.addActivityAdapter(adapter);
        sdk.addActivityAdapter(adapter);
        // The event count is saved so the test can show that rotating reports no event.
        int events = TapTapEvent.getEvents().size();
        for (int orientation : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration rotated = new Configuration(created.getResources().getConfiguration());
            rotated.orientation = orientation;
            game.configurationChange(rotated);
        }
        // the activity handles rotations itself: no restart, no exit reported
        assertSame(created, game.get());
        // Two rotations give exactly two onConfigurationChanged calls, one per rotation.
        assertEquals(Arrays.asList("onConfigurationChanged", "onConfigurationChanged"), calls);
        assertEquals(events, TapTapEvent.getEvents().size());
        calls.clear();
        // Each of these 13 entry points reaches the adapter once: 13 calls with 13 distinct names
        // show that none was missed or doubled.
        sdk.onCreate(activity, null);
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(activity, 1, 0, null);
        sdk.onRequestPermissionResult(activity, 1, new String[0], new int[0]);
        sdk.onSaveInstanceState(activity, new Bundle());
        sdk.onBackPressed(activity);
        sdk.onWindowFocusChanged(activity, true);
        sdk.onDestroy(activity);
        assertEquals(13, calls.size());
        assertEquals(13, new HashSet<>(calls).size());
    }

    @Test
    public void appProxiesFromManifestBadNameSkipped() {
        // The manifest metadata is edited in place through the shadow package manager, so
        // onAppAttachBaseContext reads these proxy names.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The game proxy is given in short form, with a leading dot and $ for the nested class,
        // and it is still found.
        meta.putString("cl_single_game_proxy_name", ".CLSingleSdkTest$GameProxy");
        // The plugin list is split on commas. The first name has no class behind it and is
        // skipped, and the next one loads.
        meta.putString("cl_single_plugin_proxy_name", "no.such.Proxy," + PluginProxy.class.getName());
        proxyCalls.clear();
        // Attaching loads both proxies. Each application callback then reaches game before plugin,
        // as the expected order shows.
        sdk.onAppAttachBaseContext(app, app);
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertEquals(Arrays.asList("game attach", "plugin attach", "game create", "plugin create",
                "game config", "plugin config", "game terminate", "plugin terminate"), proxyCalls);
    }

    @Test
    public void timeLoopSkipsHour20AndStops() throws Exception {
        // The SDK's timer runs on real time, hence the real sleeps. The default time zone is
        // restored in finally so later tests see the usual clock.
        TimeZone saved = TimeZone.getDefault();
        try {
            // At local hour 20, no dialog appears within 5.4 s.
            setHour(20);
            sdk.startLoopToGetTime(activity);
            Thread.sleep(5400);
            ShadowLooper.idleMainLooper();
            assertEquals(0, ShadowDialog.getShownDialogs().size());
            // stopped: the old timer's tick at 10 s would add a second dialog
            sdk.stopLoopToGetTime();
            setHour(10);
            // Restarted at hour 10, the timer shows exactly one dialog within 5.8 s.
            sdk.startLoopToGetTime(activity);
            Thread.sleep(5800);
            ShadowLooper.idleMainLooper();
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            sdk.stopLoopToGetTime();
            TimeZone.setDefault(saved);
        }
    }

    /**
     * Moves the default time zone so the local clock reads hour:30 now, whatever the UTC time. For
     * example, at 14:10 UTC minutes is 850, and for hour 20 the sum 1230 − 850 + 720 = 1100 stays
     * 1100 after floorMod 1440. That gives 380 minutes, UTC+6:20, so the local time is 20:30. The
     * +720 and −720 keep the offset within −12 h to +12 h, and the :30 leaves room before the hour
     * changes.
     */
    private static void setHour(int hour) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int offset = Math.floorMod(hour * 60 + 30 - minutes + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }
}
