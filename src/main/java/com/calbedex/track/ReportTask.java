/*
 * Sends the caller's fields, completed with the shared report fields, to stat/report; checkReport
 * needs consumerkey and action_id.
 */
package com.calbedex.track;

import java.util.Map;

final class ReportTask implements CalbeDexAPI.SessionTask
{
   private final Map<String, Object> params;

   ReportTask(Map<String, Object> params) {
      this.params = params;
   }

   @Override
   public void execute() {
      Map<String, Object> p = CalbeDexAPI.INSTANCE.buildReportParams(params);
      CalbeDexAPI.sendRequest(CalbeDexAPI.INSTANCE.appContext, StatChecker.checkReport(p), "stat/report", p);
   }
}
