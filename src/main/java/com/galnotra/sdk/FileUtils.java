package com.galnotra.sdk;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Helper Functions for manipulating Files.
 */
public final class FileUtils {

  private static final int BUFFER_SIZE = 8096;

  /**
   * Calculate the total size of the data in the directory specified.
   * 
   * @param directory
   *          The directory which stores data in cache.
   * @return The total size of the directory.
   */
  public static final long getTotalSize(File directory) {
    // Recurses into subdirectories. A null or missing path counts as 0 and a plain file as its own
    // length. A null listFiles() result, as on an I/O error, counts as empty.
    long size = 0;
    if (directory == null || !directory.exists()) {
      return size;
    }
    if (!directory.isDirectory()) {
      return directory.length();
    }
    File[] files = directory.listFiles();
    if (files != null && files.length > 0) {
      for (File file : files) {
        size += getTotalSize(file);
      }
    }
    return size;
  }

  /**
   * Find the least recently modified file in the directory specified.
   * 
   * @param directory
   *          The directory which files are stored in.
   * @return The file with the earliest modification time, or null if none.
   */
  public static final File findOldestFile(File directory) {
    if (directory == null || !directory.exists() || !directory.isDirectory()) {
      return null;
    }
    File oldest = null;
    // Starting from the current time means files stamped in the future are never chosen. If no
    // file qualifies, the result stays null.
    long minModify = System.currentTimeMillis();
    File[] files = directory.listFiles();
    if (files != null && files.length > 0) {
      for (File file : files) {
        long modify = 0;
        // lastModified() is stored only when the earlier checks pass. The strict comparison keeps
        // the first file listed on a tie.
        if (file != null && file.exists() && (modify = file.lastModified()) < minModify) {
          minModify = modify;
          oldest = file;
        }
      }
    }
    return oldest;
  }

  /**
   * Check whether the external storage is mounted.
   *
   * @return true if the external storage is mounted, false otherwise.
   */
  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * Copy a raw resource to the specified file.
   *
   * @param context The Context which is used to retrieve the raw resource.
   * @param resId The resource id of the raw resource file.
   * @param dest The file to which the content will be copied.
   * @return true if success, false otherwise.
   */
  public static final boolean copyRawResourceToFile(final Context context, final @RawRes int resId, File dest) {
    if (context == null || resId <= 0 || dest == null) {
      return false;
    }
    // Any exception, or a failed createNewFile(), makes the result false. Both streams are closed
    // in finally either way.
    boolean success = true;
    InputStream in = null;
    OutputStream out = null;
    try {
      in = context.getResources().openRawResource(resId);
      // available() is taken as the resource length. An existing dest of exactly that length is
      // kept as a prior copy without being rewritten.
      int size = in.available();
      if (dest.exists()) {
        if (dest.length() == size) {
          return true;
        } else {
          dest.delete();
        }
      }
      File parent = dest.getParentFile();
      parent.mkdirs();
      if (dest.createNewFile() && dest.exists()) {
        out = new FileOutputStream(dest);
        byte buffer[] = new byte[BUFFER_SIZE];
        int count = 0;
        // read() returns -1 at end of stream, so the loop stops there.
        while ((count = in.read(buffer)) > 0) {
          out.write(buffer, 0, count);
        }
      } else {
        success = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  /**
   * Return the base dir for files which need to be persist on the external storage, such as logs
   * and caches.
   * 
   * @return {external storage}/Android/data/{package name}/lilith_sdk/.
   */
  public static final String getBaseDirectory() {
    // Builds {external storage}/Android/data/{package name}/lilith_sdk/, with a trailing slash so
    // subdirectory names can be appended directly.
    return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + SdkRuntime.getInstance().getPackageName() +"/lilith_sdk/";
  }

  /**
   * Return the directory for log files.
   * 
   * @return The "log/" subdirectory of the base directory.
   */
  public static final String getLogDirectory() {
    return getBaseDirectory() + "log/";
  }

  /**
   * Return the directory for cache files.
   * 
   * @return The "cache/" subdirectory of the base directory.
   */
  private static final String getCacheDirectory() {
    return getBaseDirectory() + "cache/";
  }

  private static final String getExtension(String path) {
    String ext = "";
    if (TextUtils.isEmpty(path)) {
      return ext;
    }
    String[] splits = path.split("\\.");
    if (splits != null && splits.length > 0) {
      ext = splits[splits.length - 1];
    }
    return ext;
  }

  /**
   * Joins lines with '\n' and adds no trailing newline, so CRLF endings come out as LF. Returns ""
   * for an empty resource, and null for bad arguments or a read error.
   */
  public static final String readRawText(Context context, @RawRes int resId) {
    String content = null;
    if (context == null || resId <= 0) {
      return content;
    }
    StringBuilder text = new StringBuilder();
    BufferedReader reader = null;
    try {
      boolean isFirstLine = true;
      reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));
      String line;
      while ((line = reader.readLine()) != null) {
        if (isFirstLine) {
          isFirstLine = false;
        } else {
          text.append('\n');
        }
        text.append(line);
      }
      content = text.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return content;
  }
}
