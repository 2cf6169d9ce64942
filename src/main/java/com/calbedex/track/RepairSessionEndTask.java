/*
 * Sends a session end for a saved SessionInfo to the session-end path, built from the shared
 * report fields.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends a saved session whose end the server never confirmed. Its online time is not known, so
 * it is sent as 0.
 */
final class RepairSessionEndTask implements CalbeDexAPI.SessionTask
{
   private final CalbeDexAPI api;
   private final SessionCache.SessionInfo info;

   RepairSessionEndTask(CalbeDexAPI api, SessionCache.SessionInfo info) {
      this.api = api;
      this.info = info;
   }

   @Override
   public void execute() {
      Map<String, Object> map = new HashMap<String, Object>();
      // 0 passes checkSessionEnd, because the check rejects only null or an empty string.
      map.put("onlinetime", 0);
      Map<String, Object> p = api.buildReportParams(map);
      // These are put after the shared fields are built, so the saved pid and key replace any
      // current ones, and the check then runs against the saved pid.
      p.put("pid", info.pid);
      p.put("int11", info.int11);
      CalbeDexAPI.sendRequest(api.appContext, StatChecker.checkSessionEnd(p), CalbeDexAPI.SESSION_END_PATH, p);
   }
}
