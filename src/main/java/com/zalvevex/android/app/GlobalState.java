/*
 * Application object holding process-wide state shared by the activities and the push service:
 * screen metrics, scroll position, location and session flags, all kept only in memory.
 */
package com.zalvevex.android.app;

import android.app.Application;

public class GlobalState extends Application {

    public boolean locationReady;
    int screenSize, listScrollPosition, screenWidth;
    public boolean refreshPending, pictureOpenPending, pendingSync, commentsOpen, loginInProgress, receiverActive;
    public int pendingParentId, currentParentId, unreadMimis, viewerType, postingState;
    public boolean welcomePending, sessionActive, reloadOnResume;
    float screenDensity;
    public double latitude, longitude;

}
