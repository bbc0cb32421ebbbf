/*
 * Stores the user's loyalty cards in the Cards table of the personal database. Reads rebuild each
 * card by looking up its brand in BrandCache, and writes turn a card into column values. Upsert
 * tries an update by card ID before falling back to insert. Each method opens its own DbCommand
 * and releases it before returning.
 */
package com.renmenex.loyaltyCards.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.helpers.StringUtils;
import com.renmenex.loyaltyCards.cache.BrandCache;
import com.renmenex.loyaltyCards.model.Brand;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_Card
{
	/** Constants **/
	// Table
	public static final String TABLE = "Cards";
	// Fields
	public static final String ID = "cardID"/* (uuid obligatoire) */;
	public static final String BARCODE = "barcode"/* (string obligatoire) */;
	public static final String BARCODE_FORMAT = "barcodeFormat";
	public static final String NAME = "name";
	public static final String POSITION = "position";
	public static final String LOYALTY_CARD_ID = "loyaltyCardID";
	
	/** Create table **/
	public static void createTable(SQLiteDatabase db)
	{
		// IF NOT EXISTS makes repeat calls do nothing once the table exists. The card ID text is
		// the primary key, and the barcode is required.
		db.execSQL(	"CREATE TABLE IF NOT EXISTS " + DA_Card.TABLE + " " +
					"(" + 	DA_Card.ID + " TEXT PRIMARY KEY, " +
							DA_Card.BARCODE + " TEXT NOT NULL, " +
							DA_Card.BARCODE_FORMAT + " TEXT, " +
							DA_Card.NAME + " TEXT, " +
							DA_Card.POSITION + " INTEGER, " +
							DA_Card.LOYALTY_CARD_ID + " TEXT" +
					")");
	}

	/** Get all cards **/
	public static ArrayList<LoyaltyCard> getCards()
	{
		ArrayList<LoyaltyCard> items = new ArrayList<LoyaltyCard>();

		// Execute sql code
		DbCommand command = new DbCommand("SELECT "+ID+", "+BARCODE+", "+LOYALTY_CARD_ID+", "+NAME+", "+BARCODE_FORMAT+", "+POSITION+" " +
												"FROM " + DA_Card.TABLE, DatabaseFactory.Personal);
		// Write data
		CursorReader reader = command.query();
		while(reader.moveToNext())
		{
			// Type cast fields
			Brand brand = BrandCache.getBrand(reader.getUuid(LOYALTY_CARD_ID));
			String defaultName = reader.getString(NAME);
			// A row is kept when its brand resolves through BrandCache or its name is non-empty.
			// For example, a row with an unknown brand ID and an empty name is left out of the
			// result but stays in the table.
			if(brand != null || StringUtils.isNotEmpty(defaultName))
				items.add(new LoyaltyCard(	reader.getUuid(ID),
											brand,
											reader.getString(BARCODE),
											defaultName,
											reader.getString(BARCODE_FORMAT),
											reader.getInt(POSITION)
				));
		}
		reader.close();
		command.release();

		return items;
	}

	/** Insert **/
	public static void insert(LoyaltyCard card)
	{
		DbCommand command = new DbCommand(DatabaseFactory.Personal);
		ContentValues values = new ContentValues();

		// Fields
		values.put(DA_Card.ID, card.uuid.toString());
		values.put(DA_Card.BARCODE, card.barcode);
		values.put(DA_Card.BARCODE_FORMAT, card.barcodeFormat);
		values.put(DA_Card.NAME, card.defaultName);
		// Cards without a brand store a null brand ID, so their name column is what getCards
		// relies on to keep them.
		values.put(DA_Card.LOYALTY_CARD_ID, card.brand != null ? card.brand.uuid.toString() : null);
		values.put(DA_Card.POSITION, card.order);

		command.insert(DA_Card.TABLE, values);
		command.release();
	}

	/**
	 * The update leaves the brand ID column untouched, so this method never changes an existing
	 * card's brand. Only a new row gets a brand, through insert.
	 */
	public static void upsert(LoyaltyCard card)
	{
		DbCommand command = new DbCommand(DatabaseFactory.Personal);
		ContentValues values = new ContentValues();

		// Fields
		values.put(DA_Card.BARCODE, card.barcode);
		values.put(DA_Card.BARCODE_FORMAT, card.barcodeFormat);
		values.put(DA_Card.NAME, card.defaultName);
		values.put(DA_Card.POSITION, card.order);
		// The update count decides the path. When 0 rows match, the card is new: for example, a
		// freshly created card updates nothing and is then inserted with all columns, brand
		// included.
		long result = command.update(DA_Card.TABLE, values, DA_Card.ID+"=?", new String[]{card.uuid.toString()});
		command.release();
		// If no entry updated, insert
		if(result == 0)
			insert(card);
	}

	/** Delete **/
	public static void delete(LoyaltyCard card)
	{
		DbCommand command = new DbCommand("DELETE FROM " + DA_Card.TABLE + " " +
									"WHERE " + ID + " = '" + card.uuid.toString() + "'", DatabaseFactory.Personal);
		command.execSql();
		command.release();
	}
}
