/*
 * Shows a two-tab leagues screen whose tabs swap fragments in one container: the start tab shows
 * SpecialLeaguesFragment and the end tab shows MyLeaguesFragment. Before that, it loads the user's
 * subscribed leagues from the stored install JSON into the static leaguesListTop, which other code
 * can read without a reference to this activity. Each tab click recolours both underline bars and
 * both labels, slides the selected bar in, and replaces the fragment. The start tab opens by
 * default.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Fragments.MyLeaguesFragment;
import com.callazo.kingoutlook.UI.Fragments.SpecialLeaguesFragment;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class LeaguesSpecialActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout Layout_notification;
    private ImageView image_toolbar_start;
    FrameLayout layout_back;
    private MKLoader mkLoader;
    private TextView text_global, text_private;
    /**
     * Public and static, so the list is shared by all instances and stays set after this screen
     * closes; it starts as an empty list.
     */
    public static List<Leagues> leaguesListTop = new ArrayList<>();
    private LinearLayout layout_line_start, layout_fragment, layout_line_end;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_leagues_special);
        initSetUp();
    }

    private void initSetUp() {
        FontManager.applyFont(this, findViewById(R.id.layout));

        mkLoader = findViewById(R.id.mkLoader);
        layout_back = findViewById(R.id.layout_toolbar_menu);
        Layout_notification = findViewById(R.id.Layout_notification);
        // Hides the notification area of the toolbar and turns its start icon into a back arrow.
        Layout_notification.setVisibility(View.GONE);
        image_toolbar_start = findViewById(R.id.image_toolbar_start);
        image_toolbar_start.setImageResource(R.drawable.ic_arrow_back_black_24dp);


        text_global = findViewById(R.id.text_global);
        text_private = findViewById(R.id.text_private);

        // The list is replaced only when a LeaguesList value is stored, and it is then parsed from
        // the separate install value through InstallClass. Otherwise the previous static list
        // stays.
        String my_leagues = AppPreferences.getString(LeaguesSpecialActivity.this , "LeaguesList");
        layout_back.setOnClickListener(v -> onBackPressed());


        String json_install = AppPreferences.getString(LeaguesSpecialActivity.this , "install");
        if (my_leagues != null ){

            leaguesListTop = new Gson().fromJson(json_install , InstallClass.class).getMySubscription();
        }



        layout_line_start = findViewById(R.id.layout_line_start);
        layout_line_end = findViewById(R.id.layout_line_end);
        layout_fragment = findViewById(R.id.layout_fragment);


        // Both tab labels route to onClick, which picks the tab by view id.
        text_global.setOnClickListener(this::onClick);
        text_private.setOnClickListener(this::onClick);
        // show the first tab by default
        setTabStart();


    }


    /**
     * Replaces whatever fragment is in layout_fragment, so only one tab's fragment is attached at
     * a time; each tab switch builds a fresh instance.
     */
    public void openFragment(final Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, fragment).commit();
    }

    /**
     * The selected side's bar and label take colorOfWhite, and the other side takes
     * colorPrimaryDark and colorWhite; setTabEnd mirrors this.
     */
    private void setTabStart() {
        layout_line_start.setBackgroundResource(R.color.colorOfWhite);
        layout_line_end.setBackgroundResource(R.color.colorPrimaryDark);

        text_global.setTextColor(getResources().getColor(R.color.colorOfWhite));
        text_private.setTextColor(getResources().getColor(R.color.colorWhite));

        YoYo.with(Techniques.SlideInRight)
                .duration(400)
                .playOn(layout_line_start);

        // open start fragment
        openFragment(new SpecialLeaguesFragment());
    }

    private void setTabEnd() {
        layout_line_start.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_end.setBackgroundResource(R.color.colorOfWhite);
        text_global.setTextColor(getResources().getColor(R.color.colorWhite));
        text_private.setTextColor(getResources().getColor(R.color.colorOfWhite));

        YoYo.with(Techniques.SlideInLeft)
                .duration(400)
                .playOn(layout_line_end);

        openFragment(new MyLeaguesFragment());

    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the two tab labels do nothing.
        switch (v.getId()) {
            case R.id.text_global:
                setTabStart();
                break;
            case R.id.text_private:
                setTabEnd();
                break;

        }


    }
}
