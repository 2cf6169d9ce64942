/*
 * Reports an action: action_id and any extra fields are merged, completed with the shared report
 * fields, checked with checkAction and sent to stat/action.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

final class ActionReportTask implements CalbeDexAPI.SessionTask
{
   private final Integer actionId;
   private final Map<String, Object> extraParams;

   ActionReportTask(Integer actionId, Map<String, Object> extraParams) {
      this.actionId = actionId;
      this.extraParams = extraParams;
   }

   @Override
   public void execute() {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("action_id", actionId);
      // Extras are added after action_id, so an extra "action_id" key replaces the one given.
      if (extraParams != null) {
         params.putAll(extraParams);
      }
      Map<String, Object> p = CalbeDexAPI.INSTANCE.buildReportParams(params);
      CalbeDexAPI.sendRequest(CalbeDexAPI.INSTANCE.appContext, StatChecker.checkAction(p), "stat/action", p);
   }
}
