/*
 * Builds the session-start report and sends it to the start path. checkSessionStart requires
 * consumerkey, pid and int11.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a session under a new session key, sent as int11. ResponseCallback records the session
 * once the server confirms it.
 */
class SessionStartMapTask implements CalbeDexAPI.SessionTask
{
   private final Map<String, Object> params;

   SessionStartMapTask(Map<String, Object> params) {
      this.params = params;
   }

   @Override
   public void execute() {
      // The key is stored on the API before sending, so later code sees the same key the server
      // was given.
      CalbeDexAPI.INSTANCE.sessionKey = CalbeDexAPI.formatTimestamp();
      Map<String, Object> map = new HashMap<String, Object>();
      if (params != null) {
         map.putAll(params);
      }
      // Copying into a new map leaves the caller's map untouched. Putting int11 last means a
      // caller's own int11 is replaced.
      map.put("int11", CalbeDexAPI.INSTANCE.sessionKey);
      Map<String, Object> p = CalbeDexAPI.INSTANCE.buildReportParams(map);
      CalbeDexAPI.sendRequest(CalbeDexAPI.INSTANCE.appContext, StatChecker.checkSessionStart(p),
            CalbeDexAPI.SESSION_START_PATH, p);
   }
}
