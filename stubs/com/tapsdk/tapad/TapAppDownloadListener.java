// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): the download states of an app ad.
package com.tapsdk.tapad;

public interface TapAppDownloadListener {
    void onIdle();

    void onDownloadStart();

    void onDownloadPause();

    void onDownloadError();

    void onDownloadComplete();

    void onInstalled();

    void onUpdateDownloadProgress(int progress);
}
