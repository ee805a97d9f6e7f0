/*
 * Tests of the league features reached from the home screen's leagues tab and from its drawer,
 * each logged in as sara. The helpers reach each screen the way a user would. The leaguesTab
 * helper moves the pager to index 1. The drawerScreen helper picks a drawer item and launches the
 * activity the home screen starts. The specialLeaguesScreen helper waits for the leagues list and
 * the saved install data before it opens the special leagues. The dialog helpers read or press the
 * app's custom dialog that was created last, so each must run after that dialog has appeared.
 */
package com.callazo.kingoutlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callazo.kingoutlook.Hellper.InstallPreference;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.UI.Activites.LeaguesSpecialActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.UI.Activites.MainTwoActivity;
import com.callazo.kingoutlook.UI.Activites.PointsLeagueActivity;
import com.callazo.kingoutlook.UI.Fragments.FavouritesMatchesFragment;
import com.callazo.kingoutlook.UI.Fragments.LeaguesFragment;
import com.callazo.kingoutlook.UI.Fragments.MyLeaguesFragment;
import com.callazo.kingoutlook.UI.Fragments.MyPointsFragment;
import com.callazo.kingoutlook.UI.Fragments.MySubscriptionsLeaguesFragment;
import com.callazo.kingoutlook.UI.Fragments.SpecialLeaguesFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The league jobs, from the home screen and the drawer. */
public class LeagueJobsTest extends AppTest {

    /**
     * Goes through tab(), which idles and fails if LeaguesFragment is not attached. The list it
     * returns may still be empty, so callers wait on it with row().
     */
    private static RecyclerView leaguesTab(MainActivity main) {
        return tab(main, 1, LeaguesFragment.class).getView().findViewById(R.id.recyclerView_league);
    }

    /**
     * ShadowDialog.getLatestDialog gives the most recently created dialog, so the yes button
     * pressed is always that dialog's. The idle then runs the work the press posts.
     */
    private static void dialogYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.text_yes).performClick();
        idle();
    }

    /**
     * Unlike AppTest.dialogBody, this reads the latest dialog whether or not it is still showing.
     * Inside idleUntil, that lets a test wait for a newer dialog's text to replace the old one.
     */
    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_body_error_dialog);
    }

    /**
     * launch is unchecked, so the drawer item must start a MainTwoActivity. Any other screen fails
     * with a ClassCastException here.
     */
    private static MainTwoActivity drawerScreen(MainActivity main, int itemId) {
        nav(main, itemId);
        return launch(shadowOf(main).getNextStartedActivity());
    }

    private static LeaguesSpecialActivity specialLeagues(MainActivity main) {
        return specialLeaguesScreen(main).get();
    }

    /**
     * The order matters. First it waits for the three league rows, then for InstallPreference to
     * hold a non-empty subscription list, and only then does it open the special leagues from the
     * drawer. Opening through open() registers the screen for closing after the test, and
     * returning the controller lets a test destroy the screen earlier.
     */
    private static ActivityController<LeaguesSpecialActivity> specialLeaguesScreen(MainActivity main) {
        row(leaguesTab(main), 3, 0);
        idleUntil("the user's install data", () -> !InstallPreference.GetInstall(main).getMySubscription().isEmpty());
        nav(main, R.id.nav_leaguesspecial);
        return open(LeaguesSpecialActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Fills the store dialog with a new league under the first parent and adds it. */
    private static void addDesertCup(Dialog store) {
        ((EditText) store.findViewById(R.id.edittext_name)).setText("Desert Cup");
        ((EditText) store.findViewById(R.id.edittext_description)).setText("Weekend predictions");
        ((EditText) store.findViewById(R.id.edittext_prize)).setText("Coffee");
        ((Spinner) store.findViewById(R.id.spinner)).setSelection(0);
        // Idling after setSelection lets the spinner deliver its selection before the add button
        // is pressed.
        idle();
        // No idle follows the add press, so callers either wait for the saved dialog or, as in the
        // leaving test, destroy the screen while the reply is still in flight.
        store.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void browseLeaguesSavesTheList() {
        MainActivity main = home("sara@example.com").get();
        RecyclerView list = leaguesTab(main);
        View first = row(list, 3, 0);
        // The first row is one sara already follows, so its button offers to unsubscribe. The
        // third row's button offers to subscribe.
        assertEquals("Saudi Pro League", text(first, R.id.row_name));
        assertEquals(main.getString(R.string.unsubscribe), text(first, R.id.btn_subscription));
        assertEquals(main.getString(R.string.subscriptions), text(row(list, 3, 2), R.id.btn_subscription));
        // The fetched list is kept in AppPreferences under LeaguesList as a single string, so a
        // text check is enough to show La Liga was saved.
        assertTrue(AppPreferences.getString(main, "LeaguesList").contains("La Liga"));
        // Calls onRefresh directly, as a swipe would. Waiting on row() then confirms the list
        // comes back with three rows.
        tab(main, 1, LeaguesFragment.class).onRefresh();
        row(list, 3, 0);

        server.stop();
        tab(main, 1, LeaguesFragment.class).onRefresh();
        idleUntil("the error dialog and the loader gone",
                () -> dialogBody() != null && main.findViewById(R.id.mkLoader).getVisibility() == View.GONE);
    }

    @Test
    public void subscribeAfterConfirmingThenUnsubscribe() {
        MainActivity main = home("sara@example.com").get();
        RecyclerView list = leaguesTab(main);
        // Subscribing takes two steps: a confirmation dialog, then an info dialog saying the
        // request went to management. Each step is confirmed with the same yes button.
        row(list, 3, 2).findViewById(R.id.btn_subscription).performClick();
        idle();
        assertEquals(main.getString(R.string.Youexactlyoutofleague), dialogText());
        dialogYes();
        idleUntil("the info dialog", () -> main.getString(R.string.Yourrequesttransferredtomanagement).equals(dialogText()));
        dialogYes();
        // Three entries in the saved install data show that the new subscription reached local
        // storage. The button text is then checked to have flipped.
        idleUntil("install with La Liga", () -> InstallPreference.GetInstall(main).getMySubscription().size() == 3);
        assertEquals(main.getString(R.string.unsubscribe), text(row(list, 3, 2), R.id.btn_subscription));

        // Unsubscribing here opens no dialog, so the test only waits for the button text to change
        // back.
        row(list, 3, 2).findViewById(R.id.btn_subscription).performClick();
        idleUntil("unsubscribed", () -> main.getString(R.string.subscriptions).equals(text(row(list, 3, 2), R.id.btn_subscription)));
    }

    @Test
    public void favouriteLeagueShowsInFavouritesTab() {
        MainActivity main = home("sara@example.com").get();
        RecyclerView list = leaguesTab(main);
        // The icon is identified by the resource its drawable was created from. ic_fav_true marks
        // the league as a favourite.
        row(list, 3, 0).findViewById(R.id.img_fav).performClick();
        idleUntil("the favourite icon", () -> shadowOf(((ImageView) row(list, 3, 0).findViewById(R.id.img_fav))
                .getDrawable()).getCreatedFromResId() == R.drawable.ic_fav_true);

        // The favourites tab reuses the recyclerView_matches id. It first shows one row, and the
        // text_league switch then fills it with the two favourite leagues.
        View favourites = tab(main, 3, FavouritesMatchesFragment.class).getView();
        RecyclerView favouriteList = favourites.findViewById(R.id.recyclerView_matches);
        row(favouriteList, 1, 0);
        favourites.findViewById(R.id.text_league).performClick();
        assertEquals("Saudi Pro League", text(row(favouriteList, 2, 0), R.id.row_name));

        // from this tab, unsubscribing goes at once and subscribing asks first
        row(favouriteList, 2, 1).findViewById(R.id.btn_subscription).performClick();
        idleUntil("unsubscribed", () -> main.getString(R.string.subscriptions).equals(text(row(favouriteList, 2, 1), R.id.btn_subscription)));
        // This second tap subscribes again, so the confirmation dialog appears. The idle lets it
        // show before dialogYes presses it.
        row(favouriteList, 2, 1).findViewById(R.id.btn_subscription).performClick();
        idle();
        dialogYes();
        idleUntil("the info dialog", () -> main.getString(R.string.Yourrequesttransferredtomanagement).equals(dialogText()));
    }

    @Test
    public void leaderboardRanksSubscribersAndMarksMe() {
        MainActivity main = home("sara@example.com").get();
        // Tapping the row itself, not its button, opens the league's leaderboard.
        row(leaguesTab(main), 3, 0).performClick();
        PointsLeagueActivity board = launch(shadowOf(main).getNextStartedActivity());
        View root = board.getWindow().getDecorView();
        assertEquals("Saudi Pro League", text(root, R.id.toolbarNameTxt));
        // The prize is shown as the prize string, then " : ", then the amount with its currency.
        assertEquals(board.getString(R.string.prize) + " : 10000 SAR", text(root, R.id.text_prize));
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_desc).getVisibility());
        RecyclerView list = board.findViewById(R.id.recyclerView);
        assertEquals("Lina Hassan", text(row(list, 2, 0), R.id.text_name));
        // Sara ranks second with 3 points, and her row is marked with an orange ColorDrawable
        // background. Any other background type would make the cast throw.
        View mine = row(list, 2, 1);
        assertEquals("3", text(mine, R.id.text_points));
        assertEquals(board.getColor(R.color.colorOrange), ((ColorDrawable) mine.findViewById(R.id.layout_row).getBackground()).getColor());
    }

    @Test
    public void mySubscriptionsToggleReturnsUpdate() {
        MainActivity main = home("sara@example.com").get();
        MainTwoActivity activity = drawerScreen(main, R.id.nav_mysubscriptions);
        View view = fragment(activity, MySubscriptionsLeaguesFragment.class).getView();
        // The league title is hidden on this screen, unlike on the home tab.
        assertEquals(View.GONE, view.findViewById(R.id.text_title_league).getVisibility());
        RecyclerView list = view.findViewById(R.id.recyclerView_league);
        row(list, 2, 1).findViewById(R.id.btn_subscription).performClick();
        // IsUpdate is a public field of MainTwoActivity that becomes true once a subscription
        // change has succeeded. Back then returns result code 201 to the home screen.
        idleUntil("IsUpdate", () -> activity.IsUpdate);
        assertEquals(main.getString(R.string.subscriptions), text(row(list, 2, 1), R.id.btn_subscription));
        activity.onBackPressed();
        assertEquals(201, shadowOf(activity).getResultCode());
    }

    @Test
    public void myPointsPersonalCardThenPublicRanking() {
        MainActivity main = home("sara@example.com").get();
        MainTwoActivity activity = drawerScreen(main, R.id.nav_points);
        View view = fragment(activity, MyPointsFragment.class).getView();
        // The personal card shows sara's 3 points, with one correct and one wrong prediction.
        assertEquals("3", text(view, R.id.text_points));
        assertEquals("1", text(view, R.id.text_true_count));
        assertEquals("1", text(view, R.id.text_false_count));

        // Switching to the public tab shows the ranking card and swaps the two tab text colours.
        view.findViewById(R.id.text_public).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.card_public).getVisibility());
        assertEquals(activity.getColor(R.color.colorOfWhite), ((TextView) view.findViewById(R.id.text_public)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.colorWhite), ((TextView) view.findViewById(R.id.text_personal)).getCurrentTextColor());
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // The ranking pages ten rows at a time. Scrolling to row 9 loads a second page of three,
        // making 13 rows.
        assertEquals("Omar Khalid", text(row(list, 10, 2), R.id.text_name));
        row(list, 10, 9);
        row(list, 13, 12);

        // back on the public tab, the ranking starts again from its first page: no row twice
        view.findViewById(R.id.text_personal).performClick();
        view.findViewById(R.id.text_public).performClick();
        // After the wait, the list holds 10 or 13 rows, depending on whether a scroll-driven load
        // ran. Lina at the top shows the list restarted instead of appending the first page again.
        long settled = System.currentTimeMillis() + 2000;
        idleUntil("the list to settle", () -> System.currentTimeMillis() > settled);
        int count = list.getAdapter().getItemCount();
        assertTrue(count + " rows", count == 10 || count == 13);
        assertEquals("Lina Hassan", text(row(list, count, 0), R.id.text_name));

        fragment(activity, MyPointsFragment.class).onRefresh();
        // onRefresh on this fragment is expected to end with the whole activity destroyed, which
        // the wait message calls the screen rebuilt.
        idleUntil("the screen rebuilt", activity::isDestroyed);
    }

    @Test
    public void specialLeaguesByParentAndSearch() {
        LeaguesSpecialActivity activity = specialLeagues(home("sara@example.com").get());
        View view = fragment(activity, SpecialLeaguesFragment.class).getView();
        RecyclerView parents = view.findViewById(R.id.recyclerViewTop);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // The first parent's list shows two leagues, with Friends League at the top.
        assertEquals("Friends League", text(row(list, 2, 0), R.id.row_name_sub));

        ((EditText) view.findViewById(R.id.edit_search)).setText("office");
        // Searching for office narrows the list to one row. row() does the idling, so no idle is
        // needed before it.
        view.findViewById(R.id.img_search).performClick();
        assertEquals("Office Cup", text(row(list, 1, 0), R.id.row_name_sub));

        // The second parent, the Premier League, shows ten leagues. Scrolling to the tenth loads
        // two more, making 12 rows.
        row(parents, 2, 1).performClick();
        idleUntil("the Premier League's leagues", () -> "Family League".equals(text(row(list, 10, 0), R.id.row_name_sub)));
        assertEquals("Premier League", text(row(list, 10, 0), R.id.row_name));
        row(list, 10, 9);
        row(list, 12, 11);

        // search results page on with the same search: 11 fans leagues, none twice
        ((EditText) view.findViewById(R.id.edit_search)).setText("fans");
        // The wait lasts until the count is no longer 12. Scrolling to position 9 then loads the
        // next search page for the same term, giving 11 rows.
        view.findViewById(R.id.img_search).performClick();
        idleUntil("the fans leagues", () -> list.getAdapter().getItemCount() != 12);
        list.scrollToPosition(9);
        assertEquals("Khamis Fans League", text(row(list, 11, 10), R.id.row_name_sub));
        settle(2000);
        // After two more seconds the count is still 11, and Riyadh stays first. A second load did
        // not add the same rows again.
        assertEquals("Riyadh Fans League", text(row(list, 11, 0), R.id.row_name_sub));

        // after a load-more, another parent's list starts again from its first page
        row(parents, 2, 0).performClick();
        // Picking the first parent again resets the list to its two leagues, despite the earlier
        // load-more.
        assertEquals("Friends League", text(row(list, 2, 0), R.id.row_name_sub));
    }

    @Test
    public void subscribeToACustomLeague() {
        LeaguesSpecialActivity activity = specialLeagues(home("sara@example.com").get());
        RecyclerView list = fragment(activity, SpecialLeaguesFragment.class).getView().findViewById(R.id.recyclerView);
        ImageView subscribe = row(list, 2, 0).findViewById(R.id.btn_subscription);
        // In this list the subscribe control is an ImageView. The add icon marks a league not yet
        // joined, and joining still asks for confirmation first.
        assertEquals(R.drawable.ic_add_black_24dp, shadowOf(subscribe.getDrawable()).getCreatedFromResId());
        subscribe.performClick();
        idle();
        dialogYes();
        idleUntil("the subscribed dialog", () -> activity.getString(R.string.Subscriptionsuccessful).equals(dialogText()));
    }

    @Test
    public void createThenEditMyCustomLeague() {
        LeaguesSpecialActivity activity = specialLeagues(home("sara@example.com").get());
        // The private tab switches the screen to MyLeaguesFragment, which shows sara's own league
        // and the add button.
        click(activity, R.id.text_private);
        View view = fragment(activity, MyLeaguesFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        row(list, 1, 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.fab).getVisibility());

        view.findViewById(R.id.fab).performClick();
        idle();
        Dialog store = ShadowDialog.getLatestDialog();
        // Adding with an empty name only sets the required_field error on the name field, and the
        // dialog stays open for a second try.
        store.findViewById(R.id.btn_add).performClick();
        assertEquals(activity.getString(R.string.required_field), ((EditText) store.findViewById(R.id.edittext_name)).getError().toString());
        addDesertCup(store);
        idleUntil("the saved dialog", () -> "The league was saved".equals(dialogBody()));
        // The new league appears as the second row, after the one sara already had.
        assertEquals("Desert Cup", text(row(list, 2, 1), R.id.row_name_sub));

        // On sara's own league the same button opens the store dialog again, filled in for
        // editing. Saving changes the row's prize text.
        row(list, 2, 1).findViewById(R.id.btn_subscription).performClick();
        idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Desert Cup", ((EditText) update.findViewById(R.id.edittext_name)).getText().toString());
        ((EditText) update.findViewById(R.id.edittext_prize)).setText("Two coffees");
        update.findViewById(R.id.btn_add).performClick();
        idleUntil("the edited prize", () -> text(row(list, 2, 1), R.id.row_prize).contains("Two coffees"));
    }

    @Test
    public void leavingBeforeTheReplyCrashesNothing() {
        // Each block starts a request and then destroys its screen before idling, so the replies
        // arrive after the screen is gone. The test passes if nothing throws while they are
        // delivered.
        MainActivity main = home("sara@example.com").get();
        nav(main, R.id.nav_mysubscriptions);
        ActivityController<MainTwoActivity> subscriptions = open(MainTwoActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = fragment(subscriptions.get(), MySubscriptionsLeaguesFragment.class).getView().findViewById(R.id.recyclerView_league);
        row(list, 2, 1).findViewById(R.id.btn_subscription).performClick();
        // The screen is destroyed right after the tap, with no idle, so the subscription reply is
        // still pending.
        subscriptions.pause().stop().destroy();

        nav(main, R.id.nav_points);
        ActivityController<MainTwoActivity> points = open(MainTwoActivity.class, shadowOf(main).getNextStartedActivity());
        fragment(points.get(), MyPointsFragment.class).onRefresh();
        points.pause().stop().destroy();

        // The special leagues screen is reached through the controller-returning helper, so the
        // test can destroy it itself.
        ActivityController<LeaguesSpecialActivity> special = specialLeaguesScreen(main);
        click(special.get(), R.id.text_private);
        View view = fragment(special.get(), MyLeaguesFragment.class).getView();
        row(view.findViewById(R.id.recyclerView), 1, 0);
        view.findViewById(R.id.fab).performClick();
        idle();
        Dialog store = ShadowDialog.getLatestDialog();
        addDesertCup(store);
        special.pause().stop().destroy();
        // Gives the pending replies 2.5 seconds of wall time to arrive after all three screens are
        // destroyed.
        settle(2500);
    }
}
