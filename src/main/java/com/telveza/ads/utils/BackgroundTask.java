package com.telveza.ads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on the thread that runs it and hands the result to onCompleted, or the
 * error to onFailed, on the main thread.
 */
public abstract class BackgroundTask implements Runnable {

  protected abstract Object doInBackground() throws Throwable;

  protected abstract void onCompleted(Object result);

  protected abstract void onFailed(Throwable e);

  /**
   * Cancellation is only the running thread's interrupt flag, and nothing here stops
   * doInBackground, which has to poll it itself.
   */
  protected boolean isCancelled() {
    return Thread.currentThread().isInterrupted();
  }

  @Override
  public void run() {
    // Posting through the main looper puts both callbacks on the main thread, whichever thread
    // runs this.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    try {
      final Object result = doInBackground();
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          onCompleted(result);
        }
      });
    } catch (final Throwable e) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          onFailed(e);
        }
      });
    }
  }
}
