/*
 * Stand-in for Google Play services' NodeApi.GetConnectedNodesResult; a() is the phone build's
 * obfuscated getNodes.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;

public final class p implements NodeApi.GetConnectedNodesResult {
  private final List<n> nodes;

  p(List<n> nodes) {
    this.nodes = nodes;
  }

  public List<n> a() {
    return nodes;
  }

  @Override
  public List<Node> getNodes() {
    return new ArrayList<Node>(nodes);
  }
}
