package com.kwad.sdk.nativead;

/**
 * Plain stand-in for the Kuaishou ad SDK's app-download progress listener (the stand-in's ads
 * download no app, so it is never called).
 */
public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int totalBytes, int currBytes);

    void onProgressUpdatePercent(int percent);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();

    void onDownloadPaused();

    void onDownloadContinue();
}
