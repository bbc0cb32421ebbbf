package com.renmenex.stubserver;

import static com.renmenex.stubserver.StubServer.objects;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The promotion services: the current cashback promotions of a zone (GetCurrentPromotions3, ServicesUrl), the
 * partner client-code check (PartnerClientCodeIsValid), the receipt upload (UploadTicketURL), the cashback request
 * (RequestCashbackURL) and the savings-action request (RequestSavingsAction), and the promotions' placeholder images.
 * Data: promo-promotions.json (dates in days from today), promo-partners.json (the partners' client codes, the
 * partner bank's offer of each zone). Each request is kept with its outcome (accepted or refused by the checks), and
 * comes back counted in the user's status in later promotion lists.
 */
public final class PromoService {

  private static final long DAY = 24L * 3600 * 1000;
  private static final String CLUB_PARTNER = "5501bdb2-4550-4b4b-9f90-4d80dad4ea10";

  /** The receipts stored, by id (the stored URL ends with it). */
  static final Map<String, byte[]> tickets = new ConcurrentHashMap<>();
  /** The URL of each receipt stored, with the device and promotion it was sent for ("udid|promotionID"). */
  static final Map<String, String> ticketOwners = new ConcurrentHashMap<>();
  /** The cashback and savings-action requests, oldest first, each with its Status: Accepted or Refused. */
  public static final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());

  private PromoService() {
  }

  static void register(StubServer server) {
    server.route("/example-app-ria-Web-PromotionDomainService.svc/json/GetCurrentPromotions3",
        (request, exchange) -> currentPromotions(request, baseUrl(exchange), System.currentTimeMillis()));
    server.route("/example-ria-Web-PromotionDomainService.svc/json/PartnerClientCodeIsValid",
        (request, exchange) -> new JSONObject().put("PartnerClientCodeIsValidResult",
            String.valueOf(isClientCode(request.getString("partnerID"), request.getString("clientCode")))));
    server.route("/cashback/RequestCashback", (request, exchange) -> new JSONObject()
        .put("RequestCashbackResult", request(request.getJSONObject("request"), false)));
    server.route("/example-app-ria-Web-SavingsActionDomainService.svc/json/RequestSavingsAction",
        (request, exchange) -> new JSONObject().put("RequestSavingsActionResult",
            request(request.getJSONObject("request"), true)));
    server.rawRoute("/tickets/upload", PromoService::upload);
    server.rawRoute("/tickets/file", exchange -> {
      byte[] file = tickets.get(LeafletsService.query(exchange).getOrDefault("id", ""));
      return file == null ? null : new StubServer.Raw("image/jpeg", file);
    });
    server.rawRoute("/promo/image", exchange -> image(LeafletsService.query(exchange)));
  }

  private static String baseUrl(HttpExchange exchange) {
    return "http://" + exchange.getRequestHeaders().getFirst("Host");
  }

  /**
   * The promotions of the request's zone running now (ended ones within 5 days too when allowPromoExpired), less the
   * kinds the request doesn't allow: savings actions, promotions without mandatory EAN, club promotions (only once an
   * account of the account service is a club member: the stand-in serves one device, and the promotion request names
   * no account), meal-voucher promotions (only with a card number), private ones (only with their code). Each
   * promotion carries only the keys its data holds; the user's status counts this device's requests by outcome, and
   * the refunded total adds up the accepted ones.
   */
  static JSONObject currentPromotions(JSONObject request, String base, long now) throws Exception {
    int zone = Integer.parseInt(request.getString("zoneID"));
    String udid = request.optString("udid");
    JSONArray out = new JSONArray();
    float refunded = 0;
    for (JSONObject p : objects(StubServer.readData("promo-promotions.json").getJSONArray("Promotions"))) {
      long start = now + p.getInt("StartDays") * DAY;
      long end = now + p.getInt("EndDays") * DAY;
      boolean savings = !p.isNull("UnitLabel");
      boolean club = CLUB_PARTNER.equalsIgnoreCase(p.optString("PartnerID"));
      if (!inZone(p, zone) || start > now || end + (request.optBoolean("allowPromoExpired") ? 5 * DAY : 0) < now
          || (savings && !request.optBoolean("allowSavingsActions"))
          || (!p.optBoolean("EANMandatory", true) && !request.optBoolean("allowEANNotMandatory"))
          || (club && (!request.optBoolean("allowClubNestle") || !hasClubMember()))
          || (p.optBoolean("MealVoucherCard") && request.optString("cardNumber").isEmpty())
          || (p.has("PrivateCode") && !p.getString("PrivateCode").equals(request.optString("promoPrivateCode")))) {
        continue;
      }
      JSONObject status = new JSONObject().put("InProgress", 0).put("Accepted", 0).put("Refused", 0);
      for (JSONObject r : snapshot()) {
        if (r.optString("Udid").equals(udid) && r.optString("PromotionID").equalsIgnoreCase(p.getString("PromotionID"))) {
          status.put(r.getString("Status"), status.getInt(r.getString("Status")) + 1);
          refunded += r.getString("Status").equals("Accepted") ? (float) p.getDouble("Cashback") : 0;
        }
      }
      String image = base + "/promo/image?promo=" + p.getString("PromotionID") + "&size=";
      JSONObject promo = new JSONObject();
      for (String key : new String[] {"PromotionID", "Title", "Jingle", "Description", "Position", "CategoryID",
          "PromoValue", "EANS", "Cashback", "ProductToScan", "PartnerID", "PromoOfWeek", "EANMandatory", "QuantityToBuy",
          "AllowMultipleTickets", "UnitLabel", "MultipleTicketsDescription", "TV", "AddToCatalog", "CategoryName",
          "AdditionalInformationTitle", "AdditionalInformationDescription", "CouponLabels"}) {
        if (p.has(key)) {
          promo.put(key, p.get(key));
        }
      }
      // The data names the size of each further image the promotion has (see image()).
      for (String key : new String[] {"ImageParticipatingProductsSmartphone", "CategoryImage"}) {
        if (p.has(key)) {
          promo.put(key, image + p.getString(key));
        }
      }
      promo.put("ImageSmall", image + "small").put("ImageFull", image + "full").put("ImageProduct", image + "product")
          .put("StartDate", "/Date(" + start + ")/").put("EndDate", "/Date(" + end + ")/").put("UserStatus", status);
      out.put(promo);
    }
    JSONObject result = new JSONObject().put("TotalCountRefundedPromotions", refunded).put("Promotions", out);
    JSONObject bankOffers = StubServer.readData("promo-partners.json").getJSONObject("HelloBankSmartphoneUrl");
    if (bankOffers.has(String.valueOf(zone))) {
      result.put("HelloBankSmartphoneUrl", bankOffers.getString(String.valueOf(zone)));
    }
    return new JSONObject().put("GetCurrentPromotions3Result", result);
  }

  static boolean hasClubMember() {
    synchronized (SyncAccountService.class) {
      for (SyncAccountService.Account account : SyncAccountService.accounts.values()) {
        String member = account.fields.optString("isClubNestle");
        if (member.equals("1") || member.equalsIgnoreCase("true")) {
          return true;
        }
      }
    }
    return false;
  }

  static boolean isClientCode(String partnerId, String code) throws Exception {
    JSONArray codes = StubServer.readData("promo-partners.json").getJSONObject("ClientCodes").optJSONArray(partnerId);
    for (int i = 0; codes != null && i < codes.length(); i++) {
      if (codes.getString(i).equals(code)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Stores a receipt photo (a JPEG body) sent for a promotion of the zone and answers its URL as an XML string;
   * anything else answers -1.
   */
  static StubServer.Raw upload(HttpExchange exchange) throws Exception {
    Map<String, String> q = LeafletsService.query(exchange);
    byte[] body = StubServer.readBytes(exchange.getRequestBody());
    String answer = "-1";
    JSONObject promo = promotion(q.get("promotionID"));
    boolean jpeg = body.length > 3 && (body[0] & 0xff) == 0xFF && (body[1] & 0xff) == 0xD8;
    if (jpeg && promo != null && inZone(promo, Integer.parseInt(q.getOrDefault("zoneID", "0")))
        && !q.getOrDefault("udid", "").isEmpty()) {
      String id = UUID.randomUUID() + ".jpg";
      tickets.put(id, body);
      answer = baseUrl(exchange) + "/tickets/file?id=" + id;
      ticketOwners.put(answer, q.get("udid") + "|" + promo.getString("PromotionID"));
    }
    return new StubServer.Raw("application/xml; charset=utf-8",
        ("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + answer + "</string>").getBytes("UTF-8"));
  }

  /** Checks a cashback (or savings-action) request and keeps it with its outcome; answers the result of check(). */
  static String request(JSONObject r, boolean savings) throws Exception {
    String result = check(r, savings);
    requests.add(new JSONObject(r.toString()).put("Kind", savings ? "savings" : "cashback")
        .put("Status", result.equals("0") ? "Accepted" : "Refused"));
    return result;
  }

  /**
   * Checks a cashback (or savings-action) request field by field: "0" when it passes; otherwise the number of the
   * check that failed: 1 unknown promotion or not in the zone, 2 past its end (and the 5 days after), 3 receipt not
   * stored for this device and promotion, 4 personal data missing, 5 bad IBAN, 6 EAN not of the promotion,
   * 7 no card number for a meal-voucher promotion, 8 fewer units than the savings action asks.
   */
  static String check(JSONObject r, boolean savings) throws Exception {
    JSONObject p = promotion(r.optString("PromotionID"));
    if (p == null || !inZone(p, Integer.parseInt(r.optString("ZoneID", "0"))) || savings == p.isNull("UnitLabel")) {
      return "1";
    }
    if (p.getInt("EndDays") + 5 < 0 || p.getInt("StartDays") > 0) {
      return "2";
    }
    if (!(r.optString("Udid") + "|" + p.getString("PromotionID")).equals(ticketOwners.get(r.optString("TicketUrl")))) {
      return "3";
    }
    for (String field : new String[] {"FirstName", "LastName", "Birthdate", "Email", "Gender", "Zip"}) {
      if (r.isNull(field) || r.getString(field).trim().isEmpty()) {
        return "4";
      }
    }
    if (!isIban(r.optString("IBAN"))) {
      return "5";
    }
    JSONArray eans = p.getJSONArray("EANS");
    if (p.optBoolean("EANMandatory", true) && eans.length() > 0 && !contains(eans, r.optString("EAN"))) {
      return "6";
    }
    if (p.optBoolean("MealVoucherCard") && r.optString("CardNumber").isEmpty()) {
      return "7";
    }
    if (savings && r.optInt("ClientUnitsBuyed") < p.optInt("QuantityToBuy", 1)) {
      return "8";
    }
    return "0";
  }

  /** An IBAN: country letters, check digits, and the mod-97 check of the rearranged number gives 1. */
  static boolean isIban(String iban) {
    if (iban == null || !iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{8,30}")) {
      return false;
    }
    StringBuilder digits = new StringBuilder();
    for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
      digits.append(Character.digit(c, 36));
    }
    return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
  }

  /**
   * A placeholder image in the promotion's colour: small (list), product (details), full (ad) and the other sizes the
   * data names (participating products, catalogue category).
   */
  static StubServer.Raw image(Map<String, String> q) throws Exception {
    JSONObject p = promotion(q.get("promo"));
    if (p == null) {
      return null;
    }
    int w = "small".equals(q.get("size")) ? 80 : "product".equals(q.get("size")) ? 160 : 320;
    return new StubServer.Raw("image/png", LeafletsService.png(p.getString("Colour"), w, w * 3 / 4));
  }

  private static JSONObject promotion(String id) throws Exception {
    for (JSONObject p : objects(StubServer.readData("promo-promotions.json").getJSONArray("Promotions"))) {
      if (p.getString("PromotionID").equalsIgnoreCase(String.valueOf(id))) {
        return p;
      }
    }
    return null;
  }

  private static boolean inZone(JSONObject promo, int zone) throws Exception {
    return contains(promo.getJSONArray("Zones"), String.valueOf(zone));
  }

  private static boolean contains(JSONArray array, String value) throws Exception {
    for (int i = 0; i < array.length(); i++) {
      if (array.get(i).toString().equals(value)) {
        return true;
      }
    }
    return false;
  }

  private static List<JSONObject> snapshot() {
    synchronized (requests) {
      return new ArrayList<>(requests);
    }
  }

}
