package com.renmenex.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * The services of the device features: the product lookup by EAN of the scan (setting ScanURL = /scan/GetProduct,
 * {"request": {EAN, Language, Country, ApiKey}} -> {GetProductResult: {CategoryParentID, ImageURL, Name}}, fields
 * null for an unknown code) with the product images it names (/scan/image?ean=...), from device-products.json; and
 * the push notifications registration: LeafletsServicesUrl notifications/createregistrationid ({ApiKey,
 * ApplicationVersion, ZoneID, Handle} -> {Success, RegistrationID}) and notifications/createorupdateregistration
 * ({..., Udid, UserID, RegistrationID, Handle, FavoritesLeafletRetailers} -> {Success, IsGone}), NotificationURL
 * PushInformations ({"pushInformations": {RegistrationID, DeviceID, UserID, ZoneID}} -> {PushInformationsResult: "1"})
 * and Unsuscribe ({DeviceID} -> {UnsuscribeResult: "1", or "-1" for a device it did not know}).
 */
public final class DeviceService {

  /** The registrations by RegistrationID: the last request that created or updated each. */
  private static final Map<String, JSONObject> registrations = new LinkedHashMap<>();
  /** The devices subscribed to the pushes, by DeviceID: the PushInformations request. */
  private static final Map<String, JSONObject> subscribedDevices = new LinkedHashMap<>();
  /** The EANs looked up, oldest first. */
  private static final List<String> lookups = new ArrayList<>();

  private DeviceService() {
  }

  static void register(StubServer server) {
    server.route("/scan/GetProduct", (request, exchange) -> product(request.getJSONObject("request"), exchange));
    server.rawRoute("/scan/image", exchange -> image(exchange.getRequestURI().getQuery()));
    server.route("/leaflets-api/notifications/createregistrationid", (request, exchange) -> createRegistration(request));
    server.route("/leaflets-api/notifications/createorupdateregistration",
        (request, exchange) -> updateRegistration(request));
    server.route("/push/PushInformations", (request, exchange) -> subscribe(request.getJSONObject("pushInformations")));
    server.route("/push/Unsuscribe", (request, exchange) -> unsubscribe(request));
  }

  private static JSONObject findProduct(String ean) throws Exception {
    JSONArray products = StubServer.readData("device-products.json").getJSONArray("Products");
    for (int i = 0; i < products.length(); i++) {
      if (products.getJSONObject(i).getString("EAN").equals(ean)) {
        return products.getJSONObject(i);
      }
    }
    return null;
  }

  static JSONObject product(JSONObject request, HttpExchange exchange) throws Exception {
    String ean = request.getString("EAN");
    synchronized (lookups) {
      lookups.add(ean);
    }
    JSONObject found = findProduct(ean);
    JSONObject result = new JSONObject().put("Name", JSONObject.NULL).put("CategoryParentID", JSONObject.NULL)
        .put("ImageURL", JSONObject.NULL);
    if (found != null) {
      result.put("Name", found.getString("Name")).put("CategoryParentID", found.get("CategoryParentID"))
          .put("ImageURL", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/scan/image?ean=" + ean);
    }
    return new JSONObject().put("GetProductResult", result);
  }

  /** A picture of the product: a square of its colour. */
  static StubServer.Raw image(String query) throws Exception {
    JSONObject found = query != null && query.startsWith("ean=") ? findProduct(query.substring(4)) : null;
    if (found == null) {
      return null;
    }
    BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
    int rgb = Color.decode(found.getString("Colour")).getRGB();
    for (int x = 0; x < 32; x++) {
      for (int y = 0; y < 32; y++) {
        picture.setRGB(x, y, rgb);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(picture, "png", out);
    return new StubServer.Raw("image/png", out.toByteArray());
  }

  static JSONObject createRegistration(JSONObject request) throws Exception {
    if (request.optString("Handle").isEmpty()) {
      return new JSONObject().put("Success", false);
    }
    String id = UUID.randomUUID().toString();
    synchronized (registrations) {
      registrations.put(id, request.put("RegistrationID", id));
    }
    return new JSONObject().put("Success", true).put("RegistrationID", id);
  }

  /** Updates a registration this server gave; one it does not know is gone (the app then registers again). */
  static JSONObject updateRegistration(JSONObject request) throws Exception {
    synchronized (registrations) {
      boolean known = registrations.containsKey(request.optString("RegistrationID"));
      if (known) {
        registrations.put(request.getString("RegistrationID"), request);
      }
      return new JSONObject().put("Success", known).put("IsGone", !known);
    }
  }

  static JSONObject subscribe(JSONObject request) throws Exception {
    if (request.optString("RegistrationID").isEmpty() || request.optString("DeviceID").isEmpty()) {
      return new JSONObject().put("PushInformationsResult", "0");
    }
    synchronized (subscribedDevices) {
      subscribedDevices.put(request.getString("DeviceID"), request);
    }
    return new JSONObject().put("PushInformationsResult", "1");
  }

  static JSONObject unsubscribe(JSONObject request) throws Exception {
    synchronized (subscribedDevices) {
      boolean known = subscribedDevices.remove(request.optString("DeviceID")) != null;
      return new JSONObject().put("UnsuscribeResult", known ? "1" : "-1");
    }
  }

  /** The registrations kept so far (the last request for each). */
  public static List<JSONObject> registrations() {
    synchronized (registrations) {
      return new ArrayList<>(registrations.values());
    }
  }

  /** The devices subscribed to the pushes (their PushInformations requests). */
  public static List<JSONObject> subscribedDevices() {
    synchronized (subscribedDevices) {
      return new ArrayList<>(subscribedDevices.values());
    }
  }

  /** The EANs looked up so far, oldest first. */
  public static List<String> lookups() {
    synchronized (lookups) {
      return new ArrayList<>(lookups);
    }
  }
}
