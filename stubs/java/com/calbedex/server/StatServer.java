/*
 * STAND-IN for the stat SDK's server, which can't be had here. Plain JDK HTTP server on this
 * machine's loopback address:
 *   s/ua_e   - splits the posted p into its six comma-joined hardware fields and answers a code for
 *              each, joined by commas in the same order (the same text always gets the same code).
 *   stat/... - answers code 0, or code 1 when consumerkey is missing.
 * It prints the path and params of each request it receives.
 * Every answer is {"code":..,"status":..,"detail":..}.
 * Start: java stubs/java/com/calbedex/server/StatServer.java PORT
 */
package com.calbedex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatServer
{
   /** Each request received, as its path and its params. */
   public final List<String> received = new CopyOnWriteArrayList<String>();

   private final Map<String, Integer> codes = new ConcurrentHashMap<String, Integer>();

   private final HttpServer server;

   public StatServer(int port) throws IOException {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", this::handle);
      server.start();
   }

   public void stop() {
      server.stop(0);
   }

   public static void main(String[] args) throws IOException {
      new StatServer(Integer.parseInt(args[0]));
      System.out.println("stat server stand-in on http://127.0.0.1:" + args[0] + "/");
   }

   private void handle(HttpExchange exchange) throws IOException {
      String path = exchange.getRequestURI().getPath().substring(1);
      String query = exchange.getRequestURI().getRawQuery();
      if ("POST".equals(exchange.getRequestMethod())) {
         try (InputStream in = exchange.getRequestBody()) {
            query = new String(in.readAllBytes(), StandardCharsets.UTF_8);
         }
      }
      Map<String, String> params = parse(query);
      String line = path + " " + params;
      System.out.println(line);
      received.add(line);
      String answer;
      if (path.equals("s/ua_e")) {
         String[] fields = params.getOrDefault("p", "").split(",", -1);
         if (fields.length != 6) {
            answer = answer(2, "error", "p needs six comma-joined fields");
         } else {
            StringBuilder detail = new StringBuilder();
            for (String field : fields) {
               detail.append(detail.length() > 0 ? "," : "").append(codes.computeIfAbsent(field, k -> codes.size() + 1));
            }
            answer = answer(0, "ok", detail.toString());
         }
      } else if (path.startsWith("stat/")) {
         answer = params.containsKey("consumerkey") ? answer(0, "ok", path)
               : answer(1, "error", "consumerkey is missing");
      } else {
         answer = answer(3, "error", "unknown path " + path);
      }
      byte[] body = answer.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(body);
      }
   }

   private static Map<String, String> parse(String query) {
      Map<String, String> params = new TreeMap<String, String>();
      if (query != null && !query.isEmpty()) {
         for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                  eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
         }
      }
      return params;
   }

   private static String answer(int code, String status, String detail) {
      return "{\"code\":" + code + ",\"status\":\"" + status + "\",\"detail\":\"" + detail.replace("\"", "'") + "\"}";
   }
}
