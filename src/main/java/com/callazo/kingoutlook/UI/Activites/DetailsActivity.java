/*
 * Shows one match as a header with both clubs, their logos, scores and a time text, above a
 * two-page tab pager for details and timelines. The match arrives as JSON in the match_str extra
 * and is parsed into matches; getMatches exposes it and SetValueToView draws it. A local broadcast
 * receiver is registered in onCreate and onRestart and removed in onStop. It shows each incoming
 * message as a dialog, and when the dialog's callback fires it reloads the match through
 * GetMatchById, which replaces matches and redraws the header. The static curantitem keeps the
 * chosen pager page across recreation.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.booking.rtlviewpager.RtlViewPager;
import com.bumptech.glide.Glide;
import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Hellper.TimeAgo;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.Medols.Timelines;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Adapters.ViewPagerAdapter;
import com.callazo.kingoutlook.UI.Fragments.DetailsMatchFragment;
import com.callazo.kingoutlook.UI.Fragments.TimelinesFragment;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.MatchResponse;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private RtlViewPager viewPager;
    private Toolbar toolbar;
    private ImageView image_toolbar_start , img_Club1 , img_Club2;
    private int[] tabIcons = {
            R.drawable.ic_tab_user,
            R.drawable.ic_tab_league
    };
    private TextView text_Club1 , text_Club2 , club1_result , club2_result , text_time;
    private Matches matches;
    /**
     * Static, so it outlives the activity instance and is shared by every instance of this
     * activity. onPageSelected stores each selected page, recreateActivity stores the current one,
     * and initSetUp restores it after the pager is built.
     */
    static int curantitem ;
    /**
     * Returns the match on screen; it is null until the match_str extra or a web response has been
     * parsed.
     */
    public Matches getMatches() {
        return matches;
    }

    /**
     * Reads the title and body extras of each broadcast, shows them in a top dialog, and on the
     * dialog's callback reloads the current match by id.
     */
    private  BroadcastReceiver mHander = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String title = intent.getStringExtra("title");
            String Messageintent = intent.getStringExtra("body");

            AppErrorsManager.showCustomErrorDialogTop(DetailsActivity.this, title, Messageintent, new InstallCallback() {
                @Override
                public void onStatusDone(String status) {

                    // When match_str was absent no match is loaded, so there is no id to reload.
                    if (matches != null)
                        GetMatchById(matches.getId());
                }
            });

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        // Paired with the unregister in onStop and the re-register in onRestart. The action
        // string must match the broadcast exactly.
        LocalBroadcastManager.getInstance(DetailsActivity.this).registerReceiver(mHander, new IntentFilter("com.callazo.kingoutlook_FCM-MESSAGE"));
        setContentView(R.layout.activity_details);
        FontManager.applyFont(this ,findViewById(R.id.layout));
        // The views must be found before SetValueToView below, which writes into them.
        initSetUp();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

            // The match is passed as a JSON string that Gson maps to Matches by field names.
            // Without the extra, the header keeps its layout values and matches stays null.
            String match = getIntent().getStringExtra("match_str");
            if (match != null) {
                Gson gson = new Gson();
                matches = gson.fromJson(match, Matches.class);
                SetValueToView(matches);
            }

    }

    /**
     * The match must carry a non-null timelines list and both clubs. The loop sets start_time from
     * an entry of type "2" and end_time from an entry of type "4", with later entries overriding
     * earlier ones. Entries with null or empty minutes are skipped, leaving 0. For example,
     * entries (2,"0") and (4,"90") give start 0 and end 90. Minutes must be decimal integer text
     * for Integer.parseInt. Both values go to TimeAgo, which formats match_time into text_time.
     */
    public void SetValueToView(Matches matches){

        List<Timelines>timelines = matches.getTimelines();
        int start_time = 0;
        int end_time = 0;

        for (int i = 0 ;i < timelines.size(); i++){

            if(TextUtils.equals(timelines.get(i).getType() , "2"))
            {
                if (timelines.get(i) != null && timelines.get(i).getMinutes() != null &&timelines.get(i).getMinutes().length() > 0)
                {
                    start_time = Integer.parseInt(timelines.get(i).getMinutes());
                }

            }else if(TextUtils.equals(timelines.get(i).getType() , "4"))
            {
                if (timelines.get(i) != null && timelines.get(i).getMinutes() != null &&timelines.get(i).getMinutes().length() > 0)
                {
                    end_time = Integer.parseInt(timelines.get(i).getMinutes());
                }
            }
        }


        TimeAgo timeAgo  = new TimeAgo(this , start_time , end_time );

        // Prefixing with "" turns a null name or score into the text "null" instead of passing
        // null.
        text_Club1.setText("" + matches.getClub1().getName());
        text_Club2.setText("" + matches.getClub2().getName());
        club1_result.setText("" + matches.getClub1_result());
        club2_result.setText("" + matches.getClub2_result());
        text_time.setText("" + timeAgo.date(matches.getMatch_time()));
        // Glide loads each logo URL asynchronously into its image view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(matches.getClub1().getLogo()).into(img_Club1);
        Glide.with(this).load(matches.getClub2().getLogo()).into(img_Club2);

    }

    /**
     * Saves the current page before recreate, so the new instance's initSetUp opens the same page.
     */
    public void recreateActivity(){
        curantitem = viewPager.getCurrentItem();
        recreate();
    }

    private void initSetUp() {



        tabLayout =findViewById(R.id.tabs);


        viewPager = findViewById(R.id.viewpager);

        text_Club1 = findViewById(R.id.text_Club1);
        text_Club2 = findViewById(R.id.text_Club2);
        club1_result = findViewById(R.id.club1_result);
        club2_result = findViewById(R.id.club2_result);
        text_time= findViewById(R.id.text_time);

        img_Club1= findViewById(R.id.img_Club1);
        img_Club2= findViewById(R.id.img_Club2);


        // The adapter must be attached before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);


        tabLayout.setupWithViewPager(viewPager);

        // Restores the page saved in curantitem; on first use it is 0, the default for a static
        // int.
        viewPager.setCurrentItem(curantitem);

        FontManager.applyFont(this , tabLayout);


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



    }


    /**
     * Page 0 is DetailsMatchFragment and page 1 is TimelinesFragment, both titled from string
     * resources. This order defines the values curantitem holds.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new DetailsMatchFragment(), getString(R.string.DetailsMatch));
        adapter.addFrag(new TimelinesFragment(), getString(R.string.Analytics ));


        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
        // Keeps the selected page so a later recreation returns to it.
        curantitem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * No dialogs are shown while stopped; onRestart registers again after a stop.
     */
    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(DetailsActivity.this).unregisterReceiver(mHander);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // After onStop, a return to this activity passes through onRestart, so each stop is paired
        // with exactly one new registration.
        LocalBroadcastManager.getInstance(DetailsActivity.this).registerReceiver(mHander, new IntentFilter("com.callazo.kingoutlook_FCM-MESSAGE"));
        super.onRestart();
    }

    /**
     * Fetches the match by id asynchronously with Retrofit, whose callbacks run on the Android
     * main thread and so may update views.
     */
    private void GetMatchById(int id_match) {

        Call<MatchResponse> matchResponseCall = RetrofitWebService.getService(this).GetMatcheById(id_match);

        matchResponseCall.enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                Log.e("response", response.toString());

                // Only an OK HTTP code reads the body; any other code shows the error body through
                // ReadMessageArray.
                if (response.code() == RootManager.RESPONSE_CODE_OK) {

                    // The message is read before branching because both the error and fail
                    // statuses show it.
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    // On success, the fetched match replaces matches and the header is redrawn. A
                    // success without a match leaves the old one shown, and status strings other
                    // than success, error and fail do nothing.
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        if (response.body().getMatch() != null) {
                            matches = response.body().getMatch();
                            SetValueToView(matches);
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(DetailsActivity.this, getResources().getString(R.string.error), message);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {

                        AppErrorsManager.showCustomErrorDialog(DetailsActivity.this, getResources().getString(R.string.error), message);

                    }


                } else {
                    AppErrorsManager.showCustomErrorDialog(DetailsActivity.this, getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<MatchResponse> call, Throwable t) {
                // Handles a network or parsing failure; appending "" makes a null message print as
                // "null".
                AppErrorsManager.showCustomErrorDialog(DetailsActivity.this, getResources().getString(R.string.error), t.getMessage() + "");

            }
        });
    }


}
