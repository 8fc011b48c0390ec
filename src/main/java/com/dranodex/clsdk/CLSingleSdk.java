/*
 * Singleton that sits between a game's Application and Activity and several third-party real-name
 * and anti-addiction SDKs. Application callbacks go to AppProxy objects built by reflection from
 * manifest metadata in onAppAttachBaseContext. Activity callbacks go to every registered
 * CLActivityAdapter. The key setters must run before init, because init reads those fields to
 * decide which checks (TapTap v3, TapTap v4, the UnionFcm SDK, 4399) to start. Each configured
 * check calls initAdAfterRealName from its success callback; if none is configured, ads start
 * directly. The plugin config loaded in onAppAttachBaseContext supplies the floating menu,
 * orientation and TapTap options read later.
 */
package com.dranodex.clsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.multidex.MultiDex;

import cn.m4399.operate.AdGame;
import cn.m4399.operate.OpeInitedListener;
import cn.m4399.operate.OperateConfig;

import com.dranodex.clsdk.adapter.CLActivityAdapter;
import com.dranodex.clsdk.base.AppProxy;
import com.dranodex.clsdk.bean.LoginResult;
import com.dranodex.clsdk.permission.PermissionHandler;
import com.dranodex.clsdk.dialog.BaseDialog;
import com.dranodex.clsdk.dialog.LoginButtonDialog;
import com.dranodex.clsdk.dialog.RealNameDialog;
import com.dranodex.clsdk.floating.FloatingManager;
import com.dranodex.clsdk.floating.FloatingView;
import com.dranodex.clsdk.listener.CLInitListener;
import com.dranodex.clsdk.plugin.CLSingleAd;
import com.dranodex.clsdk.plugin.CLSingleData;
import com.dranodex.clsdk.plugin.CLSingleJoint;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.ManifestUtil;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.dranodex.clsdk.utils.TimeUtil;
import com.m3839.sdk.single.UnionFcmParam;
import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.m3839.sdk.single.UnionV2FcmListener;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapEventOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLSingleSdk {

    /**
     * Message code shared by the timer task, which sends it, and mHandler, which reacts to it.
     */
    private static final int WHAT_GET_TIME = 1;

    /**
     * Rebuilt in onAppAttachBaseContext, so proxies only receive the Application callbacks that
     * arrive after that call.
     */
    private List<AppProxy> mAppListenerList;
    /**
     * Only grows: addActivityAdapter skips entries already present by equals, and nothing removes
     * them, so each adapter gets every forwarded lifecycle call in insertion order.
     */
    private List<CLActivityAdapter> mActivityAdapterList;
    private Application mApplication;
    /**
     * Set by init and again by startLoopToGetTime. The SDK callbacks below act on this field
     * rather than on the activity passed to their check method, so they use whichever activity was
     * stored last.
     */
    private Activity mCurrActivity;
    private CLInitListener mInitListener;
    private PermissionHandler mPermissionHandler;
    /**
     * Recorded in init; onDestroy reports the elapsed milliseconds, e.g. 90000 for a 90-second
     * session.
     */
    private long mEnterStamp;

    /**
     * True only when floating_show is "true" and floating_menu is non-empty; nothing else reads
     * it.
     */
    private boolean mFloatingShow;

    // 定时获取时间的 Timer
    private Timer mTimer;
    /**
     * Both timer objects are nulled by stopLoopToGetTime, so a later start builds fresh ones. A
     * cancelled Timer cannot be scheduled again.
     */
    private TimerTask mTimerTask;
    /**
     * Guards against scheduling the same TimerTask twice, which java.util.Timer rejects with
     * IllegalStateException.
     */
    private boolean isRunning;  // 定时器是否在运行

    // TapTap 登录
    private BaseDialog mTransparentFullscreenDialog;
    /**
     * Only one login dialog is held at a time; showTapTapLoginLayer dismisses the previous one
     * before replacing it.
     */
    private LoginButtonDialog mTapTapLoginDialog;

    // TapTap 防沉迷
    private String mTapClientId;
    private String mTapV4ClientId;
    private String mTapV4ClientToken;
    /**
     * Filled from the TapTap account in completeTapTapLogin. It then serves as the compliance user
     * id and as the id in the LoginResult sent to mInitListener.
     */
    private String mTapTapOpenId;

    // 好游快爆
    private String mHykbGameId;
    // 4399 防沉迷
    private String m4399GameKey;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton. The
     * timer thread posts here instead of touching the UI itself.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (WHAT_GET_TIME == msg.what) {
                // 过滤 20点的时候
                if (TimeUtil.getHour() != 20) {
                    RealNameDialog.show(mCurrActivity, new RealNameDialog.Listener() {
                        @Override
                        public void onClick() {
                            mCurrActivity.finish();
                            System.exit(0);
                        }
                    }, RealNameDialog.Style.DEFAULT);
                }
            }
        }
    };

    /**
     * Lists are created once here; onAppAttachBaseContext clears the proxy list but never replaces
     * it.
     */
    private CLSingleSdk() {
        mAppListenerList = new ArrayList<>();
        mActivityAdapterList = new ArrayList<>();
    }

    /**
     * Holder idiom: the JVM creates the instance lazily, on first getInstance, with
     * class-initialization locking, so no explicit synchronization is needed.
     */
    private static class SingletonClassInstance {
        private static final CLSingleSdk sInstance = new CLSingleSdk();
    }

    public static CLSingleSdk getInstance() {
        return SingletonClassInstance.sInstance;
    }

    public void addActivityAdapter(CLActivityAdapter adapter) {
        if (!mActivityAdapterList.contains(adapter)) {
            mActivityAdapterList.add(adapter);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getHykbGameId() {
        return mHykbGameId;
    }

    public CLInitListener getInitListener() {
        return mInitListener;
    }

    public String getM4399GameKey() {
        return m4399GameKey;
    }

    public String getSubPackageId() {
        // The params map value is cast to String, so a non-string entry would throw
        // ClassCastException. A missing or empty entry yields "" rather than null.
        String subPkgId = (String) PluginHandler.getInstance().getParams().get("cl_sub_pkg_id");
        if (TextUtils.isEmpty(subPkgId)) {
            LogUtil.e("doesn't found cl_sub_pkg_id in cl_single_params_config.properties");
            return "";
        }
        LogUtil.i("the cl_sub_pkg_id is : " + subPkgId);
        return subPkgId;
    }

    public String getTapClientId() {
        return mTapClientId;
    }

    public String getTapTapOpenId() {
        return mTapTapOpenId;
    }

    public String getTapV4ClientId() {
        return mTapV4ClientId;
    }

    public String getTapV4ClientToken() {
        return mTapV4ClientToken;
    }

    /**
     * Order matters. checkActivityAndListener stores mCurrActivity, which the SDK callbacks read,
     * and creates mPermissionHandler before any real-name callback can call onRealNamePassed. Each
     * check returns at once when its key is empty. With several keys set, each success callback
     * calls initAdAfterRealName, so ads may be initialized more than once.
     */
    public void init(Activity activity, CLInitListener listener) {
        checkActivityAndListener(activity, listener);
        mEnterStamp = System.currentTimeMillis();
        mPermissionHandler = PermissionHandler.create(activity, new PermissionHandler.Callback() {
            @Override
            public void onAllFinish() {
                LogUtil.i("main activity request permissions finish");
            }
        });

        checkShowFloating(activity);
        // 检查 TapTap v3 的实名认证并启动
        checkTap_V3_RealName(activity);
        // 检查 TapTap v4 的实名认证并启动
        checkTap_V4_RealName(activity);

        // 检查好游快爆的实名认证并启动
        checkHYKBRealName(activity);

        // 检查 4399 的实名认证并启动
        check4399RealName(activity);

        CLSingleJoint.getInstance().init(activity);

        CLSingleData.getInstance().initOnActivity(activity);

        // With no third-party check configured, no callback would ever start the ads, so they are
        // started here.
        if (!isThirdPartyRealNameEnabled()) {
            // 初始化广告
            initAdAfterRealName(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onAppAttachBaseContext(Application app, Context context) {
        // Installed first so classes in secondary dex files are loadable before the reflective
        // proxy lookup below.
        MultiDex.install(app);
        mAppListenerList.clear();
        // 游戏侧的 Application 代理
        String gameProxyName = ManifestUtil.getString(context, "cl_single_game_proxy_name", null);
        LogUtil.i("the game app proxy is : " + gameProxyName);

        // 插件的 Application 代理
        String pluginProxyName = ManifestUtil.getString(context, "cl_single_plugin_proxy_name", null);
        LogUtil.i("the plugin app proxy is : " + pluginProxyName);

        // newAppListner runs twice per name: once for the null test and once for the instance that
        // is stored. Each proxy class is therefore constructed twice.
        if (!TextUtils.isEmpty(gameProxyName) && null != newAppListner(gameProxyName)) {
            mAppListenerList.add(newAppListner(gameProxyName));
        }

        // Plugin proxies follow the game proxy, in list order; ".a.P,.b.Q" adds
        // com.dranodex.clsdk.a.P then com.dranodex.clsdk.b.Q. Names are not trimmed, so a space
        // after a comma makes that lookup fail and the entry is skipped.
        if (!TextUtils.isEmpty(pluginProxyName)) {
            String[] arr = pluginProxyName.split(",");
            for (String s : arr) {
                if (null != newAppListner(s)) {
                    mAppListenerList.add(newAppListner(s));
                }
            }
        }

        // Config is loaded before the proxies see attachBaseContext, and before init, the floating
        // menu and the checks read getParams.
        PluginHandler.getInstance().initConfig(context);

        for (AppProxy listener : mAppListenerList) {
            listener.onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (AppProxy listener : mAppListenerList) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application app) {
        // Stored before the proxies' onProxyCreate, so they can already read it through
        // getApplication.
        mApplication = app;
        CLSingleData.getInstance().initOnApp(app);
        for (AppProxy listener : mAppListenerList) {
            listener.onProxyCreate();
        }
    }

    public void onAppTerminate() {
        for (AppProxy listener : mAppListenerList) {
            listener.onProxyTerminate();
        }
    }

    public void onBackPressed(Activity activity) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onCreate(activity, savedInstanceState);
        }
    }

    public void onDestroy(Activity activity) {
        // Teardown runs before the adapters: the floating view, both dialogs and the timer are
        // released. The session length is measured from the init timestamp, then reported before
        // the exit event.
        FloatingManager.getInstance().destroyFloatingView();
        hideTransparentLayer();
        hideTapTapLoginLayer();
        stopLoopToGetTime();

        long duration = System.currentTimeMillis() - mEnterStamp;
        CLSingleData.getInstance().appDuration(activity, duration);
        CLSingleData.getInstance().onExit(activity);

        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        // Paired with onResume, which shows the view again; both are plain calls on the
        // FloatingManager singleton.
        FloatingManager.getInstance().hideFloatingView();
        CLSingleData.getInstance().onPause(activity);
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onPause(activity);
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // mPermissionHandler is created in init, so this callback must only arrive after init has
        // run.
        mPermissionHandler.handleResult(activity, requestCode, grantResults);
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        FloatingManager.getInstance().showFloatingView();
        CLSingleData.getInstance().onResume(activity);
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onResume(activity);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onSaveInstanceState(activity, outState);
        }
    }

    public void onStart(Activity activity) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        CLSingleData.getInstance().onStop(activity);
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onStop(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (CLActivityAdapter adapter : mActivityAdapterList) {
            adapter.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void setHykbGameId(String hykbGameId) {
        mHykbGameId = hykbGameId;
    }

    public void setM4399GameKey(String m4399GameKey) {
        this.m4399GameKey = m4399GameKey;
    }

    public void setTapClientId(String tapClientId) {
        mTapClientId = tapClientId;
    }

    public void setTapV4ClientId(String tapV4ClientId) {
        mTapV4ClientId = tapV4ClientId;
    }

    public void setTapV4ClientToken(String tapV4ClientToken) {
        mTapV4ClientToken = tapV4ClientToken;
    }

    // region TapTap 分时
    public void startLoopToGetTime(Activity activity) {
        // Updated even when the loop is already running, so the next tick's dialog targets this
        // activity.
        mCurrActivity = activity;
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (null == mTimerTask) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(WHAT_GET_TIME);
                }
            };
        }

        if (!isRunning) {
            isRunning = true;
            // 每五秒获取一次
            mTimer.schedule(mTimerTask, 5000L, 5000L);
            LogUtil.i("start loop to get time");
        }
    }

    /**
     * Safe to call repeatedly: null checks skip objects already released, and isRunning is reset
     * so startLoopToGetTime can schedule again.
     */
    public void stopLoopToGetTime() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        isRunning = false;

        LogUtil.i("stop loop to get time");
    }

    // endregion

    public void tapLogin(final Activity activity) {
        // 查看是否已经是登录状态的
        final TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        // An account already signed in skips the login dialog and goes straight to compliance with
        // its open id.
        if (null != account) {
            completeTapTapLogin(activity, account);
        } else {
            showTapTapLoginLayer(activity);
        }
    }

    // region init

    private void check4399RealName(Activity activity) {
        if (TextUtils.isEmpty(m4399GameKey)) {
            return;
        }
        // Portrait config maps to 1; any other value, including a missing one, maps to 0.
        String val = (String) PluginHandler.getInstance().getParams().get("screen_orientation");
        int orientation = "portrait".equals(val) ? 1 : 0;

        AdGame.init(activity, new OperateConfig.Builder(activity)
                .setGameKey(m4399GameKey)
                .setOrientation(orientation)
                .compatNotch(true)
                .build(), new OpeInitedListener() {
            @Override
            public void onInitFinished() {
                LogUtil.i("4399防沉迷回调");
                // Uses mCurrActivity, not the activity captured when init ran.
                initAdAfterRealName(mCurrActivity);
            }
        });
    }

    /**
     * Fails fast with RuntimeException. The activity and listener are stored only after all three
     * checks pass, so a failed init leaves the earlier values in place.
     */
    private void checkActivityAndListener(Activity activity, CLInitListener listener) {
        if (null == activity) {
            LogUtil.e("activity is null");
            throw new RuntimeException("activity is null");
        }
        if (activity.isFinishing()) {
            LogUtil.e("activity is finishing");
            throw new RuntimeException("activity is finishing");
        }
        if (null == listener) {
            LogUtil.e("CLInitListener is null");
            throw new RuntimeException("CLInitListener is null");
        }

        mCurrActivity = activity;
        mInitListener = listener;
    }

    private void checkHYKBRealName(Activity activity) {
        if (TextUtils.isEmpty(mHykbGameId)) {
            return;
        }
        // Same mapping as the 4399 check: "portrait" gives 1, anything else gives 0.
        String val = (String) PluginHandler.getInstance().getParams().get("screen_orientation");
        int orientation = "portrait".equals(val) ? 1 : 0;
        UnionFcmSDK.init(activity, new UnionFcmParam.Builder()
                .setGameId(mHykbGameId)
                .setOrientation(orientation)
                .build(), new UnionV2FcmListener() {
            @Override
            public void onFailed(int code, String message) {
                LogUtil.e("好游快爆失败， code = " + code + ",message = " + message);
            }

            @Override
            public void onSucceed(UnionFcmUser user) {
                // A null user and onFailed both only log, so with this check alone, ads do not
                // start after a failure.
                if (null != user) {
                    LogUtil.i("好游快爆登录成功:" + user.toString());
                    initAdAfterRealName(mCurrActivity);
                }
            }
        });
    }

    private void checkShowFloating(Activity activity) {
        String show = (String) PluginHandler.getInstance().getParams().get("floating_show");
        // Boolean.parseBoolean accepts "true" in any case; anything else, or a missing value,
        // disables the menu.
        mFloatingShow = (!TextUtils.isEmpty(show) && Boolean.parseBoolean(show));
        if (!mFloatingShow) {
            return;
        }

        String menu = (String) PluginHandler.getInstance().getParams().get("floating_menu");
        if (TextUtils.isEmpty(menu)) {
            mFloatingShow = false;
            return;
        }

        try {
            // The menu must be a JSON array of objects with text, icon, type and content; e.g.
            // [{"text":"Help","icon":"h.png","type":"2","content":"x"}] gives one item at position
            // 2.
            JSONArray array = new JSONArray(menu);
            List<FloatingView.MenuItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String title = obj.optString("text");
                String path = obj.optString("icon");
                // A missing or non-numeric type throws NumberFormatException. The catch then skips
                // the whole menu, while mFloatingShow stays true.
                int position = Integer.parseInt(obj.optString("type"));
                String url = obj.optString("content");
                items.add(new FloatingView.MenuItem(title, path, position, url));
            }
            FloatingManager.getInstance().setupFloatingView(activity, items, null);
            FloatingManager.getInstance().showFloatingView();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("parse floating menu items error");
        }
    }

    /**
     * Runs in three steps: register the callback with the kit, cover the screen with the
     * transparent dialog, then start the check. Code 500 lifts the cover, unlocks permissions and
     * starts ads. Code 9002 restarts the check with a user id from genUserID. Code 1030 only logs,
     * leaving the cover shown.
     */
    private void checkTap_V3_RealName(Activity activity) {
        if (TextUtils.isEmpty(mTapClientId)) return;
        LogUtil.i("tap v3 real name");

        // 第一步初始化防沉迷SDK
        AntiAddictionUIKit.init(activity, new Config.Builder()
                .withClientId(mTapClientId)
                .showSwitchAccount(false)
                .build(), new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> extra) {
                LogUtil.i("TapTap callback code: " + code);

                if (code == 500) {
                    LogUtil.i("玩家登录后判断当前玩家可以进行游戏");
                    hideTransparentLayer();
                    mPermissionHandler.onRealNamePassed();
                    initAdAfterRealName(mCurrActivity);
                } else if (code == 1030) {
                    LogUtil.i("未成年玩家当前无法进行游戏");
                } else if (code == 9002) {
                    LogUtil.i("实名过程中点击了关闭实名窗");
                    // 玩家关闭了实名认证窗口，可以再次弹出实名窗口
                    startupTap_V3_RealName();
                } else {
                    LogUtil.i("other code");
                }
            }
        });


        // 显示透明的 Layer
        showTransparentLayer(activity);

        // 第二步启动实名认证
        startupTap_V3_RealName();
    }

    private void checkTap_V4_RealName(Activity activity) {
        // Both client id and token are required; this matches the v4 part of
        // isThirdPartyRealNameEnabled.
        if (TextUtils.isEmpty(mTapV4ClientId) || TextUtils.isEmpty(mTapV4ClientToken)) return;
        LogUtil.i("tap v4 real name");

        String val = (String) PluginHandler.getInstance().getParams().get("screen_orientation");
        // Here "portrait" maps to 0 and anything else to 1, the reverse of the 4399 and UnionFcm
        // mappings above.
        int orientation = "portrait".equals(val) ? 0 : 1;

        TapTapSdkOptions tapTapOptions = new TapTapSdkOptions(mTapV4ClientId, mTapV4ClientToken, 0);
        tapTapOptions.setScreenOrientation(orientation);
        tapTapOptions.setEnableLog(true);

        TapTapComplianceOptions tapTapComplianceOptions = new TapTapComplianceOptions(false, false);

        // A missing channel is passed as "" rather than null.
        val = (String) PluginHandler.getInstance().getParams().get("taptap_v4_channel_id");
        if (TextUtils.isEmpty(val)) {
            val = "";
        }

        TapTapEventOptions tapTapEventOptions = TapTapEventOptions.builder().channel(val).build();
        TapTapSdk.init(activity, tapTapOptions, tapTapComplianceOptions, tapTapEventOptions);

        // 查看是否开启了 TapTap 登录
        val = (String) PluginHandler.getInstance().getParams().get("taptap_v4_login");
        // "true" sends the user through TapTap login, which supplies the open id as the compliance
        // user. Otherwise compliance runs with the id from genUserID.
        if (!TextUtils.isEmpty(val) && Boolean.parseBoolean(val)) {
            tapLogin(activity);
        } else {
            startTapV4Compliance(activity);
        }
    }
    // endregion

    private void completeTapTapLogin(final Activity activity, final TapTapAccount account) {
        // Login callbacks may arrive off the main thread, so the switch to the UI thread keeps the
        // compliance start and its dialogs there. mTapTapOpenId is set first because
        // startupTap_V4_RealName reads it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTapTapOpenId = account.getOpenId();
                startTapV4Compliance(activity, true);
            }
        });
    }

    private String genUserID() {
        String userID;
        // When the helper returns nothing, a random UUID is generated and written under
        // preferences "P_F_PRI", key "kui". Otherwise the helper's value is returned as is.
        if (TextUtils.isEmpty(SplashActivity.UserHelper.getUserId(mCurrActivity))) {
            userID = UUID.randomUUID().toString();
            PreferencesUtil.putString(mCurrActivity, "P_F_PRI", "kui", userID);
        } else {
            userID = SplashActivity.UserHelper.getUserId(mCurrActivity);
        }
        return userID;
    }

    private void hideTapTapLoginLayer() {
        if (null != mTapTapLoginDialog) {
            mTapTapLoginDialog.dismiss();
            mTapTapLoginDialog = null;
        }
    }

    /**
     * Nulling the field lets showTransparentLayer build a new dialog on whichever activity next
     * needs it.
     */
    private void hideTransparentLayer() {
        if (null != mTransparentFullscreenDialog) {
            mTransparentFullscreenDialog.dismiss();
            mTransparentFullscreenDialog = null;
        }
    }

    private void initAdAfterRealName(Activity activity) {
        CLSingleAd.getInstance().initAfterRealName(activity);
    }

    private boolean isThirdPartyRealNameEnabled() {
        // && binds tighter than ||, so TapTap v4 counts only when both its id and token are set.
        return !TextUtils.isEmpty(mTapClientId) ||
                !TextUtils.isEmpty(mTapV4ClientId) && !TextUtils.isEmpty(mTapV4ClientToken) ||
                !TextUtils.isEmpty(mHykbGameId) ||
                !TextUtils.isEmpty(m4399GameKey);
    }

    /**
     * A leading dot is resolved against the SDK package, e.g. ".app.GameProxy" becomes
     * "com.dranodex.clsdk.app.GameProxy". The class needs a public no-argument constructor. Any
     * failure, including a class that is not an AppProxy, yields null and the entry is skipped.
     */
    private AppProxy newAppListner(String path) {
        if (path.startsWith(".")) {
            path = "com.dranodex.clsdk" + path;
        }
        try {
            Class<?> clazz = Class.forName(path);
            Object instance = clazz.newInstance();
            return (AppProxy) instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showTapTapLoginLayer(final Activity activity) {
        if (null != mTapTapLoginDialog) {
            mTapTapLoginDialog.dismiss();
        }

        mTapTapLoginDialog = new LoginButtonDialog(activity);
        mTapTapLoginDialog.setLoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled so repeated taps cannot start several login requests. Cancel, failure
                // and a null account re-enable it on the UI thread; success leaves it disabled
                // until compliance code 500 closes the dialog.
                v.setEnabled(false);

                TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {
                    @Override
                    public void onCancel() {
                        LogUtil.i("TapTap 登录取消");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onFail(final TapTapException exception) {
                        LogUtil.e("TapTap 登录失败: " + exception.getMessage());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(TapTapAccount account) {
                        if (null != account) {
                            LogUtil.i("TapTap 登录成功");
                            completeTapTapLogin(activity, account);
                        } else {
                            LogUtil.e("TapTap 登录失败: account is null");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    }
                });

            }
        });

        mTapTapLoginDialog.show();
    }

    /**
     * Built on the activity that shows it and reused until hideTransparentLayer dismisses it.
     */
    private void showTransparentLayer(Activity activity) {
        // Created once and shown again on later calls.
        if (null == mTransparentFullscreenDialog) {
            mTransparentFullscreenDialog = new BaseDialog(activity);
        }
        mTransparentFullscreenDialog.show();
    }

    private void startTapV4Compliance(Activity activity) {
        startTapV4Compliance(activity, false);
    }

    /**
     * isTapTapLogin selects the user id: the TapTap open id when true, the genUserID value when
     * false. Only the non-login path shows the transparent layer; in the login path the login
     * dialog stays up until code 500.
     */
    private void startTapV4Compliance(final Activity activity, final boolean isTapTapLogin) {
        if (!isTapTapLogin) {
            // 显示透明的 Layer
            showTransparentLayer(activity);
        }

        TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int code, Map<String, ?> extra) {
                // Code 500 ends the flow. The login path closes the login dialog and reports the
                // open id to mInitListener; the other path removes the transparent layer. Both
                // then unlock permissions and start ads. Codes 1000 and 9002 start the check again
                // with the same kind of user id; the remaining listed codes only log.
                switch (code) {
                    case 500:
                        // 玩家登录后判断当前玩家可以进行游戏
                        LogUtil.i("玩家登录后判断当前玩家可以进行游戏");
                        if (isTapTapLogin) {
                            hideTapTapLoginLayer();
                            LoginResult result = new LoginResult();
                            result.setUserId(mTapTapOpenId);
                            mInitListener.onLoginSuccess(result);
                        } else {
                            hideTransparentLayer();
                        }
                        mPermissionHandler.onRealNamePassed();
                        initAdAfterRealName(mCurrActivity);
                        break;
                    case 1000:
                        // 退出后重新启动实名认证
                        LogUtil.i("退出防沉迷认证及检查");
                        startupTap_V4_RealName(isTapTapLogin);
                        break;
                    case 1030:
                        LogUtil.i("用户当前时间无法进行游戏");
                        break;
                    case 1050:
                        LogUtil.i("用户无可玩时长");
                        break;
                    case 1200:
                        LogUtil.e("数据请求失败");
                        break;
                    case 9002:
                        // 关闭实名窗后重新弹出实名窗口
                        LogUtil.i("实名过程中点击了关闭实名窗");
                        startupTap_V4_RealName(isTapTapLogin);
                        break;
                    default:
                        break;
                }
            }
        });

        // 第二步启动
        startupTap_V4_RealName(isTapTapLogin);
    }

    private void startupTap_V3_RealName() {
        // Uses mCurrActivity and a user id from genUserID; the third argument is passed as false.
        AntiAddictionUIKit.startup(mCurrActivity, genUserID(), false);
    }

    private void startupTap_V4_RealName(boolean isTapTapLogin) {
        String userId;
        if (isTapTapLogin) {
            // The login path relies on mTapTapOpenId, which completeTapTapLogin sets before
            // calling this.
            userId = mTapTapOpenId;
        } else {
            userId = genUserID();
        }

        TapTapCompliance.startup(mCurrActivity, userId);
    }

}
