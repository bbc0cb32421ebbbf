package com.renmenex.myshopi.VoiceRecognition;

import android.speech.tts.TextToSpeech;

public final class SpeechOutput
{
	public static TextToSpeech tts;
	public static boolean ttsReady;

	public static void speak(final String text)
	{
		// Silent until onInit marks it ready. QUEUE_FLUSH cuts off anything still being spoken.
		if (tts != null && ttsReady)
		{
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
}
