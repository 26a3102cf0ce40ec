/*
 * Receives Firebase push messages and turns each into at most one system notification. A message
 * with a notification part is reduced to a map of fixed keys: title and body come from the
 * notification, and the rest come from its data part. A data-only message passes its data map
 * through unchanged. handleNotification either hands a PLATINUM payload to the session's main
 * callback, or builds a splash-screen PendingIntent, loads images with Glide while blocking, and
 * calls postNotification, which posts on the main looper. After handling, a broadcast with action
 * "safaricom_channel_01" is sent.
 */
package com.alnoto.selfcare.safaricom.analtyics;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnoto.selfcare.safaricom.activity.SplashScreenActivity;
import com.selfcare.safaricom.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.ui.AppSession;
import app.ui.AppUtils2;
import com.bumptech.glide.request.FutureTarget;
import app.ui.Logger;
import androidx.core.app.NotificationCompat;

public class SafariFirebaseMessagingService extends FirebaseMessagingService {

    private int counter = 0;
    /**
     * Counts the messages received by this service instance; it is only ever incremented.
     */
    private int messageCount = 0;

    /**
     * A message is handled once: through its notification part when present, otherwise through
     * its data part.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.info("SafariFirebaseMessagingService",
                "onMessageReceived" + ": " + remoteMessage.toString());
        messageCount++;
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Logger.info("SafariFirebaseMessagingService",
                    "" + "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Logger.info("SafariFirebaseMessagingService","Notification Message : " + remoteMessage.getNotification().getBody());
            Map<String, String> filteredMessage = new HashMap<>();
            // Data values are looked up by key, so a missing data entry puts null into the map;
            // handleNotification copes with null for every key.
            filteredMessage.put("notifyFor", (String)remoteMessage.getData().get("notifyFor"));
            filteredMessage.put("pushId", (String)remoteMessage.getData().get("pushId"));
            filteredMessage.put("badge", (String)remoteMessage.getData().get("badge"));
            filteredMessage.put("title", remoteMessage.getNotification().getTitle());
            filteredMessage.put("body",  remoteMessage.getNotification().getBody());
            filteredMessage.put("imageUrl", (String)remoteMessage.getData().get("imageUrl"));
            filteredMessage.put("sound", (String)remoteMessage.getData().get("sound"));
            filteredMessage.put("category", (String)remoteMessage.getData().get("category"));
            handleNotification(filteredMessage);
        }

        // This runs only when there is no notification part, so a message never reaches
        // handleNotification twice.
        if (remoteMessage.getNotification() == null && remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Logger.info("SafariFirebaseMessagingService", "Data" + remoteMessage.getData().toString());
            handleNotification(remoteMessage.getData());
        }

        // This broadcast goes out for every message that gets this far, including one with neither
        // a notification nor data.
        Intent msgrcv = new Intent("safaricom_channel_01");
        sendBroadcast(msgrcv);
    }


    /**
     * Turns the pushId string into the id used both as the notification id and as the
     * PendingIntent request code. "42" gives 42. A null or empty string, or a non-numeric one such
     * as "abc" (which throws NumberFormatException), gives a random value from -9 to 9, because
     * nextInt() can be negative and % keeps the sign.
     */
    private int parsePushId(String pushIdStr){
        int pushId;

        try {

            pushId =  !TextUtils.isEmpty(pushIdStr) ? Integer.parseInt(pushIdStr) : new Random().nextInt() % 10;

        } catch (Exception e) {

            pushId = new Random().nextInt() % 10;

        }

        return pushId;
    }


    /**
     * Builds and posts a notification for the given push payload,
     * unless a registered push listener takes PLATINUM pushes.
     */
    private void handleNotification(Map<String, String> message) {

        String notifyFor = message.get("notifyFor");
        String pushIdStr = message.get("pushId");
        String badgeStr = message.get("badge");
        String title = message.get("title");
        String body = message.get("body");
        String imageUrl = message.get("imageUrl");
        // parseBoolean gives true only for "true" in any letter case; a null or missing value
        // gives false.
        boolean playSound = Boolean.parseBoolean(message.get("sound"));
        String notificationCategory = message.get("category");
        int pushId = parsePushId(pushIdStr);

        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);

        // With a registered main callback, a PLATINUM payload goes to fillParams and the method
        // returns, so no badge, notification or received broadcast happens. Without a callback, it
        // falls through to a normal notification.
        if (notifyFor != null && notifyFor.equals("PLATINUM")) {

            // trigger push handler
            if(AppSession.getDefault().getMainCallback() != null){
                AppSession.getDefault().getMainCallback().fillParams(message);
                return;
            }

        }

        // The badge string is passed on as received and may be null.
        AppUtils2.applyBadgeCount(this, badgeStr);
        notificationIntent.putExtra("pushId", Integer.toString(pushId));
        notificationIntent.putExtra("notifyFor", notifyFor);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP with
        // SINGLE_TOP reuses an existing splash screen instead of stacking a new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using pushId as the request code keeps pushes with different ids apart. With flags 0,
        // two pushes sharing an id get the first PendingIntent, including its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushId,
                notificationIntent, 0);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        FutureTarget<Bitmap> largePhotoFuture = Glide.with(this)
                .asBitmap()
                .load(R.mipmap.sfc_app_icon)
                .submit();

        Bitmap largePhoto = null;
        try{
            // get() blocks the calling thread until Glide has decoded the app icon; if that fails,
            // largePhoto stays null and no large icon is set.
            largePhoto = largePhotoFuture.get();
        }
        catch (Exception e){
            // error loading photo, largePhoto is null
        }

        FutureTarget<Bitmap> imageFuture = Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .submit();

        Bitmap image = null;
        try{
            // An empty or null URL throws at once, so the image load is never awaited and image
            // stays null, which selects the big-text style.
            if(TextUtils.isEmpty(imageUrl)) { throw new Exception();}
            image = imageFuture.get();
        }
        catch (Exception e){
            // no image url or error loading it, image is null
        }

        postNotification(pendingIntent, largePhoto, defaultSoundUri, pushId, title, body, image);

        // Announce that a push notification was received
        Intent pushReceivedIntent = new Intent("safaricom.service.action.ACTION_NOTIFICATION_RECEIVED");
        sendBroadcast(pushReceivedIntent);
    }


    /**
     * Posts the notification on channel "safaricom_channel_01" at maximum priority, auto-cancelled
     * on tap. It uses the big-picture style when an image loaded and the big-text style otherwise.
     */
    @SuppressLint("WrongConstant")
    private void postNotification(PendingIntent pendingIntent, Bitmap largePhoto,
                                  Uri defaultSoundUri, int id, String title, String body,
                                  Bitmap image) {

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "safaricom_channel_01");
        notificationBuilder.setSmallIcon(R.drawable.ic_notify_icon)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if(largePhoto != null){
            notificationBuilder.setLargeIcon(largePhoto);
        }

        notificationBuilder.setContentText(body);

        if (image == null) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(image).setSummaryText(body));

        }

        // An empty vibration pattern is set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) notificationBuilder.setVibrate(new long[0]);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // If the system returns no NotificationManager, nothing is posted and no error is raised.
        if(notificationManager != null ) {

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The channel is created on every post; registering an existing channel id again
                // is allowed on Android O and above.
                NotificationChannel channel = new NotificationChannel("safaricom_channel_01",
                        getString(R.string.default_notification_channel_id),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // notify runs on the main thread. Because the id comes from pushId, a later push with
            // the same id replaces the earlier notification.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.notify(id, notificationBuilder.build());
                }
            });
        }
    }
}
