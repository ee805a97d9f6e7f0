/*
 * Drives the account flows through the app's own screens under Robolectric: login, sign-up,
 * password reset and change, profile, email check, settings, language and logout. Each test builds
 * activities, types and clicks by view id, and then waits until a dialog, the stored user, a
 * started activity or a view shows the outcome. The server helper hands out the mailed codes and
 * records tokens, so the tests never need to guess them. Two tests destroy screens while a request
 * is still running and then let time pass, so that any late reply arrives at a dead screen.
 */
package com.callazo.kingoutlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;


import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.UI.Activites.SplashActivity;
import com.callazo.kingoutlook.UI.Fragments.ProfileFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs, from the app's own screens. */
public class AccountJobsTest extends AppTest {

    private static User storedUser() {
        // Tests read the user through the same helper the app uses, so every check sees what the
        // app itself kept after login, an edit or a setting change.
        return getUserDetials.User(RuntimeEnvironment.getApplication());
    }

    private static String error(Activity activity, int id) {
        // A field with no error gives null rather than "", which lets assertNull confirm that a
        // check passed.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void closeDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        // Idling after the click lets the dialog finish closing before the test opens or waits for
        // another one.
        idle();
    }

    private static ProfileFragment profileTab(MainActivity main) {
        // The profile is the page at index 0 of the home screen's pager.
        return tab(main, 0, ProfileFragment.class);
    }

    @Test
    public void chooseLoginOrRegisterAndBack() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // The register form reuses btn_register and shows edittext_username, so this field being
        // present proves the form opened.
        click(activity, R.id.btn_register);
        assertNotNull(activity.findViewById(R.id.edittext_username));
        activity.onBackPressed();
        idle();
        // One back press returns to the choice screen, and the field is gone. The third back
        // press, with no form open, finishes the activity.
        assertNull(activity.findViewById(R.id.edittext_username));
        click(activity, R.id.btn_login);
        assertNotNull(activity.findViewById(R.id.btn_forgetpassword));
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.btn_forgetpassword));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginChecksThenWrongPasswordThenSuccess() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        click(activity, R.id.btn_login);
        // The first click opens the login form; the second clicks that form's own btn_login with
        // every field still empty.
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.required_field), error(activity, R.id.edittext_email));
        // An address with no dot after the @, and then one with no @, must both be rejected as
        // invalid.
        type(activity, R.id.edittext_email, "sara@examplecom");
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.error_invalid_email), error(activity, R.id.edittext_email));
        type(activity, R.id.edittext_email, "sara.example.com");
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.error_invalid_email), error(activity, R.id.edittext_email));
        type(activity, R.id.edittext_email, "sara@example.com");
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.required_field), error(activity, R.id.edittext_password));
        // The empty password stops the attempt before any request is sent, so no dialog exists
        // yet.
        assertNull(ShadowDialog.getLatestDialog());

        type(activity, R.id.edittext_password, "wrong");
        click(activity, R.id.btn_login);
        // The wrong password goes to the server, and its fail message arrives in the dialog body.
        idleUntil("the error dialog", () -> dialogBody() != null);
        assertEquals("Wrong email or password", dialogBody());
        closeDialog();

        type(activity, R.id.edittext_password, "secret123");
        click(activity, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted("home").getComponent().getClassName());
        assertEquals("Sara Ahmed", storedUser().getName());
        assertEquals("en", AppLanguage.getLanguage(activity));
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // A successful login also sends the device's push token, and the server keeps it under the
        // user's email.
        assertEquals(pushToken, server.deviceToken("sara@example.com"));
    }

    @Test
    public void registerChecksThenSignUp() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        click(activity, R.id.btn_register);
        // As with login, the first click opens the form and the second submits it while it is
        // still empty.
        click(activity, R.id.btn_register);
        assertEquals(activity.getString(R.string.required_field), error(activity, R.id.edittext_username));
        type(activity, R.id.edittext_username, "Nora Saleh");
        // Validation must accept an address with upper-case letters, a hyphen and a domain of
        // several parts.
        type(activity, R.id.edittext_email, "Nora.Saleh@mail-2.example.co.uk");
        type(activity, R.id.edittext_start, "+966");
        type(activity, R.id.edittext_phone, "500000009");
        type(activity, R.id.edittext_password, "pass1234");
        type(activity, R.id.edittext_re_password, "pass9999");
        click(activity, R.id.btn_register);
        // A password mismatch, and then the unticked privacy box, are each reported in a dialog
        // before any request is made.
        assertEquals(activity.getString(R.string.Passwordsnotmatch), dialogBody());
        closeDialog();
        type(activity, R.id.edittext_re_password, "pass1234");
        click(activity, R.id.btn_register);
        assertEquals(activity.getString(R.string.agreePrivacyPolicy), dialogBody());
        closeDialog();

        // Ticking the privacy image is the last missing condition, so this click signs the user
        // up.
        click(activity, R.id.img_privacy);
        click(activity, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), nextStarted("home").getComponent().getClassName());
        assertEquals("Nora Saleh", storedUser().getName());
        // A new account starts with no league subscriptions.
        assertEquals(0, storedUser().getSubscription_count());
    }

    @Test
    public void forgotPasswordThenResetWithTheMailedCode() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        click(activity, R.id.btn_login);
        click(activity, R.id.btn_forgetpassword);
        // The test expects a request typed with an upper-case domain to produce a code filed under
        // the lower-case address.
        type(activity, R.id.edittext_email, "omar@EXAMPLE.com");
        click(activity, R.id.btn_forgetpassword);
        idleUntil("the code-sent dialog", () -> dialogBody() != null);
        assertEquals("A code was sent to your email", dialogBody());
        closeDialog();

        assertEquals(activity.getString(R.string.SentCodeFollowingMail), text(activity.getWindow().getDecorView(), R.id.email_textview));
        // The code typed here is picked to differ from the one the server sent, so the reply is
        // sure to be the wrong-code error.
        type(activity, R.id.edittext_code, "000000".equals(server.resetCode("omar@example.com")) ? "111111" : "000000");
        type(activity, R.id.edittext_password, "newpass1");
        type(activity, R.id.edittext_re_password, "newpass1");
        click(activity, R.id.btn_forgetpassword);
        idleUntil("the wrong-code dialog", () -> dialogBody() != null);
        assertEquals("The code is wrong or has expired", dialogBody());
        closeDialog();

        type(activity, R.id.edittext_code, server.resetCode("omar@example.com"));
        click(activity, R.id.btn_forgetpassword);
        idleUntil("the reset dialog", () -> dialogBody() != null);
        closeDialog();
        // Once the reset dialog is closed, the login form is expected to be on screen, since the
        // test types into it and logs in with the new password.
        type(activity, R.id.edittext_email, "omar@example.com");
        type(activity, R.id.edittext_password, "newpass1");
        click(activity, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted("home").getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheReplyCrashesNothing() {
        ActivityController<LoginRegisterActivity> login = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        click(login.get(), R.id.btn_login);
        type(login.get(), R.id.edittext_email, "sara@example.com");
        type(login.get(), R.id.edittext_password, "secret123");
        login.get().findViewById(R.id.btn_login).performClick();
        // The screen is torn down before its reply arrives; the test only requires that nothing
        // throws.
        login.pause().stop().destroy();

        ActivityController<LoginRegisterActivity> forgot = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        click(forgot.get(), R.id.btn_login);
        click(forgot.get(), R.id.btn_forgetpassword);
        type(forgot.get(), R.id.edittext_email, "omar@example.com");
        forgot.get().findViewById(R.id.btn_forgetpassword).performClick();
        forgot.pause().stop().destroy();
        // The wait lets the pending replies arrive after the screen is gone. The reset code being
        // present shows the request still reached the server.
        settle(2000);
        assertNotNull(server.resetCode("omar@example.com"));

        ActivityController<LoginRegisterActivity> reset = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        click(reset.get(), R.id.btn_login);
        click(reset.get(), R.id.btn_forgetpassword);
        type(reset.get(), R.id.edittext_email, "omar@example.com");
        click(reset.get(), R.id.btn_forgetpassword);
        idleUntil("the code-sent dialog", () -> dialogBody() != null);
        closeDialog();
        type(reset.get(), R.id.edittext_code, server.resetCode("omar@example.com"));
        type(reset.get(), R.id.edittext_password, "newpass1");
        type(reset.get(), R.id.edittext_re_password, "newpass1");
        reset.get().findViewById(R.id.btn_forgetpassword).performClick();
        // This time the reset submit, not the code request, is cut off by destroying the screen.
        reset.pause().stop().destroy();
        settle(2000);
    }

    @Test
    public void leavingSignedInScreensBeforeTheReplyCrashesNothing() {
        ActivityController<MainActivity> home = home("sara@example.com");
        nav(home.get(), R.id.nav_setting);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_chanfe_password).performClick();
        // The password change and the profile edit both open LoginRegisterActivity from the home
        // screen; each one is started and then destroyed mid-request.
        ActivityController<LoginRegisterActivity> password = open(LoginRegisterActivity.class, shadowOf(home.get()).getNextStartedActivity());
        type(password.get(), R.id.edittext_old_password, "secret123");
        type(password.get(), R.id.edittext_password, "changed99");
        type(password.get(), R.id.edittext_re_password, "changed99");
        password.get().findViewById(R.id.btn_change_password).performClick();
        password.pause().stop().destroy();

        profileTab(home.get()).getView().findViewById(R.id.btn_edit).performClick();
        ActivityController<LoginRegisterActivity> edit = open(LoginRegisterActivity.class, shadowOf(home.get()).getNextStartedActivity());
        type(edit.get(), R.id.edittext_username, "Sara A. Ahmed");
        edit.get().findViewById(R.id.btn_register).performClick();
        edit.pause().stop().destroy();

        // A profile refresh is left running while home itself is destroyed.
        profileTab(home.get()).onRefresh();
        home.pause().stop().destroy();
        settle(3000);
    }

    @Test
    public void profileShowsStoredUserAndRefreshes() {
        MainActivity main = home("sara@example.com").get();
        ProfileFragment profile = profileTab(main);
        View view = profile.getView();
        assertEquals("Sara Ahmed", text(view, R.id.text_name));
        // The phone is shown as the mobile code and the number, joined by " - ".
        assertEquals("+966 - 500000001", text(view, R.id.text_phone));
        // The hint is hidden for this verified account, and it stays visible and tappable for the
        // unverified account in verifyEmailWithTheMailedCode.
        assertEquals(View.GONE, view.findViewById(R.id.text_email_verified).getVisibility());
        String points = text(view, R.id.text_points);

        server.finishMatch(1, 2, 2);
        profile.onRefresh();
        // The test waits for the text to change first, so that the sum is checked against the
        // refreshed value and not the one read before.
        idleUntil("the refreshed points", () -> !points.equals(text(view, R.id.text_points)));
        assertEquals(String.valueOf(Integer.parseInt(points) + 3), text(view, R.id.text_points));
    }

    @Test
    public void editProfileRebuildsHome() {
        ActivityController<MainActivity> controller = home("sara@example.com");
        MainActivity main = controller.get();
        profileTab(main).getView().findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        LoginRegisterActivity activity = launch(edit);
        assertEquals("Sara Ahmed", ((EditText) activity.findViewById(R.id.edittext_username)).getText().toString());
        // In edit mode the register button is relabelled with the edit string, and the name field
        // is prefilled from the stored user.
        assertEquals(activity.getString(R.string.edit), ((TextView) activity.findViewById(R.id.btn_register)).getText().toString());
        type(activity, R.id.edittext_username, "Sara A. Ahmed");
        click(activity, R.id.btn_register);
        idleUntil("the edit to finish", activity::isFinishing);
        assertEquals("Sara A. Ahmed", storedUser().getName());
        // Result 201 is what tells the home screen to rebuild itself.
        assertEquals(201, shadowOf(activity).getResultCode());

        // The result is passed to home by hand, because Robolectric does not pass it back by
        // itself.
        shadowOf(main).receiveResult(edit, 201, shadowOf(activity).getResultIntent());
        idle();
        // A new activity instance proves home was rebuilt; its profile tab then shows the edited
        // name.
        assertTrue(controller.get() != main);
        assertEquals("Sara A. Ahmed", text(profileTab(controller.get()).getView(), R.id.text_name));
    }

    @Test
    public void verifyEmailWithTheMailedCode() {
        MainActivity main = home("omar@example.com").get();
        View view = profileTab(main).getView();
        view.findViewById(R.id.text_email_verified).performClick();
        idle();
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.btn_send_code).performClick();
        // The code-sent message opens as a second dialog, so the test waits until the latest
        // dialog is no longer the verify dialog.
        idleUntil("the code-sent dialog", () -> ShadowDialog.getLatestDialog() != verify);
        assertEquals("A code was sent to your email", dialogBody());
        closeDialog();

        verify.findViewById(R.id.btn_enter_code).performClick();
        // The code form is hidden until "enter code" is tapped.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.layout_form).getVisibility());
        ((EditText) verify.findViewById(R.id.edittext_code)).setText(server.verifyCode("omar@example.com"));
        verify.findViewById(R.id.btn_send).performClick();
        // Verification is confirmed twice: first the stored user gains a verified time, and then
        // the profile hides its hint.
        idleUntil("the verified profile", () -> storedUser().getEmail_verified_at() != null);
        idleUntil("the verified profile", () -> view.findViewById(R.id.text_email_verified).getVisibility() == View.GONE);
    }

    @Test
    public void aboutAndPrivacyShowInstallTexts() {
        MainActivity main = home("sara@example.com").get();
        nav(main, R.id.nav_about);
        LoginRegisterActivity about = launch(shadowOf(main).getNextStartedActivity());
        idle();
        assertEquals(about.getString(R.string.about_app), text(about.getWindow().getDecorView(), R.id.text_title_view));
        // Both texts are checked by their opening words only, since the body is rendered from
        // HTML.
        assertTrue(text(about.getWindow().getDecorView(), R.id.text_body).startsWith("King Outlook lets you"));

        nav(main, R.id.nav_privacy);
        LoginRegisterActivity privacy = launch(shadowOf(main).getNextStartedActivity());
        idle();
        assertTrue(text(privacy.getWindow().getDecorView(), R.id.text_body).startsWith("We keep your account data"));
    }

    @Test
    public void settingsSwitchTurnsNotificationsOff() {
        MainActivity main = home("sara@example.com").get();
        nav(main, R.id.nav_setting);
        Switch notifications = ShadowDialog.getLatestDialog().findViewById(R.id.switch1);
        // The switch starts on because the stored user is notifiable, and turning it off sends the
        // change at once, without a save button.
        assertTrue(notifications.isChecked());
        notifications.setChecked(false);
        idleUntil("is_notifiable 0", () -> "0".equals(storedUser().getIs_notifiable()));
        // Reopening the settings dialog rebuilds the switch from the stored user, which shows that
        // the "0" was kept.
        nav(main, R.id.nav_setting);
        assertFalse(((Switch) ShadowDialog.getLatestDialog().findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void changeLanguageRestartsInArabic() {
        MainActivity main = home("sara@example.com").get();
        nav(main, R.id.nav_setting);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_language).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.arabicBtn).performClick();
        // Choosing Arabic stores "ar" on the user and restarts through the splash screen rather
        // than recreating the current screen.
        Intent splash = nextStarted("the splash");
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("ar", storedUser().getApp_locale());
        launch(splash);
        MainActivity arabic = launch(nextStarted("home in Arabic"));
        assertEquals("ar", AppLanguage.getLanguage(arabic));
        // The third tab's label comes out in Arabic, which shows the resources were reloaded in
        // the new language.
        assertEquals("المباريات", ((TabLayout) arabic.findViewById(R.id.tabs)).getTabAt(2).getText().toString());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        MainActivity main = home("sara@example.com").get();
        nav(main, R.id.nav_setting);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_chanfe_password).performClick();
        LoginRegisterActivity activity = launch(shadowOf(main).getNextStartedActivity());
        type(activity, R.id.edittext_old_password, "not-it");
        type(activity, R.id.edittext_password, "changed99");
        type(activity, R.id.edittext_re_password, "changed99");
        click(activity, R.id.btn_change_password);
        // The wrong current password fails on the server, and the test then retries on the same
        // screen with the right one.
        idleUntil("the old-password dialog", () -> dialogBody() != null);
        assertEquals("The current password is wrong", dialogBody());
        closeDialog();
        type(activity, R.id.edittext_old_password, "secret123");
        click(activity, R.id.btn_change_password);
        idleUntil("the changed dialog", () -> "Your password was changed".equals(dialogBody()));
        closeDialog();
        // After the change the screen is expected to show the login form, where only the new
        // password works.
        type(activity, R.id.edittext_email, "sara@example.com");
        type(activity, R.id.edittext_password, "changed99");
        click(activity, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted("home").getComponent().getClassName());
    }

    @Test
    public void logoutRevokesTokenAndSplashRoutesToLogin() {
        MainActivity main = home("sara@example.com").get();
        String token = storedUser().getAccess_token();
        nav(main, R.id.nav_logout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent splash = nextStarted("the splash");
        // Logout writes "0" over the saved user instead of removing the key, and the server no
        // longer accepts the old token.
        assertEquals("0", AppPreferences.getString(main, "userJson"));
        assertFalse(server.signedIn(token));
        launch(splash);
        // With no signed-in user, the splash screen sends the app to the login screen.
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted("login").getComponent().getClassName());
    }
}
