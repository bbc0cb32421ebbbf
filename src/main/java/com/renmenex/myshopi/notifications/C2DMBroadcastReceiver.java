/*
 * Dispatches push-service broadcasts to three abstract handlers that a subclass implements. A
 * registration answer is checked in a fixed order: an error wins over a registration id, and an
 * unregistration is reported to onError as "unregistered". Message broadcasts go to onMessage, and
 * other actions are ignored.
 */
package com.renmenex.myshopi.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the push service's intents: a registration answer ("registration_id", or "error",
 * or "unregistered") becomes onRegistered/onError, a message becomes onMessage.
 */
public abstract class C2DMBroadcastReceiver extends BroadcastReceiver {

  public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
  public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

  protected abstract void onRegistered(Context context, String registrationId);

  protected abstract void onMessage(Context context, Intent intent);

  protected abstract void onError(String errorId);

  /**
   * final, so subclasses only implement the handlers and cannot change the dispatch order.
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // A registration intent with none of the three extras calls no handler.
    if (REGISTRATION_ACTION.equals(action)) {
      String registrationId = intent.getStringExtra("registration_id");
      String error = intent.getStringExtra("error");
      if (error != null) {
        onError(error);
      } else if (registrationId != null) {
        onRegistered(context, registrationId);
      } else if (intent.getStringExtra("unregistered") != null) {
        onError("unregistered");
      }
    } else if (RECEIVE_ACTION.equals(action)) {
      onMessage(context, intent);
    }
  }
}
