/*
 * Loads the category promo list (BankAccount objects) from DA_CategoryPromo on first use and keeps
 * it in a static field for the life of the process. findCategoryPromo returns the cached entry
 * whose promoId equals the promo guid, or else a new BankAccount built from the promo, which it
 * does not add to the list. submitPromo turns an entry into a stored Category2, marks the entry
 * and saves it. The static list is read and filled without any locking.
 */
package com.renmenex.promo.cache;

import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.promo.DataAccess.DA_CategoryPromo;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.promo.model.Promo;

import java.io.InputStream;
import java.util.ArrayList;

public final class CategoryPromoCache
{
/*
Private static data section
   */
    private static ArrayList<BankAccount> categoryPromos;
/*
Getters / Setters section
   */
    public static ArrayList<BankAccount> getCategoryPromos()
    {
        // If DA_CategoryPromo returns null, the field stays null and the next call queries again.
        loadCategoryPromos();
        return categoryPromos;
    }
/*
Functional section
   */
    private static void loadCategoryPromos()
    {
        // Only a null list starts a load; an empty list is kept and is not fetched again.
        if ( CategoryPromoCache.categoryPromos == null )
        {
            CategoryPromoCache.categoryPromos = DA_CategoryPromo.getCategoryPromos();
        }
    }

    public static BankAccount findCategoryPromo(final Promo promo)
    {
        CategoryPromoCache.loadCategoryPromos();
        for ( BankAccount categoryPromo : CategoryPromoCache.categoryPromos )
        {
            // equals is called on promoId, so every cached entry needs a non-null promoId. With
            // duplicates, the first match in list order wins.
            if ( categoryPromo.promoId.equals( promo.guid ) )
            {
                return categoryPromo;
            }
        }
        return new BankAccount( promo );
    }

    // Creates the shopping category linked to the promo, only once
    public static void submitPromo(final BankAccount promo)
    {
        // Setting addedToCatalog at the end of this block keeps a second call from creating a
        // second category.
        if ( !promo.addedToCatalog && promo.getPromo().isAddToCatalog )
        {
            String cacheImageUri = null;
            if ( promo.getPromo().parentImage != null )
            {
                final InputStream imageStream = Downloader.openStream( promo.getPromo().parentImage );
                if ( imageStream != null )
                {
                    // With no parent image, or a failed download, cacheImageUri stays null and the
                    // category is stored without an image.
                    cacheImageUri = ImageStorage.saveStreamWithContext( imageStream, BaseActivity.getAppContext() ).toString();
                }
            }
            final String[] locations = {promo.getName()};
            final Category2 category = new Category2( promo.categoryId, promo.getName(), promo.getDescription(), cacheImageUri, promo.getPromo().parentGuid, null, locations, 9999, true, null, true, false, null );
            // The flag is set only after store returns, so an exception in store leaves the entry
            // unmarked.
            category.store();
            promo.addedToCatalog = true;
            promo.save();
        }
    }
}
