/*
 * Helpers for WebView cookies, serialized objects in app-private files, and asynchronous file
 * caching. Object files are named by a fixed prefix plus the caller's key. The object methods are
 * synchronized on the class, so saves, loads and deletes don't interleave. downloadFileAsync hands
 * a DownloadTask to BackgroundExecutor; the task copies a bundled resource or an HTTP body into
 * the cache directory and reports to a DownloadListener.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileCacheUtils {

  public static void clearCookies(Context context) {
    try {
      // From Lollipop MR1 on, cookies are removed asynchronously and then flushed; older versions
      // use the CookieSyncManager sequence. Failures are only logged.
      if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
      } else {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        cookieSyncManager.stopSync();
        cookieSyncManager.sync();
      }
      Logger.debug("Cookie", "Clean Ok");
    } catch (Throwable throwable) {
      Logger.debug("Cookie", throwable);
    }


  }

  /**
   * A null object deletes the stored file instead of writing one. A non-serializable object is
   * caught and logged, and nothing is rethrown.
   */
  public synchronized static void saveObject(Object object, String key, Context context) {
    ObjectOutputStream objectOutputStream = null;
    try {
      String prefKey = "com.telveza.ads.util.ads.FileCacheUtils" + key;
      if (object == null) {
        context.deleteFile(prefKey);
        return;
      }
      objectOutputStream = new ObjectOutputStream(context.openFileOutput(prefKey, Context.MODE_PRIVATE));
      objectOutputStream.writeObject(object);
      objectOutputStream.close();
    } catch (Throwable e) {
      Logger.debug("FILEUTILS", Log.getStackTraceString(e));
    } finally {
      if (objectOutputStream != null) {
        try {
          objectOutputStream.close();
        } catch (Throwable e) {
        }
      }
    }
  }

  /**
   * Returns null for a missing file, unreadable data or an unknown class. Because saving null
   * deletes the file, null always means nothing usable is stored.
   */
  public synchronized static Object loadObject(String key, Context context) {
    Object object = null;
    String prefKey = "com.telveza.ads.util.ads.FileCacheUtils" + key;
    ObjectInputStream inputStream = null;
    try {
      inputStream = new ObjectInputStream(context.openFileInput(prefKey));
      object = inputStream.readObject();
    } catch (Exception e) {
      Log.w("FILEUTILS", "Some exception");
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Throwable ignored) {
        }
      }
    }
    return object;
  }

  /**
   * Matches every private file of the app by suffix, not only files written by saveObject.
   */
  public synchronized static void deleteFilesEndingWith(String suffix, Context context) {
    try {
      String[] fileList = context.fileList();
      for (String fileName : fileList) {
        if (fileName.endsWith(suffix)) {
          context.deleteFile(fileName);
        }
      }
    } catch (Throwable e) {
      Logger.debug("FILEUTILS", e);
    }

  }

  /**
   * Uses the external app cache when storage is mounted and the directory exists, else the
   * internal cache. download and notifyResult each call this, so a storage change in between makes
   * notifyResult report the file as missing.
   */
  private static File getCacheDirectory(Context context) {
    File externalCacheDir;
    boolean externalStorageAvailable =
        Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    if (externalStorageAvailable && context.getExternalCacheDir() != null) {
      externalCacheDir = context.getExternalCacheDir();
    } else {
      externalCacheDir = context.getCacheDir();
    }
    return externalCacheDir;
  }

  /**
   * Returns at once; the outcome arrives later through the listener, which may be null.
   */
  public static void downloadFileAsync(final String fileName, final String url, final Context context, final DownloadListener listener) {
    BackgroundExecutor.getInstance().execute(new DownloadTask(context, listener, fileName, url));
  }


  /**
   * Passed to BackgroundExecutor.execute, so BackgroundTask is a Runnable. Its doInBackground and
   * onCompleted hooks carry the download result to notifyResult.
   */
  private static class DownloadTask extends BackgroundTask {

    private Context context;
    private DownloadListener listener;
    private String fileName;
    private String url;

    public DownloadTask(Context context, DownloadListener listener, String fileName, String url) {
      this.context = context;
      this.listener = listener;
      this.fileName = fileName;
      this.url = url;
    }

    protected String download() {
      HttpURLConnection connection = null;
      OutputStream output = null;
      InputStream input = null;
      try {
        // A bundled resource with the same name takes priority; the network is used only when none
        // is found.
        input = ResourceUtils.openResourceStream(fileName);

        if (input == null) {
          URL url = new URL(this.url);
          connection = (HttpURLConnection) url.openConnection();
          connection.connect();

          // expect HTTP 200 OK, so we don't mistakenly save error report
          // instead of the file
          if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
          }

          input = connection.getInputStream();
        }

        // download the file
        output = new FileOutputStream(getCacheDirectory(context) + "/" + fileName);

        // Copies in 4096-byte chunks, checking cancellation before each write; a cancelled copy
        // yields null.
        byte data[] = new byte[4096];
        int count;
        while ((count = input.read(data)) != -1) {
          // canceled
          if (isCancelled()) {
            input.close();
            return null;
          }
          output.write(data, 0, count);
        }
      } catch (Exception e) {
        Log.e("FILEUTILS", "Unable to load file " + fileName);
        // Any exception, such as a malformed URL or an I/O error, gives null, which later becomes
        // onFileMissing(null).
        return null;
      } finally {
        try {
          if (output != null)
            output.close();
          if (input != null)
            input.close();
        } catch (IOException ignored) {
        }

        if (connection != null)
          connection.disconnect();
      }
      // Only the bare name is returned; notifyResult rebuilds the full path from the cache
      // directory.
      return fileName;
    }

    @Override
    protected Object doInBackground() throws Throwable {
      return download();
    }

    /**
     * Empty, so a throwable routed here by BackgroundTask produces no listener callback.
     */
    @Override
    protected void onFailed(Throwable e) {

    }

    @Override
    protected void onCompleted(Object o) {
      notifyResult((String) o);
    }

    protected void notifyResult(String result) {
      try {
        if (result == null) {
          // some error
          if (listener != null) {
            listener.onFileMissing(null);
          }
        } else {
          File file = new File(FileCacheUtils.getCacheDirectory(context) + "/" + result);
          // The file is re-checked on disk, so a file gone since the copy is reported through
          // onFileMissing with its name.
          if (file.exists()) {
            if (listener != null) {
              listener.onFileReady(result);
            }
          } else {
            if (listener != null) {
              listener.onFileMissing(result);
            }
          }
        }
      } catch (Exception e) {
        Logger.debug("FileCacheUtils","onPostExecute exception");
      }
    }
  }




  /**
   * onFileMissing receives null when the download itself failed, and the file name when the copy
   * finished but the file is absent.
   */
  public interface DownloadListener {
    void onFileReady(String fileName);

    void onFileMissing(String fileName);
  }


}
