/*
 * Collects analytics events and reports them over HTTP, building each request from device
 * hardware, network state, id and version fields and caller data. One shared instance holds the
 * state that every call uses: the application context, the hardware and id beans, the player id
 * and the session start time. Event methods check that initApi succeeded, and most then hand a
 * SessionTask to fetchHardwareInfo. That method either posts the task to the main thread when
 * server-side hardware values are cached in SharedPreferences, or first requests those values from
 * the server. A confirmed session start records the start time and saves session info to
 * SessionCache; session end reporting and repair later read that saved info.
 */
package com.calbedex.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedex.common.HttpClient;
import com.calbedex.common.HttpClient.HttpResponse;
import com.calbedex.common.HttpClient.ResponseListener;
import com.calbedex.common.Logger;
import com.calbedex.common.NetworkUtils;
import com.calbedex.track.config.DebugConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * All public entry points are static and work on INSTANCE, so state set by one call, such as pid
 * or the hardware bean, is seen by every later call.
 */
public final class CalbeDexAPI
{
   /**
    * 粘合剂gpak 的key
    */
   public static final String OP_MAP_KEY_GPAK = "gpak";
   /**
    * 渠道id的key
    */
   public static final String OP_MAP_KEY_CHANNEL_ID = "cid";
   /**
    * world id 的key
    */
   public static final String OP_MAP_KEY_WORLDID = "worldid";
   /**
    * gid 的Key
    */
   public static final String OP_MAP_KEY_GID = "gid";
   /**
    * application版本号的key
    */
   public static final String OP_MAP_KEY_APP_VERSION = "app_version";
   private static final String TAG = "CalbeDexAPI";
   /**
    * Listener passed to every sendRequest call; initApi creates it only when DebugConfig is
    * enabled, otherwise it stays null.
    */
   CalbeDexAPI.ResponseCallback statCallback;

   /**
    * Tasks are posted here on a hardware cache hit, so their execute methods run on the main
    * thread rather than on the caller's thread.
    */
   static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

   /**
    * Built once in initApi; fetchHardwareInfo copies cached server values into its server fields
    * and reads its local fields to build the fetch request.
    */
   HardwareBean hardware;
   /*
      sdk标示符和其他
    */
   private IDAndVersionBean idVersion;
   /**
    * Created when the class loads; the private constructor keeps it the only instance.
    */
   static CalbeDexAPI INSTANCE = new CalbeDexAPI();
   Context appContext;
   /**
    * Current player id; sendHardwareReport, both onSessionEndEvent overloads, reportSessionEnd and
    * onExitEvent do nothing while it is null, and buildReportParams adds it to a report when set.
    */
   Integer pid;
   /**
    * Saved together with pid by resetSession after a session start succeeds.
    */
   String sessionKey;
   /**
    * Becomes true only after initApi finishes every setup step without an exception; isInitialized
    * gates the event methods on it.
    */
   private Boolean initialized = false;
   /**
    * SharedPreferences file whose six keys hold the hardware values returned by the server.
    */
   private static final String HARDWARE_INFO_PREFS = "hardware_info_key";
   /**
    * Set by markSessionStart and cleared once a session end is reported; reportSessionEnd sends
    * nothing while it is null.
    */
   Long sessionStartTime = null;
   /**
    * Both path constants are compared against the lower-cased request path in ResponseCallback to
    * tell session start responses from session end responses.
    */
   static String SESSION_START_PATH = "stat/session_start";
   static final String SESSION_END_PATH = "stat/session_end";
   /**
    * Key under which fillSessionInfo copies the saved int11 value into a report.
    */
   private static final String INT11_KEY = "int11";
   private SessionThread sessionThread = null;

   /**
    * Registered with the runtime by the initApi call that completes setup.
    */
   private static Thread SHUTDOWN_HOOK = new ShutdownHook();

   private CalbeDexAPI() {
   }

   /**
    * 进行DsApi的初始化操作。
    * @param context 这一块上下文对象建议采用Application级别的，避免可能的内存问题
    * @param consumerKey 应用在后台的唯一id标识
    */
   public static void initApi(Context context, String consumerKey)//
   {
      // A second call after a successful init skips everything; hardware and idVersion are also
      // built only while still null.
      synchronized (CalbeDexAPI.INSTANCE.initialized) {
         if (!CalbeDexAPI.INSTANCE.initialized)//
         {
            try {
               if (context == null) {
                  Log.e("DsTrackstat", " init CalbeDexAPI error !!!  context is null");
               } else {
                  // The application context is stored and used by every later call for prefs,
                  // network checks and the beans.
                  CalbeDexAPI.INSTANCE.appContext = context.getApplicationContext();
                  // SessionCache is set up before the key check, so it is ready even when an empty
                  // consumer key stops the init.
                  SessionCache.init(CalbeDexAPI.INSTANCE.appContext);
                  if (TextUtils.isEmpty(consumerKey)) {
                     Log.e("DsTrackstat", " init CalbeDexAPI error !!!  appId is null");
                  } else {
                     DebugConfig.init(CalbeDexAPI.INSTANCE.appContext);
                     // With debugging off, ResponseCallback is never created, so its session
                     // bookkeeping is not reached through sendRequest.
                     if ((DebugConfig.enabled) && (CalbeDexAPI.INSTANCE.statCallback == null)) {
                        CalbeDexAPI.INSTANCE.statCallback = new CalbeDexAPI.ResponseCallback();
                     }

                     if (CalbeDexAPI.INSTANCE.hardware == null) {
                        CalbeDexAPI.INSTANCE.refreshHardware();
                     }

                     if (CalbeDexAPI.INSTANCE.idVersion == null) {
                        CalbeDexAPI.INSTANCE.initIdAndVersion(consumerKey);
                     }

                     if (DebugConfig.enabled) {
                        Logger.info("DsTrackstat", " Invoke CalbeDexAPI initApi success ");
                     }
                     // Starts the hardware fetch with no task, so the server values can be cached
                     // before the first event arrives.
                     CalbeDexAPI.INSTANCE.fetchHardwareInfo(null);
                     CalbeDexAPI.INSTANCE.sessionThread = new SessionThread(context);
                     CalbeDexAPI.INSTANCE.sessionThread.start();
                     // An exception in any earlier step skips setting the flag, so later event
                     // calls stay rejected by isInitialized.
                     Runtime.getRuntime().addShutdownHook(SHUTDOWN_HOOK);
                     CalbeDexAPI.INSTANCE.initialized = true;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               Log.e("DsTrackstat", " init CalbeDexAPI error !!! ");
            }
         }
      }
   }

   /**
    * 进行DsApi的初始化操作。
    * @param context 这一块上下文对象建议采用Application级别的，避免可能的内存问题
    * @param consumerKey 应用在后台的唯一id标识
    */
   public static void initApi(Context context, String consumerKey, String cid)//
   {
      // Runs the two-argument init first, so a non-empty cid replaces whatever channel id
      // idVersion holds; an empty cid keeps it.
      initApi(context, consumerKey);
      if (!TextUtils.isEmpty(cid)) {
         INSTANCE.idVersion.cid = cid;
      }
   }

   /**
    * 进行DsApi的初始化操作。
    * @param context 这一块上下文对象建议采用Application级别的，避免可能的内存问题
    * @param consumerKey 应用在后台的唯一id标识
    * @param cid 渠道名称
    * @param sdkVersion 版本号
    */
   public static void initApi(Context context, String consumerKey, String cid, String sdkVersion)//
   {
      // Same order as the cid overload: init first, then each non-empty argument replaces its
      // value in idVersion.
      initApi(context, consumerKey);
      if (!TextUtils.isEmpty(cid)) {
         INSTANCE.idVersion.cid = cid;
      }
      if (!TextUtils.isEmpty(sdkVersion)) {
         INSTANCE.idVersion.sdk_version = sdkVersion;
      }
   }

   private void repairSessionEnd() {
      // resetSession saves this info after a session start succeeds, and ResponseCallback clears
      // it after a session end succeeds, so finding it here marks a start with no recorded end.
      SessionCache.SessionInfo info = SessionCache.getInstance().getSessionInfo();
      if (info != null) {
         Logger.warn("CalbeDexAPI", "need repair SESSION_END!");
         /*
         这里必须等待hardware 设置完成
          */
         fetchHardwareInfo(new RepairSessionEndTask(this,info));
      } else {
         Logger.warn("CalbeDexAPI", "not need repair SESSION_END");
      }
   }

   private static boolean isInitialized() {
      // Logs a hint on each rejected call, so a missing initApi shows up in logcat.
      synchronized (INSTANCE.initialized) {
         if (!INSTANCE.initialized){
            Log.e("DsTrackstat", " init CalbeDexAPI error,forget to invoke initApi first??? ");
         }
         return INSTANCE.initialized;
      }
   }

   /**
    * 进行DsApi的初始化操作。
    * @param context 这一块上下文对象建议采用Application级别的，避免可能的内存问题
    * @param consumerKey 应用在后台的唯一id标识
    * @param params App版本相关信息。参数KEY取值固定，参见OP_MAP_KEY_*常量信息
    */
   public static void initApi(Context context, String consumerKey, String appTag,//
            Map<String, Object> params)//
   {
      // Only non-empty String values count for app_version, cid and gpak, and only Integer values
      // for worldid and gid; a worldid given as the String "3" is ignored.
      initApi(context, consumerKey);

      CalbeDexAPI instance = CalbeDexAPI.INSTANCE;
      Object v;

      if ((params.get(OP_MAP_KEY_APP_VERSION) != null) && ((v = params.get(OP_MAP_KEY_APP_VERSION)) instanceof String) && (!TextUtils.isEmpty((String)v))) {
         instance.idVersion.app_version = ((String)v);
      }
      if ((params.get(OP_MAP_KEY_CHANNEL_ID) != null) && ((v = params.get(OP_MAP_KEY_CHANNEL_ID)) instanceof String) && (!TextUtils.isEmpty((String)v))) {
         instance.idVersion.cid = ((String)v);
      }
      if ((params.get(OP_MAP_KEY_GPAK) != null) && ((v = params.get(OP_MAP_KEY_GPAK)) instanceof String) && (!TextUtils.isEmpty((String)v))) {
         instance.idVersion.gpak = ((String)v);
      }
      if ((params.get(OP_MAP_KEY_WORLDID) != null) && ((v = params.get(OP_MAP_KEY_WORLDID)) instanceof Integer)) {
         instance.idVersion.worldid = ((Integer)v);
      }
      if ((params.get(OP_MAP_KEY_GID) != null) && ((v = params.get(OP_MAP_KEY_GID)) instanceof Integer)) {
         instance.idVersion.gid = ((Integer)v);
      }
   }

   /**
    * 当用户注册角色时调用的埋点函数。本方法会触发网络访问，不能在UI线程中调用
    * @param params 自定义的数据参数Map（可以参考官方文档统计标准中关于该接口的参数说明）：
    * 例如：params.put("level",1);其中，Key 值是在官方文档中约定的常量(不建议自定义，如要增加自定义数值数据统计，请使用onActionReportEvent)
    */
   public static void onRegisterEvent(Map<String, Object> params)//
   {
      if (isInitialized()) {
         // The params are wrapped in a task and handed to fetchHardwareInfo, so they are reported
         // with the hardware values in place.
         INSTANCE.fetchHardwareInfo(new RegisterMapTask(params));
      }
   }

   /**
    * 当用户注册角色时调用的埋点函数。本方法会触发网络访问，不能在UI线程中调用
    */
   public static void onRegisterEvent(Integer pid) {
      if(isInitialized()) {
         INSTANCE.fetchHardwareInfo(new RegisterPidTask(pid));
      }
   }

   /**
    * 当用户开始使用应用时调用的埋点函数。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param params 自定义的数据参数Map（可以参考官方文档统计标准中关于该接口的参数说明）：
    * 例如：params.put("level",1);其中，Key 值是在官方文档中约定的常量(不建议自定义，如要增加自定义数值数据统计，请使用onActionReportEvent)
    */
   public static void onSessionStartEvent(Map<String, Object> params) {
      if(isInitialized()) {
         // The repair of an unfinished earlier session is queued before the new start's task.
         INSTANCE.repairSessionEnd();
         INSTANCE.fetchHardwareInfo(new SessionStartMapTask(params));
      }
   }

   /**
    * 当用户登录到游戏时调用的埋点函数。本方法会触发网络访问，不能在UI线程中调用
    */
   public static void onSessionStartEvent(Integer pid) {
      if(isInitialized()) {
         INSTANCE.repairSessionEnd();
         INSTANCE.fetchHardwareInfo(new SessionStartPidTask(pid));
      }
   }

   protected static void sendHardwareReport(final ResponseListener listener) {
      // Requires a known pid as well as init; otherwise no request is made and the listener is
      // never called.
      if(isInitialized() && INSTANCE.pid != null) {
         INSTANCE.fetchHardwareInfo(new HardwareCallbackTask(listener));
      }
   }


   static String formatTimestamp() {
      // Twelve digits, two each for year, month, day, hour, minute and second, in the default time
      // zone; a new formatter per call avoids sharing a SimpleDateFormat, which is not
      // thread-safe.
      return new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date());
   }

   static void resetSession() {
      // Clearing and then saving replaces any older entry; a pid of 42 is stored as the string
      // "42", and a null pid as "null".
      SessionCache.getInstance().clearSessionInfo();
      SessionCache.getInstance().saveSessionInfo(String.valueOf(INSTANCE.pid), INSTANCE.sessionKey);
   }

   static void fillSessionInfo(Map<String, Object> params) {
      SessionCache.SessionInfo info = SessionCache.getInstance().getSessionInfo();
      if (info != null) {
         // Callers run this after buildReportParams, so the saved session's pid overrides the
         // current pid in the map.
         params.put(INT11_KEY, info.int11);
         params.put("pid", info.pid);
      }
   }

   /**
    * 游戏角色消费物品或服务时调用。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param params 自定义的数据参数Map（可以参考官方文档统计标准中关于该接口的参数说明）：
    * 例如：params.put("level",1);其中，Key 值是在官方文档中约定的常量(不建议自定义，如要增加自定义数值数据统计，请使用onActionReportEvent)
    */
   public static void onConsumeEvent(Map<String, Object> params)//
   {
      if(isInitialized()) {
         INSTANCE.fetchHardwareInfo(new ConsumeTask(params));
      }
   }

   /**
    * 游戏角色充值时调用。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param params 自定义的数据参数Map（可以参考官方文档统计标准中关于该接口的参数说明）：
    * 例如：params.put("level",1);其中，Key 值是在官方文档中约定的常量(不建议自定义，如要增加自定义数值数据统计，请使用onActionReportEvent)
    */
   public static void onRechargeEvent(Map<String, Object> params)//
   {
      if(isInitialized()) {
         INSTANCE.fetchHardwareInfo(new RechargeTask(params));
      }
   }

   /**
    * 当用户退出登录或程序关闭时调用的埋点函数。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param params 自定义的数据参数Map（可以参考官方文档统计标准中关于该接口的参数说明）：
    * 例如：params.put("level",1);其中，Key 值是在官方文档中约定的常量(不建议自定义，如要增加自定义数值数据统计，请使用onActionReportEvent)
    */
   public static void onSessionEndEvent(Map<String, Object> params) {
      if(isInitialized()) {
         // Nothing is queued without a pid; the same check appears in the Integer overload.
         if (INSTANCE.pid == null) {
            Logger.warn("CalbeDexAPI", "pid is null,return ");
         } else {
            INSTANCE.fetchHardwareInfo(new SessionEndMapTask(params));
         }
      }
   }

   /**
    * 当用户退出登录或程序关闭时调用的埋点函数。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param onlineTime 在线时长
    */
   public static void onSessionEndEvent(Integer onlineTime) {
      if(isInitialized()) {
         if (INSTANCE.pid == null) {
            Logger.warn("CalbeDexAPI", "pid is null,return ");
         } else {
            INSTANCE.fetchHardwareInfo(new SessionEndPidTask(onlineTime));
         }
      }
   }

   static void reportSessionEnd() {
      if (!isInitialized()) {
         return;
      }
      if (INSTANCE.pid == null) {
         Logger.warn("CalbeDexAPI", "pid is null,return ");
         return;
      }

      try {
         if (INSTANCE.sessionStartTime != null) {
            // Blocks until the hardware request finishes, so this must not run on the UI thread; a
            // null Future means the values were cached and there is nothing to wait for.
            Future marker = INSTANCE.fetchHardwareInfo(null);

            if (marker != null) {
               marker.get();
            }

            Map<String, Object> params = new HashMap<String, Object>();

            // The cast applies to the millisecond difference before dividing, so 90500 ms gives 90
            // seconds; a difference beyond the int range wraps before the division.
            int onlineTime = (int) (System.currentTimeMillis() - INSTANCE.sessionStartTime) / 1000;
            params.put("onlinetime", onlineTime);

            Map<String, Object> p = INSTANCE.buildReportParams(params);
            // Validation sees the map before fillSessionInfo adds int11 and the saved pid.
            StatChecker.CheckResult res = StatChecker.checkSessionEnd(p);

            fillSessionInfo(p);
            marker = sendRequest(INSTANCE.appContext, res, SESSION_END_PATH, p);
            // Cleared before waiting on the request, so a call that starts after this point finds
            // no start time and sends nothing.
            INSTANCE.sessionStartTime = null;
            if (marker != null) {
               marker.get();
            }
         }
      } catch (Exception ignored) {
      }
   }

   /**
    * 上报自定义事件。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param params 自定义的数据参数Map（可以参考官方文档统计标准中关于onActionReportEvent接口的参数说明）：
    * 例如：params.put("action_id",123456);其中，Key 值是在官方文档中约定的常量
    */
   public static void onReportEvent(Map<String, Object> params)//
   {
      if(isInitialized()){
         INSTANCE.fetchHardwareInfo(new ReportTask(params));
      }
   }

   /**
    * 上报自定义事件。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param actionId 行为id，用户自定义行为，必填参数，一旦设定，后续不要完全不同的事件使用相同的actionId
    */
   public static void onActionReportEvent(Integer actionId) {
      if(isInitialized()){
         INSTANCE.fetchHardwareInfo(new ActionReportTask(actionId, null));
      }
   }

   /**
    * 上报自定义事件。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param actionId 行为id，用户自定义行为，必填参数，一旦设定，后续不要完全不同的事件使用相同的actionId
    * @param extraStringParams 更多额外参数说明：例如 m1\m2 表示金额1或金额2
    */
   public static void onActionReportEvent(Integer actionId, Map<String, Object> extraStringParams) {
      if(isInitialized()){
         INSTANCE.fetchHardwareInfo(new ActionReportTask(actionId, extraStringParams));
      }
   }

   /**
    * 上报程序运行过程中自定义事件或者异常信息。本方法会触发网络访问，不能在UI线程中调用
    * @param actionId 行为id，必填参数
    * @param extraErrorParams 错误信息说明：比如 before_money 操作前的余额 ，after_money 操作后的余额，code 错误码
    */
   public static void onErrorReportEvent(Integer actionId, Map<String, Object> extraErrorParams) {
      if(isInitialized()){
         // Waits for the hardware fetch, so that the report carries the server hardware fields.
         Future marker = INSTANCE.fetchHardwareInfo(null);
         try {
            if (marker != null) {
               marker.get();
            }
         } catch (Exception ignored) {
         }

         // extraErrorParams is copied after action_id, so an action_id key in it overrides the
         // argument.
         Map<String, Object> params = new HashMap<String, Object>();
         params.put("action_id", actionId);

         if(extraErrorParams != null)  {
            params.putAll(extraErrorParams);
         }

         // buildReportParams then puts this.pid over any pid from either map.
         Map<String, Object> param = INSTANCE.buildReportParams(params);

         StatChecker.CheckResult res = StatChecker.checkErrorLog(param);

         if (!res.valid) {
            Logger.debug("DsTrackstat", "local check fail : " + res.message);
         } else if (NetworkUtils.isNetworkAvailable(INSTANCE.appContext)) {
            // Sent with HttpClient.send and no listener, not through sendRequest; with no network
            // the report is dropped without a log.
            HttpClient.send("stat/error_log", false, "GET", param);
         }
      }

   }

   /**
    * PATH 关卡埋点接口，注意:本方法PATH参数仅为跟踪关卡失败过程用（如因为剧情延迟而忽然关闭客户端等），关卡通关信息请通过actionReport 接口上传
    * 有些关卡需求埋点来跟踪任务的版本，如果没有请忽略。本方法会触发网络访问，不能在UI线程中调用
    *
    * @param context Context环境实例。建议使用Activity
    * @param pathId  PATH的编号
    */
   public static void onPathReportEvent(Context context, String pathId)//
   {
      if(isInitialized()){
         INSTANCE.fetchHardwareInfo(new PathReportTask(pathId,context));
      }
   }

   /**
    * 当程序将退出时调用的埋点函数。本方法会触发网络访问，不能在UI线程中调用
    * 原理为尝试上报session_end，请仔细阅读接口文档，确保理解无误
    * @param context Context环境实例
    */
   public static void onExitEvent(Context context) {
      // Only the pid is checked here; reportSessionEnd itself checks init and whether a session
      // start was recorded.
      if (INSTANCE.pid != null){
         reportSessionEnd();
      }
   }

   static Future sendWithCallback(Context context, StatChecker.CheckResult checkResult, String path,
         Map<String, Object> params, ResponseListener listener) {
      Future future = null;
      // Returns null whenever nothing was sent, that is, with no network or after a failed local
      // check.
      if (!NetworkUtils.isNetworkAvailable(context)) {
         Logger.warn("DsTrackstat", " check your network !!! ");
      } else if (checkResult.valid) {
         future = HttpClient.request(path, "GET", params, listener);
      } else if(DebugConfig.enabled) {
         // The failed check is shown as a Toast only while DebugConfig is enabled; otherwise it is
         // silent.
         Toast.makeText(context, "local check fail : " + checkResult.message, Toast.LENGTH_SHORT).show();
      }
      return future;
   }

   static Future sendRequest(Context context, StatChecker.CheckResult checkResult, String path,
            Map<String, Object> params) {
      Future future = null;

      if (!NetworkUtils.isNetworkAvailable(context)) {
         Logger.debug("DsTrackstat", " check your network !!! ");
      } else if (checkResult.valid) {
         // Uses the shared statCallback, which updates session state on successful start and end
         // responses.
         future = HttpClient.request(path, "GET", params, INSTANCE.statCallback);
      } else {
         Logger.debug("DsTrackstat", "local check fail : " + checkResult.message);
      }
      return future;
   }

   /**
    * Same rules as the map overload of initApi: non-empty Strings for the three text keys and
    * Integers for worldid and gid; other types or empty strings keep the current value.
    */
   private void applyAppInfo(Map<String, Object> params) {
      Object v;
      if ((params.get(OP_MAP_KEY_APP_VERSION) != null) && ((v = params.get(OP_MAP_KEY_APP_VERSION)) instanceof String) && (!TextUtils.isEmpty((String)v))) {
         idVersion.app_version = ((String)v);
      }
      if ((params.get(OP_MAP_KEY_CHANNEL_ID) != null) && ((v = params.get(OP_MAP_KEY_CHANNEL_ID)) instanceof String) && (!TextUtils.isEmpty((String)v))) {
         idVersion.cid = ((String)v);
      }
      if ((params.get(OP_MAP_KEY_GPAK) != null) && ((v = params.get(OP_MAP_KEY_GPAK)) instanceof String) && (!TextUtils.isEmpty((String)v))) {
         idVersion.gpak = ((String)v);
      }
      if ((params.get(OP_MAP_KEY_WORLDID) != null) && ((v = params.get(OP_MAP_KEY_WORLDID)) instanceof Integer)) {
         idVersion.worldid = ((Integer)v);
      }
      if ((params.get(OP_MAP_KEY_GID) != null) && ((v = params.get(OP_MAP_KEY_GID)) instanceof Integer))
         idVersion.gid = ((Integer)v);
   }

   void setPid(Integer pid) {
      this.pid = pid;
   }

   private Future fetchHardwareInfo(final SessionTask task) {
      // The six values must all be present and non-empty to count as a cache hit; if any one is
      // missing, the whole set is fetched again.
      SharedPreferences pref = appContext.getSharedPreferences(HARDWARE_INFO_PREFS,
            Context.MODE_PRIVATE);
      final String deviceBrand = pref.getString("device_brand", null);
      final String deviceModel = pref.getString("device_model", null);
      final String resolution = pref.getString("resolution", null);
      final String os = pref.getString("os", null);
      final String osVersion = pref.getString("os_version", null);
      final String operator = pref.getString("operators", null);

      Future marker = null;

      if (!TextUtils.isEmpty(deviceBrand) && !TextUtils.isEmpty(deviceModel) && !TextUtils.isEmpty(resolution) //
            && !TextUtils.isEmpty(os)  && !TextUtils.isEmpty(osVersion) && !TextUtils.isEmpty(operator)) {
         INSTANCE.hardware.device_brand_server = deviceBrand;
         INSTANCE.hardware.device_model_server = deviceModel;
         INSTANCE.hardware.resolution_server = resolution;
         INSTANCE.hardware.os_server = os;
         INSTANCE.hardware.os_version_server = osVersion;
         INSTANCE.hardware.operators_server = operator;
         // On a cache hit the task is still posted, so it runs on the main thread; the returned
         // Future stays null because no request was made.
         if(task !=null) {
            MAIN_HANDLER.post(new PostHardwareTask(this, task));
         }
      } else {
         // 手机的系统信息
         Logger.debug("DsTrackstat", " local hardware data not exist! fetch data from network! ");
         final Map<String, Object> p = new HashMap<String, Object>();
         // Local values are joined with commas in a fixed order (brand, model, resolution, os,
         // os_version, operators), so six values become one "p" parameter with five commas; a null
         // field is appended as "null".
         StringBuilder sb = new StringBuilder();
         sb.append(INSTANCE.hardware.device_brand);
         sb.append(",");
         sb.append(INSTANCE.hardware.device_model);
         sb.append(",");
         sb.append(INSTANCE.hardware.resolution);
         sb.append(",");
         sb.append(INSTANCE.hardware.os);
         sb.append(",");
         sb.append(INSTANCE.hardware.os_version);
         sb.append(",");
         sb.append(INSTANCE.hardware.operators);
         Logger.debug("DsTrackstat", " post data :" + sb.toString());
         p.put("p", sb.toString());
         // The task goes to HardwareFetchCallback along with the prefs, and the Future is returned
         // so callers such as reportSessionEnd can wait on it.
         marker = HttpClient.request("s/ua_e", "POST", p, new HardwareFetchCallback(this,
               pref, task));
      }
      return marker;
   }

   /**
    * SDK内部callback的实现
    */
   static final class ResponseCallback implements ResponseListener
   {
      @Override
      public final void onResponse(String path, boolean cached, HttpResponse response) {
         String v = (response == null) ? null : response.statusText + " " + response.detail;
         Logger.debug("CalbeDexAPI", "result=== " + v);
         // Acts only on responses flagged cached with code 0; anything else is only logged.
         if ((!cached) || (response == null) || (response.code != 0))
            return;
         if (SESSION_START_PATH.equals(path.toLowerCase())) {
            Logger.info("CalbeDexAPI", "report session_start success ");
            // The start time is recorded before the session info is saved, giving reportSessionEnd
            // its base for onlinetime.
            CalbeDexAPI.markSessionStart();
            CalbeDexAPI.resetSession();
         } else if (SESSION_END_PATH.equals(path.toLowerCase())){
            Logger.info("CalbeDexAPI", "report session_end success ");
            Logger.debug("CalbeDexAPI", "report SESSION_END success,clear saveSessionInfo ");
            // Clearing both values keeps reportSessionEnd from sending a second end and keeps
            // repairSessionEnd from repairing this session.
            INSTANCE.sessionStartTime = null;
            SessionCache.getInstance().clearSessionInfo();
         }
      }
   }

   /**
    * Work queued by the event methods, run through fetchHardwareInfo once the hardware values are
    * in place.
    */
   interface SessionTask {
      void execute();
   }

   private void refreshHardware() {
      // Reads INSTANCE.appContext, so it must run after initApi stores the context.
      this.hardware = new HardwareBean(INSTANCE.appContext);
   }

   private void initIdAndVersion(String consumerKey) {
      this.idVersion = new IDAndVersionBean(INSTANCE.appContext);
      this.idVersion.consumerkey = (consumerKey);
   }

   /**
    * Later entries win: hardware, then network state, then id and version, then the caller's map,
    * then pid; a map holding pid 5 while this.pid is 7 sends 7, and a null or empty map adds
    * nothing.
    */
   final Map<String, Object> buildReportParams(Map<String, Object> map) {
      Map<String, Object> param = new HashMap<String, Object>();
      param.putAll(this.hardware.toMap());
      param.putAll(new NetworkStateBean(INSTANCE.appContext).toMap());
      param.putAll(this.idVersion.toMap());
      if ((map != null) && (map.size() > 0)) {
         param.putAll(map);
      }

      if (this.pid != null) {
         param.put("pid", this.pid);
      }
      return param;
   }

   static void markSessionStart() {
      // Wall-clock milliseconds, which reportSessionEnd subtracts from the current time to get
      // onlinetime.
      INSTANCE.sessionStartTime = System.currentTimeMillis();
   }
}
