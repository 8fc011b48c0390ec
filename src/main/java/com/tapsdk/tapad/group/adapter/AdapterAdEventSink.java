/*
 * Declares the session-to-host events as default methods with empty bodies, so an implementor
 * overrides only the events it uses, and any event it leaves alone is silently dropped.
 */
package com.tapsdk.tapad.group.adapter;

import android.view.View;

/**
 * Receives a session's events; the mediation host implements it. Every event is optional, and
 * NONE drops them all.
 */
public interface AdapterAdEventSink {
    /**
     * NONE overrides nothing, giving callers one shared instance to pass where a sink is required
     * but no event should be handled.
     */
    AdapterAdEventSink NONE = new AdapterAdEventSink() {
    };

    default void onShow(View view) {
    }

    default void onInvalidShow(View view, String reasonKey, int providerReason) {
    }

    default void onClick(View view) {
    }

    default void onClose() {
    }

    default void onSkip() {
    }

    default void onRenderSuccess(View view, float width, float height) {
    }

    default void onRenderFailure(View view, int code, String message) {
    }

    /**
     * One call carries the verification flag, the reward amount and name, and an error code and
     * message.
     */
    default void onRewardVerify(boolean verified, int rewardAmount, String rewardName, int errorCode, String errorMessage) {
    }

    default void onVideoPrepared() {
    }

    default void onVideoStart() {
    }

    default void onVideoPause() {
    }

    default void onVideoResume() {
    }

    default void onVideoComplete(long durationMs) {
    }

    default void onVideoFailure(int code, String message) {
    }

    default void onViewAcquired(View view) {
    }

    default void onDownloadStart(long totalBytes, String appName, String fileName) {
    }

    /**
     * Takes two total-byte values side by side; the percent, pause and failure variants keep the
     * same order of total, second total and current bytes before the app and file names.
     */
    default void onDownloadProgress(long totalBytes, long totalBytes2, long currentBytes, String appName, String fileName) {
    }

    default void onDownloadProgressPercent(int percent, long totalBytes, long totalBytes2, long currentBytes, String appName, String fileName) {
    }

    default void onDownloadPause(long totalBytes, long totalBytes2, long currentBytes, String appName, String fileName) {
    }

    default void onDownloadComplete(long totalBytes, long totalBytes2, String appName, String fileName) {
    }

    default void onDownloadFailure(long totalBytes, long totalBytes2, long currentBytes, String appName, String fileName, int code, String message) {
    }

    default void onInstalled(long totalBytes, String appName, String fileName) {
    }
}
