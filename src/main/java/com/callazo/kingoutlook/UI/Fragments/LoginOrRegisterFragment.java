/*
 * Shows the login and sign-up buttons and hands each tap to the host activity, which opens the
 * login form or the sign-up form. Each tap creates a new form fragment.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;

/**
 * The first screen of LoginRegisterActivity: the choice between logging in and signing up.
 */
public class LoginOrRegisterFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_or_register, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        // Only the views inside the layout container get the app font; views outside it keep their
        // own typeface.
        FontManager.applyFont(getActivity(), layout);
        Button btn_login = view.findViewById(R.id.btn_login);
        Button btn_register = view.findViewById(R.id.btn_register);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap is routed by view id, and the cast means this fragment only works inside
        // LoginRegisterActivity; any other host fails with a ClassCastException. An id that
        // matches neither case does nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                ((LoginRegisterActivity) getActivity()).openFragment(new LoginFragment());
                break;
            case R.id.btn_register:
                ((LoginRegisterActivity) getActivity()).openFragment(new RegisterFragment());
                break;
        }
    }
}
