package com.renmenex.stubserver;

import static com.renmenex.stubserver.StubServer.objects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data service of the sync server (SynchroURL + api/v1/): keeps each account's records (lists with their items
 * and shares, list positions, share tokens, loyalty cards, recipes), each stamped with the revision that last
 * changed it, and answers a device's fetch with the records changed since the revision it last saw.
 * Sharing: a ListShare sent by a list's owner makes a share token for the account with that e-mail address; when
 * that account answers it Accepted (2) it sees the list (IsOwner false) with its items and shares. A list tombstone
 * sent by a member, or a ListShare tombstone sent by the owner, takes the member off the list.
 * Images (a list's photo): an upload (images {Name, Data: base64}) is kept and answered with its address (Url), under
 * which the stored bytes are served.
 */
final class SyncService {

  static final String BASE = "/synchro/api/v1/";
  static final int ACCEPTED = 2;

  /** A record and the revision that last changed it; account: the one a share token is for. */
  static final class Rec {
    final JSONObject json = new JSONObject();
    int rev;
    String account;
  }

  static final class SharedList {
    final String id;
    final String owner;
    final Rec list = new Rec();
    final Map<String, Rec> items = new LinkedHashMap<>();
    final Map<String, Rec> shares = new LinkedHashMap<>();
    /** Members by e-mail: the revision at which they joined. */
    final Map<String, Integer> joined = new HashMap<>();
    /** Former members by e-mail: the revision at which they left. */
    final Map<String, Integer> left = new HashMap<>();

    SharedList(String id, String owner) {
      this.id = id;
      this.owner = owner;
    }
  }

  static int revision;
  static final Map<String, SharedList> lists = new LinkedHashMap<>();
  static final Map<String, Rec> tokens = new LinkedHashMap<>();
  /** Per account (e-mail): positions by ListID, cards by UserLoyaltyCardID, recipes by RecipeID. */
  static final Map<String, Map<String, Rec>> positions = new HashMap<>();
  static final Map<String, Map<String, Rec>> cards = new HashMap<>();
  static final Map<String, Map<String, Rec>> recipes = new HashMap<>();
  static final Set<String> syncIds = new HashSet<>();
  /** The images uploaded, by id (their address ends with it). */
  static final Map<String, byte[]> images = new ConcurrentHashMap<>();

  private SyncService() {
  }

  /** Also registers the account service, which shares the base URL. */
  static void register(StubServer server) {
    SyncAccountService.register(server);
    server.route(BASE + "changes", (request, exchange) -> changes(request));
    server.route(BASE + "status", (request, exchange) -> status(request));
    server.route(BASE + "fetch", (request, exchange) -> fetch(request));
    server.route(BASE + "images",
        (request, exchange) -> upload(request, "http://" + exchange.getRequestHeaders().getFirst("Host")));
    server.rawRoute(BASE + "images/*", exchange -> {
      byte[] image = images.get(exchange.getRequestURI().getPath().substring((BASE + "images/").length()));
      return image == null ? null : new StubServer.Raw("application/octet-stream", image);
    });
  }

  static JSONObject upload(JSONObject request, String host) throws Exception {
    if (SyncAccountService.emailOf(request) == null) {
      return SyncAccountService.failure("SessionExpired");
    }
    String id = UUID.randomUUID().toString();
    images.put(id, Base64.getDecoder().decode(request.getString("Data")));
    return new JSONObject().put("Success", true).put("Url", host + BASE + "images/" + id);
  }

  static synchronized JSONObject changes(JSONObject request) throws Exception {
    String account = SyncAccountService.emailOf(request);
    if (account == null) {
      return SyncAccountService.failure("SessionExpired");
    }
    for (JSONObject record : objects(request.optJSONArray("Lists"))) {
      applyList(account, record);
    }
    for (JSONObject record : objects(request.optJSONArray("Positions"))) {
      store(of(positions, account), record.getString("ListID"), record);
    }
    for (JSONObject record : objects(request.optJSONArray("ShareTokens"))) {
      applyToken(account, record);
    }
    for (JSONObject record : objects(request.optJSONArray("LoyaltyCards"))) {
      store(of(cards, account), record.getString("UserLoyaltyCardID"), record);
    }
    for (JSONObject record : objects(request.optJSONArray("Recipes"))) {
      store(of(recipes, account), record.getString("RecipeID"), record);
    }
    syncIds.add(request.optString("SyncID"));
    return new JSONObject().put("Success", true).put("SyncID", request.optString("SyncID")).put("Ready", true);
  }

  /** The changes of a run are applied as they arrive: a known run is ready. */
  static synchronized JSONObject status(JSONObject request) throws Exception {
    if (SyncAccountService.emailOf(request) == null) {
      return SyncAccountService.failure("SessionExpired");
    }
    return new JSONObject().put("Success", true).put("Ready", syncIds.contains(request.optString("SyncID")));
  }

  static synchronized JSONObject fetch(JSONObject request) throws Exception {
    String account = SyncAccountService.emailOf(request);
    if (account == null) {
      return SyncAccountService.failure("SessionExpired");
    }
    String given = request.optString("Revision");
    int since = given.isEmpty() ? 0 : Integer.parseInt(given);

    JSONArray outLists = new JSONArray();
    for (SharedList list : lists.values()) {
      boolean owner = list.owner.equals(account);
      Integer joined = list.joined.get(account);
      if (!owner && joined == null) {
        Integer left = list.left.get(account);
        if (left != null && left > since) {
          outLists.put(new JSONObject().put("ListID", list.id).put("List", new JSONObject().put("IsTombstoned", true)));
        }
        continue;
      }
      // A member who joined since then gets the whole list.
      int from = joined != null && joined > since ? -1 : since;
      JSONArray items = changedSince(list.items, from);
      JSONArray shares = changedSince(list.shares, from);
      if (list.list.rev <= from && items.length() == 0 && shares.length() == 0) {
        continue;
      }
      JSONObject props = new JSONObject(list.list.json.toString()).put("IsOwner", owner)
          .put("OwnerEmail", SyncAccountService.accounts.get(list.owner).fields.getString("email"));
      outLists.put(new JSONObject().put("ListID", list.id).put("List", props).put("ListItems", items).put("ListShares", shares));
    }
    JSONArray outTokens = new JSONArray();
    for (Rec token : tokens.values()) {
      if (token.account.equals(account) && token.rev > since) {
        outTokens.put(token.json);
      }
    }
    return new JSONObject().put("Success", true).put("Revision", String.valueOf(revision))
        .put("Lists", outLists)
        .put("Positions", changedSince(of(positions, account), since))
        .put("ShareTokens", outTokens)
        .put("LoyaltyCards", changedSince(of(cards, account), since))
        .put("Recipes", changedSince(of(recipes, account), since));
  }

  /** A list record: the list's own fields (List), then its items and, from the owner, its shares. */
  static void applyList(String account, JSONObject record) throws Exception {
    String id = record.getString("ListID");
    JSONObject props = record.optJSONObject("List");
    SharedList list = lists.get(id);
    if (list == null) {
      if (props == null || props.optBoolean("IsTombstoned")) {
        return;
      }
      list = new SharedList(id, account);
      lists.put(id, list);
    }
    boolean owner = list.owner.equals(account);
    if (!owner && !list.joined.containsKey(account)) {
      return;
    }
    if (props != null) {
      if (!owner && props.optBoolean("IsTombstoned")) {
        for (Rec share : list.shares.values()) {
          if (!share.json.optBoolean("IsTombstoned") && account.equalsIgnoreCase(share.json.optString("Email"))) {
            removeMember(list, share);
          }
        }
        return;
      }
      merge(list.list, props);
    }
    for (JSONObject item : objects(record.optJSONArray("ListItems"))) {
      store(list.items, item.getString("ListItemID"), item);
    }
    for (JSONObject share : owner ? objects(record.optJSONArray("ListShares")) : new ArrayList<JSONObject>()) {
      String shareId = share.getString("ListShareID");
      Rec known = list.shares.get(shareId);
      if (share.optBoolean("IsTombstoned")) {
        if (known != null && !known.json.optBoolean("IsTombstoned")) {
          removeMember(list, known);
        }
        continue;
      }
      store(list.shares, shareId, share);
      if (known == null) {
        Rec token = new Rec();
        token.account = share.getString("Email").toLowerCase();
        token.json.put("ShareTokenID", shareId).put("OwnerUserName", SyncAccountService.accounts.get(list.owner).fields.getString("email"))
            .put("OwnerUserFriendlyName", SyncAccountService.friendlyName(list.owner))
            .put("ListName", list.list.json.optString("Name")).put("ShareStatus", share.optInt("ShareStatus", 1))
            .put("IsTombstoned", false);
        token.rev = ++revision;
        tokens.put(shareId, token);
      }
    }
  }

  /** The invited account answers: the share takes the status, and an acceptance makes it a member. */
  static void applyToken(String account, JSONObject record) throws Exception {
    Rec token = tokens.get(record.getString("ShareTokenID"));
    if (token == null || !token.account.equals(account) || record.optBoolean("IsTombstoned")) {
      return;
    }
    int status = record.optInt("ShareStatus", token.json.optInt("ShareStatus"));
    merge(token, new JSONObject().put("ShareStatus", status));
    for (SharedList list : lists.values()) {
      Rec share = list.shares.get(record.getString("ShareTokenID"));
      if (share != null && !share.json.optBoolean("IsTombstoned")) {
        merge(share, new JSONObject().put("ShareStatus", status));
        if (status == ACCEPTED) {
          list.left.remove(account);
          list.joined.put(account, revision);
        }
      }
    }
  }

  /** The share leaves the list; its account loses the list and the invitation. */
  static void removeMember(SharedList list, Rec share) throws Exception {
    String member = share.json.getString("Email").toLowerCase();
    merge(share, new JSONObject().put("IsTombstoned", true));
    if (list.joined.remove(member) != null) {
      list.left.put(member, revision);
    }
    Rec token = tokens.get(share.json.getString("ListShareID"));
    if (token != null) {
      merge(token, new JSONObject().put("IsTombstoned", true));
    }
  }

  static void store(Map<String, Rec> records, String id, JSONObject record) throws Exception {
    Rec known = records.get(id);
    if (known == null) {
      known = new Rec();
      records.put(id, known);
    }
    merge(known, record);
  }

  /** Takes the fields sent (a tombstone keeps the last fields known), and stamps a new revision. */
  static void merge(Rec rec, JSONObject fields) throws Exception {
    for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
      String name = names.next();
      if (!name.equals("Properties")) {
        rec.json.put(name, fields.get(name));
      }
    }
    rec.rev = ++revision;
  }

  static JSONArray changedSince(Map<String, Rec> records, int since) {
    JSONArray out = new JSONArray();
    for (Rec rec : records.values()) {
      if (rec.rev > since) {
        out.put(rec.json);
      }
    }
    return out;
  }

  static Map<String, Rec> of(Map<String, Map<String, Rec>> byAccount, String account) {
    Map<String, Rec> records = byAccount.get(account);
    if (records == null) {
      records = new LinkedHashMap<>();
      byAccount.put(account, records);
    }
    return records;
  }
}
