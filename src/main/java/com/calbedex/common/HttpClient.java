/*
 * Sends a path and its parameters to the stat server as GET or POST and turns the JSON answer into
 * an HttpResponse. request queues the call on the shared worker and hands the outcome to an
 * optional listener, while send either does the same without a listener or blocks the caller. Both
 * reach call, which builds the URL and body with encode, reads the reply with read and always
 * disconnects. request turns any failure into a response with code -1.
 */
package com.calbedex.common;

import com.calbedex.track.config.DebugConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's transport to the stat server, whose base address is DebugConfig.serverUrl. Calls are
 * made one at a time, in the order they were asked for, off the calling thread.
 */
public final class HttpClient
{
   private static final String TAG = "HttpClient";

   /**
    * One worker means calls run strictly one after another in submission order. As a daemon it
    * does not keep the process alive, so calls still queued at exit are not made.
    */
   private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
      Thread thread = new Thread(r, "CalbeDexHttp");
      thread.setDaemon(true);
      return thread;
   });

   public interface ResponseListener {
      /**
       * @param cached true when the server answered, false when the call failed
       */
      void onResponse(String path, boolean cached, HttpResponse response);
   }

   public static final class HttpResponse {
      public final int code;
      public final String statusText;
      public final String detail;

      HttpResponse(int code, String statusText, String detail) {
         this.code = code;
         this.statusText = statusText;
         this.detail = detail;
      }
   }

   private HttpClient() {
   }

   /**
    * Queues the call. The listener, which may be null, is called before the returned Future
    * completes.
    */
   public static Future request(final String path, final String method, final Map<String, Object> params,
         final ResponseListener listener) {
      // The listener runs on the worker inside the task, which is why the Future completes only
      // after it returns. An exception the listener throws is not caught here and ends up in the
      // Future.
      return EXECUTOR.submit(() -> {
         HttpResponse response;
         boolean answered = true;
         try {
            response = call(path, method, params);
         } catch (Exception e) {
            Logger.warn(TAG, path + " failed: " + e);
            answered = false;
            // String.valueOf keeps detail non-null even for an exception without a message, so
            // listeners can split it directly.
            response = new HttpResponse(-1, "error", String.valueOf(e.getMessage()));
         }
         if (listener != null) {
            listener.onResponse(path, answered, response);
         }
      });
   }

   /**
    * Makes the call on the calling thread, or queues it when async is true; the answer is only
    * logged.
    */
   public static void send(String path, boolean async, String method, Map<String, Object> params) {
      if (async) {
         request(path, method, params, null);
         return;
      }
      try {
         HttpResponse response = call(path, method, params);
         Logger.debug(TAG, path + " " + response.code + " " + response.statusText + " " + response.detail);
      } catch (Exception e) {
         Logger.warn(TAG, path + " failed: " + e);
      }
   }

   /**
    * GET sends the params in the query string, POST as a form body. The server answers
    * {"code":..,"status":..,"detail":..}.
    */
   private static HttpResponse call(String path, String method, Map<String, Object> params) throws Exception {
      String query = encode(params);
      boolean post = "POST".equals(method);
      // Only the exact string "POST" sends a body; any other method puts the query on the URL.
      // Example: params {a=1, b=null} give the query "a=1", so GET goes to serverUrl + path +
      // "?a=1" while POST goes to serverUrl + path with body "a=1". An empty query adds no "?".
      URL url = new URL(DebugConfig.serverUrl + path + (post || query.isEmpty() ? "" : "?" + query));
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      try {
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(10000);
         connection.setRequestMethod(method);
         if (post) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
               out.write(query.getBytes("UTF-8"));
            }
         }
         // An error status of 400 or more makes getInputStream throw, as does a body that is not
         // JSON or lacks an int code. status and detail fall back to "" when missing.
         JSONObject json = new JSONObject(read(connection.getInputStream()));
         return new HttpResponse(json.getInt("code"), json.optString("status"), json.optString("detail"));
      } finally {
         connection.disconnect();
      }
   }

   private static String encode(Map<String, Object> params) throws IOException {
      StringBuilder sb = new StringBuilder();
      if (params != null) {
         for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value drops the whole entry, key included. Entries follow the map's iteration
            // order.
            if (entry.getValue() == null) {
               continue;
            }
            if (sb.length() > 0) {
               sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                  .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
         }
      }
      return sb.toString();
   }

   private static String read(InputStream in) throws IOException {
      try (InputStream input = in) {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         for (int n; (n = input.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
         }
         // Decoding once, after every chunk is collected, keeps a multi-byte UTF-8 character whole
         // even when it straddles two 1024-byte reads.
         return out.toString("UTF-8");
      }
   }
}
