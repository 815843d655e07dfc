/*
 * Lazily creates one process-wide instance that runs submitted Runnables on a shared cached thread
 * pool.
 */
package com.telveza.ads.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

  private static volatile BackgroundExecutor instance;

  public static BackgroundExecutor getInstance() {
    // Double-checked locking: the volatile field makes the fully built instance visible to other
    // threads without locking on every call.
    BackgroundExecutor local = instance;
    if (local == null) {
      synchronized (BackgroundExecutor.class) {
        local = instance;
        if (local == null) {
          instance = local = new BackgroundExecutor();
        }
      }
    }
    return local;
  }

  /**
   * The cached pool starts new threads on demand with no upper bound and reuses idle ones.
   */
  private ExecutorService executor = Executors.newCachedThreadPool();

  private BackgroundExecutor() {
  }

  public void execute(Runnable task) {
    executor.execute(task);
  }
}
