// Stand-in for TapTap SDK v4 compliance (com.taptap.sdk.compliance): the result callback.
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extra);
}
