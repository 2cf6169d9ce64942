/*
 * Listener for the hardware report's answer. The waiting task goes ahead whether or not the codes
 * were accepted, so a failed lookup only leaves the server fields as they were. The task is posted
 * to the main thread rather than run here, since onResponse may be called off the main thread.
 */
package com.calbedex.track;

import android.content.SharedPreferences;

import com.calbedex.common.HttpClient.HttpResponse;
import com.calbedex.common.HttpClient.ResponseListener;

/**
 * Takes the server's six hardware codes (comma-joined in the answer's detail, in the order they
 * were posted), caches them in the prefs and the HardwareBean, then runs the waiting task, if any.
 */
final class HardwareFetchCallback implements ResponseListener
{
   private final CalbeDexAPI api;
   private final SharedPreferences pref;
   private final CalbeDexAPI.SessionTask task;

   HardwareFetchCallback(CalbeDexAPI api, SharedPreferences pref, CalbeDexAPI.SessionTask task) {
      this.api = api;
      this.pref = pref;
      this.task = task;
   }

   @Override
   public void onResponse(String path, boolean cached, HttpResponse response) {
      // The -1 limit keeps trailing empty fields, so "a,b,c,d,e," splits into six codes with the
      // last one empty rather than five.
      String[] codes = response.detail.split(",", -1);
      // Codes are taken only when the server answered, its code is 0 and exactly six fields came
      // back; otherwise nothing is written.
      if (cached && response.code == 0 && codes.length == 6) {
         pref.edit().putString("device_brand", codes[0]).putString("device_model", codes[1])
               .putString("resolution", codes[2]).putString("os", codes[3])
               .putString("os_version", codes[4]).putString("operators", codes[5]).commit();
         api.hardware.device_brand_server = codes[0];
         api.hardware.device_model_server = codes[1];
         api.hardware.resolution_server = codes[2];
         api.hardware.os_server = codes[3];
         api.hardware.os_version_server = codes[4];
         api.hardware.operators_server = codes[5];
      }
      if (task != null) {
         CalbeDexAPI.MAIN_HANDLER.post(new PostHardwareTask(api, task));
      }
   }
}
