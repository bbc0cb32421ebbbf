package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.renmenex.myshopi.R;

public class Tab_VoiceRecognition {
    /**
     * Checked in ShoppingList.onActivityResult, because the recognizer is started from
     * ShoppingList.activity.
     */
    public static final int SPEECH_REQUEST_CODE = 5831;


    public View getView(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.tab_voice_recognition, null);
        view.findViewById(R.id.textView_VoiceRecognition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchVoiceRecognition();
            }
        });
        return view;
    }

    /**
     * Static so VoiceRecognition can relaunch it. The result always goes to ShoppingList.activity,
     * never to the caller. Exceptions are caught and reported to the user with a short message.
     */
    public static void launchVoiceRecognition() {
        try {
            ShoppingList.activity.startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form")
                    , SPEECH_REQUEST_CODE);
        } catch(Exception ex) {
            Toast.makeText(ShoppingList.activity, "Speech recognition is not available on this device", Toast.LENGTH_LONG).show();
        }
    }
}
