/*
 * Keeps the received invitations in a static in-memory list, filled from DA_ShareRequest on first
 * use. Every public method is synchronized and reads through load, so the lazy fill and later
 * changes share one lock. add and remove change only this list, not the table.
 */
package com.renmenex.share.data;

import com.renmenex.share.DataAccess.DA_ShareRequest;
import com.renmenex.share.model.ShareRequest;
import com.renmenex.share.model.ShareStatus;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The invitations received by the account (table ShareRequest), read once and kept in memory.
 */
public final class ShareRequestRepository {
  private static ArrayList<ShareRequest> requests;

  private static ArrayList<ShareRequest> load() {
    if (requests == null) {
      requests = DA_ShareRequest.getAll();
    }
    return requests;
  }

  public static synchronized ArrayList<ShareRequest> getAll() {
    // Returns a copy, so callers cannot change the cached list; the requests themselves are
    // shared.
    return new ArrayList<ShareRequest>(load());
  }

  /** The invitations not answered yet. */
  public static synchronized ArrayList<ShareRequest> getPendingRequests() {
    ArrayList<ShareRequest> result = new ArrayList<ShareRequest>();
    for (ShareRequest request : load()) {
      if (request.status == ShareStatus.Pending) {
        result.add(request);
      }
    }
    return result;
  }

  public static synchronized ShareRequest getRequest(UUID uuid) {
    for (ShareRequest request : load()) {
      if (request.uuid.equals(uuid)) {
        return request;
      }
    }
    return null;
  }

  public static synchronized void add(ShareRequest request) {
    // Duplicates, as ShareRequest.equals judges them, are not added twice.
    if (!load().contains(request)) {
      load().add(request);
    }
  }

  public static synchronized void remove(ShareRequest request) {
    load().remove(request);
  }
}
