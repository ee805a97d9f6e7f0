package com.callazo.kingoutlook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callazo.kingoutlook.UI.Activites.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/**
 * The start: the host's part under Robolectric. It starts the backend stand-in and points the
 * app's base-URL setting at it, then launches SplashActivity as the launcher would,
 * runs the main looper, starts each activity the app asks for, and prints every screen and dialog
 * the app reaches with its visible texts. Run it with the README's start command; it is not one
 * of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start(Integer.getInteger("server.port", 0));
        System.setProperty("kingoutlook.base_url", server.baseUrl());
        System.out.println("== backend stand-in at " + server.baseUrl());
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 8);
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        printScreen(current.getClass().getSimpleName(), current.getWindow().getDecorView());
        Dialog shown = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                printScreen(type.getSimpleName(), current.getWindow().getDecorView());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                printScreen("dialog on " + current.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
    }

    private static void printScreen(String name, View root) {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
