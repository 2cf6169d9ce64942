/*
 * Thin wrappers that pass a tag and message straight to android.util.Log at debug, info or warn
 * level.
 */
package com.calbedex.common;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public final class Logger
{
   private Logger() {
   }

   public static void debug(String tag, String message) {
      Log.d(tag, message);
   }

   public static void info(String tag, String message) {
      Log.i(tag, message);
   }

   public static void warn(String tag, String message) {
      Log.w(tag, message);
   }
}
