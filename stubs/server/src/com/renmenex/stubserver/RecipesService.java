package com.renmenex.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Iterator;

/**
 * The recipe sites the recipe screens browse (Marmiton, VTM Koken, Epicurious, Heinz): the setting RecipeSitesURL
 * (http://localhost:18080/recipes/%s) puts each site under /recipes/<its host>. Each site holds its recipe pages
 * (recipes-sites.json: path -> page file, one small page each) and answers a page's path with the page, and any other
 * path with a result page: links to its recipes whose text holds the searched words (after the site's search
 * prefix; none given: all of them). GET, text/html.
 */
public final class RecipesService {

  private RecipesService() {
  }

  static void register(StubServer server) {
    server.rawRoute("/recipes/*", RecipesService::page);
  }

  static StubServer.Raw page(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath().substring("/recipes/".length());
    String host = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
    String local = path.length() > host.length() ? path.substring(host.length()) : "/";
    String query = exchange.getRequestURI().getRawQuery();
    JSONObject site = StubServer.readData("recipes-sites.json").optJSONObject(host);
    if (site == null) {
      return null;
    }
    JSONObject pages = site.getJSONObject("pages");
    if (pages.has(local) && query == null) {
      return html(read(pages.getString(local)));
    }
    String search = site.getString("search");
    String asked = local + (query == null ? "" : "?" + query);
    String words = asked.startsWith(search) ? URLDecoder.decode(asked.substring(search.length()), "UTF-8") : "";
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/recipes/" + host;
    StringBuilder links = new StringBuilder();
    int found = 0;
    for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
      String pagePath = it.next();
      String page = read(pages.getString(pagePath));
      if (plain(page).contains(plain(words))) {
        String title = page.replaceAll("(?s).*?<h1[^>]*>(.*?)</h1>.*", "$1");
        links.append("<li><a href=\"").append(base).append(pagePath).append("\">").append(title).append("</a></li>\n");
        found++;
      }
    }
    return html("<!DOCTYPE html>\n<html>\n<head><title>" + words + "</title></head>\n<body>\n<h2>" + found + " / "
        + words + "</h2>\n<ul>\n" + links + "</ul>\n</body>\n</html>\n");
  }

  /** Lower case, without accents or tags: what a search compares. */
  private static String plain(String text) {
    return Normalizer.normalize(text.replaceAll("<[^>]*>", " "), Normalizer.Form.NFD)
        .replaceAll("\\p{M}", "").toLowerCase();
  }

  private static String read(String name) throws Exception {
    return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
  }

  private static StubServer.Raw html(String page) {
    return new StubServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
  }
}
