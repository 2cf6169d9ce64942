/*
 * Sends registration fields, completed with the shared report fields, to stat/register after
 * checking consumerkey and pid. RegisterPidTask extends it.
 */
package com.calbedex.track;

import java.util.Map;

class RegisterMapTask implements CalbeDexAPI.SessionTask
{
   private final Map<String, Object> params;

   RegisterMapTask(Map<String, Object> params) {
      this.params = params;
   }

   @Override
   public void execute() {
      Map<String, Object> p = CalbeDexAPI.INSTANCE.buildReportParams(params);
      CalbeDexAPI.sendRequest(CalbeDexAPI.INSTANCE.appContext, StatChecker.checkRegister(p), "stat/register", p);
   }
}
