/*
 * Handles push messages that GCMReceiver hands over, on the IntentService worker thread. A
 * gcm-type message carrying activitytoopen has its parent id parsed. Its new mimi and chat counts
 * are broadcast when GlobalState.receiverActive is set. It then leads to one of three outcomes: a
 * notification opening PictureViewActivity, a refresh broadcast to a comment screen already
 * showing that chat, or a notification opening CommentViewActivity for it. The handler ends by
 * calling completeWakefulIntent on the intent.
 */
package com.zalvevex.android.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalvevex.android.R;

import unnamed.GcmUtils;

public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        // IntentService uses this string only to name its worker thread.
        super("YOUR_GCM_SENDER_ID");
        Log.d("GCMIntentService", "GCM passed");
    }

    /**
     * Removes a posted notification by id; this service posts picture notifications under 1 and
     * chat notifications under 2.
     */
    public static void cancelNotification(Context context, int notifyId) {
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(notifyId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without extras gives a null bundle, which fails at isEmpty below.
        Bundle extras = intent.getExtras();
        GcmUtils.prepare(this);

        String messageType = GcmUtils.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (extras.getString("activitytoopen") != null) {
                // send_error and deleted_messages are matched but do nothing; only the gcm type is
                // handled.
                if ("send_error".equals(messageType)) {
                } else if ("deleted_messages".equals(messageType)) {
                } else if ("gcm".equals(messageType)) {
                    String title = extras.getString("title");
                    String message = extras.getString("message");
                    String activityToOpen = extras.getString("activitytoopen");
                    String parentVingId = extras.getString("parentvingid");
                    String newMimis = extras.getString("new_mimis");
                    String newChats = extras.getString("new_chats");

                    GlobalState appState = (GlobalState) getApplicationContext();
                    // parentvingid must be a decimal integer string: it is parsed for every
                    // handled message, picture ones included, and parseInt throws
                    // NumberFormatException on null or other text.
                    int parentvingidint = Integer.parseInt(parentVingId);

                    // The counts are parsed only when a receiver is active, then sent with the
                    // notify_receive action.
                    if (appState.receiverActive) {
                        int newMimiCount = Integer.parseInt(newMimis);
                        int newChatCount = Integer.parseInt(newChats);

                        Intent receiverIntent = new Intent("notify_receive");
                        receiverIntent.putExtra("newMimiCount", newMimiCount);
                        receiverIntent.putExtra("newChatCount", newChatCount);

                        sendBroadcast(receiverIntent);
                    }

                    // activitytoopen equal to chat selects the chat path (2); any other value
                    // selects the picture path (1).
                    int requesttype = activityToOpen.equals("chat") ? 2 : 1;
                    int mNotificationId;

                    if (requesttype == 1) {
                        Log.i("GCMIntentService", "parentvingidint = " + parentvingidint);
                        Log.i("GCMIntentService", "Incoming Message = " + message);
                        Intent resultIntent = new Intent(this, PictureViewActivity.class);
                        appState.pictureOpenPending = true;
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                        stackBuilder.addNextIntent(resultIntent);

                        // Request code 1 keeps this PendingIntent apart from the chat one with
                        // code 2; FLAG_UPDATE_CURRENT updates an existing one with the same code
                        // instead of making another.
                        PendingIntent resultPendingIntent = stackBuilder
                                .getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.mimi_home_logo)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                                .setContentIntent(resultPendingIntent);

                        mBuilder.setContentIntent(resultPendingIntent);
                        mBuilder.setAutoCancel(true);

                        // A fixed id means each new picture notification replaces the previous one
                        // instead of stacking.
                        mNotificationId = 1;

                        NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotifyMgr.notify(mNotificationId, mBuilder.build());
                    } else {
                        // When a comment screen is open on this same chat, a broadcast lets it
                        // refresh and no notification is posted.
                        if (appState.commentsOpen && parentvingidint == appState.currentParentId) {
                            Intent refreshIntent = new Intent("comments_open");
                            refreshIntent.putExtra("chatIDRefresh", parentvingidint);
                            sendBroadcast(refreshIntent);
                        } else {
                            Log.i("GCMIntentService", "parentvingidintBottom = " + parentvingidint);
                            // Recorded in GlobalState before the notification, alongside the id
                            // carried in the intent extra.
                            appState.pendingParentId = parentvingidint;
                            Log.i("GCMIntentService", "Incoming MessageBottom = " + message);
                            Intent resultIntent = new Intent(this, CommentViewActivity.class);
                            resultIntent.putExtra("com.zalvevex.android.app.CommentViewActivity.OtherUserID", parentvingidint);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                            // addParentStack puts the parent declared for CommentViewActivity in
                            // the manifest beneath it, so Back from the notification leads there.
                            stackBuilder.addParentStack(CommentViewActivity.class);
                            stackBuilder.addNextIntent(resultIntent);

                            PendingIntent resultPendingIntent = stackBuilder
                                    .getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.mimi_home_logo)
                                    .setContentTitle(title)
                                    .setContentText(message)
                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                                    .setContentIntent(resultPendingIntent);

                            mBuilder.setContentIntent(resultPendingIntent);
                            mBuilder.setAutoCancel(true);

                            // Id 2 keeps chat notifications separate from picture ones, while each
                            // new chat notification replaces the last.
                            mNotificationId = 2;

                            NotificationManager mNotifyMgr =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            mNotifyMgr.notify(mNotificationId, mBuilder.build());
                        }
                    }
                }
            }
        }
        // Releases the wake lock GCMReceiver took for this intent.
        GCMReceiver.completeWakefulIntent(intent);
    }
}
