/*
 * Holds the identity fields sent with reports. All but app_version are set from outside. toMap
 * names the channel, app version, gpak, worldid and gid with CalbeDexAPI's key constants.
 */
package com.calbedex.track;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The ids that every report carries: the app's key, channel, versions and game ids.
 */
final class IDAndVersionBean
{
   static final String SDK_VERSION = "1.0";

   /**
    * Null until set. Every StatChecker check requires it, so reports fail their check before then.
    */
   String consumerkey;
   String cid = "";
   String sdk_version = SDK_VERSION;
   String app_version;
   String gpak = "";
   /**
    * Null until set; HttpClient leaves null values out when it encodes a map.
    */
   Integer worldid;
   Integer gid;

   IDAndVersionBean(Context context) {
      try {
         app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         app_version = "";
      }
   }

   Map<String, Object> toMap() {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("consumerkey", consumerkey);
      map.put(CalbeDexAPI.OP_MAP_KEY_CHANNEL_ID, cid);
      map.put("sdk_version", sdk_version);
      map.put(CalbeDexAPI.OP_MAP_KEY_APP_VERSION, app_version);
      map.put(CalbeDexAPI.OP_MAP_KEY_GPAK, gpak);
      map.put(CalbeDexAPI.OP_MAP_KEY_WORLDID, worldid);
      map.put(CalbeDexAPI.OP_MAP_KEY_GID, gid);
      return map;
   }
}
