package com.callazo.kingoutlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callazo.kingoutlook.Manager.MyFirebaseMessagingService;
import com.callazo.kingoutlook.UI.Activites.DetailsActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.UI.Activites.NotifcationsActivity;
import com.callazo.kingoutlook.UI.Fragments.MatchesFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** The home shell, notifications and pushed messages. */
public class HomeJobsTest extends AppTest {

    /**
     * Builds a data-only RemoteMessage whose title and body keys carry the text, and calls
     * onMessageReceived on a service Robolectric creates. The idle then runs whatever the service
     * posted to the main looper, so callers can read the dialog at once.
     */
    private static void push(String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    @Test
    public void tabsDrawerAndBack() {
        MainActivity main = home("sara@example.com").get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(3).getIcon());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // No idle follows this move, so the toolbar title is expected to change to the League
        // string synchronously when the page changes.
        pager.setCurrentItem(1);
        assertEquals(main.getString(R.string.League), text(main.getWindow().getDecorView(), R.id.toolbarNameTxt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_count_notification).getVisibility());

        main.findViewById(R.id.layout_toolbar_menu).performClick();
        DrawerLayout drawer = main.findViewById(R.id.layout);
        // Robolectric draws no frames, so the drawer's slide is driven here as drawing would
        idleUntil("the open drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        nav(main, R.id.nav_myaccount);
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2);
        // From a later tab, back returns to the first tab instead of leaving. Only a second back,
        // made from the first tab, finishes the screen.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void userWithoutSubscriptionIsSentToLeagues() {
        MainActivity main = home("omar@example.com").get();
        assertEquals(main.getString(R.string.message_subscription), dialogBody());
        assertEquals(View.GONE, main.findViewById(R.id.text_count_notification).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        idle();
        // Closing the subscription dialog moves the pager to index 1, the leagues tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void notificationsAreReadAndTheBadgeGoes() {
        MainActivity main = home("sara@example.com").get();
        main.findViewById(R.id.Layout_notification).performClick();
        // The intent is kept because receiveResult further down hands the result back against this
        // same request.
        Intent intent = shadowOf(main).getNextStartedActivity();
        NotifcationsActivity notifications = launch(intent);
        RecyclerView list = notifications.findViewById(R.id.recycler_view);
        View newest = row(list, 4, 0);
        assertEquals(notifications.getColor(R.color.colorPrimary), ((TextView) newest.findViewById(R.id.text_title)).getCurrentTextColor());
        idleUntil("all read", () -> ReflectionHelpers.<Boolean>getField(notifications, "Isupdate"));
        assertEquals(0, server.unreadCount("sara@example.com"));
        notifications.onBackPressed();
        assertEquals(999, shadowOf(notifications).getResultCode());

        // Delivers the 999 result to the home screen as if the notifications screen had just
        // closed. The badge must then hide.
        shadowOf(main).receiveResult(intent, 999, shadowOf(notifications).getResultIntent());
        idleUntil("the badge to go", () -> main.findViewById(R.id.text_count_notification).getVisibility() == View.GONE);
    }

    @Test
    public void notificationsPageOnAsTheListScrolls() {
        // The count is read before the list is opened, because opening the list marks the
        // notifications read, as the previous test shows.
        long total = server.unreadCount("lina@example.com");
        MainActivity main = home("lina@example.com").get();
        main.findViewById(R.id.Layout_notification).performClick();
        NotifcationsActivity notifications = launch(shadowOf(main).getNextStartedActivity());
        RecyclerView list = notifications.findViewById(R.id.recycler_view);
        // The first page holds ten rows. Scrolling to the tenth loads the rest, and once all total
        // rows show, the last and oldest is Matchday 1.
        row(list, 10, 9);
        assertEquals("Matchday 1", text(row(list, (int) total, (int) total - 1), R.id.text_title));
    }

    @Test
    public void pushedMessageShowsOnHomeAndRefreshesDetails() {
        MainActivity main = home("sara@example.com").get();
        push("Goal!", "Al Hilal 1 - 0 Al Ahli");
        assertEquals("Al Hilal 1 - 0 Al Ahli", dialogBody());
        assertEquals("Goal!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_title_error_dialog));

        View view = tab(main, 2, MatchesFragment.class).getView();
        idleUntil("the first list", () -> ((RecyclerView) view.findViewById(R.id.recyclerView_matches)).getAdapter() != null);
        view.findViewById(R.id.text_ongoing).performClick();
        row(view.findViewById(R.id.recyclerView_matches), 2, 1).findViewById(R.id.layout_details).performClick();
        ActivityController<DetailsActivity> controller = open(DetailsActivity.class, shadowOf(main).getNextStartedActivity());
        DetailsActivity details = controller.get();
        // a dialog over it pauses the screen without stopping it
        controller.pause().resume();
        server.finishMatch(13, 2, 0);
        push("Full time", "Al Hilal 2 - 0 Al Ahli");
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        idleUntil("the refreshed score", () -> "2".equals(text(details.getWindow().getDecorView(), R.id.club1_result)));
    }
}
