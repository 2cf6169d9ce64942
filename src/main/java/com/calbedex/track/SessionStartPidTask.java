/*
 * Sets the API's pid before the parent creates the session key and sends the start report.
 */
package com.calbedex.track;

final class SessionStartPidTask extends SessionStartMapTask
{
   private final Integer pid;

   SessionStartPidTask(Integer pid) {
      super(null);
      this.pid = pid;
   }

   @Override
   public void execute() {
      CalbeDexAPI.INSTANCE.setPid(pid);
      super.execute();
   }
}
