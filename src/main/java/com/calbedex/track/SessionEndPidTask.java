/*
 * Ends the session with only its online time as the extra field.
 */
package com.calbedex.track;

import java.util.Collections;

final class SessionEndPidTask extends SessionEndMapTask
{
   SessionEndPidTask(Integer onlineTime) {
      super(Collections.<String, Object>singletonMap("onlinetime", onlineTime));
   }
}
