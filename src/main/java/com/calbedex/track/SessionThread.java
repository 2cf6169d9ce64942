/*
 * Polls every 200 ms as a daemon, so it never keeps the process alive. The report goes out with
 * the API's statCallback, and an interrupt while waiting ends the thread without sending.
 */
package com.calbedex.track;

import android.content.Context;

/**
 * Waits until the game sets a pid, then sends the hardware report once.
 */
final class SessionThread extends Thread
{
   SessionThread(Context context) {
      super("CalbeDexSession");
      setDaemon(true);
   }

   @Override
   public void run() {
      try {
         while (CalbeDexAPI.INSTANCE.pid == null) {
            Thread.sleep(200);
         }
         CalbeDexAPI.sendHardwareReport(CalbeDexAPI.INSTANCE.statCallback);
      } catch (InterruptedException ignored) {
      }
   }
}
