/*
 * Shows login, registration and related screens by swapping fragments into one container. The
 * intent's "action" extra picks the first screen. openFragment records each fragment it shows in
 * fragmentList, and onBackPressed steps back through that list with openFragmentBack. Screens
 * opened for an action are not recorded, so pressing back from them goes straight to the default
 * handling.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Fragments.AboutUsFragment;
import com.callazo.kingoutlook.UI.Fragments.ChangePasswordFragment;
import com.callazo.kingoutlook.UI.Fragments.LoginOrRegisterFragment;
import com.callazo.kingoutlook.UI.Fragments.PrivacyPolicyFragment;
import com.callazo.kingoutlook.UI.Fragments.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterActivity extends AppCompatActivity {

    /**
     * Fragments shown by openFragment, oldest first; the last entry is the one on screen.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language call.
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_login_register);

        FontManager.applyFont(this, findViewById(R.id.layout));

        initSetUp();
    }

    /**
     * The transaction is not added to the FragmentManager back stack, so fragmentList alone holds
     * the history.
     */
    public void openFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentList.add(newFragment);
        fragmentManager.beginTransaction().replace(R.id.fragment, newFragment).commit();
    }

    /**
     * Drops the top entry and shows newFragment. Callers pass the entry just below the top, so it
     * becomes the new top. The list must not be empty.
     */
    public void openFragmentBack(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentList.remove(fragmentList.size() - 1);
        fragmentManager.beginTransaction().replace(R.id.fragment, newFragment).commit();
    }

    private void initSetUp() {
        String action = getIntent().getStringExtra("action");

        // Each recognised action passes its own string as the fragment argument and skips
        // fragmentList. Any other non-empty value opens no fragment here.
        if (action != null && !TextUtils.isEmpty(action)) {
            if (TextUtils.equals(action, "edit_profile")) {
                Fragment newFragment = new RegisterFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit_profile");
                newFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.fragment, newFragment).commit();
            }
            else if (TextUtils.equals(action, "change_password")) {
                Fragment newFragment = new ChangePasswordFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("action", "change_password");
                newFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.fragment, newFragment).commit();
            }
            else if (TextUtils.equals(action, "privacy_policy")) {
                Fragment newFragment = new PrivacyPolicyFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("action", "privacy_policy");
                newFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.fragment, newFragment).commit();
            }
            else if (TextUtils.equals(action, "about_us")) {
                Fragment newFragment = new AboutUsFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("action", "about_us");
                newFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.fragment, newFragment).commit();
            }
        } else {
            // Without an action, the start screen becomes the only history entry.
            openFragment(new LoginOrRegisterFragment());
        }
    }

    @Override
    public void onBackPressed() {
        // With [A, B, C], back shows B and leaves [A, B], and the next press shows A and leaves
        // [A]. A further press sees size 1 and falls through to the default behavior. The same
        // instances are shown again.
        if (fragmentList.size() > 1) {
            openFragmentBack(fragmentList.get(fragmentList.size() - 2));
        } else {
            super.onBackPressed();
        }
    }
}
