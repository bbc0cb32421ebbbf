/*
 * Checks that a list saved through the model objects survives a restart. A list with a Milk item
 * is saved, the queued writes are drained, the static cache is emptied by reflection, and the
 * lists are read again from the personal database.
 */
package com.renmenex.myshopi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.testing.AppRun;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListCacheTest {

  /** A list with an item, saved as the list screens do, is read back from the personal database after a restart. */
  @Test
  public void listWithItemIsSavedAndReadBack() throws Exception {
    AppRun.launchIn("Belgique (Français)");
    Category2 milk = CategoryCache.getRoot().findChild("Dairy").findChild("Milk");
    ShoppingList2 list = new ShoppingList2("Weekend", null);
    list.save(true, true);
    ListItem2 item = new ListItem2(milk);
    list.addItem(item, true);
    item.getQuantity().setAmount(2);
    item.getQuantity().setUnitCode(6);
    item.save(true, true);
    ThreadHelper.resetExecutor(); // waits for the queued writes

    Field cached = ListCache.class.getDeclaredField("lists"); // the process restarts: the cache is empty
    cached.setAccessible(true);
    // A null cache field makes the next getLists reload from the database instead of returning the
    // objects already held.
    cached.set(null, null);
    ShoppingList2 back = null;
    for (ShoppingList2 l : ListCache.getLists()) {
      if (l.name.equals("Weekend")) {
        back = l;
      }
    }
    // A different object with the same uuid shows the list was read back, not served from the
    // emptied cache.
    assertNotSame(list, back);
    assertEquals(list.uuid, back.uuid);
    assertEquals(1, back.pendingItems.size());
    ListItem2 read = back.pendingItems.get(0);
    assertEquals(item.getId(), read.getId());
    assertEquals(milk, read.category);
    assertEquals("2 bottles", read.getProductName());
  }
}
