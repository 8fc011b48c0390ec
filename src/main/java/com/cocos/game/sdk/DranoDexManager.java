/*
 * Passes game calls to the channel SDK. Login, registration, purchase and custom events go to the
 * data plugin as Statistics beans, role data goes to the joint plugin, and rewarded video load and
 * show requests go to the ad plugin. One lazily created instance holds the Activity passed to
 * initSDK, and most other methods dereference it, so initSDK must run first. Most calls build
 * their bean inside runOnUiThread, so they can be made from any thread and return before the SDK
 * is reached.
 */
package com.cocos.game.sdk;

import android.app.Activity;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.dranodex.clsdk.CLSingleSdk;
import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.bean.Statistics;
import com.dranodex.clsdk.bean.UserExtraData;
import com.dranodex.clsdk.plugin.CLSingleAd;
import com.dranodex.clsdk.plugin.CLSingleData;
import com.dranodex.clsdk.plugin.CLSingleJoint;
import com.tds.common.utils.TapGameUtil;

public class DranoDexManager {

    private CLSingleSdk mCLSingleSdk = null;
    static DranoDexManager _instance;
    private String TAG = "DranoDexManager";
    private Activity mActivity = null;
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static DranoDexManager getInstance() {
        if (_instance == null) {
            _instance = new DranoDexManager();
        }
        return _instance;
    }

    /**
     * Only stores the Activity. Every method that posts a Runnable uses mActivity without a null
     * check, so this must come first.
     */
    public void initSDK(Activity activity) {
        mActivity = activity;
    }

    public void setLoginUserData(final String name, final int lv, final String serverID, final String uid){

        Log.e("setLoginUserData", "name:" + name + "----lv:" + lv + "----serverID:" + serverID + "----uid:" + uid );

        // The bean is built inside the Runnable from the captured final parameters, so the login
        // report runs after this method has returned.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Statistics statistics = new Statistics();
                statistics.setUserID(uid);//当前登录的游戏账号
                statistics.setRoleName(name); // 角色名
                statistics.setRoleLevel(lv);//当前角色等级，int型即可
                statistics.setServerId(serverID); //  当前角色所在的区服，string型
                CLSingleData.getInstance().onLogin(mActivity, statistics);//角色登录   调用这个方法
            }
        });
    }

    /**
     * Works like setLoginUserData but sends no role level and reports through onRegister instead
     * of onLogin.
     */
    public void setRegisterUserData(final String name, final String serverID, final String uid ){
        Log.e("setRegisterUserData", "name:" + name  + "----serverID:" + serverID + "---uid:" + uid );

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Statistics statistics = new Statistics();
                statistics.setUserID(uid);//当前登录的游戏账号，String型即可
                statistics.setRoleName(name);// 角色名
                statistics.setServerId(serverID); // 角色所在的区服id
                CLSingleData.getInstance().onRegister(mActivity, statistics);//角色注册 调用这个方法
            }
        });
    }

    /**
     * 上行充值流程接口
     *
     * @param itemName     货币名称，同时作为商品id
     * @param itemAmount   购买数量
     * @param itemTotalPrice 商品的总价
     */
    public void setEconomy(final String itemName,final int itemAmount, final float itemTotalPrice ){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Statistics statistics = new Statistics();
                statistics.setProductId(itemName);
                // Product count is always 1. itemAmount only fills the virtual currency amount,
                // and itemName fills both the product id and the currency name.
                statistics.setProductNum(1);
                statistics.setVirCurrency(itemName);// 货币名称 String
                statistics.setVirAmount(itemAmount); //  购买的个数 int
                // Total price is multiplied by 100 and rounded to an int, so 6.5f is sent as 650.
                statistics.setAmount(Math.round(itemTotalPrice * 100)); //  总的付费金额 int
                // Role level is fixed at 1 for every economy report, whatever the real level is.
                statistics.setRoleLevel(1);  //角色等级 int
                CLSingleData.getInstance().onEconomy(mActivity, statistics);

            }
        });

    }

    /**
     * 上行自定义回传事件
     *
     * @param customEvent  回传事件key 为string类型
     */
    public void setEvent(final String customEvent) {
        Log.e("setEventJS", customEvent);
        // The event key is logged on the calling thread and reported later on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Statistics statistics = new Statistics();
                statistics.setCustomEvent(customEvent); //事件Key string类型
                CLSingleData.getInstance().onCustomEvent(mActivity, statistics);
            }
        });

    }

    /**
     * 上报角色数据
     */

    public void setUserData(final String uid, final String name, final int lv, final String serverID, final String serverName, final String extData) {

        Log.e("setUserData", "uid:" + uid + "----name:" + name + "----lv:" + lv + "----serverID:" + serverID + "----serverName:" + serverName + "----extData:"+ extData );

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserExtraData dataBean = new UserExtraData();
                // Data type is the constant 3 for every call, and uid is sent as the role id.
                dataBean.setDataType(3);
                dataBean.setRoleId(uid);
                dataBean.setRoleName(name);
                dataBean.setRoleLevel(lv); // 角色等级
                dataBean.setServerId(serverID); // 区服
                dataBean.setServerName(serverName);
                dataBean.setExtData(extData);
                // Goes through the joint plugin, unlike the login, register, economy and event
                // reports, which use the data plugin.
                CLSingleJoint.getInstance().submitExtraData(mActivity, dataBean);
            }
        });

    }

    /**
     * 调用渠道sdk的退出接口
     */

    public void CLSingleJoint() {

        // Starts the joint plugin's exit flow on the UI thread. The method shares its name with
        // the plugin class it calls.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CLSingleJoint.getInstance().exit(mActivity);
            }
        });

    }

    /**
     * 跳转到Tap 评论页
     */

    public void jumpToTap(){
        // Runs on the calling thread, unlike the other SDK calls. Only a true result is logged,
        // and a false result is dropped silently.
        boolean result = TapGameUtil.openReviewInTapTap(mActivity, "YOUR_TAPTAP_APP_ID");
        if(result){
            Log.d(TAG, "打开评论区成功");
        }
    }

    /**
     * 获取渠道号(分包号)，为空时返回 "99"
     */
    public String getSubPackageId() {
        String subPackageId = CLSingleSdk.getInstance().getSubPackageId();//分包号
        // Logs the raw value before an empty string is replaced with "99".
        Log.e("getSubPackageIdJS", subPackageId);

        if(subPackageId.equals("")){
            subPackageId = "99";
        }
        return subPackageId;
    }

    /**
     * Only requests a rewarded video load for adSpaceId, with reward count 1 and extra info "0".
     * Nothing in this class sets AppActivity.isLoadSP, so this call alone does not make
     * showVideoAd show anything.
     */
    public void loadCacheSP(final String adSpaceId  ) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("loadCacheSP", adSpaceId);
                Advertise advertise = new Advertise();
                advertise.setAdSpaceId(adSpaceId);//记得先申请
                advertise.setRewardName("元宝");//奖励名称
                advertise.setRewardCount(1);//奖励数量 Int
                advertise.setExtraInfo("0");
                CLSingleAd.getInstance().loadVideoAd(mActivity, advertise);
            }
        });
    }
    public void showVideoAd(final String adSpaceId ){

        // The flag is checked and cleared on the calling thread, so each load allows one show. A
        // second call before another load takes the else branch and loads again.
        if (AppActivity.isLoadSP ){
            AppActivity.isLoadSP = false;
            final Advertise advertise = new Advertise();
            advertise.setAdSpaceId(adSpaceId);//记得先申请
            advertise.setRewardName("元宝");//奖励名称
            // The shown ad carries reward count 30 and a different extra tag from the load
            // request's 1 and "0".
            advertise.setRewardCount(30);//奖励数量 Int
            advertise.setExtraInfo("cl_single_ad_extra");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CLSingleAd.getInstance().showVideoAd(mActivity, advertise);
                }
            });
        }else {
            // 广告未缓存时先加载
            getInstance().loadCacheSP(adSpaceId);
        }
    }

}
