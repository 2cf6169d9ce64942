/*
 * Sends the shared report fields, with the caller's extras such as onlinetime, to the session-end
 * path.
 */
package com.calbedex.track;

import java.util.Map;

/**
 * Ends the session: checked with the current pid, sent with the saved session's pid and key.
 */
class SessionEndMapTask implements CalbeDexAPI.SessionTask
{
   private final Map<String, Object> params;

   SessionEndMapTask(Map<String, Object> params) {
      this.params = params;
   }

   @Override
   public void execute() {
      Map<String, Object> p = CalbeDexAPI.INSTANCE.buildReportParams(params);
      // The check runs before fillSessionInfo changes the map, so the current pid, not the saved
      // one, decides whether it passes.
      StatChecker.CheckResult res = StatChecker.checkSessionEnd(p);
      CalbeDexAPI.fillSessionInfo(p);
      CalbeDexAPI.sendRequest(CalbeDexAPI.INSTANCE.appContext, res, CalbeDexAPI.SESSION_END_PATH, p);
   }
}
