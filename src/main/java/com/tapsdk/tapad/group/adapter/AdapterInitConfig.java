/*
 * Built by chaining: each setter stores its argument as given and returns the same instance, and
 * each getter returns the field unchanged, so one object carries every value from the host to the
 * network's init. Setters do no checks, so passing null to a string setter replaces its
 * empty-string default with null.
 */
package com.tapsdk.tapad.group.adapter;

/**
 * What the host hands a network at init: the media's identity at the network, the privacy
 * permissions the user granted, and the network's own settings. Unset values are "", false, 0 or null.
 */
public final class AdapterInitConfig {
    /**
     * Because these strings start empty, their getters return non-null values by default; only an
     * explicit setter call with null makes them null.
     */
    private String mediaId = "";
    private String mediaName = "";
    private String mediaKey = "";
    private boolean debug;
    private String tapClientId = "";
    /**
     * It is typed Object, so the host can pass a controller of any type; the network that reads it
     * must cast it to the type it expects.
     */
    private Object rawPrivacyController;
    private String data;
    private boolean supportMultiProcess;
    /**
     * Each permission flag is read on its own, and nothing here links them; for example,
     * canUseAndroidId can be true while canUsePhoneState is false.
     */
    private boolean canUsePhoneState;
    private boolean canUseAndroidId;
    private boolean canUseWifiState;
    private boolean canGetInstallList;
    private boolean canUseSensor;
    private boolean enableShake;
    private boolean personalizedAdEnabled;
    private boolean soate;
    /**
     * channel is a plain long, and its setter applies no range check.
     */
    private long channel;

    /**
     * Returns this so that calls chain, e.g. new
     * AdapterInitConfig().setMediaId(id).setDebug(true); a later call to the same setter
     * overwrites the earlier value.
     */
    public AdapterInitConfig setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public AdapterInitConfig setMediaName(String mediaName) {
        this.mediaName = mediaName;
        return this;
    }

    public AdapterInitConfig setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
        return this;
    }

    public AdapterInitConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AdapterInitConfig setTapClientId(String tapClientId) {
        this.tapClientId = tapClientId;
        return this;
    }

    public AdapterInitConfig setRawPrivacyController(Object rawPrivacyController) {
        this.rawPrivacyController = rawPrivacyController;
        return this;
    }

    /**
     * data is stored as given with no parsing; its format is left to the network that reads it.
     */
    public AdapterInitConfig setData(String data) {
        this.data = data;
        return this;
    }

    public AdapterInitConfig setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
        return this;
    }

    public AdapterInitConfig setCanUsePhoneState(boolean canUsePhoneState) {
        this.canUsePhoneState = canUsePhoneState;
        return this;
    }

    public AdapterInitConfig setCanUseAndroidId(boolean canUseAndroidId) {
        this.canUseAndroidId = canUseAndroidId;
        return this;
    }

    public AdapterInitConfig setCanUseWifiState(boolean canUseWifiState) {
        this.canUseWifiState = canUseWifiState;
        return this;
    }

    public AdapterInitConfig setCanGetInstallList(boolean canGetInstallList) {
        this.canGetInstallList = canGetInstallList;
        return this;
    }

    public AdapterInitConfig setCanUseSensor(boolean canUseSensor) {
        this.canUseSensor = canUseSensor;
        return this;
    }

    public AdapterInitConfig setEnableShake(boolean enableShake) {
        this.enableShake = enableShake;
        return this;
    }

    public AdapterInitConfig setPersonalizedAdEnabled(boolean personalizedAdEnabled) {
        this.personalizedAdEnabled = personalizedAdEnabled;
        return this;
    }

    public AdapterInitConfig setSoate(boolean soate) {
        this.soate = soate;
        return this;
    }

    public AdapterInitConfig setChannel(long channel) {
        this.channel = channel;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getTapClientId() {
        return tapClientId;
    }

    /**
     * Returns the same object that was set, not a copy.
     */
    public Object getRawPrivacyController() {
        return rawPrivacyController;
    }

    public String getData() {
        return data;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public boolean isCanUseAndroidId() {
        return canUseAndroidId;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public boolean isCanGetInstallList() {
        return canGetInstallList;
    }

    public boolean isCanUseSensor() {
        return canUseSensor;
    }

    public boolean isEnableShake() {
        return enableShake;
    }

    public boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }

    public boolean isSoate() {
        return soate;
    }

    public long getChannel() {
        return channel;
    }
}
