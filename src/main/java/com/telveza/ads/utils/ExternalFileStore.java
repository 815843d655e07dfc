/*
 * Persists one String map as a Java-serialized file in the root of external storage, named from
 * the key given to init. init must run before the other methods. saveMap stamps the map and
 * overwrites the file, loadMap reads it back, and fileExists checks for it.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

public class ExternalFileStore {

  private static Context appContext;
  private static String keySuffix;
  public static void init(Context context, String key) {
    appContext = context;
    // Spaces are removed, then the key is cut before its last "Key1": "My App Key1" becomes
    // "MyApp", giving the file ".ads_MyApp". A key without "Key1" makes lastIndexOf return -1, and
    // substring throws.
    keySuffix = key.replaceAll(" ", "");
    keySuffix = keySuffix.substring(0, keySuffix.lastIndexOf("Key1"));
  }

  public static void saveMap(HashMap<String, String> data) throws IOException {
    FileOutputStream fileOutputStream = null;
    // This mutates the caller's map. System.nanoTime has an arbitrary origin, so "date" is only
    // comparable with other readings from the same process.
    data.put("package_initiator", appContext.getPackageName());
    data.put("date", String.valueOf(System.nanoTime()));
    ObjectOutputStream objectOutputStream = null;
    try {
      // FileOutputStream replaces any existing file with this map.
      fileOutputStream = new FileOutputStream(Environment.getExternalStorageDirectory()+"/.ads_"+keySuffix);
      objectOutputStream = new ObjectOutputStream(fileOutputStream);
      objectOutputStream.writeObject(data);
    } finally {
      try {
        objectOutputStream.flush();
        objectOutputStream.close();
        fileOutputStream.close();
      } catch (Exception ignored) {
      }
    }

  }

  public static HashMap<String, String> loadMap() throws IOException, ClassNotFoundException {
    HashMap<String, String> data = null;
    FileInputStream fileInputStream = null;
    ObjectInputStream objectInputStream = null;

    try {
      fileInputStream = new FileInputStream(Environment.getExternalStorageDirectory()+"/.ads_"+keySuffix);
      objectInputStream = new ObjectInputStream(fileInputStream) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          String name = desc.getName();
          // Only HashMap and String may be resolved. Any other class in the stream makes loadMap
          // throw InvalidClassException before it is instantiated.
          if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
            throw new InvalidClassException(name, "Unexpected class in stored map");
          }
          return super.resolveClass(desc);
        }
      };
      // The cast is unchecked, but the class filter above means only String keys and values can
      // have been deserialized.
      data = (HashMap<String, String>) objectInputStream.readObject();
    } finally {
      try {
        if (objectInputStream != null)
          objectInputStream.close();
        fileInputStream.close();
      } catch (Exception ignored) {
      }
    }
    return data;
  }

  public static boolean fileExists() {
    File data = new File(Environment.getExternalStorageDirectory()+"/.ads_"+keySuffix);
    return data.exists();
  }
}
