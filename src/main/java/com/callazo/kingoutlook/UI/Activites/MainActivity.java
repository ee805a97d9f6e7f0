/*
 * Runs the app's main screen: a four-tab swipe pager (profile, leagues, matches, favourites), a
 * side drawer, a notification badge, and the settings, logout and language dialogs. onCreate
 * builds the pager through initSetUp and setupViewPager. It then reads the stored user to set the
 * badge and maybe show a subscription prompt, and registers a local broadcast receiver whose
 * messages appear as a top dialog. Drawer items either switch tabs or start other activities,
 * whose results come back in onActivityResult to recreate this screen or refresh the profile. The
 * static curantitem carries the selected tab across recreate(), and every successful web call
 * stores the returned user as JSON under the "userJson" preference.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.booking.rtlviewpager.RtlViewPager;
import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Hellper.CustomTypefaceSpan;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Adapters.ViewPagerAdapter;
import com.callazo.kingoutlook.UI.Fragments.FavouritesMatchesFragment;
import com.callazo.kingoutlook.UI.Fragments.LeaguesFragment;
import com.callazo.kingoutlook.UI.Fragments.MatchesFragment;
import com.callazo.kingoutlook.UI.Fragments.ProfileFragment;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.LoginResponse;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the drawer's item listener, registered on the NavigationView in onCreate, so
 * drawer clicks arrive in onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RtlViewPager viewPager;
    /**
     * Icon order must match the order in which setupViewPager adds fragments, because
     * setupTabIcons assigns tabIcons[i] to tab i.
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_user,
            R.drawable.ic_tab_league,
            R.drawable.ic_tab_matches,
            R.drawable.ic_tab_fav
    };
    private TabLayout tabLayout;
    TextView toolbarNameTxt;
    FrameLayout layout_toolbar_menu;
    private MKLoader mkLoader;
    private TextView text_count_notification;
    private RelativeLayout Layout_notification;
    /**
     * Static, so it outlives the instance that recreate() destroys: recreateActivity writes the
     * current page here and the next onCreate reopens it through initSetUp. It starts at 2, the
     * Matches page, and onPageSelected keeps it up to date on every swipe.
     */
    static int curantitem=2;
    /**
     * Public and static, so other classes can set it; the broadcast receiver reads it and only
     * recreates the screen when this is 2 and the Matches tab (index 2) is showing.
     */
    public static int statusMatch=1;
    Map<String,String> mapHash = new HashMap<>();

    FirebaseFirestore db;
    CollectionReference ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        // The action string must match the one the sender broadcasts. The receiver is registered
        // here and again in onRestart, and removed in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHander,
                new IntentFilter("com.callazo.kingoutlook_FCM-MESSAGE"));
        setContentView(R.layout.activity_main);
        FontManager.applyFont(MainActivity.this,findViewById(R.id.layout));
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        layout_toolbar_menu = findViewById(R.id.layout_toolbar_menu);
        text_count_notification = findViewById(R.id.text_count_notification);
        Layout_notification = findViewById(R.id.Layout_notification);
        // Sets the initial title before initSetUp. When initSetUp moves the pager to another page,
        // onPageSelected replaces this title with that tab's name.
        toolbarNameTxt.setText(""+getString(R.string.home));
        // Must run before the subscription dialog and the badge code below, because the dialog
        // callback uses viewPager, which initSetUp assigns.
        initSetUp();
        mkLoader = findViewById(R.id.mkLoader);
        DrawerLayout drawer = findViewById(R.id.layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ChangeFontMenu(navigationView);
        layout_toolbar_menu.setOnClickListener(view -> {
            drawer.openDrawer(Gravity.START);
        });
        // The badge and the subscription prompt depend on the stored user; when it is null,
        // neither is touched and the badge keeps its layout default.
        User user=getUserDetials.User(MainActivity.this);
        if(user!= null){
            // The badge text is a single space, so a positive count only shows the badge and never
            // displays the number.
            if (user.getNotification_count() >0) {
                text_count_notification.setVisibility(View.VISIBLE);
                text_count_notification.setText(" ");
            }else {
                text_count_notification.setVisibility(View.GONE);
            }
            // A subscription count below 1, including 0, prompts the user; confirming the dialog
            // moves the pager to tab 1, the Leagues page.
            if (user.getSubscription_count()<1) {
                AppErrorsManager.showNotSubscriptionDialog(MainActivity.this,
                        getResources().getString(R.string.subscriptions),
                        getResources().getString(R.string.message_subscription),
                        new InstallCallback() {
                            @Override
                            public void onStatusDone(String SUCCESS) {
                                viewPager.setCurrentItem(1);
                            }
                        });
            }


        }
        // Request code 999 pairs with onActivityResult: if the notifications screen returns result
        // 999, the profile is fetched again to refresh the badge.
        Layout_notification.setOnClickListener(view -> {
            Intent goToNext=new Intent(getApplicationContext(), NotifcationsActivity.class);
            startActivityForResult(goToNext,999);
        });
    }
    /**
     * Styles every drawer entry, both top-level items and the items of any submenu. For example,
     * three items where one has two subitems make five applyFontToMenuItem calls, then FontManager
     * styles the rest of the view.
     */
    private void ChangeFontMenu(NavigationView navigationView) {
        Menu m = navigationView.getMenu();
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            // Submenu items are styled before their parent item; items without a submenu, or with
            // an empty one, skip this inner loop.
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }
        FontManager.applyFont(MainActivity.this,navigationView);
    }
    /**
     * Wraps the item's whole title in a span carrying the Cairo typeface, because menu titles are
     * styled through spans rather than view fonts.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from assets again on each call, so each item gets its own
        // Typeface instance.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span runs from 0 to the full length, so the whole title uses the font;
        // INCLUSIVE_INCLUSIVE lets text inserted at either edge keep the span.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    /**
     * Assumes exactly four tabs exist. It has to run after tabLayout.setupWithViewPager, which
     * rebuilds the tabs from the adapter and would drop icons set earlier.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    /**
     * Order matters here. The adapter is built first, then the TabLayout is bound to it, then
     * icons are set, and only then is the pager moved and the tints applied, since every step
     * needs the tabs made by the step before it.
     */
    private void initSetUp() {
        tabLayout =  findViewById(R.id.tabs);
        viewPager =  findViewById(R.id.viewpager);
        // Also registers the page listener that keeps the toolbar title and curantitem in step
        // with the visible page.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        // Opens the page saved in curantitem: 2 on a fresh start, or the page that
        // recreateActivity saved.
        viewPager.setCurrentItem(curantitem);
        // The dark tint marks the selected tab, the one curantitem opened. From then on the tab
        // listener swaps tints on select and unselect.
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(curantitem).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        FontManager.applyFont(MainActivity.this,tabLayout);
        // Reselecting the current tab does nothing, so its tint stays dark.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    /**
     * Saves the visible page before recreate(), so the rebuilt activity opens the same tab; for
     * example, recreating while on Leagues stores 1 and onCreate reopens page 1.
     */
    public void recreateActivity() {
        curantitem=viewPager.getCurrentItem();
        recreate();
    }
    /**
     * Four fragments are added in a fixed order (profile, leagues, matches, favourites), and index
     * 0 to 3 here is the same tab index used by tabIcons, onBackPressed and the drawer.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ProfileFragment(), getString(R.string.profile));
        adapter.addFrag(new LeaguesFragment(), getString(R.string.League));
        adapter.addFrag(new MatchesFragment(), getString(R.string.Matches));
        adapter.addFrag(new FavouritesMatchesFragment(), getString(R.string.Favorite));
        // Holds the same titles as the adapter in the same order, so onPageSelected can turn a
        // page position into a toolbar title.
        String[] tabStrings={
                getString(R.string.profile),
                getString(R.string.League),
                getString(R.string.Matches),
                getString(R.string.Favorite)
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Position is always 0 to 3 because the adapter holds four pages; for example,
                // swiping to page 3 shows the Favorite title and stores 3 in curantitem.
                toolbarNameTxt.setText(""+tabStrings[position]);
                curantitem=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Back first returns to the profile page; the activity closes only when back is pressed while
     * page 0 is already showing.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem()==0){
            super.onBackPressed();
        }else {
            viewPager.setCurrentItem(0);
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        // Starts as an empty intent and is only launched in the cases that replace it; the other
        // cases switch tabs, call helpers, or open a dialog.
        Intent goToNext=new Intent();
        switch (id){
            case R.id.nav_myaccount:
                viewPager.setCurrentItem(0);
                break;
            // The three MainTwoActivity entries share request code 201 and differ only in the
            // "action" extra; a result of 201 makes onActivityResult recreate this screen on the
            // same tab.
            case R.id.nav_mysubscriptions:
                goToNext=new Intent(getApplicationContext(), MainTwoActivity.class);
                goToNext.putExtra("action", "my_subscriptions");
                startActivityForResult(goToNext,201);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_in_left);
                break;
            case R.id.nav_myexpectations:
                goToNext=new Intent(getApplicationContext(), MainTwoActivity.class);
                goToNext.putExtra("action", "my_expectations");
                startActivityForResult(goToNext,201);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_in_left);
                break;
            case R.id.nav_points:
                goToNext=new Intent(getApplicationContext(), MainTwoActivity.class);
                goToNext.putExtra("action", "my_points");
                startActivityForResult(goToNext,201);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_in_left);
                break;
            case R.id.nav_about:
                goToNext=new Intent(getApplicationContext(), LoginRegisterActivity.class);
                goToNext.putExtra("action", "about_us");
                startActivity(goToNext);
                break;

            case R.id.nav_leaguesspecial:
                GoToLeaguesSpecial();
                break;
            case R.id.nav_privacy:
                goToNext=new Intent(getApplicationContext(), LoginRegisterActivity.class);
                goToNext.putExtra("action", "privacy_policy");
                startActivity(goToNext);
                break;
            // Settings opens a dialog whose switch starts on when there is no stored user or the
            // user's is_notifiable value is "1".
            case R.id.nav_setting:
                User user=getUserDetials.User(MainActivity.this);
                if (user != null) {
                    Log.e("getIs_notifiable",user.getIs_notifiable());
                }
                AppErrorsManager.showSettingDialog(MainActivity.this,
                        user==null||TextUtils.equals("1",user.getIs_notifiable())?true:false,
                        new InstallCallback() {
                    @Override
                    public void onStatusDone(String STATU) {
                        // The dialog reports through plain strings: "lang" opens the language
                        // picker, "close" does nothing, and "false" or "true" send "0" or "1" to
                        // the server.
                        if(TextUtils.equals("lang",STATU)){
                            openDialogLanguage();
                        }else if(TextUtils.equals("close",STATU)){

                        }else if(TextUtils.equals("false",STATU)){
                            EditNotificationWebService("0");
                        }else if(TextUtils.equals("true",STATU)){
                            EditNotificationWebService("1");
                        }
                    }
                });
                break;
            case R.id.nav_logout:
                logOut();
                break;

        }

        // The drawer closes after every item, including unknown ids. Returning true tells
        // NavigationView to show the item as selected.
        DrawerLayout drawer = findViewById(R.id.layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    private void GoToLeaguesSpecial() {
        startActivity(new Intent(getApplicationContext(),LeaguesSpecialActivity.class));
    }

    /**
     * Sends the new notification flag ("0" or "1") to editProfile. On success the returned user is
     * stored, and the profile is fetched again through GetProfileWebServie.
     */
    private void EditNotificationWebService(String notification) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(MainActivity.this)
                .editProfile(
                        notification
                ).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Log.e("editprofile", response.toString());
                // Only an OK code reads the body; any other code, or a status other than success,
                // error or fail, just hides the loader.
                if (response.code()==RootManager.RESPONSE_CODE_OK) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        User user = response.body().getUser();
                        Gson gson = new Gson();
                        String userJson = gson.toJson(user);
                        AppPreferences.saveString(MainActivity.this, "userJson", userJson);
                        // Reached only on "success"; the stored JSON now holds the server's user,
                        // so the profile fetch that follows starts from that saved state.
                        if (!userJson.isEmpty()) {
                            GetProfileWebServie();
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                                getResources().getString(R.string.error),
                                message);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                                getResources().getString(R.string.error),
                                message);
                    }
                }
                // The loader is hidden at the end of every onResponse, whatever the code or
                // status.
                mkLoader.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                mkLoader.setVisibility(View.GONE);
                AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                        getResources().getString(R.string.error),
                        t.toString());
            }
        });
    }

    /**
     * Asks for confirmation first; only the Yes listener starts the logout request.
     */
    public void logOut() {
        AppErrorsManager.showSuccessDialog(MainActivity.this,
                getString(R.string.log_out),
                getString(R.string.do_you_want_logout),
                new YesLisRetFragment(),
                new NoLisRetFragment());
    }

    /**
     * Positive button of the logout dialog: starts the server logout.
     */
    private class YesLisRetFragment implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogOutWebService();
        }
    }

    /**
     * Negative button: takes no action of its own.
     */
    private class NoLisRetFragment implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Both callbacks do the same thing, so logout on the device completes whether the server call
     * succeeds, fails or returns an error code. Each saves "0" under "userJson", opens
     * SplashActivity and finishes this screen.
     */
    private void LogOutWebService() {
        RetrofitWebService.getService(MainActivity.this)
                .logout()
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        Log.e("response",response.toString()+" Logout");

                            // The response body and code are not read here; reaching onResponse is
                            // enough.
                            AppPreferences.saveString(getApplicationContext(), "userJson", "0");
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.finish();
                        }
                    // A network failure takes the same path as a response, so the user is still
                    // logged out on the device.
                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        AppPreferences.saveString(getApplicationContext(), "userJson", "0");
                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.finish();
                    }
                });
    }
    /**
     * Only matching request and result pairs act: 201/201 from MainTwoActivity recreates on the
     * current tab, and 999/999 from the notifications screen refreshes the profile. Any other
     * pair, including a cancelled result, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==201&&resultCode==201){
            recreateActivity();
        }else if (requestCode==999&&resultCode==999){
            GetProfileWebServie();
        }
    }
    /**
     * The dialog view is inflated with no parent and attached through setView. Each button sends
     * its language code and dismisses at once, while the request keeps running after the dialog is
     * gone.
     */
    public void openDialogLanguage() {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.select_language_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        AlertDialog deleteDialog = builder.create();
        RelativeLayout layout_dialog=view.findViewById(R.id.layout_dialog);
        FontManager.applyFont(MainActivity.this,layout_dialog);
        deleteDialog.setView(view);
        view.findViewById(R.id.arabicBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditLangWebService("ar");
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.englishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditLangWebService("en");
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }
    /**
     * An empty code returns without change; any other code becomes the default Locale and is
     * pushed into this activity's resource configuration. For example, "ar" makes later string
     * lookups use the Arabic resources.
     */
    public void changeLang(String lang) {
        if(lang.equalsIgnoreCase("")){
            return;
        }
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Only resources reached through this activity's getResources see the new locale;
        // EditLangWebService then restarts from SplashActivity so that screens built afterwards
        // use it.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    /**
     * Saves the chosen language on the server through editProfile with a User built from the code.
     * Only on success is the language applied on the device and the app restarted.
     */
    private void EditLangWebService(String lang) {
        RetrofitWebService.getService(MainActivity.this)
                .editProfile(
                        new User(lang)
                ).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Log.e("editprofile", response.toString());
                if (response.code()==RootManager.RESPONSE_CODE_OK) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        User user = response.body().getUser();
                        Gson gson = new Gson();
                        String userJson = gson.toJson(user);
                        AppPreferences.saveString(MainActivity.this, "userJson", userJson);
                        // The order matters: the locale is changed and saved before SplashActivity
                        // starts, so the restarted screens read the new language.
                        // FLAG_ACTIVITY_CLEAR_TOP clears any copy of SplashActivity still in the
                        // back stack down to it, and finish() removes this screen.
                        if (!userJson.isEmpty()) {
                            changeLang(lang);
                            AppLanguage.saveLanguage(MainActivity.this,lang);
                            Intent i =new Intent(MainActivity.this, SplashActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity.this.startActivity(i);
                            MainActivity.this.finish();
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                                getResources().getString(R.string.error),
                                message);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                                getResources().getString(R.string.error),
                                message);
                    }
                }
                mkLoader.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                mkLoader.setVisibility(View.GONE);
                AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                        getResources().getString(R.string.error),
                        t.toString());
            }
        });
    }
    /**
     * Fetches the current user, stores it as JSON under "userJson", and updates the notification
     * badge from its count. It is called after a notification-setting change and after returning
     * from the notifications screen.
     */
    private void GetProfileWebServie() {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(MainActivity.this)
                .GetProfile()
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Non-OK codes skip the body and only hide the loader at the end.
                        if(response.code()==RootManager.RESPONSE_CODE_OK) {
                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                            if ("success".equals(response.body().getStatus().getStatus())) {
                                User user = response.body().getUser();
                                Gson gson = new Gson();
                                String userJson = gson.toJson(user);
                                AppPreferences.saveString(MainActivity.this, "userJson", userJson);
                                if (!userJson.isEmpty()) {
                                    // Same badge rule as onCreate: a count above 0 shows the badge
                                    // with a single space, and 0 or less hides it.
                                    if (user != null) {
                                        if (user.getNotification_count() >0) {
                                            text_count_notification.setVisibility(View.VISIBLE);
                                             text_count_notification.setText(" ");
                                        } else {
                                            text_count_notification.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else if ("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                                        getResources().getString(R.string.error),
                                        message);
                            } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                                        getResources().getString(R.string.error),
                                        message);
                            }
                        }
                        mkLoader.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Prefixing "" turns a null exception message into the text "null" instead
                        // of passing null to the dialog.
                        AppErrorsManager.showCustomErrorDialog(MainActivity.this,
                                getResources().getString(R.string.error),
                                ""+t.getMessage());
                        mkLoader.setVisibility(View.GONE);
                    }
                });

    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Unregisters before super.onStop(), so no broadcast dialog can appear while the screen is
     * stopped; onRestart registers again before it becomes visible.
     */
    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHander);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-registers the same receiver and action as onCreate, because onStop removed it; a restart
     * after onStop goes through here and not through onCreate.
     */
    @Override
    protected void onRestart() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mHander,
                new IntentFilter("com.callazo.kingoutlook_FCM-MESSAGE"));
        super.onRestart();
    }

    /**
     * A field initializer, so the receiver exists before onCreate registers it. Each broadcast's
     * "title" and "body" extras are shown in a dialog at the top of the screen.
     */
    private BroadcastReceiver mHander = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title= intent.getStringExtra("title");
            String body= intent.getStringExtra("body");
            Log.e("ssss",title+" "+body);
            AppErrorsManager.showCustomErrorDialogTop(MainActivity.this,
                    title,
                    body, new InstallCallback() {
                        @Override
                        public void onStatusDone(String STATU) {
                            // Closing the dialog recreates the screen only when the Matches tab
                            // (index 2) is the current page and statusMatch is 2; in every other
                            // case the screen stays as it is.
                            if(curantitem==2&&statusMatch==2){
                                recreate();
                            }
                        }
                    });
        }
    };
    /**
     * Builds the name from a fixed prefix and "::", e.g. "Callazo::".
     */
    private String getCollectionName() {
        String connectString="Callazo";
        return connectString + "::";
    }
}
