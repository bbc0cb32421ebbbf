package com.renmenex.share.model;

import com.renmenex.share.DataAccess.DA_ShareRequest;
import com.renmenex.share.data.ShareRequestRepository;
import com.renmenex.sync.engine.SyncHandler;

import java.util.UUID;

/**
 * An invitation from another account to one of its lists (a row of ShareRequest, a share token on
 * the sync server). Accepting or denying it is sent back through sync.
 */
public final class ShareRequest {
  public UUID uuid;
  public String senderEmail;
  public String senderName;
  public String listName;
  public ShareStatus status;

  public ShareRequest(UUID uuid, String senderEmail, String senderName, String listName, ShareStatus status) {
    this.uuid = uuid;
    this.senderEmail = senderEmail;
    this.senderName = senderName;
    this.listName = listName;
    this.status = status;
  }

  public void save(boolean doSync) {
    ShareRequestRepository.add(this);
    DA_ShareRequest.upsert(this);
    if (doSync) {
      SyncHandler.handle(this);
    }
  }

  public void delete() {
    ShareRequestRepository.remove(this);
    DA_ShareRequest.delete(this);
  }

  /** Forgets the request on this device only (the account is leaving it). */
  public void cancel() {
    delete();
  }
}
