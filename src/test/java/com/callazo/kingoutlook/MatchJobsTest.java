/*
 * Runs the app's match screens under Robolectric against the test server. Each test signs in
 * through home, opens a tab or screen, and checks the rows, dialogs, started intents and activity
 * results the app produces. matchesTab waits for the matches list to get its adapter before
 * clicking a status filter, and later checks wait again through idle or idleUntil. Server edits
 * such as finishMatch happen between UI steps, and the tests expect them on screen only after the
 * app loads again, through a tab switch or onRefresh.
 */
package com.callazo.kingoutlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.callazo.kingoutlook.UI.Activites.DetailsActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.UI.Activites.MainTwoActivity;
import com.callazo.kingoutlook.UI.Fragments.DetailsMatchFragment;
import com.callazo.kingoutlook.UI.Fragments.ExpectationsMatchesFragment;
import com.callazo.kingoutlook.UI.Fragments.FavouritesMatchesFragment;
import com.callazo.kingoutlook.UI.Fragments.MatchesFragment;
import com.callazo.kingoutlook.UI.Fragments.TimelinesFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The match jobs, from the home screen and the drawer. */
public class MatchJobsTest extends AppTest {

    /**
     * Gives the list of MainActivity's tab 2 after clicking the status filter with the given view
     * id. Waiting for the adapter first means the filter is clicked only after the first list has
     * been shown.
     */
    private static RecyclerView matchesTab(MainActivity main, int tabId) {
        View view = tab(main, 2, MatchesFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView_matches);
        idleUntil("the first list", () -> list.getAdapter() != null);
        view.findViewById(tabId).performClick();
        idle();
        return list;
    }

    /**
     * Compares icons by the drawable resource id that Robolectric's shadow records. The
     * ImageView's current drawable object cannot be matched against an R.drawable id directly.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseByStatusPagesAndRefreshes() {
        MainActivity main = home("sara@example.com").get();
        RecyclerView list = matchesTab(main, R.id.text_Notstarted);
        View first = row(list, 10, 0);
        assertEquals("Al Hilal", text(first, R.id.text_Club1));
        assertEquals("Saudi Pro League", text(first, R.id.text_League_name));
        assertFalse(text(first, R.id.text_time).isEmpty());
        // An upcoming match can still take a prediction, so its button is enabled. The ongoing row
        // below expects it disabled.
        assertTrue(first.findViewById(R.id.btn_add_expect).isEnabled());
        row(list, 10, 9);
        row(list, 12, 11);

        list = matchesTab(main, R.id.text_ongoing);
        View live = row(list, 2, 0);
        assertFalse(live.findViewById(R.id.btn_add_expect).isEnabled());

        list = matchesTab(main, R.id.text_Expired);
        assertEquals(main.getString(R.string.ExpectationTrue), text(row(list, 3, 0), R.id.btn_add_expect));

        // Finishing a match on the server does not change the list already shown. After onRefresh,
        // the expired list is expected with one more row, four instead of three.
        server.finishMatch(2, 1, 1);
        tab(main, 2, MatchesFragment.class).onRefresh();
        row(list, 4, 0);
    }

    @Test
    public void detailsShowHeaderInfoAndTimeline() {
        MainActivity main = home("sara@example.com").get();
        View finished = row(matchesTab(main, R.id.text_Expired), 3, 0);
        finished.findViewById(R.id.layout_details).performClick();
        DetailsActivity details = launch(shadowOf(main).getNextStartedActivity());
        assertEquals("Al Nassr", text(details.getWindow().getDecorView(), R.id.text_Club1));
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.club1_result));

        View info = fragment(details, DetailsMatchFragment.class).getView();
        // The date must be four, two and two digits joined by slashes, for example 2024/05/01.
        // Only the format is checked, not the actual day.
        assertTrue(text(info, R.id.text_date).matches("\\d{4}/\\d{2}/\\d{2}"));
        assertEquals("Al Awwal Park", text(info, R.id.text_playground));
        assertEquals("Fahd Al Otaibi", text(info, R.id.text_refree));

        RecyclerView timelines = fragment(details, TimelinesFragment.class).getView().findViewById(R.id.recyclerView);
        View secondHalf = row(timelines, 4, 2);
        assertEquals("Second half", text(secondHalf, R.id.text_row));
        RecyclerView events = secondHalf.findViewById(R.id.recyclerView);
        assertEquals("Aleksandar Mitrovic", text(row(events, 4, 0), R.id.text_name_row));
        // The timeline's event adapter gives different view types per event: the first event is
        // expected as type 2 and the second as type 1.
        assertEquals(2, events.getAdapter().getItemViewType(0));
        assertEquals(1, events.getAdapter().getItemViewType(1));
    }

    @Test
    public void liveRowOpensItsStream() {
        MainActivity main = home("sara@example.com").get();
        View live = row(matchesTab(main, R.id.text_ongoing), 2, 1);
        live.findViewById(R.id.img_Live).performClick();
        // The live icon opens no app screen. It starts an ACTION_VIEW intent whose data is the
        // match's stream URL.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://live.example/match/13", view.getDataString());
    }

    @Test
    public void predictThenSeeItScored() {
        MainActivity main = home("sara@example.com").get();
        RecyclerView list = matchesTab(main, R.id.text_Notstarted);
        row(list, 10, 1).findViewById(R.id.btn_add_expect).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The score starts at 0 and one press down leaves it at 0. The two presses up on club 1
        // and one on club 2 then give the saved prediction "2 - 1", which the row's button shows
        // once the reply has come back.
        dialog.findViewById(R.id.img_club1_down).performClick();
        assertEquals("0", text(dialog.getWindow().getDecorView(), R.id.text_result_club_1));
        dialog.findViewById(R.id.img_club1_top).performClick();
        dialog.findViewById(R.id.img_club1_top).performClick();
        dialog.findViewById(R.id.img_club2_top).performClick();
        dialog.findViewById(R.id.btn_add_expect).performClick();
        idleUntil("the prediction", () -> "2 - 1".equals(text(row(list, 10, 1), R.id.btn_add_expect)));

        // Finishing the match 2-1 matches the prediction just made, so the first row of the
        // expired tab is expected to show the right-prediction text.
        server.finishMatch(2, 2, 1);
        assertEquals(main.getString(R.string.ExpectationTrue),
                text(row(matchesTab(main, R.id.text_Expired), 4, 0), R.id.btn_add_expect));
    }

    @Test
    public void favouriteToggleShowsInFavouritesTab() {
        MainActivity main = home("sara@example.com").get();
        RecyclerView list = matchesTab(main, R.id.text_Notstarted);
        row(list, 10, 1).findViewById(R.id.img_fav).performClick();
        // The favourite icon changes only after the server replies, so the test waits until it has
        // been recreated from ic_fav_true.
        idleUntil("the favourite icon", () -> icon(row(list, 10, 1), R.id.img_fav) == R.drawable.ic_fav_true);

        FavouritesMatchesFragment favourites = tab(main, 3, FavouritesMatchesFragment.class);
        // The favourites tab is not updated by the toggle alone; onRefresh reloads it so the new
        // match is listed.
        favourites.onRefresh();
        RecyclerView favouriteList = favourites.getView().findViewById(R.id.recyclerView_matches);
        assertEquals("Al Ittihad", text(row(favouriteList, 2, 1), R.id.text_Club1));
    }

    @Test
    public void myExpectationsChangeReturnsUpdate() {
        ActivityController<MainActivity> home = home("sara@example.com");
        nav(home.get(), R.id.nav_myexpectations);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        MainTwoActivity activity = launch(intent);
        View view = fragment(activity, ExpectationsMatchesFragment.class).getView();
        // The expectations screen hides the ongoing filter, leaving only the other statuses.
        assertEquals(View.GONE, view.findViewById(R.id.text_ongoing).getVisibility());
        RecyclerView list = view.findViewById(R.id.recyclerView_matches);
        assertEquals("2 - 2", text(row(list, 1, 0), R.id.btn_add_expect));
        view.findViewById(R.id.text_Expired).performClick();
        row(list, 2, 0).findViewById(R.id.img_fav).performClick();
        // Changing a favourite on this screen is expected to set IsUpdate, which decides the
        // result sent back.
        idleUntil("IsUpdate", () -> activity.IsUpdate);

        activity.onBackPressed();
        // Going back finishes the screen with result code 201.
        assertEquals(201, shadowOf(activity).getResultCode());
        MainActivity before = home.get();
        // Feeds the 201 result back to MainActivity as if it had returned from the screen it
        // started. home.get() then returning another instance shows that MainActivity was
        // recreated in reply.
        shadowOf(before).receiveResult(intent, 201, shadowOf(activity).getResultIntent());
        idle();
        assertTrue(home.get() != before);
    }

    @Test
    public void myExpectationsSurviveLeavingAndReportAFailedLoad() {
        MainActivity main = home("sara@example.com").get();
        nav(main, R.id.nav_myexpectations);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MainTwoActivity> screen = open(MainTwoActivity.class, intent);
        RecyclerView list = fragment(screen.get(), ExpectationsMatchesFragment.class).getView().findViewById(R.id.recyclerView_matches);
        row(list, 1, 0).findViewById(R.id.img_fav).performClick();
        // The screen is destroyed right after the click, and settle(2000) lets the pending request
        // finish with no screen left to receive it. Reopening the screen must still show the list.
        screen.pause().stop().destroy();
        settle(2000);

        MainTwoActivity again = open(MainTwoActivity.class, intent).get();
        ExpectationsMatchesFragment expectations = fragment(again, ExpectationsMatchesFragment.class);
        row(expectations.getView().findViewById(R.id.recyclerView_matches), 1, 0);
        // With the server stopped, the refresh fails. The test expects an error dialog and the
        // loader hidden again rather than left spinning.
        server.stop();
        expectations.onRefresh();
        idleUntil("the error dialog and the loader gone",
                () -> dialogBody() != null && again.findViewById(R.id.mkLoader).getVisibility() == View.GONE);
    }
}
