package com.renmenex.sync.change;

import java.util.UUID;

/**
 * One local change waiting to be sent: a row of SynchroItems (SyncID, ObjectID, SecondObjectID,
 * Class). listId is the list of a list item or share, null for other types.
 */
public final class ChangeObject {
  public UUID syncId;
  public UUID uuid;
  public UUID listId;
  public ChangeType type;

  public ChangeObject(UUID syncId, UUID uuid, UUID listId, ChangeType type) {
    this.syncId = syncId;
    this.uuid = uuid;
    this.listId = listId;
    this.type = type;
  }
}
