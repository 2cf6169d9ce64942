/*
 * A Runnable wrapper, so that a SessionTask can be posted to a Handler; run just calls the task's
 * execute.
 */
package com.calbedex.track;

/**
 * Runs a report task on the main thread once the server's hardware fields are set.
 */
final class PostHardwareTask implements Runnable
{
   private final CalbeDexAPI.SessionTask task;

   PostHardwareTask(CalbeDexAPI api, CalbeDexAPI.SessionTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      task.execute();
   }
}
