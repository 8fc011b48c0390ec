/*
 * Passes TapTap app-download callbacks on to the owning session's eventSink, tagging each event
 * with the APK size and app name captured at construction. Progress percentages are converted into
 * byte counts and kept in downloadedBytes, so later pause and error events report the last known
 * progress.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;

public final class DownloadListenerAdapter implements TapAppDownloadListener {
    public final TapAppSessionAdapter owner;
    public final long totalBytes;
    public final String appName;
    /**
     * Stays 0 until the first progress update, so a pause or error before any progress reports 0
     * bytes.
     */
    public long downloadedBytes;

    public DownloadListenerAdapter(TapAppSessionAdapter owner) {
        this.owner = owner;
        this.totalBytes = owner.tapAppAd.getApkSizeBytes();
        this.appName = owner.getComplianceInfo().getAppName();
        this.downloadedBytes = 0L;
    }

    @Override
    public void onIdle() {
        // Idle state is not forwarded.
    }

    @Override
    public void onDownloadStart() {
        owner.eventSink.onDownloadStart(totalBytes, appName, "");
    }

    @Override
    public void onDownloadPause() {
        owner.eventSink.onDownloadPause(totalBytes, totalBytes, downloadedBytes, appName, "");
    }

    @Override
    public void onDownloadError() {
        // The error code -1 and the empty message are fixed values, because this callback receives
        // no error details.
        owner.eventSink.onDownloadFailure(totalBytes, totalBytes, downloadedBytes, appName, "", -1, "");
    }

    @Override
    public void onDownloadComplete() {
        owner.eventSink.onDownloadComplete(totalBytes, totalBytes, appName, "");
    }

    @Override
    public void onInstalled() {
        owner.eventSink.onInstalled(totalBytes, appName, "");
    }

    @Override
    public void onUpdateDownloadProgress(int progress) {
        // Uses long arithmetic with integer division, multiplying first to keep precision. For
        // example, totalBytes 50000000 at progress 37 gives 18500000.
        downloadedBytes = totalBytes * progress / 100;
        owner.eventSink.onDownloadProgress(totalBytes, totalBytes, downloadedBytes, appName, "");
    }
}
