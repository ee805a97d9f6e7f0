package com.callazo.kingoutlook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.callazo.kingoutlook.Manager.AppPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.UI.Activites.SplashActivity;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Each test runs the app against its own backend stand-in, reached through the base-URL setting,
 * and drives the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    /** Base URLs used so far: the app keeps one client per URL, holding the first Context. */
    private static final Set<String> USED_URLS = new HashSet<>();

    /** Screens the helpers opened, closed after each test so that no timer of theirs runs into the next. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer().start(0);
        while (!USED_URLS.add(server.baseUrl())) {
            BackendServer taken = server;
            server = new BackendServer().start(0);
            taken.stop();
        }
        System.setProperty("kingoutlook.base_url", server.baseUrl());
        // bind the new client to this test's application before a screen left over from an earlier
        // test (their timers keep running) can
        RetrofitWebService.getService(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> screen : OPENED) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        OPENED.clear();
        server.stop();
    }

    /** Opens a screen as the host does, to be closed after the test. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen;
    }

    /** Runs main-looper tasks, the clock going 100 ms a step, until the condition holds; fails after 10 s. */
    protected static void idleUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs main-looper tasks for this much wall time, so that replies in flight arrive. */
    protected static void settle(long millis) {
        long until = System.currentTimeMillis() + millis;
        idleUntil("replies in flight", () -> System.currentTimeMillis() > until);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity and takes its intent. */
    protected static Intent nextStarted(String what) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(what, () -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Launches the activity an intent names, as the host does. */
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The body text of the app's custom dialog that shows last. */
    protected static String dialogBody() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView body = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.text_body_error_dialog);
        return body == null ? null : body.getText().toString();
    }

    /** Logs in as a seeded user and opens the home screen that leads to. */
    protected static ActivityController<MainActivity> home(String email) {
        return open(MainActivity.class, logIn(email, "secret123"));
    }

    /** Moves the home pager to a tab and returns that tab's fragment. */
    protected static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(index);
        idle();
        return fragment(main, type);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks a drawer item as a tap on it does. */
    protected static void nav(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until a list shows this many rows, then returns the view of one of them. */
    protected static View row(RecyclerView list, int count, int position) {
        idleUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.scrollToPosition(position);
        idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Starts the app with the guide already seen (key_guide saved), logs in on the login screen
     * the splash leads to, and waits for the home screen intent.
     */
    protected static Intent logIn(String email, String password) {
        AppPreferences.saveString(RuntimeEnvironment.getApplication(), "key_guide", "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginRegisterActivity activity = launch(nextStarted("the login/register screen"));
        click(activity, R.id.btn_login);
        type(activity, R.id.edittext_email, email);
        type(activity, R.id.edittext_password, password);
        click(activity, R.id.btn_login);
        return nextStarted("the home screen after login");
    }
}
