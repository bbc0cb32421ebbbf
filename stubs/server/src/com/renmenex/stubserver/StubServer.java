package com.renmenex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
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

  private static StubServer running;

  private final HttpServer http;
  private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

  private StubServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    http.createContext("/", this::handle);
    registerAll();
  }

  /** Starts the server once per process on the default port, and returns it. */
  public static synchronized StubServer ensureStarted() throws IOException {
    if (running == null) {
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

  private void registerAll() {
    route("/services/example-app-ria-Web-AppVersionDomainService.svc/json/GetRecommendedApplicationVersion",
        (request, exchange) -> recommendedVersion(request.getJSONObject("request")));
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
    try {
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
    } catch (Exception e) {
      status = 500;
      body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  static String readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }
}
