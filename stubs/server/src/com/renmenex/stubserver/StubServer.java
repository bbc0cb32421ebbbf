package com.renmenex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers (its own back-end services, the account service and the outside services the code
 * names), listening on this machine. The settings in the products database point the app here
 * (http://localhost:18080/). Each endpoint does the real work on the data it is given or holds, from the data files
 * in stubs/server/data. Started by the tests that need it and by the README's start command.
 */
public final class StubServer {

  public static final int DEFAULT_PORT = 18080;

  /** One endpoint: answers a JSON request body with a JSON answer (null: 404). */
  public interface Endpoint {
    JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception;
  }

  /** One endpoint that answers raw bytes (images, GET query strings): the content type, then the body (null: 404). */
  public interface RawEndpoint {
    Raw answer(HttpExchange exchange) throws Exception;
  }

  /** A raw answer. */
  public static final class Raw {
    final String contentType;
    final byte[] body;

    public Raw(String contentType, byte[] body) {
      this.contentType = contentType;
      this.body = body;
    }
  }

  private static StubServer running;

  private final HttpServer http;
  private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
  private final Map<String, RawEndpoint> rawEndpoints = new ConcurrentHashMap<>();

  private StubServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    http.createContext("/", this::handle);
    registerAll();
  }

  /** Set in a process whose stand-in server runs in the process that started it (a second device of a test). */
  public static final String ELSEWHERE = "stubserver.elsewhere";

  /** Starts the server once per process on the default port, and returns it (null when it runs elsewhere). */
  public static synchronized StubServer ensureStarted() throws IOException {
    if (running == null && !Boolean.getBoolean(ELSEWHERE)) {
      running = new StubServer(DEFAULT_PORT);
      running.http.start();
    }
    return running;
  }

  public static void main(String[] args) throws IOException {
    ensureStarted();
    System.out.println("stand-in server on http://localhost:" + DEFAULT_PORT + "/");
  }

  public void route(String path, Endpoint endpoint) {
    endpoints.put(path, endpoint);
  }

  /**
   * A route answering raw bytes; the path is matched exactly (a path ending in "/*": every path under it), the query
   * string is the endpoint's to read.
   */
  public void rawRoute(String path, RawEndpoint endpoint) {
    rawEndpoints.put(path, endpoint);
  }

  /** The raw route of a path: its own, else the nearest "/*" route above it. */
  private RawEndpoint rawEndpoint(String path) {
    RawEndpoint raw = rawEndpoints.get(path);
    for (int slash = path.lastIndexOf('/'); raw == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
      raw = rawEndpoints.get(path.substring(0, slash + 1) + "*");
    }
    return raw;
  }

  private void registerAll() {
    route("/services/example-app-ria-Web-AppVersionDomainService.svc/json/GetRecommendedApplicationVersion",
        (request, exchange) -> recommendedVersion(request.getJSONObject("request")));
    LeafletsService.register(this);
    PromoService.register(this);
    AnalyticsService.register(this);
    BlobsService.register(this);
    SyncService.register(this);
    DeviceService.register(this);
    RecipesService.register(this);
    ImageSearchService.register(this);
    // The root: the index of the services (the site the sync details screen checks the Internet with).
    rawRoute("/", exchange -> new Raw("text/plain; charset=utf-8",
        String.join("\n", new TreeSet<>(endpoints.keySet())).getBytes(StandardCharsets.UTF_8)));
  }

  /** The newest version of the app for the zone, with Status 1 when it is newer than the caller's. */
  static JSONObject recommendedVersion(JSONObject request) throws Exception {
    JSONObject zones = readData("versions.json").getJSONObject("Zones");
    JSONObject newest = zones.optJSONObject(request.getString("ZoneID"));
    JSONObject result = new JSONObject().put("Status", 0).put("ApplicationVersion", request.getInt("ApplicationVersion"));
    if (newest != null && newest.getInt("ApplicationVersion") > request.getInt("ApplicationVersion")) {
      result.put("Status", 1).put("ApplicationVersion", newest.getInt("ApplicationVersion"))
          .put("Message", newest.getString("Message"));
    }
    return new JSONObject().put("GetRecommendedApplicationVersionResult", result);
  }

  static JSONObject readData(String name) throws Exception {
    return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8));
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    byte[] body;
    String contentType = "application/json; charset=utf-8";
    try {
      RawEndpoint raw = rawEndpoint(exchange.getRequestURI().getPath());
      if (raw != null) {
        // The endpoint may read the body (an upload); what it leaves is read here.
        Raw answer = raw.answer(exchange);
        readAll(exchange.getRequestBody());
        if (answer == null) {
          status = 404;
          body = new byte[0];
        } else {
          contentType = answer.contentType;
          body = answer.body;
        }
      } else {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        String text = readAll(exchange.getRequestBody());
        JSONObject answer = endpoint == null ? null
            : endpoint.answer(text.trim().isEmpty() ? new JSONObject() : new JSONObject(text), exchange);
        if (answer == null) {
          status = 404;
          body = new byte[0];
        } else {
          body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
      }
    } catch (Exception e) {
      status = 500;
      body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", contentType);
    boolean head = exchange.getRequestMethod().equals("HEAD");
    exchange.sendResponseHeaders(status, body.length == 0 || head ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(head ? new byte[0] : body);
    }
  }

  static String readAll(InputStream in) throws IOException {
    return new String(readBytes(in), StandardCharsets.UTF_8);
  }

  static byte[] readBytes(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  /** The objects of a JSON array (none for a missing array). */
  static List<JSONObject> objects(JSONArray array) throws Exception {
    List<JSONObject> out = new ArrayList<>();
    for (int i = 0; array != null && i < array.length(); i++) {
      out.add(array.getJSONObject(i));
    }
    return out;
  }
}
