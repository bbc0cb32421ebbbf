/*
 * Turns a spoken phrase into a category added to a shopping list. Once the watch layout stub
 * inflates, onCreate sends the phrase to the phone through askForCategories and shows a hidden
 * pager with a placeholder adapter. refreshContent later rebuilds the pager from the static
 * categories list, with one bullet per page and a trailing page that restarts speech input.
 * Tapping a category runs addToList, which plays a confirmation, sends the category for the list
 * named in the intent extra, and closes the screen with RESULT_OK after one second. The
 * empty-state button and the trailing page both relaunch speech through ShoppingList.activity and
 * finish this screen.
 */
package com.renmenex.myshopi.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.BusinessObjects.Category;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Services.Svc_ShoppingList;
import com.renmenex.myshopi.Services.Svc_SyncSender;

import java.util.ArrayList;
import java.util.UUID;

public class VoiceRecognition extends BaseActivity implements View.OnClickListener, GridViewPager.OnPageChangeListener {
    public static String EXTRA_SOME_TEXT = "SomeText";
    public static int REQUEST_VOICE_RECOGNITION = 1859;
    /**
     * Shared static list read by refreshContent; the placeholder adapter built in onCreate does
     * not use it.
     */
    public static ArrayList<Category> categories = new ArrayList<>();

    private GridViewPager gridView;
    private TextView textView_Validate;
    private View textView_ChooseProduct;
    private View progressBar;
    private View layout_Empty;
    private View imageView_Validate;
    private LinearLayout layout_Bullets;
    private View bt_Empty;
    private View layout_Validate;
    /**
     * Set by the first category tap and never cleared, so further taps during the one-second close
     * delay add nothing.
     */
    private boolean categoryAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voice_recognition);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watchViewStub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener()
        {
            @Override
            public void onLayoutInflated(WatchViewStub stub)
            {
                // The phrase is sent as received and can be null when the recognizer returned no
                // results.
                askForCategories(getIntent().getStringExtra(EXTRA_SOME_TEXT));

                layout_Bullets = (LinearLayout)findViewById(R.id.layout_Bullets);
                textView_ChooseProduct = findViewById(R.id.textView_ChooseProduct);
                textView_ChooseProduct.setOnClickListener(VoiceRecognition.this);
                progressBar = findViewById(R.id.progressBar);
                layout_Empty = findViewById(R.id.layout_Empty);
                bt_Empty = findViewById(R.id.bt_Empty);
                bt_Empty.setOnClickListener(VoiceRecognition.this);
                layout_Validate = findViewById(R.id.layout_Validate);
                textView_Validate = (TextView) findViewById(R.id.textView_Validate);
                imageView_Validate = findViewById(R.id.imageView_Validate);

                gridView = (GridViewPager)findViewById(R.id.gridViewPager);
                gridView.setOnPageChangeListener(VoiceRecognition.this);
                // The pager stays invisible, holding only a placeholder, until refreshContent
                // finds categories.
                gridView.setVisibility(View.INVISIBLE);
                gridView.setAdapter(new ShoppingListsGridPagerAdapter(new ArrayList<Category>()));
            }
        });
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // Bullets are rebuilt from scratch on every refresh so their count follows the current
        // categories.
        layout_Bullets.removeAllViews();
        progressBar.setVisibility(View.GONE);

        if(categories.size() > 0) {
            layout_Empty.setVisibility(View.GONE);
            textView_Validate.setVisibility(View.GONE);
            imageView_Validate.setVisibility(View.GONE);
            textView_ChooseProduct.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(
                    new ShoppingListsGridPagerAdapter(categories));
            layout_Bullets.setVisibility(View.VISIBLE);
            // The loop runs size + 1 times to match the adapter's columns, one bullet per category
            // plus one for the trailing relaunch page. With 3 categories it adds 4 bullets, and
            // the bullet at the current column is drawn filled.
            for(int i=0;i<=categories.size();i++) {
                ImageView bullet = (ImageView)getLayoutInflater().inflate(R.layout.shopping_lists_bullet, null);
                layout_Bullets.addView(bullet);
                bullet.setImageResource(i == gridView.getCurrentItem().x? R.drawable.bullet_plain : R.drawable.bullet_empty);
            }
            showChooseYourProduct();
        } else {
            // With no categories, only the empty state shows; the progress bar was already hidden
            // above.
            layout_Empty.setVisibility(View.VISIBLE);
            layout_Bullets.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == textView_ChooseProduct) {
            // Scrolls smoothly to row 0, column 1 (the second page) and slides the prompt away.
            gridView.setCurrentItem(0, 1, true);
            hideChooseYourProduct();
        }
        else if(view == bt_Empty)
        {
            // Starts a new speech request on ShoppingList.activity, whose result returns there and
            // opens a fresh VoiceRecognition, then closes this one.
            Tab_VoiceRecognition.launchVoiceRecognition();
            finish();
        }
    }

    @Override
    public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowPixelOffset, int columnPixelOffset) {

    }

    @Override
    public void onPageSelected(int row, int position) {
        // position is the column; the bullet at that index is filled and all others are emptied.
        for(int i=0;i<layout_Bullets.getChildCount();i++)
            ((ImageView)layout_Bullets.getChildAt(i)).setImageResource(i == position? R.drawable.bullet_plain : R.drawable.bullet_empty);
        // Swiping to column 1 hides the prompt just as tapping it would, but only while it is
        // still visible, so the hide animation does not replay.
        if(position == 1 && textView_ChooseProduct.getVisibility() == View.VISIBLE)
            hideChooseYourProduct();
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class ShoppingListsGridPagerAdapter extends GridPagerAdapter {
        ArrayList<Category> categories;
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(categoryAdded)
                    return;
                categoryAdded = true;
                Category category = (Category) v.getTag();
                addToList(category);
            }
        };

        public ShoppingListsGridPagerAdapter(ArrayList<Category> categories) {
            // The given list is copied, so later changes to the static categories do not alter an
            // adapter already built. A null or empty list gets one "No Categories" placeholder
            // with a random id.
            if(categories != null && categories.size() > 0) {
                this.categories = new ArrayList<>();
                this.categories.addAll(categories);
            }
            else {
                this.categories = new ArrayList<>();
                this.categories.add(new Category(UUID.randomUUID(), "No Categories", null));
            }
        }
        @Override
        public int getRowCount() {
            return 1;
        }

        @Override
        public int getColumnCount(int i) {
            // One extra column for the trailing relaunch page: 3 categories give 4 columns, with
            // columns 0 to 2 for categories and column 3 for the last item.
            return this.categories.size() + 1;
        }

        @Override
        protected Object instantiateItem(ViewGroup viewGroup, int row, int column) {
            View view = null;
            if(column < this.categories.size()) {
                Category category = this.categories.get(column);
                view = getLayoutInflater().inflate(R.layout.shopping_lists_item, null);
                // Categories without a bitmap keep whatever image the item layout provides.
                if(category.image != null)
                    ((ImageView)view.findViewById(R.id.imageView)).setImageBitmap(category.image);
                ((TextView)view.findViewById(R.id.textView)).setText(category.name);

                view.setTag(category);
                view.setOnClickListener(itemClickListener);
                viewGroup.addView(view);
            } else { // last item
                view = getLayoutInflater().inflate(R.layout.shopping_lists_last_item, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tab_VoiceRecognition.launchVoiceRecognition();
                        finish();
                    }
                });
                viewGroup.addView(view);
            }
            return view;
        }

        @Override
        protected void destroyItem(ViewGroup viewGroup, int row, int column, Object object) {
            viewGroup.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The phone's categories arrive as a "showCategories" broadcast (Svc_SyncListener).
        registerWearReceiver();
    }

    @Override
    protected void onPause() {
        unregisterWearReceiver();
        super.onPause();
    }

    private void askForCategories(final String someText) {
        // Only sends the request; this screen changes when refreshContent runs after the phone's
        // answer arrives.
        Svc_SyncSender.sendToHandled_AskCategories(someText);

    }

    private void addToList(final Category category) {
        textView_Validate.setText(getString(R.string.X_has_been_added, category.name));
        layout_Validate.setVisibility(View.VISIBLE);

        // The image and the text slide in from the bottom with the same animation, the text
        // starting 100 ms later; each becomes visible only when its own animation starts.
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.translate_from_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            imageView_Validate.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

        TranslateAnimation anim2 = (TranslateAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.translate_from_bottom);
        anim2.setStartOffset(100);
        anim2.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            textView_Validate.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

        imageView_Validate.setAnimation(anim);
        textView_Validate.setAnimation(anim2);

        // The target list is looked up by the id ShoppingList passed in. If it no longer exists
        // nothing is sent, but the confirmation still plays and the screen still closes.
        com.renmenex.myshopi.BusinessObjects.ShoppingList shoppingList = Svc_ShoppingList.getShoppingList(UUID.fromString(getIntent().getStringExtra(ShoppingList.EXTRA_SHOPPING_LIST_ID)));
        if(shoppingList != null) {
            Svc_SyncSender.sendToHandled_AddCategory(shoppingList, category);
        }

        // After one second the screen reports RESULT_OK to its caller and closes, which leaves the
        // confirmation on screen for that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 1000);
    }

    private void hideChooseYourProduct() {
        // The prompt is set GONE only when the slide-out ends, so it stays visible while it
        // animates.
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.translate_to_top_and_disappear);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView_ChooseProduct.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textView_ChooseProduct.startAnimation(anim);
    }
    private void showChooseYourProduct() {
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.translate_from_top);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textView_ChooseProduct.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // setAnimation only attaches the slide-in, which runs when the view is next drawn; the
        // prompt becomes visible as it starts.
        textView_ChooseProduct.setAnimation(anim);
    }

}
