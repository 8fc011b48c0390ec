/*
 * Launcher activity of a Cocos game that ties the DranoDex bridge and the CLSingleSdk channel SDK
 * to its lifecycle. onCreate initializes the bridge, then the SDK with a listener that logs login,
 * account switch, payment, logout and every ad event. The listener sets isLoadSP when an ad loads
 * and finishes the activity on game exit, and onCreate is forwarded to the SDK only after that.
 * Every later lifecycle override calls super first and then hands the same arguments to the SDK,
 * except onBackPressed, which reaches the SDK before super.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.game.sdk.DranoDexManager;
import com.dranodex.clsdk.CLSingleSdk;
import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.bean.LoginResult;
import com.dranodex.clsdk.bean.Order;
import com.dranodex.clsdk.listener.CLInitListener;

/**
 * The game's launcher activity: starts the bridge and the channel SDK and hands the SDK every
 * lifecycle callback. isLoadSP tells the bridge a rewarded video is loaded.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    /**
     * Static, so it outlives this activity instance; the code here only ever sets it to true, in
     * onAdLoaded.
     */
    public static boolean isLoadSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge is initialized before CLSingleSdk.init, and init comes before onCreate is
        // forwarded; the SDK's onCreate sees a listener already registered.
        DranoDexManager.getInstance().initSDK(this);
        CLSingleSdk.getInstance().init(this, new CLInitListener() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "onInitSuccess");
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                Log.i(TAG, "onLoginSuccess " + loginResult.getUserId());
            }

            @Override
            public void onSwitchAccount(LoginResult loginResult) {
                Log.i(TAG, "onSwitchAccount " + loginResult.getUserId());
            }

            @Override
            public void onPaySuccess(Order order) {
                Log.i(TAG, "onPaySuccess");
            }

            @Override
            public void onLogout() {
                Log.i(TAG, "onLogout");
            }

            @Override
            public void onAdShow(Advertise advertise) {
                logAd("onAdShow", advertise);
            }

            @Override
            public void onAdLoaded(Advertise advertise) {
                // Set before logging, for every loaded ad whatever its space or reward.
                isLoadSP = true;
                logAd("onAdLoaded", advertise);
            }

            @Override
            public void onAdLoadFail(Advertise advertise) {
                logAd("onAdLoadFail", advertise);
            }

            @Override
            public void onAdShowFail(Advertise advertise) {
                logAd("onAdShowFail", advertise);
            }

            @Override
            public void onAdClick(Advertise advertise) {
                logAd("onAdClick", advertise);
            }

            @Override
            public void onAdClose(Advertise advertise) {
                logAd("onAdClose", advertise);
            }

            @Override
            public void onAdReward(Advertise advertise) {
                logAd("onAdReward", advertise);
            }

            @Override
            public void onGameExit() {
                Log.i(TAG, "onGameExit");
                // Finishing here lets the normal teardown run, so onDestroy forwards to the SDK
                // afterwards.
                finish();
            }
        });
        CLSingleSdk.getInstance().onCreate(this, savedInstanceState);
    }

    /**
     * Logs the ad's space id, reward name and reward count under the event name; advertise must be
     * non-null or the field reads throw.
     */
    private static void logAd(String what, Advertise advertise) {
        Log.i(TAG, what + " " + advertise.getAdSpaceId() + " " + advertise.getRewardName() + " x" + advertise.getRewardCount());
    }

    @Override
    protected void onStart() {
        super.onStart();
        CLSingleSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CLSingleSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CLSingleSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CLSingleSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CLSingleSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CLSingleSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes to the SDK after super has handled it.
        CLSingleSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes and the data intent are forwarded unchanged after super.
        CLSingleSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission arrays are forwarded unchanged after super.
        CLSingleSdk.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CLSingleSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CLSingleSdk.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super, because super.onBackPressed may finish the
        // activity.
        CLSingleSdk.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards the focus change after super.
        CLSingleSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
