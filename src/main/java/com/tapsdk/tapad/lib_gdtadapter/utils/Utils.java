/*
 * Builds the key–value maps sent to the GDT bidding SDK as win and loss notifications, and reads
 * an app id from the GDT ad manager. Every map method checks its inputs and converts prices
 * through price, so a bad value throws IllegalArgumentException before any map is returned. The
 * win map carries the own bid and the best losing bid. Loss maps carry the winning price, a reason
 * code and a winner source id.
 */
package com.tapsdk.tapad.lib_gdtadapter.utils;

import com.qq.e.comm.managers.GDTAdSdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Utils {

    /**
     * getLossMap's three-argument form compares winnerName with this name to choose the adnId.
     */
    private static final String GDT_BIDDER_NAME = "GDT";

    /**
     * secondPrice becomes highestLossPrice and selfPrice becomes expectCostPrice. For example,
     * selfPrice 150 and secondPrice 120 give {expectCostPrice=150, highestLossPrice=120}.
     */
    public static Map<String, Object>  getWinMap( long secondPrice, long selfPrice) {

        Map<String, Object> pins = new HashMap<>();

        pins.put("expectCostPrice", price(selfPrice)); // 出价价格

        pins.put("highestLossPrice", price(secondPrice)); // 最高竞败价格

        return pins;
    }


    /**
     * The reason is always 1 here. adnId is "1" only when winnerName equals "GDT" exactly, so null
     * or "gdt" give "2".
     */
    public static Map<String, Object>  getLossMap( long win_price, String auc_res, String winnerName) {
        Map<String, Object> pins = new HashMap<>();
        pins.put("winPrice", price(win_price));
        pins.put("lossReason", 1);
        pins.put("adnId", Objects.equals(winnerName, GDT_BIDDER_NAME) ? "1":"2");

        return pins;
    }

    public static Map<String, Object>  getLossMap(long win_price, String auc_res, String winnerName, String winner_source) {
        // matches needs the whole string to be a single digit from 1 to 4, so "3" passes while
        // "12", "" or null throw.
        if (winner_source == null || !winner_source.matches("[1-4]")) {
            throw new IllegalArgumentException("Invalid GDT winner source");
        }

        int loss_reason;
        try {
            loss_reason = Integer.parseInt(auc_res);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Invalid GDT loss reason", exception);
        }
        // Only these four codes are accepted: auc_res "101" yields lossReason 101, while "3" or
        // "abc" throws.
        if (loss_reason != 1
                && loss_reason != 2
                && loss_reason != 101
                && loss_reason != 10001) {
            throw new IllegalArgumentException("Invalid GDT loss reason");
        }

        Map<String, Object> pins = new HashMap<>();
        pins.put("winPrice", price(win_price));
        pins.put("adnId", winner_source);
        pins.put("lossReason", loss_reason); //1 低于最低报价；2 竞价失败；101 审核失败；10001 流量准入失败

        return pins;
    }

    /**
     * Narrows to int for the SDK maps. Values from 0 to 2147483647 pass unchanged, while -1 or
     * 2147483648 throw instead of wrapping.
     */
    private static int price(long value) {
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("GDT price outside Integer range");
        }
        return (int) value;
    }

    public static Map<String, Object> getNoFillLossMap(Map<String, Object> pins) {

        Object winner_pirce = pins.get("winning_price");
        Object auc_res = pins.get("provider_loss_reason");
        Object winner_source = pins.get("provider_source");

        // All checks must pass: winning_price must be a Number, provider_loss_reason a Number
        // whose int value is 2, and provider_source the String "3" or "5". An Integer 3 fails the
        // equals test.
        if (!(winner_pirce instanceof Number)
                || !(auc_res instanceof Number)
                || ((Number) auc_res).intValue() != 2
                || !("3".equals(winner_source) || "5".equals(winner_source))) {
            throw new IllegalArgumentException("Invalid GDT no-fill parameters");
        }

        Map<String, Object> loss_pins = new HashMap<>();
        // longValue truncates a fractional price, so a Double 12.9 becomes 12 before the range
        // check.
        loss_pins.put("winPrice", price(((Number) winner_pirce).longValue()));
        loss_pins.put("lossReason", 2); // 2 竞价失败
        loss_pins.put("adnId", winner_source);

        return loss_pins;
    }

    static public String getOldAppId() {

        // Returns "" when no manager exists yet, the same value as when no field matches.
        Object m_manager = GDTAdSdk.getGDTAdManger();
        if (m_manager == null) return "";
        Class<?> clz = m_manager.getClass();
        Field[] fields = clz.getDeclaredFields();

        String m_app_id = "";

        // 通过反射查找长度为 10 的字符串字段作为 appId
        for (Field field : fields) {
            try {
                // Private fields need setAccessible before get. A field whose access fails is
                // skipped rather than ending the scan.
                field.setAccessible(true);
                Object value = field.get(m_manager);
                // The first declared String of length 10 is returned. getDeclaredFields has no set
                // order and excludes inherited fields.
                if (value instanceof String && ((String) value).length() == 10) {
                    m_app_id = (String) value;
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }

        return  m_app_id;
    }

}
