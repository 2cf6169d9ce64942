package com.calbedex.track;

import com.calbedex.track.config.DebugConfig;

final class SdkConfig
{
   private SdkConfig() {
   }

   static boolean isDebug() {
      return DebugConfig.enabled;
   }
}
