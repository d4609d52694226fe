/*
 * Wraps Android logcat calls at error, debug, warn and verbose levels under one fixed tag. Each
 * wrapper writes only while the private isLog flag is true, so that single flag decides whether
 * any of these wrappers reaches logcat.
 */
package com.obmerix.logutil;

import android.util.Log;

public class LogUtil
{
  public static final boolean LOG = false;
  public static final String LOG_CONNECT_SOCKET = "/sdcard/obmerix/log/socket.txt";
  public static final String LOG_DATA = "/sdcard/obmerix/log/data.txt";
  public static final String LOG_FC = "/sdcard/obmerix/log/fc.txt";
  public static final String LOG_PATH = "/sdcard/obmerix/log/";
  /**
   * Tag passed to every Log call in this class, so a logcat filter on it matches all of its
   * output.
   */
  private static final String LOG_TAG = "OBMERIX";
  /**
   * Shared gate read by every logcat wrapper; starts false.
   */
  private static boolean isLog = false;

  private static String TAG = "TAG";
  private static final String ERROR_MESSAGE = "error:";

  public static void logMessage(String message)
  {
  }

  public static void logMessage(String title, String message)
  {
  }

  public static void logError(Throwable exception)
  {
  }

  public static void logError(String message, Throwable exception)
  {
  }

  public static void logError(String message)
  {
  }

  public static void Log(Throwable ex)
  {
    if (isLog)
    {
      // Passing the throwable itself, not just its message, makes logcat also print its stack
      // trace.
      Log.e(LOG_TAG, "error_message:" + ex.getMessage(), ex);
    }
  }

  public static void log_d(String msg)
  {
    if (isLog)
    {
      Log.d(LOG_TAG, msg);
    }
  }

  public static void log_w(String msg)
  {
    if (isLog)
    {
      Log.w(LOG_TAG, msg);
    }
  }

  public static void log_e(String msg)
  {
    if (isLog)
    {
      Log.e(LOG_TAG, msg);
    }
  }

  public static void log_v(String msg)
  {
    if (isLog)
    {
      Log.v(LOG_TAG, msg);
    }
  }

  public static void log_e1(String msg, Throwable tr)
  {
    if (isLog)
    {
      Log.e(LOG_TAG, msg, tr);
    }
  }

  public static void v(String pageName, String log)
  {
  }

  public static void d(String pageName, String log)
  {
  }

  public static void i(String pageName, String log)
  {
  }

  public static void e(String pageName, String log)
  {
  }

  public static synchronized void writeLineToFile(String msg)
  {
  }
}
