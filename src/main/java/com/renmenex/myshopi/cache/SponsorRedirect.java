/*
 * Opens the sponsor screen with a fade transition when one fixed product is chosen while the
 * country parameter is be. The check compares the category id to the stored UUID and lowercases
 * the country setting, so BE and be both match.
 */
package com.renmenex.myshopi.cache;

import android.app.Activity;
import android.content.Intent;

import com.renmenex.myshopi.Activities.Sponsor;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

import java.util.UUID;

public final class SponsorRedirect
{

  private static UUID sponsorProductId = UUID.fromString("5257a549-472e-c0f6-7461-47dfe9d50dca");

  public static boolean isSponsorProduct(Category2 cat)
  {
    return (cat.id.equals(sponsorProductId)
        && Parameters.getString(ParameterKey.country).toLowerCase()
              .equals("be") );
  }
  
  public static void showSponsorIfEligible(Category2 cat, Activity activity)
  {
    if (isSponsorProduct(cat))
    {
      Intent sponsor = new Intent(activity, Sponsor.class);
      activity.startActivity(sponsor);
      // Called right after startActivity so that this launch uses these animations.
      activity.overridePendingTransition(R.anim.fade_in, R.anim.profil_help_nothing);
    }
  }

}
