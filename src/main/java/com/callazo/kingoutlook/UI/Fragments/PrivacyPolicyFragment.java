/*
 * Shows the privacy policy text held in the cached install settings, rendered from HTML into a
 * single text view when the fragment's view is created.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Hellper.InstallPreference;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.callazo.kingoutlook.R;
import com.tuyenmonkey.mkloader.MKLoader;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {
    private MKLoader mkLoader;
    private TextView text_body;
    private String newToken = "null";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {

        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);

        mkLoader = getActivity().findViewById(R.id.mkLoader);
        text_body = view.findViewById(R.id.text_body);

        // Uses only the cached install data, with no network request; if no install is cached or
        // it has no settings, the text view keeps what the layout gives it.
        InstallClass installClass =  InstallPreference.GetInstall(getActivity());
        if (installClass != null){
            if (installClass.getSetting() != null) {
                String privacy_policy =installClass.getSetting().getPrivacy();
                // Html.fromHtml turns the policy's markup into styled text.
                text_body.setText(Html.fromHtml(privacy_policy));

            }
        }



    }



    @Override
    public void onClick(View v) {


    }

}
