/*
 * Stand-in for Google Play services' MessageApi over WearableLink: the message goes to the listener
 * services of the target node; it fails when that node is not connected. a(...) is the phone
 * build's obfuscated sendMessage.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class MessageApi {
  MessageApi() {
  }

  public PendingResult<Status> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
    return new PendingResult<Status>(new Status(WearableLink.sendMessage(client, nodeId, path, data)));
  }

  public PendingResult<Status> a(GoogleApiClient client, String nodeId, String path, byte[] data) {
    return sendMessage(client, nodeId, path, data);
  }
}
