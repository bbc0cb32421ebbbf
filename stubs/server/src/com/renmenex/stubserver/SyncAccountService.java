package com.renmenex.stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The account service of the sync server (setting SynchroURL = /synchro/): creates accounts, checks passwords, keeps
 * each account's fields and hands out session tokens. Every call is a JSON POST; an answer carries Success and, on
 * failure, an Error code (EmailAlreadyUsed, WrongCredentials, SessionExpired).
 */
final class SyncAccountService {

  static final String BASE = "/synchro/account/";

  /** One account: its password and its fields (email, UserID, firstName, ...). */
  static final class Account {
    final String password;
    final JSONObject fields;

    Account(String password, JSONObject fields) {
      this.password = password;
      this.fields = fields;
    }
  }

  /** The accounts by lower-case e-mail address. */
  static final Map<String, Account> accounts = new HashMap<>();
  /** The e-mail address of each session token. */
  static final Map<String, String> sessions = new HashMap<>();

  private SyncAccountService() {
  }

  static void register(StubServer server) {
    server.route(BASE + "create", (request, exchange) -> create(request));
    server.route(BASE + "login", (request, exchange) -> login(request));
    server.route(BASE + "get", (request, exchange) -> get(request));
    server.route(BASE + "update", (request, exchange) -> update(request));
  }

  static synchronized JSONObject create(JSONObject request) throws Exception {
    String email = request.optString("Email").trim();
    String password = request.optString("Password");
    if (email.isEmpty() || !email.contains("@") || password.isEmpty()) {
      return failure("InvalidRequest");
    }
    String key = email.toLowerCase(Locale.ROOT);
    if (accounts.containsKey(key)) {
      return failure("EmailAlreadyUsed");
    }
    JSONObject fields = new JSONObject().put("email", email).put("UserID", UUID.randomUUID().toString())
        .put("DatetimeUserCreated", String.valueOf(System.currentTimeMillis()));
    accounts.put(key, new Account(password, fields));
    return session(key);
  }

  static synchronized JSONObject login(JSONObject request) throws Exception {
    String key = request.optString("Email").trim().toLowerCase(Locale.ROOT);
    Account account = accounts.get(key);
    if (account == null || !account.password.equals(request.optString("Password"))) {
      return failure("WrongCredentials");
    }
    return session(key);
  }

  static synchronized JSONObject get(JSONObject request) throws Exception {
    String key = emailOf(request);
    if (key == null) {
      return failure("SessionExpired");
    }
    return new JSONObject().put("Success", true).put("Fields", accounts.get(key).fields);
  }

  /** Stores the fields sent; the id, the address and the creation date are the service's own. */
  static synchronized JSONObject update(JSONObject request) throws Exception {
    String key = emailOf(request);
    if (key == null) {
      return failure("SessionExpired");
    }
    JSONObject fields = accounts.get(key).fields;
    JSONObject changes = request.optJSONObject("Fields");
    if (changes != null) {
      for (Iterator<String> names = changes.keys(); names.hasNext(); ) {
        String name = names.next();
        if (!name.equals("email") && !name.equals("UserID") && !name.equals("DatetimeUserCreated")) {
          fields.put(name, changes.get(name));
        }
      }
    }
    return new JSONObject().put("Success", true).put("Fields", fields);
  }

  /** The lower-case e-mail address of the request's session, or null when the token is unknown. */
  static synchronized String emailOf(JSONObject request) {
    return sessions.get(request.optString("Token"));
  }

  /** The account's name as others see it: first and last name, or its e-mail address. */
  static synchronized String friendlyName(String key) {
    JSONObject fields = accounts.get(key).fields;
    String name = (text(fields, "firstName") + " " + text(fields, "lastName")).trim();
    return name.isEmpty() ? fields.optString("email") : name;
  }

  private static String text(JSONObject fields, String name) {
    return fields.isNull(name) ? "" : fields.optString(name);
  }

  private static JSONObject session(String key) throws Exception {
    String token = UUID.randomUUID().toString();
    sessions.put(token, key);
    return new JSONObject().put("Success", true).put("Token", token).put("Fields", accounts.get(key).fields);
  }

  static JSONObject failure(String error) throws Exception {
    return new JSONObject().put("Success", false).put("Error", error);
  }
}
