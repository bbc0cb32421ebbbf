/*
 * Describes one shop location with its address, phone, coordinates and an array of opening hours
 * indexed by day. It builds a one-line address and the formatted schedule for one day.
 * getScheduleText passes the work to OpeningHours.formatHours, so a call can move that entry's
 * second period into its first slot.
 */
package com.renmenex.storelocator.model;

import android.content.Context;

import com.renmenex.leaflets.model.Retailer;

import java.util.HashMap;
import java.util.UUID;

public final class Store {

  public Retailer         leaflet;
  public String           name;
  public String           city;
  public String           street;
  public String           phone;
  public String           postalCode;
  public float            latitude;
  public float            longitude;
  public OpeningHours[] schedules;

  private static HashMap<UUID, Store> instancesById = new HashMap<UUID, Store>();
  
  public Store(Retailer leaflet, String name, String city, String street, String phone, String postalCode, float latitude, float longitude, OpeningHours[] schedules) {
  	
		this.leaflet    = leaflet;
		this.name       = name;
		this.city       = city;
		this.street     = street;
		this.phone      = phone;
		this.postalCode = postalCode;
		this.latitude   = latitude;
		this.longitude  = longitude;
		this.schedules = schedules;
  }

  public final String getSummary() {
    // A null field appears as the text "null"; city "A", postal code "1", street "B" gives "A - 1
    // B".
    return (this.city + " - " + this.postalCode + " " + this.street);
  }

  public final String getScheduleText(int dayOfWeek, Context context) {
    // dayOfWeek indexes schedules directly, so it must be within the array bounds and the array
    // must not be null.
    return this.schedules[dayOfWeek].formatHours(context);
  }
}
