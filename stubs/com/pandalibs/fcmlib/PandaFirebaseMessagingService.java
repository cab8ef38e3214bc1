// Stand-in for the Panda FCM library's PandaFirebaseMessagingService: that library isn't served here.
package com.pandalibs.fcmlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import app.notify.NotificationTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PandaFirebaseMessagingService extends FirebaseMessagingService {
    public static final AtomicInteger notificationCounter = new AtomicInteger();

    /** The package's store page. */
    public Intent fallbackIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String icon = orEmpty(data.get("icon"));
        String title = orEmpty(data.get("title"));
        String shortDesc = orEmpty(data.get("short_desc"));
        String featureImage = data.get("feature_image");
        String longDesc = orEmpty(data.get("long_desc"));
        String pkg = orEmpty(data.get("package"));
        new Handler(Looper.getMainLooper()).post(
                new NotificationTask(this, icon, title, shortDesc, featureImage, longDesc, pkg));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
