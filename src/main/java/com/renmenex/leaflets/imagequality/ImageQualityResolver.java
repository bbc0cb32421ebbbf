/*
 * Chooses large images only for a large-screen device on wifi, comparing the connection type
 * without regard to case; a tablet on mobile data gets normal size.
 */
package com.renmenex.leaflets.imagequality;

import android.content.Context;

import com.renmenex.helpers.DeviceUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.model.ImageSize;

public final class ImageQualityResolver
{
    public static ImageSize getImageQuality( Context context )
    {
        if( DeviceUtils.isLargeScreen( context.getResources() ) && NetworkUtils.getConnectionType( context ).equalsIgnoreCase( "wifi" ) )
            return ImageSize.Large;
        else
            return ImageSize.Normal;
    }
}
