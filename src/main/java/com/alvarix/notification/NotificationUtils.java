/*
 * Static helpers for notifications and card entry. They build notification channels with fixed
 * IDs, look up the fallback channel by that same ID, set autofill hints on Stripe card input
 * fields, and supply a month-name formatter. The class is abstract and has only static members, so
 * no instance is needed. The channel and autofill APIs used here require Android 8.0 (API 26) or
 * later.
 */
package com.alvarix.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.widget.EditText;

import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.CvcEditText;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.PostalCodeEditText;

import java.time.format.DateTimeFormatter;

public abstract class NotificationUtils {

    public static NotificationChannel createMessageChannel(String notification_channel_name) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH. The channel object does nothing
        // until it is passed to NotificationManager.createNotificationChannel.
        NotificationChannel messageChannel = new NotificationChannel("Tiffintom Message", notification_channel_name, 4);
        return messageChannel;

    }

    /**
     * The cast is an upcast to EditText, so setAutofillHints goes straight to the Stripe field.
     * The three other autofill helpers work the same way.
     */
    public static void setExpiryDateAutofillHints(ExpiryDateEditText expiryDateEditText, String[] autofillHints) {
        ((EditText) expiryDateEditText).setAutofillHints(autofillHints);
    }

    public static void setPostalCodeAutofillHints(PostalCodeEditText postalCodeEditText, String[] autofillHints) {
        ((EditText) postalCodeEditText).setAutofillHints(autofillHints);
    }

    /**
     * "MMMM" formats the full month name in the default locale, for example "March" for a March
     * date in English.
     */
    public static DateTimeFormatter getMonthFormatter() {
        return DateTimeFormatter.ofPattern("MMMM");
    }

    public static void setCardNumberAutofillHints(CardNumberEditText cardNumberEditText, String[] autofillHints) {
        ((EditText) cardNumberEditText).setAutofillHints(autofillHints);
    }

    public static void setCvcAutofillHints(CvcEditText cvcEditText, String[] autofillHints) {
        ((EditText) cvcEditText).setAutofillHints(autofillHints);
    }

    public static void noOp() {
    }

    public static NotificationChannel createFallbackChannel(String notification_channel_name) {
        // Importance 3 is IMPORTANCE_DEFAULT. The ID must match the one in getFallbackChannel.
        NotificationChannel fallbackChannel = new NotificationChannel("fcm_fallback_notification_channel", notification_channel_name, 3);
        return fallbackChannel;
    }

    /**
     * This lookup finds the channel only after the channel from createFallbackChannel has been
     * registered with the manager.
     */
    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }
}
