package com.telritec.vr.AvitHeadControl2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its Android host here, and makes the Unity side's calls:
 * mvn test -Dtest=Launch -Dunity.calls="Method;Method:argument;..." (not a test; surefire's
 * default names leave it out). An argument is an int where the method takes one.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String calls = System.getProperty("unity.calls", "");
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            int colon = call.indexOf(':');
            String name = colon < 0 ? call.trim() : call.substring(0, colon).trim();
            String argument = colon < 0 ? null : call.substring(colon + 1);
            Method method = null;
            for (Method m : UnityPlayerActivity.class.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == (argument == null ? 0 : 1)) {
                    method = m;
                }
            }
            if (method == null) {
                System.out.println("> " + call + ": no such public method");
                continue;
            }
            Object result = argument == null ? method.invoke(activity) : method.invoke(activity,
                    method.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(argument.trim()) : argument);
            System.out.println("> " + call + " -> " + result);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
