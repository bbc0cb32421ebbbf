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
	ImageSearchURL,
	// Geocoding host of the store locator's fallback lookup (value e.g. "http://maps.google.com").
	GeocodingURL,
	// Blob storage host holding the category images list of DynamicImages (dev or prod storage).
	ImageBlobsURL,
	// Address of the recipe sites, "%s" standing for the site's host (value e.g. "http://%s").
	RecipeSitesURL,
	// Site the sync details screen checks the Internet with (value e.g. "http://www.google.com").
	InternetCheckURL
}
