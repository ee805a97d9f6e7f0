package com.callazo.kingoutlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.UI.Activites.GuideStepsActivity;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three onboarding steps, then the login/register screen, with key_guide saved. */
@RunWith(RobolectricTestRunner.class)
public class GuideStepsTest {

    @Test
    public void threeStepsThenLoginRegister() {
        // setup() runs create, start and resume, so the views exist and the first step is already
        // on screen before any press.
        GuideStepsActivity activity = Robolectric.buildActivity(GuideStepsActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.text_title_guide);
        Button next = activity.findViewById(R.id.btn_next);
        assertEquals(activity.getString(R.string.title_guide_steps_1), title.getText().toString());

        next.performClick();
        assertEquals(activity.getString(R.string.title_guide_steps_2), title.getText().toString());
        assertEquals(activity.getString(R.string.body_guide_steps_2),
                ((TextView) activity.findViewById(R.id.text_body_guide)).getText().toString());

        next.performClick();
        assertEquals(activity.getString(R.string.title_guide_steps_3), title.getText().toString());
        // On the third step the button shows the start string, and the next press ends the guide
        // instead of moving on.
        assertEquals(activity.getString(R.string.start), next.getText().toString());

        next.performClick();
        // This is the same value AppTest.logIn saves so that the splash skips the guide.
        assertEquals("1", AppPreferences.getString(activity, "key_guide"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
