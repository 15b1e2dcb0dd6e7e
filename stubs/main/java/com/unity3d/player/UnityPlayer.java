// Stand-in for the Unity engine's player view: the native engine is not loaded. It shows as an
// empty view, prints and keeps what the Java side sends to the game scripts, and keeps the
// lifecycle and input calls it gets.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The activity hosting the player; null once the engine has quit. */
    public static Activity currentActivity = null;
    /** Messages sent to the game scripts, as "object.method(arg)". */
    public static final List<String> messages = new ArrayList<String>();
    /** Lifecycle and input calls this player got, in order. */
    public final List<String> received = new ArrayList<String>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        System.out.println("[unity] " + message);
        messages.add(message);
    }

    private void receive(String call) {
        System.out.println("[unity] player " + call);
        received.add(call);
    }

    public void pause() {
        receive("pause");
    }

    public void resume() {
        receive("resume");
    }

    /** The engine's process ends here. */
    public void quit() {
        receive("quit");
        currentActivity = null;
    }

    public void configurationChanged(Configuration config) {
        receive("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        receive("windowFocusChanged(" + hasFocus + ")");
    }

    /** The game consumes every event. */
    public boolean injectEvent(InputEvent event) {
        receive("injectEvent(" + event.getClass().getSimpleName() + ")");
        return true;
    }
}
