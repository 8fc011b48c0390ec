package com.tapsdk.tapad.lib_bdadapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A provider failure as code and message. Baidu reports some failures as text only; the first
 * number in it is its code, -1 when there is none.
 */
final class TapBDError {
    private static final Pattern CODE = Pattern.compile("-?\\d{1,9}");

    final int code;
    final String message;

    private TapBDError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static TapBDError fromReason(String reason, String defaultMessage) {
        if (reason == null || reason.isEmpty()) {
            return new TapBDError(-1, defaultMessage);
        }
        Matcher matcher = CODE.matcher(reason);
        return new TapBDError(matcher.find() ? Integer.parseInt(matcher.group()) : -1, reason);
    }
}
