package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, which is not rebuilt here. It is a plain view that
 * the activity can show; each call the activity makes on it is logged under the tag "UnityPlayer",
 * and UnitySendMessage logs what the Unity side would receive.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void destroy() { Log.d(TAG, "destroy"); }
    public void pause() { Log.d(TAG, "pause"); }
    public void resume() { Log.d(TAG, "resume"); }
    public void start() { Log.d(TAG, "start"); }
    public void stop() { Log.d(TAG, "stop"); }
    public void lowMemory() { Log.d(TAG, "lowMemory"); }
    public void configurationChanged(Configuration newConfig) { Log.d(TAG, "configurationChanged " + newConfig.orientation); }
    public void windowFocusChanged(boolean hasFocus) { Log.d(TAG, "windowFocusChanged " + hasFocus); }

    /** Key and motion events; the player takes them all. */
    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "injectEvent " + event);
        return true;
    }
}
