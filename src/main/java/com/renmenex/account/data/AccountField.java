package com.renmenex.account.data;

/**
 * The user's account fields. Each is kept under its name in the Profil table (DA_Profil) and
 * travels under the same name to and from the account service.
 */
public enum AccountField {
  email,
  UserID,
  firstName,
  lastName,
  birthDate,
  sex,
  zip,
  iban,
  bic,
  bancAccount,
  ticketRestoCardNumber,
  isClubNestle,
  DatetimeUserCreated
}
