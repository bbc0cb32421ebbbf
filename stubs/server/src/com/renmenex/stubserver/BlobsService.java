package com.renmenex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The image blob store (setting ImageBlobsURL = /blobs): the container's list in the storage service's XML
 * (GET /blobs/imagessd?restype=container&comp=list: Blobs/Blob/{Name, Url, Properties/Last-Modified}) and each image
 * (GET /blobs/imagessd/NAME, a placeholder PNG). Names are "code.jpg" (every country) or "lang-cc/code.jpg".
 * Data: blobs.json.
 */
final class BlobsService {

  private BlobsService() {
  }

  static void register(StubServer server) {
    try {
      JSONObject data = StubServer.readData("blobs.json");
      String container = "/blobs/" + data.getString("Container");
      JSONArray blobs = data.getJSONArray("Blobs");
      server.rawRoute(container, exchange -> {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.contains("comp=list")
            ? new StubServer.Raw("application/xml", list(blobs, "http://" + exchange.getRequestHeaders().getFirst("Host")
                + container + "/").getBytes(StandardCharsets.UTF_8))
            : null;
      });
      for (int i = 0; i < blobs.length(); i++) {
        String colour = blobs.getJSONObject(i).getString("Colour");
        server.rawRoute(container + "/" + blobs.getJSONObject(i).getString("Name"),
            exchange -> new StubServer.Raw("image/png", LeafletsService.png(colour, 64, 64)));
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The list of blobs as the storage service writes it (one line, no indentation). */
  static String list(JSONArray blobs, String base) throws Exception {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults><Blobs>");
    for (int i = 0; i < blobs.length(); i++) {
      JSONObject blob = blobs.getJSONObject(i);
      xml.append("<Blob><Name>").append(blob.getString("Name")).append("</Name><Url>").append(base)
          .append(blob.getString("Name")).append("</Url><Properties><Last-Modified>")
          .append(blob.getString("LastModified")).append("</Last-Modified><Content-Type>image/jpeg</Content-Type>")
          .append("</Properties></Blob>");
    }
    return xml.append("</Blobs><NextMarker /></EnumerationResults>").toString();
  }
}
