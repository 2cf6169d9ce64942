/*
 * A process-wide holder, set by init, over a private SharedPreferences file that stores one
 * pending session as a pid and its session key under "int11". Saving overwrites the previous
 * session, and getInstance returns null before init.
 */
package com.calbedex.track;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session whose end the server has not yet confirmed, kept in SharedPreferences so that it
 * outlives the process.
 */
final class SessionCache
{
   private static final String PREFS = "session_info_key";

   private static SessionCache instance;

   private final SharedPreferences prefs;

   static final class SessionInfo {
      final String pid;
      final String int11;

      SessionInfo(String pid, String int11) {
         this.pid = pid;
         this.int11 = int11;
      }
   }

   private SessionCache(Context context) {
      prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
   }

   static synchronized void init(Context context) {
      instance = new SessionCache(context);
   }

   static synchronized SessionCache getInstance() {
      return instance;
   }

   void saveSessionInfo(String pid, String sessionKey) {
      prefs.edit().putString("pid", pid).putString("int11", sessionKey).commit();
   }

   /**
    * Null when no session is saved.
    */
   SessionInfo getSessionInfo() {
      String pid = prefs.getString("pid", null);
      // Whether a session exists is decided by pid alone, so int11 may still be null in the
      // result.
      return pid == null ? null : new SessionInfo(pid, prefs.getString("int11", null));
   }

   void clearSessionInfo() {
      // Clears the whole prefs file, which the code here fills only with pid and int11.
      prefs.edit().clear().commit();
   }
}
