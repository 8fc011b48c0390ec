/*
 * An immutable holder of the advertised app's compliance strings, set once in the constructor and
 * read through one getter each; it has no setters, so one instance can be shared freely.
 */
package com.tapsdk.tapad.group.adapter;

/**
 * The advertised app's compliance details (name, version, developer and its links).
 */
public final class AdapterAppComplianceInfo {
    /**
     * EMPTY sets every field to an empty string, so its getters return empty strings rather than
     * null.
     */
    public static final AdapterAppComplianceInfo EMPTY =
            new AdapterAppComplianceInfo("", "", "", "", "", "", "");

    private final String appName;
    private final String appVersion;
    private final String developerName;
    private final String privacyUrl;
    private final String functionDescriptionUrl;
    private final String permissionUrl;
    private final String adLogoUrl;

    /**
     * Stores each argument as given; null is not replaced, so a getter returns null whenever the
     * caller passed null for that field.
     */
    public AdapterAppComplianceInfo(String appName, String appVersion, String developerName, String privacyUrl,
                                    String functionDescriptionUrl, String permissionUrl, String adLogoUrl) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.developerName = developerName;
        this.privacyUrl = privacyUrl;
        this.functionDescriptionUrl = functionDescriptionUrl;
        this.permissionUrl = permissionUrl;
        this.adLogoUrl = adLogoUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getFunctionDescriptionUrl() {
        return functionDescriptionUrl;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }
}
