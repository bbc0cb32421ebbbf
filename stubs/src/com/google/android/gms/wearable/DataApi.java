/*
 * Stand-in for Google Play services' DataApi over WearableLink: a put item reaches the listener
 * services of the other node (at once, or when the devices connect again); an asset's bytes are
 * read back through a connected client. a(client, request) is the phone build's obfuscated
 * putDataItem.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class DataApi {
  public static final class GetFdForAssetResult {
    private final Status status;
    private final byte[] data;

    GetFdForAssetResult(Status status, byte[] data) {
      this.status = status;
      this.data = data;
    }

    public Status getStatus() {
      return status;
    }

    public InputStream getInputStream() {
      return data != null ? new ByteArrayInputStream(data) : null;
    }
  }

  DataApi() {
  }

  public PendingResult<b> a(GoogleApiClient client, PutDataRequest request) {
    return new PendingResult<b>(new b(new Status(WearableLink.putDataItem(client, request))));
  }

  public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
    boolean ok = client.isConnected() && asset != null;
    return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult(new Status(ok), ok ? asset.data : null));
  }
}
