package com.renmenex.account.data;

import com.renmenex.account.DataAccess.DA_Profil;
import com.renmenex.helpers.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The signed-in user's fields, read once from the Profil table and kept in memory.
 */
public final class AccountSettings {
  private static HashMap<AccountField, String> values;

  private static synchronized HashMap<AccountField, String> load() {
    if (values == null) {
      values = new HashMap<AccountField, String>();
      for (AccountField field : AccountField.values()) {
        values.put(field, DA_Profil.getValue(field));
      }
    }
    return values;
  }

  public static String getValue(AccountField field) {
    return load().get(field);
  }

  public static boolean getBoolean(AccountField field) {
    String value = getValue(field);
    return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
  }

  public static synchronized void setValue(AccountField field, String value) {
    load().put(field, value);
    DA_Profil.setValue(field, value);
  }

  /**
   * What a cashback request needs: name, birth date, gender, zip code and a bank account.
   */
  public static boolean hasPersonalInfos() {
    return StringUtils.isNotEmpty(getValue(AccountField.firstName))
        && StringUtils.isNotEmpty(getValue(AccountField.lastName))
        && StringUtils.isNotEmpty(getValue(AccountField.birthDate))
        && StringUtils.isNotEmpty(getValue(AccountField.sex))
        && StringUtils.isNotEmpty(getValue(AccountField.zip))
        && (StringUtils.isNotEmpty(getValue(AccountField.iban)) || StringUtils.isNotEmpty(getValue(AccountField.bancAccount)));
  }

  /**
   * Forgets the values in memory; they are read again from the (new) database on next use.
   */
  public static synchronized void reset() {
    values = null;
  }

  /** Stores every field the account service returned ({"email": ..., "firstName": ...}). */
  static synchronized void setAll(JSONObject fields) {
    for (AccountField field : AccountField.values()) {
      if (fields.has(field.name())) {
        setValue(field, fields.isNull(field.name()) ? null : fields.optString(field.name()));
      }
    }
  }

  /** Removes every field of the account (log out). */
  static synchronized void clear() {
    DA_Profil.deleteAll();
    values = null;
  }
}
