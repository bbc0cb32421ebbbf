package com.renmenex.share.model;

import com.renmenex.share.DataAccess.DA_Share;
import com.renmenex.share.data.ListShareRepository;
import com.renmenex.sync.engine.SyncHandler;

import java.util.UUID;

/**
 * A list shared with the account of email (a row of Shares). The owner's device creates it
 * Pending; the invited account's answer comes back through sync.
 */
public final class ListShare {
  public UUID uuid;
  public UUID listId;
  public String email;
  public ShareStatus status;

  public ListShare(UUID uuid, UUID listId, String email, ShareStatus status) {
    this.uuid = uuid;
    this.listId = listId;
    this.email = email;
    this.status = status;
  }

  public void save(boolean doSync) {
    if (uuid == null) {
      uuid = UUID.randomUUID();
    }
    ListShareRepository.add(this);
    DA_Share.upsert(this);
    if (doSync) {
      SyncHandler.handle(this);
    }
  }

  public void delete(boolean doSync) {
    ListShareRepository.remove(this);
    DA_Share.delete(this);
    if (doSync) {
      SyncHandler.handle(this);
    }
  }

  /** Takes the share off its list; only the list's owner tells the other devices. */
  public void detach(boolean isOwner) {
    delete(isOwner);
  }
}
