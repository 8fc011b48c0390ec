package com.tapsdk.tapad.lib_bdadapter.utils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Baidu's bidding notices, as JSON text.
 */
public class Utils {

    /** Bidding success: the price this ad won with and the second-highest price. */
    public static String getSecondInfo(long secondPrice, long winPrice) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ecpm", winPrice);
        info.put("second_price", secondPrice);
        return new JSONObject(info).toString();
    }

    /** Bidding fail: the winner's price, why this ad lost and who won. */
    public static String getWinInfo(long winPrice, String lossReason, String winBidder) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("win_price", winPrice);
        info.put("loss_reason", lossReason);
        info.put("win_bidder", winBidder);
        return new JSONObject(info).toString();
    }

    /** The price of a hosted ad from its eCPM level; 0 when that is not a whole number. */
    public static long getPrice(String ecpmLevel) {
        try {
            return Long.parseLong(ecpmLevel);
        } catch (NumberFormatException exception) {
            return 0L;
        }
    }
}
