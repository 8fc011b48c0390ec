// Stand-in for the GDT ad SDK (com.qq.e): the version of the SDK this stand-in takes the place of.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "4.712.1582";
    }
}
