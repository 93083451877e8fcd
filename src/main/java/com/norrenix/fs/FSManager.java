/*
 * Lets React Native JavaScript write, check and delete files in the app's internal files
 * directory, under the module name that getName returns. Each method prefixes the given name with
 * the internal files directory path and settles the passed Promise, resolving on success and
 * rejecting with a fixed message on failure. writeFile creates any missing parent directories
 * before it writes, while writeFileOld hands the name straight to openFileOutput. No state is kept
 * between calls.
 */
package com.norrenix.fs;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;

public class FSManager extends ReactContextBaseJavaModule {

  private static final String MODULE_NAME = "RTCFSManager";

  public FSManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  @Deprecated
  public void writeFileOld(String data, String filename, Promise promise) {
    FileOutputStream outputStream = null;

    try {
      // Encodes the string with the platform default charset, which is UTF-8 on Android.
      byte[] bytes = data.getBytes();
      // openFileOutput rejects names that contain a path separator, so this older variant only
      // works for flat names.
      outputStream = getReactApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
      outputStream.write(bytes);

      promise.resolve(null);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject(null, "Failed to write file");
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    }

  }

  @ReactMethod
  public void writeFile(String data, String filename, Promise promise) {
    FileOutputStream outputStream = null;

    try {
      byte[] bytes = data.getBytes();
      // The parent is everything up to and including the last slash; for "a/b.txt" lastSlash is 1,
      // giving filesDir + "/a/", while for "b.txt" lastSlash is -1, giving filesDir + "/", which
      // already exists.
      int lastSlash = filename.lastIndexOf('/');
      String parent = getReactApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename.substring(0, lastSlash + 1);
      File directory = new File(parent);
      if (!directory.exists()) {
        // If mkdirs fails, the promise is rejected and the method returns before opening any
        // stream, so the finally block has nothing to close.
        if (!directory.mkdirs()) {
          promise.reject(null, "Failed to write file");
          return;
        }
      }
      String path = getReactApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename;
      // Opening in non-append mode truncates an existing file, so a write replaces the previous
      // contents.
      outputStream = new FileOutputStream(path);
      outputStream.write(bytes);

      promise.resolve(null);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject(null, "Failed to write file");
    } finally {
      // Closing happens in finally so the stream is released even when the write throws.
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    }
  }

  @ReactMethod
  @Deprecated
  public void fileExistsOld(String filename, Promise promise) {
    String path = getReactApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename;
    File file = new File(path);
    if (file.exists())
      promise.resolve(true);
    else
      promise.resolve(false);
  }

  @ReactMethod
  public void fileExists(String filename, Promise promise) {
    String path = getReactApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename;
    File file = new File(path);
    if (file.exists())
      promise.resolve(true);
    else
      promise.resolve(false);
  }

  @ReactMethod
  public void deleteFile(String filename, Promise promise) {
    String path = getReactApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename;
    File file = new File(path);
    // delete returns false both for a missing file and for a non-empty directory, so either case
    // rejects.
    boolean success = file.delete();
    if (success) {
      promise.resolve(null);
    } else {
      promise.reject(null, "Failed to delete file");
    }
  }
}
