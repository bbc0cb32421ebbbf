package com.renmenex.myshopi.locale;

/**
 * Keys into Settings2. Currencies holds the '|'-separated list that Currency parses.
 */
public enum SettingKey {
	SeasonsAvailable,
	ScanAvailable,
	StoreLocatorAvailable,
	RecipesAvailable,
	PromoAvailable,
	ScanURL,
	StoreLocatorURL,
	GetCurrentPromotionsURL,
	UploadTicketURL,
	RequestCashbackURL,
	NotificationAvailable,
	NotificationURL,
	DevelopmentEnvironment,
	Currencies,
	AzureAnalyticsURL,
	BBANRegEx,
	IBANRegEx,
	IBANLength,
	ZipRegEx,
	ZipFormat,
	SynchroURL,
	SynchroAvailable,

	LoyaltyCardsAvailable,
	ServicesUrl,
	LeafletsServicesUrl,
	// Web image search used by GoogleImage (the outside image service).
	ImageSearchURL
}
