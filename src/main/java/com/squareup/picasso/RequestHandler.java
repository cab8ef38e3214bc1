package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Objects;

import stream.DataSource;
import util.Utils;

/**
 * Loads images for {@link n_2} requests.
 */
public abstract class RequestHandler {

  /** {@link Result} represents the result of loading a request using a {@link RequestHandler}. */
  public static final class Result {
    public final k_2.d_2 a;
    public final DataSource c;
    public final Bitmap b;
    public final int d;

    public Result(Bitmap bitmap, DataSource source, k_2.d_2 loadedFrom, int exifOrientation) {
      // Exactly one of bitmap and source must be present. Passing both or neither throws.
      if ((bitmap != null) == (source != null)) {
        throw new AssertionError();
      }
      this.b = bitmap;
      this.c = source;
      StringBuilder sharedBuilder = Utils.sharedBuilder;
        this.a = Objects.requireNonNull(loadedFrom, "loadedFrom == null");
      this.d = exifOrientation;
    }

    /**
     * Stream-only result with exif orientation 0.
     */
    public Result(DataSource source, k_2.d_2 loadedFrom) {
      this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
    }
  }

  /**
   * Whether or not this {@link RequestHandler} can handly a request with the given {@link n_2}.
   */
  public abstract boolean c(n_2 data);

  /**
   * Loads an image for the given {@link n_2}.
   *
   * @param data the data from which the image should be resolved.
   */
  public abstract Result f(n_2 data, int networkPolicy) throws IOException;

  /**
   * Default is 0. Handlers that need another value override it.
   */
  public int e() {
    return 0;
  }

  /**
   * By default the handler is not retried after a network change.
   */
  public boolean g(boolean airplaneMode, NetworkInfo info) {
    return false;
  }

  /**
   * Picks the decode sample size. For a 4000x3000 image and a 1000x1000 target, the ratios are 4
   * and 3. The result is 4 when request.j is set and 3 otherwise. If one target side is 0, only
   * the other side counts. The size stays 1 unless the image is larger than the target.
   */
  public static void a(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options,
                n_2 request) {
    int sampleSize = 1;
    if (height > reqHeight || width > reqWidth) {
      if (reqHeight == 0) {
        sampleSize = (int) Math.floor((float) width / (float) reqWidth);
      } else if (reqWidth == 0) {
        sampleSize = (int) Math.floor((float) height / (float) reqHeight);
      } else {
        final int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
        final int widthRatio = (int) Math.floor((float) width / (float) reqWidth);
        sampleSize = request.j ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
      }
    }
    options.inSampleSize = sampleSize;
    // Cleared so the next decode with these options produces pixels, not just bounds.
    options.inJustDecodeBounds = false;
  }

  /**
   * Expects outWidth and outHeight to be filled by an earlier bounds-only decode with the same
   * options.
   */
  public static void b(int reqWidth, int reqHeight, BitmapFactory.Options options, n_2 request) {
    a(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
  }

  /**
   * Returns null when no bounds decode, config or purgeable flag applies. Callers must handle
   * null.
   */
  public static BitmapFactory.Options d(n_2 data) {
    boolean justBounds = data.a();
    boolean hasConfig = data.q != null;
    BitmapFactory.Options options = null;
    if (justBounds || hasConfig || data.p) {
      options = new BitmapFactory.Options();
      options.inJustDecodeBounds = justBounds;
      options.inInputShareable = data.p;
      options.inPurgeable = data.p;
      if (hasConfig) {
        options.inPreferredConfig = data.q;
      }
    }
    return options;
  }
}
