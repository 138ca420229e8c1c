package com.galnotra.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper Functions for manipulate Image.
 */
public final class ImageUtils {

  /**
   * Get a bitmap from the photo selected from gallery or captured from camera
   *
   * @param activity The Activity which will do startActivityForResult()
   * @param data Intent object in the onActivityResult()
   * @return scaled Bitmap
   */
  public static final Bitmap getBitmapFromIntent(Activity activity, Intent data) {
    // A picked image arrives as a Uri. With no Uri, a Bitmap under the "data" extra is used
    // instead. Both are downscaled, and any decode failure, including OutOfMemoryError, yields
    // null.
    if (data == null || activity == null) {
      return null;
    }
    Uri uri = data.getData();
    WindowManager wm = activity.getWindowManager();
    Display display = wm.getDefaultDisplay();
    // The longer screen side is used for both bounds, so the result does not depend on
    // orientation.
    int scale = Math.max(display.getWidth(), display.getHeight());
    Bitmap bitmap = null;
    if (uri == null) {
      // try to get bitmap from the extras
      Bundle extras = data.getExtras();
      if (extras != null && extras.containsKey("data")) {
        Object obj = extras.get("data");
        // instanceof is already false for null. Any other type under "data" leaves the result
        // null.
        if (obj != null && (obj instanceof Bitmap)) {
          bitmap = (Bitmap) obj;
          bitmap = scaleBitmap(bitmap, scale, scale);
        }
      }
    } else {
      try {
        bitmap = decodeScaledBitmapFromUri(activity.getContentResolver(), uri, scale, scale);
      } catch (Exception e) {
        e.printStackTrace();
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  /**
   * Get a bitmap from the photo selected from gallery or captured from camera
   *
   * @param activity The Activity which will do startActivityForResult()
   * @param data Intent object in the onActivityResult()
   * @param containerWidth The width of the ImageView which will contain the bitmap
   * @param containerHeight The height of the ImageView which will contain the bitmap
   * @return scaled Bitmap
   */
  private static final Bitmap getScaledBitmapFromIntent(Activity activity, Intent data, int containerWidth, int containerHeight) {
    // Same as getBitmapFromIntent, but scaled against the given container size instead of the
    // screen.
    if (data == null || activity == null) {
      return null;
    }
    Uri uri = data.getData();
    Bitmap bitmap = null;
    if (uri == null) {
      // try to get bitmap from the extras
      Bundle extras = data.getExtras();
      if (extras != null && extras.containsKey("data")) {
        Object obj = extras.get("data");
        if (obj != null && (obj instanceof Bitmap)) {
          bitmap = (Bitmap) obj;
          bitmap = scaleBitmap(bitmap, containerWidth, containerHeight);
        }
      }
    } else {
      try {
        bitmap = decodeScaledBitmapFromUri(activity.getContentResolver(), uri, containerWidth, containerHeight);
      } catch (Exception e) {
        e.printStackTrace();
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  /**
   * Decode a bitmap from the ContentResolver
   *
   * @param resolver The ContentResolver of the Context object, {@link Context#getContentResolver()}
   * @param uri The uri of the file.
   * @param containerWidth The width of the ImageView which will contain the bitmap
   * @param containerHeight The height of the ImageView which will contain the bitmap
   * @return scaled Bitmap
   */
  private static final Bitmap decodeScaledBitmapFromUri(ContentResolver resolver, Uri uri, int containerWidth, int containerHeight) {
    Bitmap bitmap = null;
    if (resolver == null || uri == null || containerWidth <= 0 || containerHeight <= 0) {
      return bitmap;
    }
    Point imageSize = getImageSizeFromUri(resolver, uri);
    if (imageSize == null) {
      return bitmap;
    }
    // Doubles the sample size while one more halving still leaves both sides at or above the
    // container. The cap check runs after doubling, so scale can reach 64. Example: 4000x3000 into
    // 1000x1000 stops at 2, since 3000/2/2 = 750 < 1000.
    int scale = 1;
    while (true) {
      if (imageSize.x / scale / 2 < containerWidth || imageSize.y / scale / 2 < containerHeight) {
        break;
      }
      scale *= 2;
      if (scale > (Math.pow(2, 5))) {
        break;
      }
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // BitmapFactory decodes at 1/inSampleSize per side, so 2 gives 2000x1500 from 4000x3000.
    options.inSampleSize = scale;
    InputStream in = null;
    try {
      in = resolver.openInputStream(uri);
      // decodeStream returns null when the data cannot be decoded, and that null is returned as
      // is.
      bitmap = BitmapFactory.decodeStream(in, null, options);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Applies the same power-of-two reduction to a bitmap already in memory, using a filtered matrix
   * scale. A null bitmap or a non-positive container returns null.
   */
  private static final Bitmap scaleBitmap(Bitmap bitmap, int containerWidth, int containerHeight) {
    if (bitmap == null || containerWidth <= 0 || containerHeight <= 0) {
      return null;
    }
    int scale = 1;
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    while (true) {
      if (width / scale / 2 < containerWidth || height / scale / 2 < containerHeight) {
        break;
      }
      scale *= 2;
      if (scale > (Math.pow(2, 5))) {
        break;
      }
    }
    // Integer truncation, e.g. 1001 / 2 = 500. The matrix maps the original size onto these
    // truncated sizes.
    width = (int) (width * 1.0 / scale);
    height = (int) (height * 1.0 / scale);
    Matrix matrix = new Matrix();
    matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /**
   * Decode a bitmap from the file path
   *
   * @param imagePath The file path of the bitmap.
   * @param containerWidth The width of the ImageView which will contain the bitmap
   * @param containerHeight The height of the ImageView which will contain the bitmap
   * @return scaled Bitmap
   */
  public static final Bitmap decodeScaledBitmapFromPath(String imagePath, int containerWidth, int containerHeight) {
    Bitmap bitmap = null;
    if (TextUtils.isEmpty(imagePath) || containerWidth <= 0 || containerHeight <= 0) {
      return bitmap;
    }
    Point size = getImageSizeFromPath(imagePath);
    if (size == null) {
      return bitmap;
    }
    int scale = 1;
    while (true) {
      // Same reduction rule as for Uris. If the bounds could not be read, outWidth is -1, and the
      // loop stops at scale 1.
      if (size.x / scale / 2 < containerWidth || size.y / scale / 2 < containerHeight) {
        break;
      }
      scale *= 2;
      if (scale > (Math.pow(2, 5))) {
        break;
      }
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = scale;
    InputStream in = null;
    try {
      in = new FileInputStream(imagePath);
      bitmap = BitmapFactory.decodeStream(in, null, options);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Decode a bitmap from the file path
   *
   * @param imagePath The file path of the bitmap.
   * @param context The context which use the bitmap.
   * @return scaled Bitmap
   */
  public static final Bitmap loadBitmapForScreen(final String imagePath, final Context context) {
    // 1024 is used for both bounds when there is no context. Display.getSize() is used from API
    // 13, and getWidth()/getHeight() before that.
    int size = 1024;
    if (context != null) {
      WindowManager wm = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      if (android.os.Build.VERSION.SDK_INT >= 13) {
        Point pointSize = new Point();
        display.getSize(pointSize);
        size = Math.max(pointSize.x, pointSize.y);
      } else {
        size = Math.max(display.getWidth(), display.getHeight());
      }
    }
    return decodeScaledBitmapFromPath(imagePath, size, size);
  }

  private static final Point getImageSizeFromUri(ContentResolver resolver, Uri uri) {
    Point imageSize = null;
    if (resolver == null || uri == null) {
      return imageSize;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Decodes only the header to read outWidth/outHeight, without allocating pixels.
    options.inJustDecodeBounds = true;
    InputStream in = null;
    try {
      in = resolver.openInputStream(uri);
      BitmapFactory.decodeStream(in, null, options);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return imageSize;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Only a missing file returns null. Other decode failures still return a Point with the bounds
    // BitmapFactory reported.
    imageSize = new Point();
    imageSize.x = options.outWidth;
    imageSize.y = options.outHeight;
    return imageSize;
  }

  private static final Point getImageSizeFromPath(String imagePath) {
    Point imageSize = null;
    if (TextUtils.isEmpty(imagePath)) {
      return imageSize;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    InputStream in = null;
    try {
      in = new FileInputStream(imagePath);
      BitmapFactory.decodeStream(in, null, options);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return imageSize;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    imageSize = new Point();
    imageSize.x = options.outWidth;
    imageSize.y = options.outHeight;
    return imageSize;
  }

  /**
   * An easy way to pick a photo from gallery. onActivityResult() will be called after selection.
   *
   * @param activity The Activity which will call startActivityForResult()
   */
  public static final void pickImageFromGallery(Activity activity, int requestCode) {
    if (activity != null) {
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setType("image/*");
      activity.startActivityForResult(intent, requestCode);
    }
  }


  private static byte[] compressBitmap(Bitmap bitmap, int quality, boolean recycle) {
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    // WEBP from API 14, JPEG below. quality is passed straight to compress(). With recycle true,
    // the bitmap is unusable after this call.
    if (Build.VERSION.SDK_INT >= 14) {
      format = Bitmap.CompressFormat.WEBP;
    }
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    bitmap.compress(format, quality, outputStream);
    if (recycle) {
      bitmap.recycle();
    }
    byte[] buffer = outputStream.toByteArray();
    try {
      outputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return buffer;
  }
}
