/*
 * Stand-in for the Crouton-like pop-up message library that the app imports under several names
 * (com.ui.message, com.popup.message, com.messages.widget, com.app.messages, com.alerts.message,
 * com.message.popup, com.notice.widget.Notice and the obfuscated com.a.a.a_2): shows the text as a
 * Toast, long for alerts, short otherwise.
 */
package com.ui.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class MessageBuilder {
  public static final int ALERT = 0;
  public static final int CONFIRM = 1;
  public static final int INFO = 2;

  private final Context context;
  private final CharSequence text;
  private final int style;

  private MessageBuilder(Context context, CharSequence text, int style) {
    this.context = context;
    this.text = text;
    this.style = style;
  }

  public static MessageBuilder make(Context context, CharSequence text, int style) {
    return new MessageBuilder(context, text, style);
  }

  public static MessageBuilder make(Context context, int textId, int style) {
    return new MessageBuilder(context, context.getText(textId), style);
  }

  /** Safe from any thread: the Toast is shown on the main thread. */
  public void show() {
    Runnable toast = new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, text, style == ALERT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
      }
    };
    if (Looper.myLooper() == Looper.getMainLooper()) {
      toast.run();
    } else {
      new Handler(Looper.getMainLooper()).post(toast);
    }
  }
}
