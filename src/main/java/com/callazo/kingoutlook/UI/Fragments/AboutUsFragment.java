/*
 * Shows an about screen: it inflates the privacy-policy layout, titles it with the about_app
 * string and fills the body with HTML text read from the stored install settings. Setup runs once
 * from onCreateView, and the text is read synchronously, with no network call.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Hellper.InstallPreference;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.callazo.kingoutlook.R;
import com.tuyenmonkey.mkloader.MKLoader;

public class AboutUsFragment extends Fragment implements View.OnClickListener {


    private String newToken = "null";

    private TextView text_body;
    private TextView text_title_view;
    private MKLoader mkLoader;


    public AboutUsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        // The loader is looked up in the host activity's layout, not in this fragment's view, so
        // it is null unless that activity contains mkLoader.
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        text_body = view.findViewById(R.id.text_body);
        text_title_view = view.findViewById(R.id.text_title_view);
        text_title_view.setText(getResources().getString(R.string.about_app));

        // Either the install object or its setting may be absent; in both cases the body keeps
        // whatever text the layout gives it.
        InstallClass ic = InstallPreference.GetInstall(getActivity());
        if (ic != null) {
            if (ic.getSetting() != null) {
                String about = ic.getSetting().getAbout();
                // Html.fromHtml turns the stored markup into styled text, so tags in the about
                // string render as formatting rather than appearing literally.
                text_body.setText(Html.fromHtml(about));

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


}
