/*
 * Before each test, resets GameServer, the UnityPlayer message list, the recorded app events and
 * the setStorePays and setPays flags. It then launches the package's launcher activity and waits
 * until MGDatas holds a KeFuQQ value from the server. Subclasses drive screens with next, click
 * and type, and read results with lastAlert, printed and until.
 */
package com.prileto.en.sl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.garrivo.sdk.util.IabHelper;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.base.ThirdPayPluginSDK;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.GameServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the game through its launcher intent against the server stand-in, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected GameServer server;
    protected UnityPlayerActivity game;

    @Before
    public void launchGame() {
        server = GameServer.get();
        server.reset();
        UnityPlayer.messages.clear();
        AppEventsLogger.events.clear();
        IabHelper.setStorePays(false);
        ThirdPayPluginSDK.setPays(false);
        // KeFuQQ is emptied first so the wait below can only end once this launch has stored a
        // value; a value left over from an earlier test would pass at once.
        MGDatas.getInstance().setKeFuQQ("");
        Device.setUp();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through creation to a resumed, visible state.
        game = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        assertTrue(Device.runUntil(() -> !MGDatas.getInstance().getKeFuQQ().isEmpty()));
    }

    /** Builds the activity that `from` started last, as Android would start it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Checking the class name stops a test from building the wrong screen when some other
        // activity was started.
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the game prints while run runs. */
    protected static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            run.run();
        } finally {
            // System.out is restored in finally, so a failing run doesn't leave output captured
            // for later tests.
            System.setOut(out);
        }
        return printed.toString();
    }

    /** Taps the view that shows text, as a player would. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Only a shown view with exactly that text matches; the tree is searched depth first and
        // the first match wins, so when two views qualify the earlier child is tapped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the last tip or alert shown. */
    protected static String lastAlert() {
        // Null when no toast has appeared yet; otherwise the text is read from the tvTextToast
        // view of the toast's custom layout.
        if (ShadowToast.getLatestToast() == null)
            return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    /** Waits for the server stand-in's answers to reach the main thread. */
    protected static boolean until(java.util.function.BooleanSupplier done) {
        return Device.runUntil(done);
    }
}
