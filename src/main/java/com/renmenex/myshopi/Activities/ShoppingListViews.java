package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.account.data.AccountSession;
import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.settings.Activities.SelectList;
import com.renmenex.sync.Activities.Tutorial;

import java.util.ArrayList;

/**
 * Builds and refreshes the landing screen's shopping list section: one item per list, followed by
 * a create button.
 */
public final class ShoppingListViews {

    /**
     * With no lists, a variant with an explanation text is used and only its inner button is
     * clickable. Otherwise the whole item is clickable.
     */
    private static View createCreateButton(final Activity activity, ArrayList<ShoppingList2> shoppingLists) {
        // listener pour le bouton créer
        OnClickListener createListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The result comes back to the activity's onActivityResult with request code 6548.
                activity.startActivityForResult(
                        new Intent(activity.getBaseContext(), Create_List.class),
                        6548);
            }
        };
        View createItem = null;
        if (shoppingLists.size() > 0) {
            // layout megagros bouton
            createItem = activity.getLayoutInflater().inflate(R.layout.landing_area_shoppinglist_create_item, null);
            createItem.setOnClickListener(createListener);
        } else {
            // lalyout megagros bouton, mais avec texte au-dessus incitant au
            // clic
            createItem = activity.getLayoutInflater().inflate(
                    R.layout.landing_area_shoppinglist_create_explanation_item,
                    null);
            // bouton "Créer ma liste"
            createItem.findViewById(R.id.bt).setOnClickListener(createListener);
        }
        return createItem;
    }

    /**
     * Crée un widget de shoppinglist
     *
     * @param landing            Activité landing
     * @param shoppinglistToLoad Shoppinglist courante
     * @return un widget de shoppinglist
     */
    private static View createListItem(final Landing landing, final ShoppingList2 shoppinglistToLoad) {
        // on récupère le layout d'un shoppinglist
        // on injecte le layout dans la vue
        View logo_ShoppingListItem = null;
        // The title is hidden when the list name equals the retailer name, ignoring case;
        // INVISIBLE keeps its space. A list with no retailer always shows its name.
        logo_ShoppingListItem = landing.getLayoutInflater().inflate(R.layout.landing_area_shoppinglist_item,
                null);

        // si le nom de la liste est celui de l'enseigne associée, on masque
        // le titre ; sinon on affiche le nom de la liste
        if (shoppinglistToLoad.retailer != null && shoppinglistToLoad.retailer.label.equalsIgnoreCase(shoppinglistToLoad.name)) {
            ((TextView) logo_ShoppingListItem.findViewById(R.id.textView)).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) logo_ShoppingListItem.findViewById(R.id.textView)).setText(shoppinglistToLoad.name);
        }

        // on va chercher l'image de l'enseigne
        ImageLoader.loadRetailerImage(shoppinglistToLoad,
                ((AsyncImageView) logo_ShoppingListItem.findViewById(R.id.imageView)),
                landing.getBaseContext());
        // on renseigne l'onclick sur le layout
        logo_ShoppingListItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                landing.openShoppingList(shoppinglistToLoad, null);
            }
        });
        // est-ce que la liste contient un element a synchroniser ?
        ImageView image_SyncStatus = (ImageView) logo_ShoppingListItem
                .findViewById(R.id.imageView_SyncStatus);
        // The sync badge shows only while the list contains a flagged item; GONE removes its
        // space.
        image_SyncStatus.setVisibility(shoppinglistToLoad.containsFlaggedItem()
                ? (View.VISIBLE) : (View.GONE));

        // on injecte le layout dans la vue
        return logo_ShoppingListItem;
    }

    /**
     * Crée la section de shoppinglist
     *
     * @param landing       Activité landing
     * @param shoppingLists la liste des listes à afficher
     * @param scrollToLast  indique s'il faut scroller à la dernière liste (utile
     *                      notamment après création d'une liste)
     * @return la vue de la section
     */
    public static View createSection(final Landing landing,
                                     ArrayList<ShoppingList2> shoppingLists, boolean scrollToLast) {
        // Builds the section from scratch with all listeners. updateSection later refreshes it
        // without attaching them again.
        final View shoppingListSection = landing.getLayoutInflater().inflate(
                R.layout.landing_area_shoppinglist, null);

        // on construit le layout horizontal associé à la liste des visualiser
        // les shoppinglist
        LinearLayout linearlayout_Horizontal = (LinearLayout) shoppingListSection
                .findViewById(R.id.linearLayout_Horizontal);

        // pour chaque liste, on ajoute un widget de la liste
        for (final ShoppingList2 shoppinglistToLoad : shoppingLists) {
            // Lists appear in the given order, so the last one is the rightmost item that
            // scrollToLast reaches.
            linearlayout_Horizontal.addView(createListItem(landing, shoppinglistToLoad));
        }

        // bouton créer
        linearlayout_Horizontal.addView(createCreateButton(landing, shoppingLists));

        // plus button
        TextView textView_More = ((TextView) shoppingListSection.findViewById(R.id.bt_More));

        textView_More.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                landing.startActivity(new Intent(landing, ShoppingLists.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        // Si on demande à scroller à la dernière liste (cas de la création
        // notamment)
        if (scrollToLast) {
            final HorizontalScrollView scrollView = (HorizontalScrollView) shoppingListSection
                    .findViewById(R.id.scrollView);
            // The scroll is posted because the content has no measured width until layout runs, so
            // an immediate fullScroll would not move.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

        // bouton de zone
        ImageButton shareBtn = (ImageButton) shoppingListSection.findViewById(R.id.bt_Share);
        // The null check lets layouts without bt_Share work, here and in updateSection.
        if (shareBtn != null) {
            shareBtn.setVisibility(FeatureFlags.isZoneOneOrTwo() ? View.VISIBLE : View.GONE);
            shareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sharing needs both a logged-in account and automatic sync. Otherwise the
                    // sync tutorial opens with a slide-up animation.
                    if (AccountSession.isLoggedIn() == true
                            && Parameters.getBoolean(ParameterKey.SYNC_AUTO) == true) {
                        // L'utilisateur est connecté (premier cas)
                        landing.startActivityForResult(new Intent(landing, SelectList.class).putExtra(
                                "extraTitle",
                                landing.getString(R.string.Which_list_do_you_want_to_share)), 55289);
                    } else {
                        // L'utilisateur n'est pas connecté ou il est connecté
                        // mais la synchronisation n'est pas activée
                        landing.startActivity(new Intent(landing, Tutorial.class).putExtra(
                                "extraCanGoBack", true));
                        // Must follow startActivity to apply to that transition.
                        landing.overridePendingTransition(
                                R.anim.profil_help_translate_up,
                                R.anim.profil_help_nothing);
                    }
                }
            });
        }
        return shoppingListSection;
    }

    /**
     * Expects a view built by createSection, since it looks up bt_Share and
     * linearLayout_Horizontal inside it. Existing button listeners and the scroll position are
     * left as they are.
     */
    public static void updateSection(final Landing landing, View shoppingListSection,
                                     ArrayList<ShoppingList2> shoppingLists) {

        ImageButton shareBtn = (ImageButton) shoppingListSection.findViewById(R.id.bt_Share);
        // bouton de zone
        if (shareBtn != null) {
            shareBtn.setVisibility(FeatureFlags.isZoneOneOrTwo() ? View.VISIBLE : View.GONE);
        }

        // on construit le layout horizontal associé à la liste des visualiser
        // les shoppinglist
        LinearLayout linearlayout_Horizontal = (LinearLayout) shoppingListSection
                .findViewById(R.id.linearLayout_Horizontal);

        // Old items are removed so the rebuilt row has no duplicates. The create button is added
        // back last.
        linearlayout_Horizontal.removeAllViews();

        // pour chaque liste, on ajoute un widget de la liste
        for (final ShoppingList2 shoppingList : shoppingLists) {
            linearlayout_Horizontal.addView(createListItem(landing, shoppingList));
        }

        linearlayout_Horizontal.addView(createCreateButton(landing, shoppingLists));
    }
}
