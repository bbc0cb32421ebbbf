package com.renmenex.myshopi.VoiceRecognition;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;

public final class SpeechOutput
{
	public static TextToSpeech tts;
	public static boolean ttsReady;

	public static void speak(final String text)
	{
		// Silent until onInit marks it ready. QUEUE_FLUSH cuts off anything still being spoken.
		if (tts != null && ttsReady)
		{
			// With an id, the engine reports when the text is said.
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		}
	}
}
