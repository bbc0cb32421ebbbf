package com.renmenex.promo.mCoupon.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.renmenex.loyaltyCards.Activities.Show_Barcode;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * Shows the selected promo title in the action bar, plus a barcode image.
 */
public class Details extends PromoBase_Activity
{
  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.mcoupon_details );
    this.getSupportActionBar().setTitle( this.selectedPromo.title );

    final ImageView barCodeView = (ImageView) this.findViewById( R.id.imageView_Barcode );
    try
    {
      // The barcode is encoded as EAN-13 from a fixed value, not from the selected promo. On
      // WriterException no bitmap is set.
      final Bitmap barCodeBitmap = Show_Barcode.encodeBarcode( "5411188110835", BarcodeFormat.EAN_13 );
      barCodeView.setImageBitmap( barCodeBitmap );
    }
    catch ( final WriterException e )
    {
      e.printStackTrace();
    }
  }
}
