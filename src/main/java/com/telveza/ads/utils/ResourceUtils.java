package com.telveza.ads.utils;

import android.content.Context;

import java.io.InputStream;

public class ResourceUtils {

  /**
   * Returns 0 when the app package has no resource of that name and type.
   */
  public static int getResourceId(String name, String type, Context context) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  /**
   * Opens a resource bundled with the code, or returns null when there is none of that name.
   */
  public static InputStream openResourceStream(String fileName) {
    // Looked up by class-loader path, not among Android resources.
    return ResourceUtils.class.getClassLoader().getResourceAsStream(fileName);
  }
}
