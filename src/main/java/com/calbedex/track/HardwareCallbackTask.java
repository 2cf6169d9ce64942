/*
 * Builds the shared report fields with no extras of its own, checks that consumerkey and pid are
 * present, and sends them to stat/hardware through sendWithCallback.
 */
package com.calbedex.track;

import com.calbedex.common.HttpClient.ResponseListener;

import java.util.Map;

/**
 * Sends the hardware report; its answer goes to the listener it was given.
 */
final class HardwareCallbackTask implements CalbeDexAPI.SessionTask
{
   private final ResponseListener listener;

   HardwareCallbackTask(ResponseListener listener) {
      this.listener = listener;
   }

   @Override
   public void execute() {
      Map<String, Object> p = CalbeDexAPI.INSTANCE.buildReportParams(null);
      CalbeDexAPI.sendWithCallback(CalbeDexAPI.INSTANCE.appContext, StatChecker.checkHardware(p), "stat/hardware", p,
            listener);
   }
}
