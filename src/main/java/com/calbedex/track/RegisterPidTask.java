/*
 * Sets the API's pid before the parent builds and sends the register report, with no extra fields.
 */
package com.calbedex.track;

final class RegisterPidTask extends RegisterMapTask
{
   private final Integer pid;

   RegisterPidTask(Integer pid) {
      super(null);
      this.pid = pid;
   }

   @Override
   public void execute() {
      CalbeDexAPI.INSTANCE.setPid(pid);
      super.execute();
   }
}
