/*
 * Holds global settings that init fills from the app's manifest meta-data and that other code
 * reads directly; HttpClient, for one, builds its URLs from serverUrl.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, read from the host app's manifest meta-data: calbedex_server, the stat
 * server's base address, and calbedex_debug, the debug switch.
 */
public final class DebugConfig
{
   public static boolean enabled = false;

   public static String serverUrl = null;

   private DebugConfig() {
   }

   public static void init(Context context) {
      try {
         ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
               PackageManager.GET_META_DATA);
         // An app with no meta-data gets an empty Bundle, so enabled becomes false and serverUrl
         // null.
         Bundle meta = info.metaData != null ? info.metaData : new Bundle();
         enabled = meta.getBoolean("calbedex_debug", false);
         serverUrl = meta.getString("calbedex_server");
      } catch (PackageManager.NameNotFoundException e) {
         // serverUrl keeps whatever value it had before.
         enabled = false;
      }
   }
}
