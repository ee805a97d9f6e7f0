/*
 * Runs a three-step intro in which each Next click advances index and redraws the image, texts and
 * dot row for steps 1 and 2. After the last step it records that the guide was seen and leaves.
 * Step 0 is shown as the layout sets it, since setstepsView draws only steps 1 and 2. Leaving goes
 * to the main screen when a saved user exists, and to login or registration otherwise.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.R;

import java.util.ArrayList;
import java.util.List;

public class GuideStepsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_guide_steps;
    private LinearLayout layout_dot_1, layout_dot_2, layout_dot_3;
    private TextView text_title_guide, text_body_guide;
    private Button btn_next;

    private List<String> stringList = new ArrayList<>();
    /**
     * Index of the step on screen, from 0 to 2; the value 3 means the guide is done.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_guide_steps);
        FontManager.applyFont(this, findViewById(R.id.layout));
        initSetUp();
    }

    private void initSetUp() {
        img_guide_steps = findViewById(R.id.img_guide_steps);

        layout_dot_1 = findViewById(R.id.layout_dot_1);
        layout_dot_2 = findViewById(R.id.layout_dot_2);
        layout_dot_3 = findViewById(R.id.layout_dot_3);

        text_title_guide = findViewById(R.id.text_title_guide);
        text_body_guide = findViewById(R.id.text_body_guide);

        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        stringList.add(getResources().getString(R.string.title_guide_steps_1));
        stringList.add(getResources().getString(R.string.title_guide_steps_2));
        stringList.add(getResources().getString(R.string.title_guide_steps_3));


    }

    @Override
    public void onClick(View v) {

        // Clicks 1, 2 and 3 move index to 1, 2 and 3. The first two redraw the step and the third
        // leaves the guide.
        if (v.getId() == R.id.btn_next) {
            index = index + 1;
            if (index < 3) {
                setstepsView(index);
            } else {
                GoToLoginRegisterActivity();
            }

        }


    }

    private void GoToLoginRegisterActivity() {

        // Stores key_guide as "1" before navigating, so the flag is written whichever screen
        // follows.
        AppPreferences.saveString(this, "key_guide","1");

        // A non-null saved user skips login. finish removes this screen, so Back does not return
        // to the guide.
        if (getUserDetials.User(GuideStepsActivity.this) != null) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), LoginRegisterActivity.class));
            finish();
        }
    }

    /**
     * The filled circle marks the current step and the other dots get only a border. Step 2 also
     * relabels the button to start, since the next click ends the guide. Indexes other than 1 and
     * 2 change nothing.
     */
    private void setstepsView(int index_guide) {

        if (index_guide == 1) {
            img_guide_steps.setImageResource(R.drawable.image_steps_2);
            text_title_guide.setText(getResources().getString(R.string.title_guide_steps_2));
            text_body_guide.setText(getResources().getString(R.string.body_guide_steps_2));

            layout_dot_1.setBackgroundResource(R.drawable.shape_cercle_porder);
            layout_dot_2.setBackgroundResource(R.drawable.shape_cercle_bg);
            layout_dot_3.setBackgroundResource(R.drawable.shape_cercle_porder);

        } else if (index_guide == 2) {
            img_guide_steps.setImageResource(R.drawable.image_steps_3);
            text_title_guide.setText(getResources().getString(R.string.title_guide_steps_3));
            text_body_guide.setText(getResources().getString(R.string.body_guide_steps_3));

            layout_dot_1.setBackgroundResource(R.drawable.shape_cercle_porder);
            layout_dot_2.setBackgroundResource(R.drawable.shape_cercle_porder);
            layout_dot_3.setBackgroundResource(R.drawable.shape_cercle_bg);
            btn_next.setText(getResources().getString(R.string.start));
        }


    }
}
