package com.renmenex.myshopi.dataAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.Unit;
import com.renmenex.testing.AppRun;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

  /** A fresh install's start creates the personal database and copies the common one from the encrypted asset. */
  @Test
  public void startCreatesThePersonalDatabaseAndCopiesTheCommonOne() throws Exception {
    AppRun.launchIn("België (Nederlands)");

    DbCommand personal = new DbCommand(DatabaseFactory.Personal);
    assertEquals(24, personal.database.getVersion());
    personal.release();
    HashMap<ParameterKey, String> stored = DA_Parameters.loadParameters();
    assertEquals("nl", stored.get(ParameterKey.langue));
    assertEquals("2", stored.get(ParameterKey.productsDBZoneID));
    assertEquals("1", stored.get(ParameterKey.productsDBVersion));

    assertEquals("[piece, kg, g, l, pack, bottle]", Unit.getUnits().toString());
    Category2 dairy = CategoryCache.getRoot().findChild("Dairy");
    assertEquals("[Milk, Butter, Cheese, Yoghurt, Eggs]", names(dairy.getChildren()));
    Category2 milk = dairy.findChild("Milk");
    assertEquals("[l, bottle]", milk.getProducts().toString());
    assertEquals(milk, CategoryCache.getCategory(milk.id));
    assertTrue(Settings2.getFlag(SettingKey.PromoAvailable));
    assertEquals("http://localhost:18080/analytics/events", Settings2.getValue(SettingKey.AzureAnalyticsURL));
  }

  private static String names(List<Category2> categories) {
    List<String> names = new ArrayList<>();
    for (Category2 c : categories) {
      names.add(c.getName());
    }
    return names.toString();
  }
}
