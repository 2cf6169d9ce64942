/*
 * Each check lists the keys a report type must carry and passes them to require, which walks them
 * in order and stops at the first that fails. The result is valid with a null message, or invalid
 * with a message naming that key.
 */
package com.calbedex.track;

import java.util.Map;

/**
 * Local checks of a report before it is sent: each names the first required field that is
 * missing or empty.
 */
final class StatChecker
{
   static final class CheckResult {
      final boolean valid;
      final String message;

      CheckResult(boolean valid, String message) {
         this.valid = valid;
         this.message = message;
      }
   }

   private StatChecker() {
   }

   /**
    * params must not be null, since every key is looked up in it directly.
    */
   private static CheckResult require(Map<String, Object> params, String... keys) {
      for (String key : keys) {
         Object value = params.get(key);
         // Only null, or a value whose string form is empty, fails. So Integer 0 passes:
         // onlinetime 0 becomes "0", of length 1. Example: {consumerkey="k", pid=""} under
         // checkRegister returns invalid with "pid is required".
         if (value == null || String.valueOf(value).length() == 0) {
            return new CheckResult(false, key + " is required");
         }
      }
      return new CheckResult(true, null);
   }

   static CheckResult checkSessionStart(Map<String, Object> params) {
      return require(params, "consumerkey", "pid", "int11");
   }

   static CheckResult checkSessionEnd(Map<String, Object> params) {
      return require(params, "consumerkey", "pid", "onlinetime");
   }

   static CheckResult checkRegister(Map<String, Object> params) {
      return require(params, "consumerkey", "pid");
   }

   static CheckResult checkConsume(Map<String, Object> params) {
      return require(params, "consumerkey", "pid");
   }

   static CheckResult checkRecharge(Map<String, Object> params) {
      return require(params, "consumerkey", "pid");
   }

   static CheckResult checkReport(Map<String, Object> params) {
      return require(params, "consumerkey", "action_id");
   }

   static CheckResult checkAction(Map<String, Object> params) {
      return require(params, "consumerkey", "action_id");
   }

   static CheckResult checkErrorLog(Map<String, Object> params) {
      return require(params, "consumerkey", "action_id");
   }

   static CheckResult checkPath(Map<String, Object> params) {
      return require(params, "consumerkey", "path_id");
   }

   static CheckResult checkHardware(Map<String, Object> params) {
      return require(params, "consumerkey", "pid");
   }
}
