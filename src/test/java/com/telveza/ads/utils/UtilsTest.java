/*
 * Robolectric tests of the ads utility classes: the advertising id helper, the background
 * executor, device id and device info, the external file store, the file cache and its HTTP
 * download, screen-based ad sizes, and the main-thread check. Work on another thread is awaited
 * either by joining it or by polling a one-slot array that the task fills in.
 */
package com.telveza.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telveza.ads.ad.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Waits at most 10 seconds and returns the thread whether or not it has finished.
   */
  private static Thread runApart(Runnable task) throws InterruptedException {
    Thread thread = new Thread(task);
    thread.start();
    thread.join(10000);
    return thread;
  }

  @Test
  public void adInfoIsNullAndWarnedWithoutPlayServices() throws Exception {
    // The slot starts non-null, so the assertNull below holds only if getAdInfo really returned
    // null.
    final AdvertisingIdInfo[] info = {new AdvertisingIdInfo("unset", false)};
    runApart(() -> info[0] = new AdvertisingIdHelper(context).getAdInfo());
    assertNull(info[0]);
    assertEquals("Please add google play services library to your project",
        ShadowLog.getLogsForTag("GooglePlayServices").get(1).msg);
  }

  @Test
  public void executorRunsTasksOffTheCallingThread() throws Exception {
    final Thread[] ran = new Thread[1];
    BackgroundExecutor.getInstance().execute(() -> ran[0] = Thread.currentThread());
    // Polls up to 500 times at 10 ms, about 5 seconds, before giving up.
    for (int i = 0; i < 500 && ran[0] == null; i++) {
      Thread.sleep(10);
    }
    assertNotNull(ran[0]);
    assertNotSame(Thread.currentThread(), ran[0]);
  }

  @Test
  public void deviceIdIsUuidShapedAndKeptAndMd5HashesAllBytes() {
    String id = DeviceIdHelper.getDeviceId(context);
    // The id must have UUID shape: 8-4-4-4-12 lowercase hex groups.
    assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
    // A second call returns the same id, so the first one was kept.
    assertEquals(id, DeviceIdHelper.getDeviceId(context));
    // The input has a non-ASCII letter, so the hash covers every byte of its encoding.
    assertEquals("8b04abf6e7e130a1d6160036af2a2ff1", DeviceIdHelper.md5("Zombie überleben"));

    // Clearing this preference file removes any kept id, so the next getDeviceId must make a new
    // one.
    context.getSharedPreferences("com.adeco.adsdk.ads.util.shfhasdhfhf", 0).edit().clear().commit();
    shadowOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
    assertNull(DeviceInfo.getImei(context));
    assertNull(DeviceInfo.getMacAddress(context));
    // With IMEI and MAC address both null, the new id must still differ from the MD5 of those two
    // nulls joined as text.
    assertNotEquals(DeviceIdHelper.md5("nullnull"), DeviceIdHelper.getDeviceId(context).replace("-", ""));
  }

  @Test
  public void deviceParamsAndType() {
    Map<String, String> params = DeviceInfo.getDeviceParams(context);
    assertEquals("priberio.zombiesurvival.game", params.get("package"));
    assertEquals("1.0", params.get("app_version"));
    assertEquals("320", params.get("screen_width"));
    assertEquals("470", params.get("screen_height"));
    // Robolectric's default active network is mobile.
    assertEquals("mobile", params.get("connectionType"));
    assertEquals("phone", DeviceInfo.getDeviceType(context));
    // The xlarge screen qualifier turns the device type from phone into tablet.
    RuntimeEnvironment.setQualifiers("xlarge");
    assertEquals("tablet", DeviceInfo.getDeviceType(context));
  }

  @Test
  public void externalStoreKeepsOnlyAMapOfStrings() throws Exception {
    ExternalFileStore.init(context, "zombie Key1");
    assertFalse(ExternalFileStore.fileExists());
    HashMap<String, String> data = new HashMap<String, String>();
    data.put("level", "3");
    ExternalFileStore.saveMap(data);
    assertTrue(ExternalFileStore.fileExists());
    HashMap<String, String> loaded = ExternalFileStore.loadMap();
    assertEquals("3", loaded.get("level"));
    // loadMap also returns package_initiator set to the app's package, which the test never saved.
    assertEquals("priberio.zombiesurvival.game", loaded.get("package_initiator"));

    File file = new File(Environment.getExternalStorageDirectory(), ".ads_zombie");
    // Overwrites the store file with a list in place of a map; loadMap must then refuse it with
    // InvalidClassException.
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(new ArrayList<String>());
    }
    assertThrows(InvalidClassException.class, ExternalFileStore::loadMap);
  }

  @Test
  public void cachedObjectsAreSavedLoadedAndDeleted() {
    FileCacheUtils.saveObject("9000", "best", context);
    FileCacheUtils.saveObject("1", "old_tmp", context);
    // Deletes the cached files whose names end with _tmp and leaves best in place.
    FileCacheUtils.deleteFilesEndingWith("_tmp", context);
    assertNull(FileCacheUtils.loadObject("old_tmp", context));
    assertEquals("9000", FileCacheUtils.loadObject("best", context));
    // Saving null under a name makes a later load of that name return null.
    FileCacheUtils.saveObject(null, "best", context);
    assertNull(FileCacheUtils.loadObject("best", context));
  }

  private String download(String fileName, String url) throws InterruptedException {
    final String[] result = new String[1];
    FileCacheUtils.downloadFileAsync(fileName, url, context, new FileCacheUtils.DownloadListener() {
      @Override
      public void onFileReady(String name) {
        result[0] = "ready " + name;
      }

      @Override
      public void onFileMissing(String name) {
        result[0] = "missing " + name;
      }
    });
    // Each pass idles the main looper, so a listener posted to the main thread gets to run;
    // polling gives up after about 5 seconds.
    for (int i = 0; i < 500 && result[0] == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return result[0];
  }

  @Test
  public void downloadsOverHttpIntoTheCache() throws Exception {
    // Port 0 lets the system choose a free port, read back below.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = "banner".getBytes();
      // Only /ad.png gets status 200; any other path gets 404 with the same body.
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad.png") ? 200 : 404, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    // Length 0 makes the response chunked; three bytes are sent, then the handler throws, so the
    // body ends early.
    server.createContext("/cut.png", exchange -> {
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write("ban".getBytes());
      exchange.getResponseBody().flush();
      throw new IOException("connection lost");
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      assertEquals("ready ad.png", download("ad.png", base + "/ad.png"));
      assertEquals("banner", new String(Files.readAllBytes(new File(context.getCacheDir(), "ad.png").toPath())));
      // A failed download reports missing with a null name, both for a 404 and for a cut-off body.
      assertEquals("missing null", download("gone.png", base + "/gone.png"));
      assertEquals("missing null", download("cut.png", base + "/cut.png"));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void adSizesFollowTheScreenAndOrientation() {
    // Each row holds a screen qualifier, the expected banner size and the expected interstitial
    // size.
    String[][] cases = {
        {"w300dp-h400dp-port", "BANNER_300x50", "SMART_BANNER"},
        {"w360dp-h640dp-port", "BANNER_320x50", "INTERSTITIAL_320x480"},
        {"w640dp-h360dp-land", "BANNER_320x50", "INTERSTITIAL_480x320"},
        {"w800dp-h1280dp-port", "BANNER_728x90", "INTERSTITIAL_768x1024"},
        {"w1280dp-h800dp-land", "BANNER_728x90", "INTERSTITIAL_1024x768"}};
    for (String[] size : cases) {
      RuntimeEnvironment.setQualifiers(size[0]);
      assertEquals(size[0], AdSize.valueOf(size[1]), ScreenUtils.getBannerSize(context));
      assertEquals(size[0], AdSize.valueOf(size[2]), ScreenUtils.getInterstitialSize(context));
    }
  }

  @Test
  public void assertNotMainThreadRefusesOnlyTheMainThread() throws Exception {
    // On the test's own main thread the check must throw; on the thread below it must not.
    assertThrows(RuntimeException.class, ScreenUtils::assertNotMainThread);
    final Throwable[] thrown = new Throwable[1];
    runApart(() -> {
      try {
        ScreenUtils.assertNotMainThread();
      } catch (Throwable e) {
        thrown[0] = e;
      }
    });
    assertNull(thrown[0]);
  }
}
