package com.zalvevex.android.app;

import android.app.Application;

/**
 * App-wide state shared by the activities and GCMIntentService. It lives as long as the process
 * does.
 */
public class GlobalState extends Application {

    public boolean darkTheme;
    int screenSize, listScrollPosition, screenWidth;
    public boolean refreshPending, pictureOpenPending, pendingSync, commentsOpen, offlineMode, receiverActive;
    public int pendingParentId, currentParentId, unreadMimis, unreadChats, unreadCount;
    public boolean notificationsEnabled, sessionActive, soundEnabled;
    float screenDensity;
    public double latitude, longitude;

}
