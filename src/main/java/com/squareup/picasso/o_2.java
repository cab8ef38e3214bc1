package com.squareup.picasso;

import android.app.Notification;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import cache.CachePolicy;
import util.Utils;

/**
 * Creates {@link n_2} requests and loads them into {@link RemoteViews}.
 */
public class o_2 {
    public final n_2.b_2 b;
    public final k_2 a;

    /**
     * Shared by every instance, so each request built in this process gets its own id.
     */
    public static final AtomicInteger c = new AtomicInteger();

    public o_2(k_2 picasso, Uri uri, int resourceId) {
        this.a = picasso;
        this.b = new n_2.b_2(uri, resourceId, picasso.k);
    }

    /**
     * Builds a request from the builder, stamps the next id and the given start time, and logs it
     * when the owner's log flag is set.
     */
    public final n_2 a(long started) {
        int id = c.getAndIncrement();
        n_2.b_2 data = this.b;

        // 0 means unset. The default of 2 is written back into the shared builder, so later calls
        // see 2 too.
        if (data.f == 0) {
            data.f = 2;
        }

        n_2 request = new n_2(data.a, data.b, null, null, data.c, data.d, false, false, 0, false, 0.0F, 0.0F, 0.0F, false, false, data.e, data.f, null);
        request.a = id;
        request.b = started;
        if (this.a.m) {
            Utils.log("Main", "created", request.d(), request.toString());
        }

        k_2 picasso = this.a;
        // Throws if b is null. The cast throws if b is any other type.
        Objects.requireNonNull((k_2.e_2.a) picasso.b);
        return request;
    }

    /**
     * Loads the request into the given {@link RemoteViews} of a notification, straight from the
     * memory cache when possible.
     *
     * @param remoteViews    RemoteViews holding the image view.
     * @param viewId         ID of the ImageView to contain the image in the layout.
     * @param notificationId ID of the notification to apply layout changes to.
     * @param notification   Notification receiving this RemoteViews.
     */
    public void b(RemoteViews remoteViews, int viewId, int notificationId, Notification notification) {

        long started = System.nanoTime();
        // Rejected before a request is built, so no id is spent on a call that fails.
        if (notification == null) {
            throw new IllegalArgumentException("Notification must not be null.");
        } else {
            n_2 request = this.a(started);
            String requestKey = Utils.createKey(request, new StringBuilder());
            m_2.a_2 remoteViewsAction = new m_2.a_2(this.a, request, remoteViews, viewId, notificationId, notification, null, 0, 0, requestKey, null, 0, null);
            // On a memory hit the bitmap is applied and the callback runs right here. The action
            // is handed to c only on a miss or when cache reads are off.
            if (CachePolicy.shouldReadFromCache(0)) {
                Bitmap bitmap = this.a.f(remoteViewsAction.i);
                if (bitmap != null) {
                    remoteViewsAction.m.setImageViewBitmap(remoteViewsAction.n, bitmap);
                    remoteViewsAction.e();
                    if (remoteViewsAction.o != null) {
                        remoteViewsAction.o.onSuccess();
                    }

                    return;
                }
            }

            k_2 picasso = this.a;;
            picasso.c(remoteViewsAction);
        }
    }

}
