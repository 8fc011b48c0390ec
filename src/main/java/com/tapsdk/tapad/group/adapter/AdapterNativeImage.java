package com.tapsdk.tapad.group.adapter;

public final class AdapterNativeImage {
    private final String url;
    private final int width;
    private final int height;

    public AdapterNativeImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * An image as a provider reports it: a missing url becomes "" and an unknown (negative) size 0.
     */
    public static AdapterNativeImage fromProviderUrl(String url, int width, int height) {
        return new AdapterNativeImage(url == null ? "" : url, Math.max(0, width), Math.max(0, height));
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
