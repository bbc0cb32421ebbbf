/*
 * Stand-in for Google Play services' NodeApi over WearableLink: the other node while the devices
 * are connected, none otherwise. a(client) is the phone build's obfuscated getConnectedNodes.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;

public final class NodeApi {
  public interface GetConnectedNodesResult {
    List<Node> getNodes();
  }

  NodeApi() {
  }

  public PendingResult<p> getConnectedNodes(GoogleApiClient client) {
    return new PendingResult<p>(new p(WearableLink.connectedNodes(client)));
  }

  public PendingResult<p> a(GoogleApiClient client) {
    return getConnectedNodes(client);
  }
}
