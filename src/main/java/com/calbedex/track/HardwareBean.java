/*
 * Holds two views of the device: what the phone reports about itself and the server's code for
 * each of the same six fields. The constructor fills only the local fields. The *_server fields
 * start null until HardwareFetchCallback sets them, and toMap sends only those, under the plain
 * field names.
 */
package com.calbedex.track;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The device as this phone describes it, and the server's codes for the same six fields, which
 * are what the reports carry.
 */
final class HardwareBean
{
   String device_brand;
   String device_model;
   String resolution;
   String os;
   String os_version;
   String operators;

   String device_brand_server;
   String device_model_server;
   String resolution_server;
   String os_server;
   String os_version_server;
   String operators_server;

   HardwareBean(Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      device_brand = Build.BRAND;
      device_model = Build.MODEL;
      // Width and height in pixels joined by "x", e.g. 1080 by 1920 gives "1080x1920".
      resolution = metrics.widthPixels + "x" + metrics.heightPixels;
      os = "android";
      os_version = Build.VERSION.RELEASE;
      operators = telephony.getNetworkOperatorName();
   }

   /**
    * Until the server codes are set every value here is null, and HttpClient leaves null values
    * out when it encodes a map.
    */
   Map<String, Object> toMap() {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("device_brand", device_brand_server);
      map.put("device_model", device_model_server);
      map.put("resolution", resolution_server);
      map.put("os", os_server);
      map.put("os_version", os_version_server);
      map.put("operators", operators_server);
      return map;
   }
}
