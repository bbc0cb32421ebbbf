/*
 * Reads the retailers flagged for shopping lists from the LeafletRetailers table once, ordered by
 * position then name, and keeps them in a static list. The same load sorts the retailers that have
 * a slug into featured (active) and other lists. Lookup by id scans the full list, so retailers
 * without a slug are still found. Every getter triggers the load on first access, and it never
 * runs again afterwards.
 */
package com.renmenex.myshopi.cache;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.locale.ListMeta;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;
import java.util.UUID;

public final class LeafletRetailerCache
{
  /**
   * Both split lists start empty and are replaced, not filled, during the first load.
   */
  private static ArrayList<ListMeta> otherRetailers   = new ArrayList<>();
  private static ArrayList<ListMeta> featuredRetailers   = new ArrayList<>();
  private static ArrayList<ListMeta> retailers;

  public static ListMeta getRetailer(UUID retailerId)
  {
    // A null id returns null without triggering the load.
    if (retailerId != null)
    {
      loadRetailers();
      for (ListMeta retailer : retailers)
        if (retailer.uuid.equals(retailerId))
          return retailer;
    }

    return null;
  }

  public static ArrayList<ListMeta> getFeaturedRetailers()
  {
    loadRetailers();
    return featuredRetailers;
  }

  public static ArrayList<ListMeta> getOtherRetailers()
  {
    loadRetailers();
    return otherRetailers;
  }

  public static void loadRetailers()
  {
    if (retailers == null)
    {
      final ArrayList<ListMeta> retailerList = new ArrayList<>();
      // Only rows with ShoppingList = 1 are read, from the Common database.
      DbCommand command = new DbCommand(
          "SELECT LeafletRetailerID, Name, Slug, Brand, ImageName "
          + "FROM LeafletRetailers "
          + "WHERE ShoppingList = 1 "
          + "ORDER BY Position, Name", DatabaseFactory.Common);
      CursorReader reader = command.query();
      while (reader.moveToNext())
      {
        ListMeta retailer = new ListMeta(
            reader.getUuid("LeafletRetailerID"), 
            reader.getInt("Brand"), 
            reader.getString("Name"), 
            reader.getString("ImageName")
            );
        retailer.slug = reader.getString("Slug");
        retailerList.add(retailer);
      }

      // The cursor and the command are released once every row has been read.
      reader.close();
      command.release();
      // Assigned only after all rows are read; its non-null value is the loaded flag checked
      // above, so the split below runs just once too.
      retailers = retailerList;
      
      featuredRetailers = new ArrayList<ListMeta>();
      otherRetailers = new ArrayList<ListMeta>();
      
      // Retailers with an empty slug go in neither list. Active ones are featured; the rest go to
      // the other list.
      for(ListMeta retailer: retailers){
    	  if (StringUtils.isNotEmpty(retailer.slug))
    	  {
        	if(retailer.isActive())
        	{
        		featuredRetailers.add(retailer);
        	}
        	else
        	{
        		otherRetailers.add(retailer);
        	}
    	  }
      }
    }
  }

  public static UUID firstKnownRetailerId  = UUID.fromString("92f436b1-4561-4df5-9a59-5cce8edbbccd");
  public static UUID secondKnownRetailerId = UUID.fromString("cbb0282a-3197-49a2-9cc4-55e27eb02218");
  public static UUID thirdKnownRetailerId  = UUID.fromString("0242584a-3d2c-4a44-8dc6-400159ad34cb");
  
}
