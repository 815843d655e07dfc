/*
 * Builds a device identifier once and stores it in private SharedPreferences, so later calls
 * return the stored value. The seed is IMEI plus Wi-Fi MAC, or a random number when both are
 * missing. The seed is hashed with MD5 and formatted as 8-4-4-4-12 hex groups.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;
import java.util.Random;

public class DeviceIdHelper {

  public static String getDeviceId(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("com.adeco.adsdk.ads.util.shfhasdhfhf", Context.MODE_PRIVATE);
    String id;
    // A stored value that can't be read as a String is treated like a missing one, and a new ID is
    // generated over it.
    if (prefs.contains("device_id")) {
      try {
        id = prefs.getString("device_id", null);
      } catch (Throwable throwable) {
        id = null;
      }
    } else {
      id = null;
    }

    if (id == null) {
      String base = "";
      try {
        base += Objects.toString(DeviceInfo.getImei(context), "");
      } catch (Exception e) {
      }
      try {
        base += Objects.toString(DeviceInfo.getMacAddress(context), "");
      } catch (Exception e) {
      }
      // With neither hardware value available, the seed is a random integer from 65 to 999, so the
      // result is not reproducible after the preferences are cleared.
      if(TextUtils.isEmpty(base)) {
        Random r = new Random();
        int randomNumber = r.nextInt(935) + 65;
        base = String.valueOf(randomNumber);
      }

      String hash = md5(base);
      // Splits the 32 hex characters at offsets 8, 12, 16 and 20, e.g.
      // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef".
      id = hash.substring(0, 8) + '-' + hash.substring(8, 12) + '-' + hash.substring(12, 16) + '-' + hash.substring(16, 20) + '-' + hash.substring(20);

      // commit() writes synchronously, so the ID is persisted before it is returned.
      prefs.edit().putString("device_id", id).commit();
    }


    return id;
  }

  public static String md5(String s) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // A null input is replaced by a fixed seed so a digest is still produced; any exception
      // makes the method return "".
      if(s == null) {
        s = "192837465";
      }
      digest.update(s.getBytes("UTF-8"));
      byte[] md5sum = digest.digest();

      return toHexString(md5sum);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";

  }

  static String toHexString(byte[] buf) {
    StringBuffer strbuf = new StringBuffer();
    for (int i = 0; i < buf.length; i++) {
      // Each byte gives two lowercase hex digits, high nibble first, because the do-while body
      // runs twice. For byte -93 (0xA3) the shift and mask give 10, so 'a', then the low nibble
      // gives 3, so '3'.
      int c = (buf[i] >>> 4) & 0x0f;
      int n = 0;
      do {
        if ((0 <= c) && (c <= 9)) {
          strbuf.append((char) (c + '0'));
        } else {
          strbuf.append((char) (c - 10 + 'a'));
        }
        c = buf[i] & 0x0f;
      } while (n++ < 1);
    }
    return strbuf.toString();
  }

}
