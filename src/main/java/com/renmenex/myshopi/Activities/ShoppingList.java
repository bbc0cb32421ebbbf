/*
 * Hosts the watch screen for one shopping list as a one-row pager, with the list's items in column
 * 0 through Tab_ListItems and voice input in column 1 through Tab_VoiceRecognition. The list id
 * travels in an intent extra. onCreate sets it if missing, and it is read again when pages are
 * built and when a speech result is forwarded. While resumed, the activity stores itself in the
 * static activity field. The voice tab starts speech recognition on that instance, so the result
 * comes back to onActivityResult here, which passes the top transcription on to VoiceRecognition.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Services.Svc_ShoppingList;

import java.util.List;
import java.util.UUID;

public class ShoppingList extends BaseActivity {
    private GridViewPager gridViewPager;
    public static final String EXTRA_SHOPPING_LIST_ID = "EXTRA_SHOPPING_LIST_ID";
    /**
     * Points at the items tab last built for column 0 and stays null until the pager instantiates
     * that column; refreshContent forwards to it only when set.
     */
    private Tab_ListItems _TabListItems;
    /**
     * Set in onResume; Tab_VoiceRecognition.launchVoiceRecognition starts speech on this instance,
     * so recognizer results always return to this activity's onActivityResult.
     */
    public static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started from the watch's launcher: the first of the lists the phone sent. With none, the
        // screen has no list to show and is closed, as Tab_ListItems.refresh does.
        if (getIntent().getStringExtra(EXTRA_SHOPPING_LIST_ID) == null) {
            if (Svc_ShoppingList.getShoppingLists().isEmpty()) {
                finish();
                return;
            }
            getIntent().putExtra(EXTRA_SHOPPING_LIST_ID, Svc_ShoppingList.getShoppingLists().get(0).id.toString());
        }

        setContentView(R.layout.shopping_list_activity);

        gridViewPager = (GridViewPager) findViewById(R.id.gridViewPager);
        gridViewPager.setAdapter(new ShoppingListsGridPagerAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();

        activity = this;

        registerWearReceiver();
        refreshContent();
    }

    @Override
    protected void onPause() {
        // Paired with registerWearReceiver in onResume, so the receiver is held only while this
        // screen is in the foreground.
        unregisterWearReceiver();
        super.onPause();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Tab_VoiceRecognition.SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognizer result is forwarded, and an empty result list sends null
            // text; the list id is passed on so VoiceRecognition knows which list to add to.
            startActivityForResult(new Intent(this, VoiceRecognition.class)
                    .putExtra(VoiceRecognition.EXTRA_SOME_TEXT, results.size() > 0 ? results.get(0) : null)
                    .putExtra(EXTRA_SHOPPING_LIST_ID, getIntent().getStringExtra(EXTRA_SHOPPING_LIST_ID))
                    , VoiceRecognition.REQUEST_VOICE_RECOGNITION);
            // Zero for both animation resources removes the transition into VoiceRecognition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        if(_TabListItems != null)
            _TabListItems.refresh();
    }

    private class ShoppingListsGridPagerAdapter extends GridPagerAdapter {
        @Override
        public int getRowCount() {
            // One row with two columns: items at column 0, voice input at column 1.
            return 1;
        }

        @Override
        public int getColumnCount(int i) {
            return 2;
        }

        @Override
        protected Object instantiateItem(ViewGroup viewGroup, int row, int column) {
            View view = null;
            if(column == 0) {
                // A new Tab_ListItems replaces the field each time column 0 is instantiated, so
                // refreshContent reaches the one currently on screen.
                _TabListItems = new Tab_ListItems();
                view = _TabListItems.getView(ShoppingList.this, UUID.fromString(getIntent().getStringExtra(EXTRA_SHOPPING_LIST_ID)));
            }
            else {
                Tab_VoiceRecognition tab_voiceRecognition = new Tab_VoiceRecognition();
                view = tab_voiceRecognition.getView(ShoppingList.this);
            }
            viewGroup.addView(view);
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


}
