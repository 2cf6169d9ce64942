/*
 * Captures the type of the active network once, at construction, as "wifi", "mobile" or "none",
 * and hands it out as a one-entry map under "network".
 */
package com.calbedex.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The type of the network the report goes out on: wifi, mobile, or none.
 */
final class NetworkStateBean
{
   private final String network;

   NetworkStateBean(Context context) {
      NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
      // Any active type other than wifi, ethernet included, is reported as "mobile"; the
      // connection state is not checked here.
      network = info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
   }

   Map<String, Object> toMap() {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("network", network);
      return map;
   }
}
