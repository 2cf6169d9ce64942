/*
 * A Thread subclass whose run only calls CalbeDexAPI.reportSessionEnd.
 */
package com.calbedex.track;

/**
 * Ends the recorded session when the process exits.
 */
final class ShutdownHook extends Thread
{
   @Override
   public void run() {
      CalbeDexAPI.reportSessionEnd();
   }
}
