/*
 * Reports a path by id: path_id plus the shared report fields go to stat/path once checkPath finds
 * consumerkey and path_id. It sends through the context it was given rather than the API's app
 * context.
 */
package com.calbedex.track;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

final class PathReportTask implements CalbeDexAPI.SessionTask
{
   private final String pathId;
   private final Context context;

   PathReportTask(String pathId, Context context) {
      this.pathId = pathId;
      this.context = context;
   }

   @Override
   public void execute() {
      Map<String, Object> p = CalbeDexAPI.INSTANCE.buildReportParams(
            Collections.<String, Object>singletonMap("path_id", pathId));
      CalbeDexAPI.sendRequest(context, StatChecker.checkPath(p), "stat/path", p);
   }
}
