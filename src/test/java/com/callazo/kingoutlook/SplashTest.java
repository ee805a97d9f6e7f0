/*
 * Starts SplashActivity with Robolectric's full lifecycle and reads which activity it opens next,
 * so the route comes from what is stored beforehand. With nothing stored it opens the guide, with
 * key_guide "1" but no user it opens login/register, and with a logged-in user it opens home. The
 * install reply is kept in preferences under "install".
 */
package com.callazo.kingoutlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.UI.Activites.GuideStepsActivity;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.UI.Activites.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The splash loads install data, then routes to the guide, login/register or home. */
public class SplashTest extends AppTest {

    /**
     * Gives the class name of the activity the splash started, which nextStarted waits for.
     */
    private static String startSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextStarted("the splash's next screen").getComponent().getClassName();
    }

    @Test
    public void freshInstallLoadsInstallAndOpensGuide() {
        assertEquals(GuideStepsActivity.class.getName(), startSplash());
        String install = AppPreferences.getString(RuntimeEnvironment.getApplication(), "install");
        // Passing install as the message prints the stored JSON if either text is missing.
        assertTrue(install, install.contains("\"MatchStatuses\"") && install.contains("King Outlook lets you"));
    }

    @Test
    public void guideSeenWithoutUserOpensLoginRegister() {
        AppPreferences.saveString(RuntimeEnvironment.getApplication(), "key_guide", "1");
        assertEquals(LoginRegisterActivity.class.getName(), startSplash());
    }

    @Test
    public void storedUserIsRefreshedThenHomeOpens() {
        logIn("sara@example.com", "secret123");
        User loggedIn = getUserDetials.User(RuntimeEnvironment.getApplication());
        // a notification arrives on the server, so only a refresh from auth/me shows it
        server.finishMatch(1, 0, 0);

        assertEquals(MainActivity.class.getName(), startSplash());
        User user = getUserDetials.User(RuntimeEnvironment.getApplication());
        // The access token must stay the same while the notification count rises by one. The count
        // can only come from a fresh user reply made after the server-side finishMatch.
        assertEquals(loggedIn.getAccess_token(), user.getAccess_token());
        assertEquals(loggedIn.getNotification_count() + 1, user.getNotification_count());
    }
}
