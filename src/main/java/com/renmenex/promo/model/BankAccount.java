package com.renmenex.promo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renmenex.helpers.BitmapUtils;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.promo.DataAccess.DA_CategoryPromo;
import com.renmenex.promo.cache.CategoryPromoCache;
import com.renmenex.promo.tickets.upload.UploadState;
import com.renmenex.promo.tickets.upload.UploadTask;

import java.util.Calendar;
import java.util.UUID;

/**
 * The user's participation in a promo (a row of the CategoryPromo table): the scanned product,
 * the receipt photo and its upload, the finalized cashback request. It is also the promo's
 * category in the catalogue and in shopping lists.
 */
public class BankAccount extends Category2 {
  public UUID guid;
  public UUID promoId;
  /** Id of the catalogue category the promo creates (see CategoryPromoCache.submitPromo) */
  public UUID categoryId;
  public boolean finalized;
  public boolean addedToCatalog;
  public int clientProductQuantity;
  public Calendar clientTicketDateTime;
  /** The running or last receipt upload */
  public UploadTask uploadTask;

  private Promo promo;
  private String scannedEan;
  private Calendar scannedDateTime;
  private Uri photoUri;
  private Calendar photoDateTime;
  private String image;
  private String uploadResult;

  public BankAccount(UUID guid, Promo promo, String scannedEan, Uri photoUri, boolean finalized, Calendar photoDate,
      Calendar scanDate, String image, boolean addedToCatalog, Calendar clientTicketDate, int clientProductQuantity) {
    super(guid, promo.title, promo.title, promo.imageSmallUri != null ? promo.imageSmallUri : promo.imageSmall,
        promo.parentGuid != null ? promo.parentGuid : Category2.DEFAULT_ROOT_ID, null, nameWords(promo.title), 0, true,
        null, false, false, null);
    this.guid = guid;
    this.promo = promo;
    this.promoId = promo.guid;
    this.categoryId = promo.guid;
    this.scannedEan = scannedEan;
    this.photoUri = photoUri;
    this.finalized = finalized;
    this.photoDateTime = photoDate;
    this.scannedDateTime = scanDate;
    this.image = image;
    this.addedToCatalog = addedToCatalog;
    this.clientTicketDateTime = clientTicketDate;
    this.clientProductQuantity = clientProductQuantity;
  }

  /** A new participation, not stored until saved */
  public BankAccount(Promo promo) {
    this(UUID.randomUUID(), promo, null, null, false, null, null, null, false, null, promo.quantityToBuy);
  }

  private static String[] nameWords(String title) {
    return StringUtils.normalize(title == null ? "" : title.trim().toLowerCase()).split(" ");
  }

  public Promo getPromo() {
    return promo;
  }

  public String getEan() {
    return scannedEan;
  }

  public void setScannedBarcode(String ean) {
    scannedEan = ean;
    scannedDateTime = Calendar.getInstance();
    save();
  }

  public Calendar getScannedDate() {
    return scannedDateTime;
  }

  public boolean isScanned() {
    return StringUtils.isNotEmpty(scannedEan);
  }

  public Uri getPhotoUri() {
    return photoUri;
  }

  /** A new receipt photo: its processed image and upload result are dropped */
  public void setPhotoUri(Uri uri) {
    photoUri = uri;
    photoDateTime = Calendar.getInstance();
    image = null;
    uploadResult = null;
    save();
  }

  public Calendar getPhotoDate() {
    return photoDateTime;
  }

  /** When the receipt was photographed */
  public Calendar getTicketCreatedDate() {
    return photoDateTime != null ? photoDateTime : Calendar.getInstance();
  }

  public boolean hasPhoto() {
    return photoUri != null;
  }

  /** The receipt image that is uploaded */
  public String getImagePath() {
    return image;
  }

  public void setImagePath(String path) {
    image = path;
    save();
  }

  /** Writes the photo, reduced to the memory's size, as the image to upload; then uploads it if asked */
  public void processPhoto(Context context, boolean upload) {
    if (photoUri != null) {
      Bitmap bitmap = BitmapUtils.decodeSampledBitmap(photoUri, context, BitmapUtils.imageSizeForMemory(context));
      if (bitmap != null) {
        Uri saved = ImageStorage.saveBitmap(bitmap, context);
        bitmap.recycle();
        if (saved != null)
          setImagePath(saved.toString());
      }
    }
    if (upload)
      upload(context, true);
  }

  /**
   * Sends the receipt image to the ticket service in the background (see uploadTask). Without
   * force, nothing is done while an upload runs or once one succeeded.
   */
  public void upload(Context context, boolean force) {
    if (!force) {
      if (uploadTask != null && uploadTask.state == UploadState.IN_PROGRESS)
        return;
      if (uploadResult != null && !uploadResult.contains(">-1<"))
        return;
    }
    uploadTask = new UploadTask(this, context.getApplicationContext() != null ? context.getApplicationContext() : context);
    uploadTask.start();
  }

  /** The ticket service's answer, an XML string holding the stored URL or -1; null if none */
  public String getUploadResult() {
    return uploadResult;
  }

  public void setUploadResult(String result) {
    uploadResult = result;
  }

  /** 1: the cashback request was accepted */
  public void setStatus(int status) {
    finalized = status == 1;
    save();
  }

  public void saveUnitsBought(int units) {
    clientProductQuantity = units;
    save();
  }

  public String getDescription() {
    return promo.slogan;
  }

  /**
   * Inserts the participation (and caches it, and puts it in the catalogue as loading does) the first time, updates it
   * afterwards
   */
  public void save() {
    if (CategoryPromoCache.getCategoryPromos().contains(this))
      DA_CategoryPromo.update(this);
    else {
      DA_CategoryPromo.insert(this);
      CategoryPromoCache.getCategoryPromos().add(this);
      CategoryCache.add(this);
      CategoryCache.attachPromo(this);
    }
  }
}
