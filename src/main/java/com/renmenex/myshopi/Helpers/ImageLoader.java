/*
 * Picks the image for an ImageView from several sources in a fixed fallback order. The sources are
 * promo images held by DynamicImages, content URIs decoded at reduced size, and bundled assets
 * under products/, loyalty/ and retailers/, ending in products/0.jpg. canOpenUri probes a URI
 * before decodeSampledBitmap reads it twice, once for bounds and once for pixels. loadAssetImage
 * reports success so a caller can try the next source. The list and product loaders also pass the
 * object to SyncService and SyncScheduler.
 */
package com.renmenex.myshopi.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.loyaltyCards.model.Brand;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.DynamicImages;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.sync.engine.SyncScheduler;
import com.renmenex.sync.engine.SyncService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader
{


    /**
     * Returns a bitmap whose longer side is brought near 100 px by a power-of-two sample size.
     * Returns null when the URI cannot be opened or read.
     */
    public static Bitmap decodeSampledBitmap(Uri imageUri, Context context){
        final int maxSize = 100;
        Bitmap imageBitmap = null;
        // First decode with inJustDecodeBounds=true to check dimensions
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int scale = 1;
            if(options.outHeight > maxSize || options.outWidth > maxSize){
                double sx = maxSize / (double)Math.max(options.outHeight, options.outWidth);
                // The exponent is log2(max/100), rounded. A 1600x1200 image gives sx 0.0625,
                // exponent 4, scale 16, and about 100x75. A 300 px image gives exponent 1.58,
                // rounded to 2, scale 4, and 75 px.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(sx) / Math.log(0.5)));
            }

            final BitmapFactory.Options actualOptions = new BitmapFactory.Options();
            actualOptions.inSampleSize = scale;

            // The bounds pass used up the first stream, so the URI is opened again for the real
            // decode.
            inputStream = context.getContentResolver().openInputStream(imageUri);
            imageBitmap = BitmapFactory.decodeStream(inputStream,null,actualOptions);

            inputStream.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageBitmap;
    }

    /**
     * Opens and closes a stream only to test the URI. Null or empty input gives false, and only
     * FileNotFoundException is turned into false.
     */
    private static boolean canOpenUri(String uri,Context context) {
        if( uri==null || uri.length() == 0)
            return false;

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(Uri.parse(uri));
        } catch (FileNotFoundException e) {}
        if(inputStream==null)
            return false;
        try {
            inputStream.close();
        } catch (IOException e) {}
        return true;
    }

    /**
     * Returns true once the asset opened and decoding ran. On any exception it logs the name,
     * clears the view to transparent and returns false.
     */
    public static Boolean loadAssetImage(Context context, ImageView imageView, String assetName){
        Boolean loaded;
        try {
            InputStream assetStream = context.getAssets().open(assetName);
            try {
                imageView.setImageBitmap(BitmapFactory.decodeStream(assetStream));
            } finally {
                try {
                    assetStream.close();
                } catch (IOException e) {}
            }
            loaded=true;
        } catch (Exception e) {
            AppLogger.logTagged("Image introuvable", assetName);
            imageView.setImageResource(android.R.color.transparent);
            loaded=false;
        }
        return loaded;
    }

    public static void loadLoyaltyImage(Brand brand, ImageView imageView, Context context){
        Boolean loaded;
        if(brand != null){
            // Tries loyalty/<logo>.jpg first, then falls back to the generic card. The generic
            // card is also used when brand is null.
            loaded = loadAssetImage(context,imageView,"loyalty/" + brand.logo + ".jpg" );
            if(!loaded)
                loadAssetImage(context,imageView,"loyalty/loyalty_generic.jpg" );
        }
        else
            loadAssetImage(context,imageView,"loyalty/loyalty_generic.jpg" );

    }

    /**
     * Syncs and schedules the list first. Image order: retailer asset when retailer is set, else the
     * uri in imageUri, else products/0.jpg. A missing retailer asset skips straight to the
     * default.
     */
    public static void loadRetailerImage(ShoppingList2 list, ImageView imageView, Context context){
        SyncService.sync(list);
        SyncScheduler.schedule(list);
        Boolean loaded = false;
        if(list.retailer!=null) {
            // The retailer code is used as the asset name exactly as given; no extension is
            // appended.
            loaded = loadAssetImage(context,imageView,"retailers/" + list.retailer.code );
        }
        else if(canOpenUri(list.imageUri,context)){
            Bitmap curr_image = ImageLoader.decodeSampledBitmap(Uri.parse(list.imageUri),context);
            imageView.setImageBitmap(curr_image);
            loaded = true;
        }

        if(!loaded)
            loadAssetImage(context,imageView,"products/0.jpg");

    }
    public static void loadImage(String image,ImageView imageView,Context context){

        // Tries, in order: the promo image for image + .jpg when the flag is on, then image as an
        // openable URI, then products/<image>.jpg, then products/0.jpg.
        if(FeatureFlags.isPromoEnabled() && DynamicImages.getDynamicImage(image + ".jpg") != null)
            imageView.setImageURI(DynamicImages.getDynamicImage(image+".jpg").uri);
        else if (canOpenUri(image,context)){
            Bitmap curr_image = decodeSampledBitmap(Uri.parse(image),context);
            imageView.setImageBitmap(curr_image);
        }
        else {
            Boolean loaded =  loadAssetImage(context,imageView,"products/"+ image + ".jpg" );
            if(!loaded)
                loadAssetImage(context,imageView,"products/0.jpg" );
        }
    }
    /**
     * Returns "camera if empty" only when a promo-eligible product's code cannot be opened and
     * that placeholder was asked for. Every other path returns null.
     */
    public static String loadProductImage(Category2 product, ImageView imageView, Context context,String placeholder){

        if(product.promoEligible){
            SyncService.sync(product);
            SyncScheduler.schedule(product);
            if (canOpenUri(product.getCode(), context)){
                imageView.setImageBitmap(ImageLoader.decodeSampledBitmap(Uri.parse(product.getCode()), context));
            }
            else {
                if(placeholder != null && placeholder.equals("camera if empty")){
                    imageView.setImageResource(R.drawable.camera_big);
                    return "camera if empty";
                }
                loadAssetImage(context, imageView, "products/0.jpg");
            }
        }
        else {
            if(FeatureFlags.isPromoEnabled() && DynamicImages.getDynamicImage(product.getCode() + ".jpg") != null)
                imageView.setImageURI(DynamicImages.getDynamicImage(product.getCode()+".jpg").uri);
            else {
                Boolean loaded = loadAssetImage(context,imageView,"products/"+ product.getCode() + ".jpg" );
                // Walks up the parent chain until an asset loads. For example, a leaf and its root
                // parent both without assets end on products/0.jpg. The return value of the
                // recursive call is discarded.
                if(!loaded && !product.isRoot())
                    loadProductImage(product.getParent(),imageView, context,placeholder);
                else if(!loaded && product.isRoot())
                    loadAssetImage(context,imageView, "products/0.jpg" );
            }
        }
        return null;
    }
}
