/*
 * Shows the time, date, playground and commentator of the match held by the host DetailsActivity,
 * reading it once when the view is created. Any field the match lacks leaves that view's layout
 * text in place.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Hellper.GetDateTimeByString;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.DetailsActivity;

public class DetailsMatchFragment extends Fragment {

    private TextView text_time;
    private TextView text_playground;
    private TextView text_refree;
    private TextView text_date;

    public DetailsMatchFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_details_match, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        // Fonts are applied to the whole inflated view here, not to a child layout.
        FontManager.applyFont(getActivity(), view);

        text_time = view.findViewById(R.id.text_time);
        text_playground = view.findViewById(R.id.text_playground);
        text_refree = view.findViewById(R.id.text_refree);
        text_date = view.findViewById(R.id.text_date);

        // The cast requires the host to be DetailsActivity; a null match leaves all four views
        // unchanged.
        Matches matches = ((DetailsActivity) getActivity()).getMatches();
        if (matches != null) {

            // The same match_time, converted to text by concatenation, feeds both the date helper
            // and the time helper.
            String date = GetDateTimeByString.GetDate(matches.getMatch_time() + "");
            String time = GetDateTimeByString.GetTime(matches.getMatch_time() + "");

            text_date.setText(date + "");
            text_time.setText(time + "");

            if (matches.getPlayground() != null)
                text_playground.setText(matches.getPlayground() + "");

            // The commentator's name fills the view named text_refree.
            if (matches.getCommentator() != null)
                text_refree.setText(matches.getCommentator() + "");

        }
    }

}
