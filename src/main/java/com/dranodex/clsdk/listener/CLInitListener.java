package com.dranodex.clsdk.listener;

import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.bean.LoginResult;
import com.dranodex.clsdk.bean.Order;

/**
 * 用于接收渠道SDK以下回调
 */
public interface CLInitListener {
    /**
     * SDK初始化成功
     */
    void onInitSuccess();

    /**
     * 登录成功回调
     */
    void onLoginSuccess(LoginResult loginResult);

    /**
     * 切换账号-登录成功回调
     */
    void onSwitchAccount(LoginResult loginResult);

    /**
     * 支付成功
     */
    void onPaySuccess(Order order);

    /**
     * 游戏内账号注销切换回调
     */
    void onLogout();

    /**
     * 显示广告回调
     */
    void onAdShow(Advertise advertise);

    /**
     * 加载广告回调
     */
    void onAdLoaded(Advertise advertise);

    /**
     * 加载广告失败回调
     */
    void onAdLoadFail(Advertise advertise);

    /**
     * 广告显示失败回调
     */
    void onAdShowFail(Advertise advertise);

    /**
     * 点击广告回调
     */
    void onAdClick(Advertise advertise);

    /**
     * 关闭广告回调
     */
    default void onAdClose(Advertise advertise) {

    }

    /**
     * 广告奖励回调
     */
    void onAdReward(Advertise advertise);

    /**
     *  游戏退出回调
     **/
    void onGameExit();

}
