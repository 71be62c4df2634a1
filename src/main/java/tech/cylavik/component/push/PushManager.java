/*
 * A process-wide singleton that starts JPush and Xiaomi push and keeps the app id, user id and
 * push tokens. It reports these to the push server through RetrofitSvr. init has to run first: it
 * sets appId, which every request sends, and it calls AppInfo.init, which provides the deviceId
 * used by unregisterDevice. Tokens and the user id are cached across calls, so each updateTokens
 * sends the newest values known. The local message store is pruned at most once per cacheInterval.
 */
package tech.cylavik.component.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import tech.cylavik.component.network.AppInfo;
import tech.cylavik.component.network.api.ApiCallback;
import tech.cylavik.component.network.api.ApiResult;
import tech.cylavik.component.push.api.RetrofitSvr;
import tech.cylavik.component.push.store.MessageStore;

public class PushManager {
  private String userId;
  private PushListener listener;
  /**
   * 24*60*60*1000*7 = 604,800,000 ms, or seven days, which fits in an int;
   * MessageStore.deleteExpired uses it as the age limit.
   */
  private long messageExpiry = 24 * 60 * 60 * 1000 * 7;// 默认7天以前的就没用了
  /**
   * The minimum time between two prunes in clearExpiredMessagesIfDue.
   */
  private long cacheInterval = messageExpiry;
  /**
   * Read once when the class loads and sent as "factory" with every updateTokens call.
   */
  private static final String manufacturer = Build.MANUFACTURER;
  /**
   * Starts as "" while jToken starts null; TextUtils.isEmpty treats both as absent, so neither is
   * sent until it is set.
   */
  private String miToken = "";
  private String jToken;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public PushListener getListener() {
    return listener;
  }

  public void setListener(PushListener listener) {
    this.listener = listener;
  }

  /**
   * The holder class is initialized only when getInstance is first called, and JVM class
   * initialization creates the instance exactly once.
   */
  private static class PushManagerHolder {
    private static final PushManager instance = new PushManager();
  }

  public static PushManager getInstance() {
    return PushManagerHolder.instance;
  }

  private PushManager() {

  }

  /**
   * 0 until init runs, and 0 is then what every request sends as app_id.
   */
  public int appId;

  /**
   * Steps run in this order: JPush, AppInfo, listener, notification setup, appId, pruning, then
   * Xiaomi registration; pruning also initializes PushPrefs.
   */
  public void init(Context context, boolean isDebuggable, int appId, String xmPushId, String xmPushKey, PushListener listener) {
    JPushInterface.setDebugMode(isDebuggable);   // 设置开启日志,发布时请关闭日志
    JPushInterface.init(context);               // 初始化 JPush
    // The cast throws unless the given context is the Application itself.
    AppInfo.init((Application) context);
    getInstance().setListener(listener);

    PushSetup.init(context);
    this.appId = appId;
    getInstance().clearExpiredMessagesIfDue(context);
    MiPushClient.registerPush(context, xmPushId, xmPushKey);
  }

  public long getCacheInterval() {
    return cacheInterval;
  }

  public long getMessageExpiry() {
    return messageExpiry;
  }

  /**
   * userId is cleared before the request, so a later updateTokens leaves out user_id unless it is
   * given a new one.
   */
  public void unregisterDevice(ApiCallback<ApiResult<Object>> apiCallback) {
    setUserId("");
    RetrofitSvr.getInstance().getApi().unregisterDevice(appId, AppInfo.deviceId, 0).enqueue(apiCallback);
  }

  /**
   * On first run the stored time is 0, so now minus 0 exceeds 604,800,000 and the store is pruned
   * right away; the current time is then saved, so the next prune comes only after seven more
   * days.
   */
  public void clearExpiredMessagesIfDue(Context context) {
    PushPrefs.getInstance().init(context);
    long lastClear = PushPrefs.getInstance().getLong("time_interval", 0l);
    long cacheIntervalMills = getCacheInterval();
    if (System.currentTimeMillis() - lastClear > cacheIntervalMills) {
      new MessageStore(context.getApplicationContext()).deleteExpired();
      PushPrefs.getInstance().saveLong("time_interval", System.currentTimeMillis());
    }
  }

  /**
   * Fire-and-forget: the result and any error are discarded.
   */
  public void unregisterDefault() {
    unregisterDevice(new ApiCallback<ApiResult<Object>>() {
      @Override
      protected void onSuccess(ApiResult<Object> apiResult) {
      }

      @Override
      protected void onError(int errorCode, String errorMessage) {

      }
    });
  }


  /**
   * A non-empty argument replaces the cached value, and an empty or null one keeps it. Example:
   * with jToken "j1" already cached, updateTokens("abc", null, null) sends mi_token=abc and
   * j_token=j1.
   */
  public void updateTokens(String xmToken, String jToken, String userId, ApiCallback<ApiResult<Object>> apiCallback) {
    if (!TextUtils.isEmpty(xmToken)) {
      this.miToken =xmToken;
    }
    if (!TextUtils.isEmpty(jToken)) {
      this.jToken = jToken;
    }
    if (!TextUtils.isEmpty(userId)) {
      setUserId(userId);
    }

    Map<String, String> params = new HashMap<>();
    params.put("app_id", appId + "");
    params.put("factory", manufacturer);
    if (!TextUtils.isEmpty(this.userId)) {
      params.put("user_id", this.userId);
    }
    if (!TextUtils.isEmpty(miToken)) {
      params.put("mi_token",miToken);
    }
    if (!TextUtils.isEmpty(this.jToken)) {
      params.put("j_token", this.jToken);
    }
    // Always sent as "0".
    params.put("api_test", "0");

    RetrofitSvr.getInstance().getApi().updateTokens(params).enqueue(apiCallback);
  }

  public void updateTokensDefault(String xmToken, String jToken, String userId) {
    updateTokens(xmToken, jToken, userId, new ApiCallback<ApiResult<Object>>() {
      @Override
      protected void onSuccess(ApiResult<Object> apiResult) {

      }

      @Override
      protected void onError(int errorCode, String errorMessage) {

      }
    });
  }

  /**
   * Errors thrown while building or enqueuing the request are printed and swallowed, and the
   * server's reply is ignored; reportArrival works the same way.
   */
  public void reportLaunch(String messageId, int providerId) {
    try {
      Map<String, String> params = new HashMap<>();
      params.put("app_id", appId + "");
      params.put("message_id", messageId);
      params.put("provider_id", providerId + "");
      RetrofitSvr.getInstance().getApi().reportLaunch(params).enqueue(new ApiCallback<ApiResult<Object>>() {
        @Override
        protected void onSuccess(ApiResult<Object> apiResult) {

        }

        @Override
        protected void onError(int errorCode, String errorMessage) {

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void reportArrival(String messageId, int providerId) {
    try {
      Map<String, String> params = new HashMap<>();
      params.put("app_id", appId + "");
      params.put("message_id", messageId);
      params.put("provider_id", providerId + "");
      RetrofitSvr.getInstance().getApi().reportArrival(params).enqueue(new ApiCallback<ApiResult<Object>>() {
        @Override
        protected void onSuccess(ApiResult<Object> apiResult) {

        }

        @Override
        protected void onError(int errorCode, String errorMessage) {

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
