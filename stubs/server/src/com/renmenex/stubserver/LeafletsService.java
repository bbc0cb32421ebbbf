package com.renmenex.stubserver;

import static com.renmenex.stubserver.StubServer.objects;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The leaflets service (setting LeafletsServicesUrl = /leaflets-api/): the feed of current leaflets with their
 * retailers, tags, areas and printable coupons; e-mail subscriptions to a retailer; the store locator's search,
 * suggestions and shop details; the placeholder images (leaflet pages, logos, pins, coupons); and the geocoding
 * lookup (setting GeocodingURL), answered from the same towns and stores. Data: leaflets-feed.json, leaflets-stores.json.
 */
public final class LeafletsService {

  private static final String BASE = "/leaflets-api/";
  private static final long DAY = 24L * 3600 * 1000;

  /** The e-mail subscriptions received ("favorites"), oldest first. */
  public static final List<JSONObject> subscriptions = new ArrayList<>();

  /** The query strings of the images served, oldest first. */
  public static final List<String> imagesServed = new ArrayList<>();

  private LeafletsService() {
  }

  static void register(StubServer server) {
    server.route(BASE + "leaflets", (request, exchange) -> feed(baseUrl(exchange), System.currentTimeMillis()));
    server.route(BASE + "favorites", (request, exchange) -> subscribe(request));
    server.route(BASE + "retailers/search", (request, exchange) -> search(request, baseUrl(exchange)));
    server.route(BASE + "retailers/suggestions", (request, exchange) -> suggestions(request.optString("Prefix")));
    server.route(BASE + "retailers/shopdetail", (request, exchange) -> shopDetail(request.optString("LeafletShopSlug")));
    // Only the address parameter is read and no key is checked, unlike the geocoding API whose
    // answer form this copies, which answers REQUEST_DENIED to a request without a valid key.
    server.route("/maps/api/geocode/json", (request, exchange) -> geocode(query(exchange).get("address")));
    server.rawRoute(BASE + "image", exchange -> {
      StubServer.Raw image = image(query(exchange));
      if (image != null) {
        synchronized (imagesServed) {
          imagesServed.add(exchange.getRequestURI().getQuery());
        }
      }
      return image;
    });
  }

  private static String baseUrl(HttpExchange exchange) {
    return "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE;
  }

  /** The leaflets valid at the given time, and the retailers, tags, areas and coupons that refer to them. */
  static JSONObject feed(String base, long now) throws Exception {
    JSONObject data = StubServer.readData("leaflets-feed.json");
    Map<String, JSONObject> retailers = new HashMap<>();
    JSONArray outRetailers = new JSONArray();
    for (JSONObject r : objects(data.getJSONArray("Retailers"))) {
      retailers.put(r.getString("LeafletRetailerID"), r);
      JSONArray tags = new JSONArray();
      for (int i = 0; i < r.getJSONArray("Tags").length(); i++) {
        tags.put(new JSONObject().put("TagID", r.getJSONArray("Tags").getString(i)));
      }
      String logo = base + "image?retailer=" + r.getString("Slug") + "&size=";
      outRetailers.put(new JSONObject().put("LeafletRetailerID", r.getString("LeafletRetailerID"))
          .put("Name", r.getString("Name")).put("Slug", r.getString("Slug"))
          .put("ImageNormalUrl", logo + "normal").put("ImageSmallUrl", logo + "small")
          .put("Position", r.getInt("Position")).put("ExtendedFolderViewer", r.getBoolean("ExtendedFolderViewer"))
          .put("ShopInfo", r.getBoolean("ShopInfo")).put("ExtendedShopInfo", r.getBoolean("ExtendedShopInfo"))
          .put("Tags", tags));
    }

    List<String> current = new ArrayList<>();
    JSONArray leaflets = new JSONArray();
    for (JSONObject l : objects(data.getJSONArray("Leaflets"))) {
      if (!isCurrent(l)) {
        continue;
      }
      current.add(l.getString("LeafletID"));
      leaflets.put(new JSONObject().put("LeafletID", l.getString("LeafletID"))
          .put("LeafletRetailerID", l.getString("LeafletRetailerID")).put("Title", l.getString("Title"))
          .put("LeafletSlug", l.getString("LeafletSlug"))
          .put("LeafletUrl", base + "image?leaflet=" + l.getString("LeafletSlug") + "&page=1&size=normal")
          .put("StartDate", jsonDate(now, l.getInt("StartDays"))).put("EndDate", jsonDate(now, l.getInt("EndDays")))
          .put("AssetsPathUrl", base + "image?leaflet=" + l.getString("LeafletSlug") + "&page=")
          .put("ImageFileFormat", "{PageNumber}&size={Resolution}")
          .put("TotalPages", l.getInt("TotalPages")).put("CoverPageNumber", l.getInt("CoverPageNumber"))
          .put("ImageRatio", l.getDouble("ImageRatio")).put("ExtenderFolderInfos", l.get("ExtenderFolderInfos")));
    }

    JSONArray tags = new JSONArray();
    for (JSONObject t : objects(data.getJSONArray("Tags"))) {
      tags.put(new JSONObject(t.toString()).put("Leaflets",
          references(data.getJSONObject("LeafletTags").getJSONArray(t.getString("TagID")), current)));
    }

    JSONArray top = new JSONArray();
    JSONArray topIds = data.getJSONArray("TopRetailers");
    for (int i = 0; i < topIds.length(); i++) {
      top.put(new JSONObject().put("LeafletRetailerID", topIds.getString(i)).put("Position", i));
    }

    // Positions 0..n-1 (the app matches an area's position to its header index).
    JSONArray areas = new JSONArray();
    JSONArray dataAreas = data.getJSONArray("Areas");
    for (int i = 0; i < dataAreas.length(); i++) {
      JSONObject a = dataAreas.getJSONObject(i);
      areas.put(new JSONObject().put("Name", a.getString("Name")).put("Position", i)
          .put("IsLandingPageVisible", a.getBoolean("IsLandingPageVisible"))
          .put("Leaflets", references(a.getJSONArray("Leaflets"), current)));
    }

    JSONArray coupons = new JSONArray();
    for (JSONObject c : objects(data.getJSONArray("PrintableCoupons"))) {
      if (isCurrent(c)) {
        String image = base + "image?coupon=" + c.getString("PrintableCouponSlug");
        coupons.put(new JSONObject().put("PrintableCouponID", c.getString("PrintableCouponID"))
            .put("LeafletRetailerID", c.getString("LeafletRetailerID")).put("Title", c.getString("Title"))
            .put("PrintableCouponSlug", c.getString("PrintableCouponSlug")).put("PrintableCouponUrl", image)
            .put("Image", image).put("StartDate", jsonDate(now, c.getInt("StartDays")))
            .put("EndDate", jsonDate(now, c.getInt("EndDays"))));
      }
    }

    return new JSONObject().put("Leaflets", leaflets).put("LeafletRetailers", outRetailers).put("LeafletTags", tags)
        .put("TopLeafletRetailers", top).put("LeafletAreas", areas).put("PrintableCoupons", coupons);
  }

  private static boolean isCurrent(JSONObject item) throws Exception {
    return item.getInt("StartDays") <= 0 && item.getInt("EndDays") >= 0;
  }

  private static String jsonDate(long now, int days) {
    return "/Date(" + (now / DAY + days) * DAY + ")/";
  }

  /** The references, in the given order, to the leaflets among the current ones. */
  private static JSONArray references(JSONArray ids, List<String> current) throws Exception {
    JSONArray out = new JSONArray();
    for (int i = 0; i < ids.length(); i++) {
      if (current.contains(ids.getString(i))) {
        out.put(new JSONObject().put("LeafletID", ids.getString(i)).put("Position", out.length()));
      }
    }
    return out;
  }

  /** An e-mail subscription to a known retailer. */
  static JSONObject subscribe(JSONObject request) throws Exception {
    String email = request.optString("Email");
    boolean ok = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        && "LeafletRetailer".equals(request.optString("SubscriptionType"))
        && retailer(request.optString("EntityID")) != null;
    if (ok) {
      synchronized (subscriptions) {
        subscriptions.add(request);
      }
    }
    return new JSONObject().put("Success", String.valueOf(ok));
  }

  private static JSONObject retailer(String id) throws Exception {
    for (JSONObject r : objects(StubServer.readData("leaflets-feed.json").getJSONArray("Retailers"))) {
      if (r.getString("LeafletRetailerID").equalsIgnoreCase(id)) {
        return r;
      }
    }
    return null;
  }

  /**
   * Stores by suggestion type: Retailer (2) the retailer's stores inside the bounds; Shop (3) the store of that name;
   * Unknown (0) the stores whose name, retailer or town contains the text; none or Address (1) the stores inside the
   * bounds.
   */
  static JSONObject search(JSONObject request, String base) throws Exception {
    String text = request.optString("Text").trim().toLowerCase(Locale.ROOT);
    int type = request.optInt("ShopInfoSuggestionType", -1);
    JSONObject bounds = request.getJSONObject("MapBounds");
    JSONObject ne = bounds.getJSONObject("NorthEast");
    JSONObject sw = bounds.getJSONObject("SouthWest");
    JSONArray shops = new JSONArray();
    for (JSONObject s : objects(StubServer.readData("leaflets-stores.json").getJSONArray("Shops"))) {
      JSONObject retailer = retailer(s.getString("RetailerID"));
      double lat = s.getDouble("Latitude");
      double lon = s.getDouble("Longitude");
      boolean inside = lat <= ne.getDouble("Latitude") && lat >= sw.getDouble("Latitude")
          && lon <= ne.getDouble("Longitude") && lon >= sw.getDouble("Longitude");
      String name = s.getString("Name").toLowerCase(Locale.ROOT);
      String retailerName = retailer.getString("Name").toLowerCase(Locale.ROOT);
      boolean match;
      if (type == 2) {
        match = inside && retailerName.equals(text);
      } else if (type == 3) {
        match = name.equals(text);
      } else if (type == 0) {
        match = !text.isEmpty() && (name.contains(text) || retailerName.contains(text)
            || s.getString("City").toLowerCase(Locale.ROOT).contains(text));
      } else {
        match = inside;
      }
      if (match) {
        shops.put(new JSONObject()
            .put("Location", new JSONObject().put("Latitude", lat).put("Longitude", lon))
            .put("PinImageUrl", base + "image?retailer="
                + retailer.getString("Slug") + "&size=pin")
            .put("LeafletShopSlug", s.getString("LeafletShopSlug")).put("RetailerName", retailer.getString("Name"))
            .put("Street", s.getString("Street")).put("City", s.getString("City")).put("Zip", s.getString("Zip")));
      }
    }
    return new JSONObject().put("Shops", shops);
  }

  /** Towns (Address, 1), retailers (Retailer, 2) and stores (Shop, 3) whose name starts with the prefix. */
  static JSONObject suggestions(String prefix) throws Exception {
    String p = prefix.trim().toLowerCase(Locale.ROOT);
    JSONObject stores = StubServer.readData("leaflets-stores.json");
    JSONArray out = new JSONArray();
    if (!p.isEmpty()) {
      addSuggestions(out, stores.getJSONArray("Towns"), "Name", p, 1);
      addSuggestions(out, StubServer.readData("leaflets-feed.json").getJSONArray("Retailers"), "Name", p, 2);
      addSuggestions(out, stores.getJSONArray("Shops"), "Name", p, 3);
    }
    return new JSONObject().put("Suggestions", out);
  }

  private static void addSuggestions(JSONArray out, JSONArray items, String key, String prefix, int type)
      throws Exception {
    for (JSONObject item : objects(items)) {
      String name = item.getString(key);
      if (name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
        out.put(new JSONObject().put("Text", name).put("ShopInfoSuggestionType", type));
      }
    }
  }

  /** A store's details with its hours for the 7 days (DayOfWeek 1 = Monday; a closed day has no times). */
  static JSONObject shopDetail(String slug) throws Exception {
    JSONObject stores = StubServer.readData("leaflets-stores.json");
    for (JSONObject s : objects(stores.getJSONArray("Shops"))) {
      if (s.getString("LeafletShopSlug").equals(slug)) {
        JSONArray week = stores.getJSONObject("Hours").getJSONArray(s.getString("Hours"));
        JSONArray hours = new JSONArray();
        for (int d = 0; d < 7; d++) {
          JSONArray t = week.getJSONArray(d);
          hours.put(new JSONObject().put("DayOfWeek", d + 1).put("AMOpening", t.get(0)).put("AMClosing", t.get(1))
              .put("PMOpening", t.get(2)).put("PMClosing", t.get(3)));
        }
        return new JSONObject().put("RetailerID", s.getString("RetailerID")).put("Name", s.getString("Name"))
            .put("Street", s.getString("Street")).put("City", s.getString("City")).put("Zip", s.getString("Zip"))
            .put("Phone", s.get("Phone")).put("Latitude", s.getDouble("Latitude"))
            .put("Longitude", s.getDouble("Longitude")).put("OpenningHours", hours);
      }
    }
    return null;
  }

  /** The place of a town named (or a store whose street is named) in the address, in the geocoding answer's form. */
  static JSONObject geocode(String address) throws Exception {
    // A missing address gives ZERO_RESULTS here, whereas the geocoding API answers INVALID_REQUEST
    // when the address is missing.
    String a = address == null ? "" : address.toLowerCase(Locale.ROOT);
    JSONObject stores = StubServer.readData("leaflets-stores.json");
    JSONArray results = new JSONArray();
    for (String list : new String[] {"Towns", "Shops"}) {
      for (JSONObject place : objects(stores.getJSONArray(list))) {
        String name = place.getString(list.equals("Towns") ? "Name" : "Street").toLowerCase(Locale.ROOT);
        // Only the first town or store whose name, street or zip occurs in the address is
        // returned. The geocoding API can return several results for one address and parses the
        // address rather than matching substrings.
        if (!a.isEmpty() && results.length() == 0 && (a.contains(name) || a.contains(place.getString("Zip")))) {
          // For a store, this gives its zip and store name rather than a full street address such
          // as the geocoding API formats.
          results.put(new JSONObject().put("formatted_address", place.getString("Zip") + " " + place.optString("Name"))
              .put("geometry", new JSONObject().put("location", new JSONObject()
                  .put("lat", place.getDouble("Latitude")).put("lng", place.getDouble("Longitude")))));
        }
      }
    }
    return new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
  }

  /** A placeholder image in the colour of a leaflet page (within its pages), a retailer's logo or pin, or a coupon. */
  static StubServer.Raw image(Map<String, String> q) throws Exception {
    JSONObject feed = StubServer.readData("leaflets-feed.json");
    String colour = null;
    int w = 0;
    int h = 0;
    if (q.containsKey("leaflet")) {
      for (JSONObject l : objects(feed.getJSONArray("Leaflets"))) {
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        if (l.getString("LeafletSlug").equals(q.get("leaflet")) && page >= 1 && page <= l.getInt("TotalPages")) {
          colour = l.getString("Colour");
          int width = pageWidth(q.get("size"));
          w = width;
          h = (int) (width / l.getDouble("ImageRatio"));
          // Pages told apart: each page a little darker.
          colour = darker(colour, page - 1);
        }
      }
    } else if (q.containsKey("retailer")) {
      for (JSONObject r : objects(feed.getJSONArray("Retailers"))) {
        if (r.getString("Slug").equals(q.get("retailer"))) {
          colour = r.getString("Colour");
          w = "pin".equals(q.get("size")) ? 24 : "small".equals(q.get("size")) ? 60 : 120;
          h = "pin".equals(q.get("size")) ? 32 : w / 2;
        }
      }
    } else if (q.containsKey("coupon")) {
      for (JSONObject c : objects(feed.getJSONArray("PrintableCoupons"))) {
        if (c.getString("PrintableCouponSlug").equals(q.get("coupon"))) {
          colour = c.getString("Colour");
          w = 300;
          h = 150;
        }
      }
    }
    return colour == null || w == 0 ? null : new StubServer.Raw("image/png", png(colour, w, h));
  }

  private static int pageWidth(String size) {
    if ("thumbnail".equals(size)) {
      return 60;
    } else if ("small".equals(size)) {
      return 120;
    } else if ("large".equals(size)) {
      return 600;
    }
    return 300;
  }

  private static String darker(String colour, int steps) {
    int rgb = Integer.parseInt(colour.substring(1), 16);
    int r = Math.max(0, (rgb >> 16 & 0xff) - 24 * steps);
    int g = Math.max(0, (rgb >> 8 & 0xff) - 24 * steps);
    int b = Math.max(0, (rgb & 0xff) - 24 * steps);
    return String.format("#%02X%02X%02X", r, g, b);
  }

  /** A PNG of one colour. */
  static byte[] png(String colour, int w, int h) throws IOException {
    int rgb = Integer.parseInt(colour.substring(1), 16);
    byte[] raw = new byte[h * (1 + 3 * w)];
    for (int y = 0, i = 0; y < h; y++) {
      raw[i++] = 0;
      for (int x = 0; x < w; x++) {
        raw[i++] = (byte) (rgb >> 16);
        raw[i++] = (byte) (rgb >> 8);
        raw[i++] = (byte) rgb;
      }
    }
    Deflater deflater = new Deflater();
    deflater.setInput(raw);
    deflater.finish();
    ByteArrayOutputStream idat = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    while (!deflater.finished()) {
      idat.write(buffer, 0, deflater.deflate(buffer));
    }
    ByteArrayOutputStream header = new ByteArrayOutputStream();
    DataOutputStream ihdr = new DataOutputStream(header);
    ihdr.writeInt(w);
    ihdr.writeInt(h);
    ihdr.write(new byte[] {8, 2, 0, 0, 0});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    chunk(out, "IHDR", header.toByteArray());
    chunk(out, "IDAT", idat.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    DataOutputStream d = new DataOutputStream(out);
    d.writeInt(data.length);
    byte[] t = type.getBytes(StandardCharsets.US_ASCII);
    d.write(t);
    d.write(data);
    CRC32 crc = new CRC32();
    crc.update(t);
    crc.update(data);
    d.writeInt((int) crc.getValue());
  }


  /** The query string's parameters (a name without "=" gives ""). */
  static Map<String, String> query(HttpExchange exchange) throws Exception {
    Map<String, String> out = new HashMap<>();
    String q = exchange.getRequestURI().getRawQuery();
    if (q != null) {
      for (String part : q.split("&")) {
        int eq = part.indexOf('=');
        out.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
            eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
      }
    }
    return out;
  }
}
