package com.renmenex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The web image search (setting ImageSearchURL = /imagesearch): GET ?q=words&rsz=8&start=N answers
 * {"responseData":{"results":[{"tbUrl":...}]}} with the held images whose keywords hold every word of q, rsz a page
 * from start; the images themselves (/imagesearch/image?name=...) are PNGs of the image's colour. Data:
 * imagesearch.json.
 */
public final class ImageSearchService {

  private ImageSearchService() {
  }

  static void register(StubServer server) {
    server.rawRoute("/imagesearch", exchange -> {
      Map<String, String> q = LeafletsService.query(exchange);
      String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/imagesearch/image?name=";
      return new StubServer.Raw("application/json; charset=utf-8",
          search(q, base).toString().getBytes(StandardCharsets.UTF_8));
    });
    server.rawRoute("/imagesearch/image", exchange -> {
      JSONObject image = find(LeafletsService.query(exchange).get("name"));
      return image == null ? null : new StubServer.Raw("image/png", LeafletsService.png(image.getString("Colour"), 64, 64));
    });
  }

  static JSONObject search(Map<String, String> q, String base) throws Exception {
    List<String> words = Arrays.asList(q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+"));
    int start = Integer.parseInt(q.getOrDefault("start", "0"));
    int size = Integer.parseInt(q.getOrDefault("rsz", "8"));
    JSONArray images = StubServer.readData("imagesearch.json").getJSONArray("Images");
    JSONArray results = new JSONArray();
    int matched = 0;
    for (int i = 0; i < images.length(); i++) {
      JSONObject image = images.getJSONObject(i);
      List<String> keywords = Arrays.asList(image.getString("Keywords").split(" "));
      if (keywords.containsAll(words) && matched++ >= start && results.length() < size) {
        // Each result here carries only tbUrl, and the answer has only responseData. The image
        // search API whose answer form this copies also gave fields such as url, width, height and
        // title in each result, and responseStatus beside responseData.
        results.put(new JSONObject().put("tbUrl", base + image.getString("Name")));
      }
    }
    return new JSONObject().put("responseData", new JSONObject().put("results", results));
  }

  private static JSONObject find(String name) throws Exception {
    JSONArray images = StubServer.readData("imagesearch.json").getJSONArray("Images");
    for (int i = 0; i < images.length(); i++) {
      if (images.getJSONObject(i).getString("Name").equals(name)) {
        return images.getJSONObject(i);
      }
    }
    return null;
  }
}
