/*
 * Loads the brand catalog from the LoyaltyCards table of the common database, building one Brand
 * per row. Pipe-separated columns are split: retailer IDs are resolved through
 * LeafletRetailerCache, and barcode type names are mapped to ZXing formats.
 */
package com.renmenex.loyaltyCards.DataAccess;

import com.renmenex.loyaltyCards.model.Brand;
import com.renmenex.myshopi.cache.LeafletRetailerCache;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.ListMeta;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.UUID;

public final class LoyaltyCardDataAccess
{
	public static ArrayList<Brand> getBrands()
	{
		ArrayList<Brand> cards = new ArrayList<Brand>();

		// Execute sql code
		DbCommand command = new DbCommand("SELECT * FROM LoyaltyCards", DatabaseFactory.Common);
		// Write data
		CursorReader reader = command.query();
		while(reader.moveToNext())
		{
			// Type cast fields
			String retailerIds = reader.getString("RetailersID");
			ArrayList<ListMeta> retailers = getRetailers(retailerIds);
			
			cards.add(new Brand(
				reader.getUuid("LoyaltyCardID"),
				reader.getString("CardName1"),
				reader.getString("CardName2"),
				reader.getString("ImageName"),
				retailers,
				reader.getInt("Position"),
				reader.getBooleanOrDefault("NumberDisplayed", false),
				parseBarcodeFormats(reader.getString("BarcodeType"))
			));
		}
		reader.close();
		command.release();

		return cards;
	}
	
	private static ArrayList<ListMeta> getRetailers(String retailerIds)
	{
		ArrayList<ListMeta> retailers = new ArrayList<ListMeta>();
		
		if(retailerIds != null)
		{
			// The pipe is escaped because split takes a regex. Each piece must parse as a UUID, or
			// fromString throws, and IDs missing from the cache are dropped without error.
			String[] ids = retailerIds.split("\\|");
			for(String id : ids)
			{
				ListMeta retailer = LeafletRetailerCache.getRetailer(UUID.fromString(id));
				if(retailer != null)
					retailers.add(retailer);
			}
		}
		
		return retailers;
	}
	
	private static ArrayList<BarcodeFormat> parseBarcodeFormats(String barcodeTypes)
	{
		ArrayList<BarcodeFormat> list = new ArrayList<BarcodeFormat>();
		if(barcodeTypes != null)
		{
			String[] types = barcodeTypes.split("\\|");
			for(String type : types)
			{
				// valueOf throws for any name that is not a BarcodeFormat constant, so each listed
				// type must match an enum name exactly, such as QR_CODE.
				BarcodeFormat barcodeType = BarcodeFormat.valueOf(type);
				if(barcodeType != null)
					list.add(barcodeType);
			}
		}
		return list;
	}
}
