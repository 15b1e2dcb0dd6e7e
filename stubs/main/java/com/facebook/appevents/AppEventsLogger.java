// Stand-in for the Facebook SDK's app events: prints the events and keeps them.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** Events logged in this process, as "name" or "purchase amount currency". */
    public static final List<String> events = new ArrayList<String>();

    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        log(eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        // Facebook takes the amount as a double.
        log("purchase " + BigDecimal.valueOf(purchaseAmount.doubleValue()).stripTrailingZeros().toPlainString() + " " + currency.getCurrencyCode());
    }

    private static void log(String event) {
        System.out.println("[facebook] app event " + event);
        events.add(event);
    }
}
