/*
 * Loads the country list from the bundled JSON asset into a static map keyed by zone, and resolves
 * the current country from that map. Each country carries its database descriptors, keyed by data
 * type and built as DatabaseInfo objects during parsing. getCurrentCountry loads through the
 * static resources field, so setResources must be called first. Its lookup uses the stored zone ID
 * parameter and runs again on each call while it finds nothing.
 */
package com.renmenex.myshopi.locale;

import android.content.res.Resources;
import android.util.Log;

import com.renmenex.helpers.AssetReader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Country {
		private static Country currentCountry;
		private static Resources resources;
		/**
		 * Keyed by ZoneID. A later country with the same zone replaces the earlier one here, but
		 * loadCountries still returns both.
		 */
		public static HashMap<String, Country> countriesByZone = new HashMap<String, Country>();

		private String language;
		private String countryCode;
		private String countryName;
		private String zoneId;
		/**
		 * Keyed by each descriptor's DataType, so if two entries share a type, only the last one
		 * is kept.
		 */
		public HashMap<String, DatabaseInfo> databases = new HashMap<String, DatabaseInfo>();

		private Country(String countryCode, String language, String countryName, String zoneId) {
				this.language = language;
				this.countryCode = countryCode;
				this.countryName = countryName;
				this.zoneId = zoneId;
		}

		public static void setResources(Resources resources) {
				Country.resources = resources;
		}

		public static void setCurrentCountry(Country country) {
				currentCountry = country;
		}

		/**
		 * Loads only when the map is empty. An asset that parses to no countries leaves the map
		 * empty, so every later call reads the asset again.
		 */
		public static void ensureLoaded(Resources resources) {
				if (countriesByZone.size() == 0) {
						loadCountries(resources);
				}
		}

		/**
		 * Parses the "Countries" array, where each entry has Language, Country, Name, ZoneID and a
		 * Databases array. A JSONException ends the loop and is logged, and countries added before
		 * it stay in both the returned list and countriesByZone. Calling this again adds to the
		 * map and does not clear it first.
		 */
		public static ArrayList<Country> loadCountries (Resources resources) {
				ArrayList<Country> countries = new ArrayList<Country>();
				Country newCountry;
				String newLanguage;
				String newCountryName;
				String newCountryCode;
				String newZoneID;
				String content = AssetReader.readAssetText(resources, "databases/countries.txt");

				try {
						JSONObject json = new JSONObject(content);
						int cpt = 0;

						JSONArray jsonArray = json.getJSONArray("Countries");
						JSONArray inDataBaseArray;
						DatabaseInfo dbInfo;

						while (cpt < jsonArray.length()) {
								jsonArray.getJSONObject(cpt).getString("Name");
								newLanguage = jsonArray.getJSONObject(cpt).getString("Language");
								newCountryCode = jsonArray.getJSONObject(cpt).getString("Country");
								newCountryName = jsonArray.getJSONObject(cpt).getString("Name");
                                newZoneID = jsonArray.getJSONObject(cpt).getString("ZoneID");
								newCountry = new Country(newCountryCode, newLanguage, newCountryName, newZoneID);

								inDataBaseArray = jsonArray.getJSONObject(cpt).getJSONArray("Databases");
								int dbCpt = 0;
								while (dbCpt < inDataBaseArray.length()) {
										inDataBaseArray.getJSONObject(dbCpt);
										dbInfo = new DatabaseInfo(inDataBaseArray.getJSONObject(dbCpt).getString("FileName"),
											inDataBaseArray.getJSONObject(dbCpt).getString("SchemaNumber"),
											inDataBaseArray.getJSONObject(dbCpt).getString("GenerationDate"),
											inDataBaseArray.getJSONObject(dbCpt).getString("DataType"));

										newCountry.databases.put(inDataBaseArray.getJSONObject(dbCpt).getString("DataType"), dbInfo);
										dbCpt++;
								}
								countries.add(newCountry);
								countriesByZone.put(newZoneID, newCountry);
								cpt++;
						}
				} catch (JSONException e) {
						Log.e("JSONException", e.getMessage());
				}
				return countries;
		}

		public static Country getCurrentCountry() {
				ensureLoaded(resources);

				if (currentCountry == null) {
						// If no loaded country has the stored zone ID, currentCountry stays null
						// and this lookup runs again on the next call.
						setCurrentCountry(countriesByZone.get(Parameters.getString(ParameterKey.zoneID)));
				}
				return currentCountry;
		}

		public final String getCountryCode() {
				return countryCode;
		}

		public final String getLanguage() {
				return language;
		}
		public final String getCountryName() {
				return countryName;
		}

		/**
		 * Returns 0 when the country lists no "Products" database.
		 */
		public final int getProductsSchemaNumber() {
				DatabaseInfo info = databases.get("Products");
				return info != null ? info.schemaNumber : 0;
		}

		public final String getProductsGenerationDate() {
				DatabaseInfo info = databases.get("Products");
				return info != null ? info.generationDate : null;
		}

        public final String getZoneId() {
                return zoneId;
        }
}
