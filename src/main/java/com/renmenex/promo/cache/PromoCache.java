package com.renmenex.promo.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.iBeacon.BeaconPromos;
import com.renmenex.promo.Activities.Promos_Fragment;
import com.renmenex.promo.DataAccess.DA_Promo;
import com.renmenex.promo.Partners.PartnerPromos;
import com.renmenex.promo.model.Promo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Promo List cache.<br/>
 * Once initialized from the Sqlite db, it keeps the list up to date with
 * promotions from Azure.<br/>
 * Call reset() to force the next load from Azure.
 * 
 */
public final class PromoCache
{
  /*
   * Private static data section
   */
  // Map of promos uuid to promo
  private static HashMap<UUID, Promo> promosById;
  // List of promos
  private static ArrayList<Promo> promos;

  // # Index keeping track of the loading state of the promo list
  private static int loadState = LoadState.NOT_LOADED;

  // # Keep track of the last time promos were loaded
  private static long lastLoadTime;
  public static float discountRate;
  // Index SyncState of image syncing
  private static int syncState = SyncState.IDLE;

  /**
   * These handlers are notified after each Azure load. addListener skips a handler that is already
   * registered.
   */
  private static ArrayList<Handler> listeners = new ArrayList<Handler>();

  /*
   * Getters / Setters section
   */
  public static Promo getPromo( final UUID uuid )
  {
    // This locks on promos. loadAzurePromos calls it while already holding that lock, which works
    // because Java monitors are reentrant.
    PromoCache.loadSqlitePromos();
    synchronized ( PromoCache.promos )
    {
      return PromoCache.promosById.get( uuid );
    }
  }

  public static ArrayList<Promo> getPromos()
  {
    PromoCache.loadSqlitePromos();
    return PromoCache.promos;
  }

  /*
   * Functional section
   */

  /**
   * For each promo stored, download missing images and store them locally.<br/>
   * If there is a handler available, notify when a image is downloaded and
   * stored.
   * 
   * @param context
   *          Context used to save the image
   * @param h
   *          Optional handler
   */
  public static void refreshImages( final Context context, final Handler h )
  {
    // Only one image sync runs at a time. A call made while the state is SYNCING returns at once
    // without downloading anything.
    if (PromoCache.syncState == SyncState.IDLE)
    {
      PromoCache.syncState = SyncState.SYNCING;
      synchronized ( PromoCache.promos )
      {
        for ( final Promo promo : PromoCache.promos )
        {
          // If the promo file exists, don't update
          if ( promo.imageSmallUri == null || !new File( Uri.parse( promo.imageSmallUri ).getPath() ).exists() )
          {
            // A null stream leaves the promo unchanged and sends no message.
            final InputStream is = Downloader.openStream( promo.imageSmall );
            if ( is != null )
            {
              promo.setImagePath( ImageStorage.saveStreamWithContext( is, context ).toString() );
              if ( h != null )
              {
                // One empty message (what = 0) is sent for each image stored.
                h.sendEmptyMessage( 0 );
              }
            }
          }
        }
        PromoCache.syncState = SyncState.IDLE;
      }
    }
  }

  public static void addListener( final Handler h )
  {
    if ( !PromoCache.listeners.contains( h ) )
    {
      PromoCache.listeners.add( h );
    }
  }

  public static void removeListener( final Handler h )
  {
    PromoCache.listeners.remove( h );
  }

  public static ArrayList<Promo> getAvailablePromos()
  {
    final ArrayList<Promo> result = new ArrayList<Promo>();
    final ArrayList<Promo> all = PromoCache.getPromos();
    synchronized ( all )
    {
      result.addAll( all );
    }
    // Iterates backwards so that removing index i does not shift the indexes still to be visited.
    for ( int i = (result.size() - 1); i >= 0; i-- )
    {
      // A promo is dropped when it is not available. It is also dropped when it belongs to the
      // beacon partner and its id is not among the promos to show.
      if ( !result.get( i ).isAvailable() ||
          (BeaconPromos.beaconPartnerId.equals( result.get( i ).partnerGuid ) && !BeaconPromos.getPromosToShow().contains(
              result.get( i ).guid )) )
      {
        result.remove( i );
      }
    }
    Collections.sort( result );
    return result;
  }

  public static ArrayList<Promo> getUsablePromos()
  {
    final ArrayList<Promo> result = new ArrayList<Promo>();
    final ArrayList<Promo> all = PromoCache.getPromos();
    synchronized ( all )
    {
      result.addAll( all );
    }
    for ( int i = (result.size() - 1); i >= 0; i-- )
    {
      // Unlike getAvailablePromos, a promo here is kept if it is either available or usable.
      if ( (!result.get( i ).isAvailable() && !result.get( i ).isUsable())
          || (BeaconPromos.beaconPartnerId.equals( result.get( i ).partnerGuid ) && !BeaconPromos.getPromosToShow()
              .contains( result.get( i ).guid )) )
      {
        result.remove( i );
      }
    }
    Collections.sort( result );
    return result;
  }

  public static void loadAzurePromos()
  {
    PromoCache.loadSqlitePromos();
    synchronized ( PromoCache.promos )
    {
      boolean partnerPromoExist = false;
      // 1000*60*60*4 = 14,400,000 ms. After four hours the state is reset so that Azure is fetched
      // again.
      if ( ((new Date()).getTime() - PromoCache.lastLoadTime) > (1000 * 60 * 60 * 4) )
      { // 4 hours
        PromoCache.loadState = LoadState.NOT_LOADED;
      }
      if ( PromoCache.loadState == LoadState.NOT_LOADED )
      {
        // The time is recorded before fetching. If the fetch fails, loadState returns to
        // NOT_LOADED, so the next call retries anyway.
        PromoCache.lastLoadTime = (new Date()).getTime();
        PromoCache.loadState = LoadState.LOADING;
        final ArrayList<Promo> remotePromos = DA_Promo.getAzurePromos();
        if ( remotePromos != null )
        {
          // These are the ids present remotely. Below, they are used to expire local promos that
          // are missing from the response.
          final HashMap<UUID, Promo> promosUpdated = new HashMap<UUID, Promo>();
          for ( final Promo promo : remotePromos )
          {
            promosUpdated.put( promo.guid, promo );
          }
          for ( final Promo remotePromo : remotePromos )
          {
            final Promo promo = PromoCache.getPromo( remotePromo.guid );
            if ( promo != null )
            {
              // Remote promo already exists locally
              promo.title = remotePromo.title;
              promo.slogan = remotePromo.slogan;
              promo.description = remotePromo.description;
              promo.position = remotePromo.position;
              promo.parentGuid = remotePromo.parentGuid;
              promo.promoValue = remotePromo.promoValue;
              promo.eans = remotePromo.eans;
              promo.startDate = remotePromo.startDate;
              promo.endDate = remotePromo.endDate;
              promo.cashback = remotePromo.cashback;
              promo.productToScan = remotePromo.productToScan;
              promo.isPromoOfTheWeek = remotePromo.isPromoOfTheWeek;
              promo.partnerGuid = remotePromo.partnerGuid;
              promo.isTV = remotePromo.isTV;
              promo.isAddToCatalog = remotePromo.isAddToCatalog;
              promo.isEanMandatory = remotePromo.isEanMandatory;
              promo.userStatus = remotePromo.userStatus;
              promo.allowMultipleTickets = remotePromo.allowMultipleTickets;
              promo.quantityToBuy = remotePromo.quantityToBuy;
              promo.unitLabel = remotePromo.unitLabel;
              promo.multipleTicketsDescription = remotePromo.multipleTicketsDescription;
              promo.parentName = remotePromo.parentName;
              promo.parentImage = remotePromo.parentImage;
              promo.additionalInformationTitle = remotePromo.additionalInformationTitle;
              promo.additionalInformationDescription = remotePromo.additionalInformationDescription;
              // A null local URL counts as changed, so the old file is deleted and its path
              // cleared.
              if ( (promo.imageSmall == null) || !promo.imageSmall.equals( remotePromo.imageSmall ) )
              {
                // If the promo is new or the image has changed, we delete the
                // locally stored image
                promo.imageSmall = remotePromo.imageSmall;
                ImageStorage.deleteImage( promo.imageSmallUri );
                promo.imageSmallUri = null;
              }
              if ( (promo.imageBig == null) || !promo.imageBig.equals( remotePromo.imageBig ) )
              {
                // If the promo is new or the image has changed, we delete the
                // locally stored image
                promo.imageBig = remotePromo.imageBig;
                ImageStorage.deleteImage( promo.imageBigUri );
                promo.imageBigUri = null;
              }
              if ( (promo.imageProduct == null) || !promo.imageProduct.equals( remotePromo.imageProduct ) )
              {
                // If the promo is new or the image has changed, we delete the
                // locally stored image
                promo.imageProduct = remotePromo.imageProduct;
                ImageStorage.deleteImage( promo.imageProductUri );
                promo.imageProductUri = null;
              }
              if ( (promo.imageParticipatingProducts == null) || !promo.imageParticipatingProducts.equals( remotePromo.imageParticipatingProducts ) )
              {
                // If the promo is new or the image has changed, we delete the
                // locally stored image
                promo.imageParticipatingProducts = remotePromo.imageParticipatingProducts;
                ImageStorage.deleteImage( promo.imageParticipatingProductsUri );
                promo.imageParticipatingProductsUri = null;
              }

              promo.refresh();
            }
            else
            {
              // Remote promo must be added locally
              PromoCache.promos.add( remotePromo );
              PromoCache.promosById.put( remotePromo.guid, remotePromo );
              remotePromo.refresh();
              // Once this is true it stays true, and isPartnerPromo is no longer called.
              partnerPromoExist = partnerPromoExist ? partnerPromoExist : PartnerPromos.isClubPartner( remotePromo );
            }

          }
          if ( partnerPromoExist )
          {
            // Only ever called with true; this method never sets the flag back to false.
            PartnerPromos.setHasNewPromos( partnerPromoExist );
          }
          // Invalidate Promos not present remotely
          for ( final Promo promo : PromoCache.promos )
          {
            if ( promosUpdated.get( promo.guid ) == null )
            {
              // If there is no update, we remove the promo by changing expiry
              // date
              final Calendar tenDayAgo = Calendar.getInstance();
              tenDayAgo.add( Calendar.DAY_OF_YEAR, -10 );
              promo.endDate = tenDayAgo;
              promo.refresh();
            }
          }
          PromoCache.loadState = LoadState.LOADED;
        }
        else
        {
          PromoCache.loadState = LoadState.NOT_LOADED;
        }
        // The list is sorted and listeners are notified even when the remote fetch returned null.
        Collections.sort( PromoCache.promos );
        PromoCache.notifyListeners();
      }
      else
      {
        // Another thread loading the data from Azure
        while (PromoCache.loadState == LoadState.LOADING)
        {
          try
          {
            // Polls every 100 ms. An interrupt is logged and waiting continues.
            Thread.sleep( 100 );
          }
          catch ( final InterruptedException ex )
          {
            AppLogger.logWarning( "Promo - LoadAzurePromos", "InterruptedException", ex );
          }
        }
      }
    }
  }

  public static int countInactivePromos()
  {
    int result = 0;
    for ( final Promo promo : PromoCache.getAvailablePromos() )
    {
      // Counts available promos that are not redeemed.
      result += promo.isUsed() ? 0 : 1;
    }
    return result;
  }

  public static void reset()
  {
    // loadState is left unchanged. With lastLoadTime at 0, the next loadAzurePromos exceeds the
    // four-hour window and fetches again.
    Promos_Fragment.reloadNeeded = true;
    PromoCache.lastLoadTime = 0;
    discountRate = 0;
  }

  public static void loadSqlitePromos()
  {
    // Captured before loading so that sorting happens only on the first load.
    final boolean unloaded = PromoCache.promos == null;
    // Both collections are rebuilt if either is null, which keeps the map in step with the list.
    if ( (PromoCache.promos == null) || (PromoCache.promosById == null) )
    {
      PromoCache.promos = DA_Promo.getSQLitePromos();
      PromoCache.promosById = new HashMap<UUID, Promo>();
      for ( final Promo promo : PromoCache.promos )
      {
        PromoCache.promosById.put( promo.guid, promo );
      }
    }
    // Order the promo if it wasn't loaded previously
    if ( unloaded )
    {
      Collections.sort( PromoCache.promos );
    }
  }

  private static void notifyListeners()
  {
    // The count is computed once and sent as the message what value to every listener.
    final int count = PromoCache.countInactivePromos();
    for ( final Handler handler : PromoCache.listeners )
    {
      handler.sendEmptyMessage( count );
    }
  }
}
