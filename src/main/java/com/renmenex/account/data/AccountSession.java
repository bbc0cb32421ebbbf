package com.renmenex.account.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.sync.engine.SyncManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The signed-in session. The account lives on the sync server (SynchroURL + "account/..."); every
 * call is a JSON POST and answers {"Success": bool, "Error": code, "Token": ..., "Fields": {...}}.
 * The session token is kept in the app's preferences, the user's fields in AccountSettings.
 */
public final class AccountSession {
  private static final String PREFERENCES = "account_session";
  private static final String KEY_TOKEN = "token";

  private static boolean initialized;
  private static boolean connected;
  private static boolean profileLoaded;
  private static String token;

  public static synchronized boolean isInitialized() {
    return initialized;
  }

  /**
   * Reads the stored session. With refresh set and a session present, the fields are reloaded from
   * the account service in the background.
   */
  public static synchronized void initialize(boolean refresh) {
    Context context = BaseActivity.getAppContext();
    // Without the app's context yet the stored session can't be read; the next call tries again.
    if (context != null) {
      token = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
      initialized = true;
    }
    if (refresh && isLoggedIn()) {
      new Thread(new Runnable() {
        public void run() {
          refreshAccount(true);
        }
      }).start();
    }
  }

  public static boolean isLoggedIn() {
    if (!isInitialized()) {
      initialize(false);
    }
    return token != null && StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.UserID));
  }

  /** True once the account service accepted the session during this run of the app. */
  public static boolean isConnected() {
    return isLoggedIn() && connected;
  }

  public static boolean isProfileLoaded() {
    return isLoggedIn() && profileLoaded;
  }

  /** Checks the session with the account service again; true when it is still valid. */
  public static boolean reconnect(boolean notify) {
    return refreshAccount(notify) == RefreshResult.Success;
  }

  public static CreateResult createAccount(String email, String password) {
    if (!StringUtils.isValidEmail(email)) {
      return CreateResult.InvalidEmail;
    }
    if (password == null || password.length() < 6) {
      return CreateResult.InvalidPassword;
    }
    try {
      JSONObject answer = send("account/create", new JSONObject().put("Email", email).put("Password", password));
      if (answer == null) {
        return CreateResult.NoConnection;
      }
      if (!answer.optBoolean("Success")) {
        return "EmailAlreadyUsed".equals(answer.optString("Error")) ? CreateResult.EmailAlreadyUsed : CreateResult.Error;
      }
      startSession(answer);
      return CreateResult.Success;
    } catch (JSONException e) {
      AppLogger.logException(e);
      return CreateResult.Error;
    }
  }

  public static RefreshResult logIn(String email, String password) {
    try {
      JSONObject answer = send("account/login", new JSONObject().put("Email", email).put("Password", password));
      if (answer == null) {
        return RefreshResult.NoConnection;
      }
      if (!answer.optBoolean("Success")) {
        return "WrongCredentials".equals(answer.optString("Error")) ? RefreshResult.WrongCredentials : RefreshResult.Error;
      }
      startSession(answer);
      return RefreshResult.Success;
    } catch (JSONException e) {
      AppLogger.logException(e);
      return RefreshResult.Error;
    }
  }

  /**
   * Ends the session: the synced data of the account leaves the device, then its fields and token.
   * Blocks until a running sync has ended, so it must not run on the main thread.
   */
  public static void logOut() {
    SyncManager.resetSyncState();
    synchronized (AccountSession.class) {
      AccountSettings.clear();
      storeToken(null);
      connected = false;
      profileLoaded = false;
    }
  }

  /** Reloads the user's fields from the account service. */
  public static RefreshResult refreshAccount(boolean notify) {
    if (!isLoggedIn()) {
      return RefreshResult.NotLoggedIn;
    }
    JSONObject answer = send("account/get", new JSONObject());
    if (answer == null) {
      return RefreshResult.NoConnection;
    }
    if (!answer.optBoolean("Success")) {
      connected = false;
      return RefreshResult.NotLoggedIn;
    }
    applyFields(answer);
    if (notify) {
      BaseActivity.onAccountChanged();
    }
    return RefreshResult.Success;
  }

  /** Sends the given fields to the account service and keeps the values it returns. */
  public static UpdateResult updateAccount(Map<AccountField, String> fields) {
    if (!isLoggedIn()) {
      return UpdateResult.NotLoggedIn;
    }
    try {
      JSONObject values = new JSONObject();
      for (Map.Entry<AccountField, String> entry : fields.entrySet()) {
        // The id and the e-mail address are the service's own; they are never sent as changes.
        if (entry.getKey() != AccountField.UserID && entry.getKey() != AccountField.email) {
          values.put(entry.getKey().name(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
        }
      }
      JSONObject answer = send("account/update", new JSONObject().put("Fields", values));
      if (answer == null) {
        return UpdateResult.NoConnection;
      }
      if (!answer.optBoolean("Success")) {
        return UpdateResult.Error;
      }
      applyFields(answer);
      return UpdateResult.Success;
    } catch (JSONException e) {
      AppLogger.logException(e);
      return UpdateResult.Error;
    }
  }

  /**
   * POSTs request (with the session token added) to the sync server's base URL + path. Returns
   * the answer, or null when the server could not be reached or gave no JSON answer.
   */
  public static JSONObject send(String path, JSONObject request) {
    try {
      if (token != null) {
        request.put("Token", token);
      }
    } catch (JSONException e) {
      AppLogger.logException(e);
    }
    JSONObject answer = JsonHttp.post(request, SyncManager.serverUrl() + path, null, false);
    if (answer != null && token != null && "SessionExpired".equals(answer.optString("Error"))) {
      connected = false;
    }
    return answer;
  }

  private static synchronized void startSession(JSONObject answer) {
    // A new account on this device: the previous user's fields are dropped first.
    AccountSettings.clear();
    storeToken(answer.optString("Token", null));
    applyFields(answer);
  }

  private static synchronized void applyFields(JSONObject answer) {
    JSONObject fields = answer.optJSONObject("Fields");
    if (fields != null) {
      AccountSettings.setAll(fields);
      profileLoaded = true;
    }
    connected = true;
  }

  private static synchronized void storeToken(String value) {
    token = value;
    initialized = true;
    Context context = BaseActivity.getAppContext();
    if (context != null) {
      SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
      if (value == null) {
        editor.remove(KEY_TOKEN);
      } else {
        editor.putString(KEY_TOKEN, value);
      }
      editor.commit();
    }
  }
}
