/*
 * Chooses one of three fragments from the "action" extra and sets the toolbar title to match, with
 * the toolbar's start icon turned into a back arrow and its notification area hidden. An unknown
 * action closes the screen. The IsUpdate flag survives rebuilds through the saved state, and on
 * back it decides whether the screen closes with result 201 or goes back normally.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Fragments.ExpectationsMatchesFragment;
import com.callazo.kingoutlook.UI.Fragments.MyPointsFragment;
import com.callazo.kingoutlook.UI.Fragments.MySubscriptionsLeaguesFragment;

/**
 * Hosts one of the drawer's own-data screens, chosen by the "action" extra: my subscriptions, my
 * expectations or my points. MainActivity starts it for request 201 and rebuilds itself when it
 * gets result 201, which is returned once a hosted fragment has set IsUpdate.
 */
public class MainTwoActivity extends AppCompatActivity {

    /**
     * Set by the hosted fragments when a subscription, favourite or expectation changed.
     */
    public boolean IsUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be in the resources before the layout is inflated, or the screen would
        // show strings and layout direction in the previous language.
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_main_two);
        FontManager.applyFont(MainTwoActivity.this, findViewById(R.id.layout));
        // After a rebuild (for instance through recreateActivity), the flag comes back from the
        // bundle written in onSaveInstanceState, so a change made before the rebuild is still
        // reported on back.
        if (savedInstanceState != null) {
            IsUpdate = savedInstanceState.getBoolean("IsUpdate");
        }
        // On a rebuild the FragmentManager restores the hosted fragment itself; replacing it here
        // would throw that restored fragment away. The toolbar title, though, is set in every
        // case.
        initView(savedInstanceState == null);
    }

    private void initView(boolean addFragment) {
        FrameLayout layout_back = findViewById(R.id.layout_toolbar_menu);
        RelativeLayout Layout_notification = findViewById(R.id.Layout_notification);
        Layout_notification.setVisibility(View.GONE);
        ImageView image_toolbar_start = findViewById(R.id.image_toolbar_start);
        image_toolbar_start.setImageResource(R.drawable.ic_arrow_back_black_24dp);
        layout_back.setOnClickListener(view -> onBackPressed());
        TextView toolbarNameTxt = findViewById(R.id.toolbarNameTxt);

        String action = getIntent().getStringExtra("action");
        Fragment fragment;
        if (TextUtils.equals(action, "my_subscriptions")) {
            fragment = new MySubscriptionsLeaguesFragment();
            toolbarNameTxt.setText(getString(R.string.my_subscriptions));
        } else if (TextUtils.equals(action, "my_expectations")) {
            fragment = new ExpectationsMatchesFragment();
            toolbarNameTxt.setText(getString(R.string.my_expectations));
        } else if (TextUtils.equals(action, "my_points")) {
            fragment = new MyPointsFragment();
            toolbarNameTxt.setText(getString(R.string.my_points));
        } else {
            finish();
            return;
        }
        if (addFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }

    /**
     * Rebuilds the screen; IsUpdate is kept through onSaveInstanceState.
     */
    public void recreateActivity() {
        recreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IsUpdate", IsUpdate);
    }

    @Override
    public void onBackPressed() {
        // With result 201 and the "update" extra, MainActivity knows to rebuild itself. Without a
        // change, the back press behaves normally and no result is set.
        if (IsUpdate) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "update");
            setResult(201, returnIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
