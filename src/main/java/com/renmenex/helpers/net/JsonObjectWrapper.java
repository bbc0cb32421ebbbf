/*
 * Wraps a JSONObject so callers get null, 0 or false instead of an exception when a key is missing
 * or holds JSON null. A key that is present but holds the wrong type still throws JSONException
 * from the underlying getter. has and isNull pass straight through to the wrapped object.
 */
package com.renmenex.helpers.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/** Reads a JSONObject where a missing key or a JSON null gives null (or 0 / false). */
public final class JsonObjectWrapper {

  public final JSONObject json;

  public JsonObjectWrapper(JSONObject json) {
    this.json = json;
  }

  public boolean has(String name) {
    return json.has(name);
  }

  public boolean isNull(String name) {
    return json.isNull(name);
  }

  public String getString(String name) throws JSONException {
    // isNull is true both for a missing key and for JSON null, so both give null.
    return json.isNull(name) ? null : json.getString(name);
  }

  public UUID getUuid(String name) throws JSONException {
    String value = getString(name);
    // An empty string also gives null; a malformed value makes UUID.fromString throw
    // IllegalArgumentException.
    return value == null || value.length() == 0 ? null : UUID.fromString(value);
  }

  public int getInt(String name) throws JSONException {
    return json.isNull(name) ? 0 : json.getInt(name);
  }

  public double getDouble(String name) throws JSONException {
    return json.isNull(name) ? 0 : json.getDouble(name);
  }

  public float getFloat(String name) throws JSONException {
    return (float) getDouble(name);
  }

  public boolean getBoolean(String name) throws JSONException {
    // A missing or null key gives false; otherwise the org.json getter decides, and it also
    // accepts the strings "true" and "false".
    return !json.isNull(name) && json.getBoolean(name);
  }

  public JSONObject getJSONObject(String name) throws JSONException {
    return json.isNull(name) ? null : json.getJSONObject(name);
  }

  /**
   * Never returns null: a missing or null array gives an empty list, so callers can loop over the
   * result directly.
   */
  public ArrayList<String> getStringList(String name) throws JSONException {
    ArrayList<String> list = new ArrayList<String>();
    if (!json.isNull(name)) {
      JSONArray array = json.getJSONArray(name);
      for (int i = 0; i < array.length(); i++)
        list.add(array.getString(i));
    }
    return list;
  }
}
