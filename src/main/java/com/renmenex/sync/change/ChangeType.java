package com.renmenex.sync.change;

/**
 * Kind of object a pending change is about; stored by name in the Class column of SynchroItems.
 */
public enum ChangeType {
  CATEGORY,
  CATEGORY_INFO,
  LIST_ITEM,
  LOYALTY_CARD,
  RECIPE,
  SHARE,
  SHARE_REQUEST,
  SHOPPING_LIST
}
