// Stand-in for TapTap SDK v4 compliance (com.taptap.sdk.compliance.option): two flags the stand-in doesn't use.
package com.taptap.sdk.compliance.option;

public class TapTapComplianceOptions {
    public TapTapComplianceOptions(boolean first, boolean second) {
    }
}
