package com.renmenex.promo.model;

import com.renmenex.helpers.StringUtils;
import com.renmenex.promo.DataAccess.DA_Promo;
import com.renmenex.promo.cache.CategoryPromoCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * A cashback promotion as the promotion service sends it (GetCurrentPromotions3) and as the Promo
 * table keeps it. The image fields hold the URLs, the matching *Uri fields the local copies.
 * Equality is identity: the list's placeholder rows have no guid.
 */
public class Promo implements Comparable<Promo> {
  /** Days after endDate during which a cashback can still be requested */
  public static final int GRACE_DAYS = 5;

  public UUID guid;
  public String title;
  public String slogan;
  public String description;
  public String imageSmall;
  public String imageSmallUri;
  public String imageBig;
  public String imageBigUri;
  public String imageProduct;
  public String imageProductUri;
  public int position;
  public UUID parentGuid;
  public String promoValue;
  public ArrayList<String> eans;
  public Calendar startDate;
  public Calendar endDate;
  public float cashback;
  public String productToScan;
  public boolean isPromoOfTheWeek;
  public UUID partnerGuid;
  public boolean isTV;
  public boolean isAddToCatalog;
  public boolean isEanMandatory;
  public PromoUserStatus userStatus;
  public boolean allowMultipleTickets;
  public int quantityToBuy;
  public String unitLabel;
  public String imageParticipatingProducts;
  public String imageParticipatingProductsUri;
  public String multipleTicketsDescription;
  public String parentName;
  public String parentImage;
  public String additionalInformationTitle;
  public String additionalInformationDescription;
  /** A savings action (units bought counted) rather than a one-product cashback: it has a unit label */
  public boolean isSavings;

  public Promo(UUID guid, String title, String slogan, String description, String imageSmall, String imageBig,
      String imageProduct, int position, UUID parentGuid, String promoValue, List<String> eans, Calendar startDate,
      Calendar endDate, float cashback, String productToScan, boolean isPromoOfTheWeek, UUID partnerGuid, boolean isTV,
      boolean isAddToCatalog, boolean isEanMandatory, PromoUserStatus userStatus, boolean allowMultipleTickets,
      int quantityToBuy, String unitLabel, String imageParticipatingProducts, String multipleTicketsDescription,
      String parentName, String parentImage, String additionalInformationTitle, String additionalInformationDescription) {
    this(guid, title, slogan, description, imageSmall, null, imageBig, null, imageProduct, null, position, parentGuid,
        promoValue, eans, startDate, endDate, cashback, productToScan, isPromoOfTheWeek, partnerGuid, isTV,
        isAddToCatalog, isEanMandatory, userStatus, allowMultipleTickets, quantityToBuy, unitLabel,
        imageParticipatingProducts, null, multipleTicketsDescription, parentName, parentImage,
        additionalInformationTitle, additionalInformationDescription);
  }

  public Promo(UUID guid, String title, String slogan, String description, String imageSmall, String imageSmallUri,
      String imageBig, String imageBigUri, String imageProduct, String imageProductUri, int position, UUID parentGuid,
      String promoValue, List<String> eans, Calendar startDate, Calendar endDate, float cashback, String productToScan,
      boolean isPromoOfTheWeek, UUID partnerGuid, boolean isTV, boolean isAddToCatalog, boolean isEanMandatory,
      PromoUserStatus userStatus, boolean allowMultipleTickets, int quantityToBuy, String unitLabel,
      String imageParticipatingProducts, String imageParticipatingProductsUri, String multipleTicketsDescription,
      String parentName, String parentImage, String additionalInformationTitle, String additionalInformationDescription) {
    this.guid = guid;
    this.title = title;
    this.slogan = slogan;
    this.description = description;
    this.imageSmall = imageSmall;
    this.imageSmallUri = imageSmallUri;
    this.imageBig = imageBig;
    this.imageBigUri = imageBigUri;
    this.imageProduct = imageProduct;
    this.imageProductUri = imageProductUri;
    this.position = position;
    this.parentGuid = parentGuid;
    this.promoValue = promoValue;
    // An empty stored EAN list reads back as [""]: blank entries are dropped.
    this.eans = new ArrayList<String>();
    if (eans != null)
      for (String ean : eans)
        if (StringUtils.isNotEmpty(ean))
          this.eans.add(ean.trim());
    this.startDate = startDate;
    this.endDate = endDate;
    this.cashback = cashback;
    this.productToScan = productToScan;
    this.isPromoOfTheWeek = isPromoOfTheWeek;
    this.partnerGuid = partnerGuid;
    this.isTV = isTV;
    this.isAddToCatalog = isAddToCatalog;
    this.isEanMandatory = isEanMandatory;
    this.userStatus = userStatus != null ? userStatus : new PromoUserStatus(0, 0, 0);
    this.allowMultipleTickets = allowMultipleTickets;
    this.quantityToBuy = quantityToBuy;
    this.unitLabel = unitLabel;
    this.imageParticipatingProducts = imageParticipatingProducts;
    this.imageParticipatingProductsUri = imageParticipatingProductsUri;
    this.multipleTicketsDescription = multipleTicketsDescription;
    this.parentName = parentName;
    this.parentImage = parentImage;
    this.additionalInformationTitle = additionalInformationTitle;
    this.additionalInformationDescription = additionalInformationDescription;
    this.isSavings = StringUtils.isNotEmpty(unitLabel);
  }

  /** Past its end date (a cashback can still be asked during the grace days) */
  public boolean isExpired() {
    return endDate != null && Calendar.getInstance().after(endDate);
  }

  /** Started and not past its end date */
  public boolean isAvailable() {
    Calendar now = Calendar.getInstance();
    return (startDate == null || !now.before(startDate)) && !isExpired();
  }

  /** A cashback can still be requested: not past the grace days after the end date */
  public boolean isUsable() {
    if (endDate == null)
      return false;
    Calendar limit = (Calendar) endDate.clone();
    limit.add(Calendar.DAY_OF_YEAR, GRACE_DAYS);
    return (startDate == null || !Calendar.getInstance().before(startDate)) && Calendar.getInstance().before(limit);
  }

  /** The user already asked this cashback (here or as the server counts it) */
  public boolean isUsed() {
    return isSent() || userStatus.hasRequest();
  }

  /** The cashback request of this device's participation was accepted by the server */
  public boolean isSent() {
    if (guid == null)
      return false;
    for (BankAccount bank : CategoryPromoCache.getCategoryPromos())
      if (guid.equals(bank.promoId) && bank.finalized)
        return true;
    return false;
  }

  /** True when the code is one of the promo's EANs (or its product to scan) */
  public boolean matchesBarcode(String code) {
    if (code == null)
      return false;
    code = code.trim();
    return eans.contains(code) || code.equals(productToScan);
  }

  /** Recomputes what derives from the fields and keeps the promo in the Promo table */
  public void refresh() {
    isSavings = StringUtils.isNotEmpty(unitLabel);
    save();
  }

  public void save() {
    DA_Promo.save(this);
  }

  /** Local copy of the list image (imageSmall) */
  public void setImagePath(String uri) {
    imageSmallUri = uri;
    save();
  }

  /** Local copy of the product image (imageProduct) shown by the details */
  public void setCachedImagePath(String uri) {
    imageProductUri = uri;
    save();
  }

  /** Ordered by position, then by end date */
  @Override
  public int compareTo(Promo other) {
    if (position != other.position)
      return position < other.position ? -1 : 1;
    if (endDate == null || other.endDate == null)
      return endDate == null ? (other.endDate == null ? 0 : 1) : -1;
    return endDate.compareTo(other.endDate);
  }
}
