/*
 * Binds a list of Matches into rows showing both clubs' names, logos and scores, the league name,
 * a time label, a live icon, an expectation button and a favourite icon. onCreateViewHolder
 * inflates the layout id given to the constructor, and CustomView looks up the child views.
 * onBindViewHolder then fills them from the match at that position. Taps on the button, the
 * details area and the favourite icon go to the single OnItemClickTagListener with the row
 * position and a tag of "expect", "show" or "fav". A tap on the live icon opens the match URL
 * itself.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Hellper.TimeAgo;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.Medols.Timelines;
import com.callazo.kingoutlook.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;

public class RecyclerMatches extends RecyclerView.Adapter<RecyclerMatches.CustomView> {

    Context context;
    List<Matches> mylist;
    /**
     * Layout resource inflated for every row; any layout used here must hold every id that
     * CustomView looks up.
     */
    int Layout;

    private OnItemClickTagListener listener;
    /**
     * Static, so it is shared by every instance, and each constructor call overwrites it.
     */
    public static int positionSelected = -1;

    public RecyclerMatches(Context context, List<Matches> mylist, int Layout, int positionSelected, OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.Layout = Layout;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(Layout, parent, false);

        return new CustomView(view);
    }

    @Override
    public void onBindViewHolder(CustomView holder, final int position) {
        Matches matches = mylist.get(position);


        holder.text_Club1.setText(matches.getClub1().getName());
        holder.text_Club2.setText(matches.getClub2().getName());
        holder.text_League_name.setText(matches.getLeague().getName());

        // The live icon's visibility is only set when the status is not 3. For status 3 it keeps
        // whatever the layout or an earlier bind left.
        if (matches.getStatus() != 3) {
            if (matches.getUrl() != null) {
                holder.img_Live.setVisibility(View.VISIBLE);
            } else {
                holder.img_Live.setVisibility(View.GONE);
            }

        }
        holder.img_Live.setOnClickListener(view -> {

            // Only a non-null URL starts an ACTION_VIEW intent. Prefixing an empty string turns
            // the value into a String for Uri.parse.
            if (matches.getUrl() != null) {
                String url = "" + matches.getUrl();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        });


        holder.club1_result.setText(matches.getClub1_result());
        holder.club2_result.setText(matches.getClub2_result());
        int min_first_half = 0;
        int min_second_half = 0;

        List<Timelines> timelinesList = matches.getTimelines();

        // Timeline type "2" supplies the first-half minutes and type "4" the second-half minutes.
        // If a type repeats, the last entry wins, and null or empty minutes leave 0. For example,
        // entries (2, "45") and (4, "90") give 45 and 90. Non-numeric minutes make parseInt throw
        // NumberFormatException.
        for (int i = 0; i < timelinesList.size(); i++) {
            if (TextUtils.equals(timelinesList.get(i).getType(), "2")) {

                if (timelinesList.get(i) != null)
                    if (timelinesList.get(i).getMinutes() != null && timelinesList.get(i).getMinutes().length() > 0) {

                        min_first_half = Integer.parseInt(timelinesList.get(i).getMinutes());
                    }
            } else if (TextUtils.equals(timelinesList.get(i).getType(), "4")) {
                if (timelinesList.get(i) != null)
                    if (timelinesList.get(i).getMinutes() != null && timelinesList.get(i).getMinutes().length() > 0) {
                        min_second_half = Integer.parseInt(timelinesList.get(i).getMinutes());
                    }
            }
        }
        // The two half lengths found above go into TimeAgo, whose date() result for the match time
        // becomes the time label.
        TimeAgo timeAgo = new TimeAgo(context, min_first_half,min_second_half);

        holder.text_time.setText("" + timeAgo.date(matches.getMatch_time()));

        // Labels under 10 characters stay at size 14, and longer ones shrink to 11. For example, a
        // 5-character label gets 14.
        if (holder.text_time.getText().toString().length() < 10) {
            holder.text_time.setTextSize(14);
        } else {
            holder.text_time.setTextSize(11);

        }
        Glide.with(context).load(matches.getClub1().getLogo()).into(holder.img_Club1);
        Glide.with(context).load(matches.getClub2().getLogo()).into(holder.img_Club2);

        // A saved expectation shows as the two predicted scores, such as "2 - 1". Status 3 below
        // may replace this text.
        if (matches.getExpectation() != null) {
            holder.btn_add_expect.setText(matches.getExpectation().getClub1_result() + " - " + matches.getExpectation().getClub2_result());
        }

        // Status 1 keeps the button enabled, tints it and sets the side line to colorGreen.
        if (matches.getStatus() == 1) {
            holder.btn_add_expect.setEnabled(true);
            holder.btn_add_expect.getBackground().setColorFilter(Color.parseColor("#008E44"), PorterDuff.Mode.SRC_ATOP);
            holder.layout_line.setBackgroundResource(R.color.colorGreen);

        } else if (matches.getStatus() == 2) {
            // Status 2 disables the button. With an expectation it stays visible with the score.
            // Without one it is hidden and the line becomes colorRed.
            holder.btn_add_expect.setEnabled(false);

            if (matches.getExpectation() != null) {
                holder.btn_add_expect.setText(matches.getExpectation().getClub1_result() + " - " + matches.getExpectation().getClub2_result());
                holder.btn_add_expect.setVisibility(View.VISIBLE);

            } else {
                holder.btn_add_expect.setVisibility(View.GONE);
                holder.btn_add_expect.getBackground().setColorFilter(Color.parseColor("#FF1E0D"), PorterDuff.Mode.SRC_ATOP);
                holder.layout_line.setBackgroundResource(R.color.colorRed);

            }

        } else if (matches.getStatus() == 3) {
            // Status 3 disables the button. With an expectation it shows ExpectationTrue when
            // getIs_right() is "1" and ExpectationFalse otherwise, and colours the line to match.
            // With no expectation the button is hidden.
            holder.btn_add_expect.setEnabled(false);

            if (matches.getExpectation() != null) {
                holder.btn_add_expect.setVisibility(View.VISIBLE);
                if (TextUtils.equals(matches.getExpectation().getIs_right(), "1")) {
                    holder.btn_add_expect.setText(context.getResources().getString(R.string.ExpectationTrue));
                    holder.btn_add_expect.getBackground().setColorFilter(Color.parseColor("#008E44"), PorterDuff.Mode.SRC_ATOP);
                    holder.layout_line.setBackgroundResource(R.color.colorGreen);

                } else {
                    holder.btn_add_expect.setText(context.getResources().getString(R.string.ExpectationFalse));
                    holder.btn_add_expect.getBackground().setColorFilter(Color.parseColor("#FF1E0D"), PorterDuff.Mode.SRC_ATOP);
                    holder.layout_line.setBackgroundResource(R.color.colorRed);

                }
            } else {
                holder.btn_add_expect.setVisibility(View.GONE);

            }
        }

        // The listener declares JSONException and FileNotFoundException, so each handler catches
        // them and only prints them. The position used is the one captured at bind time.
        holder.btn_add_expect.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "expect");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        holder.layout_details.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "show");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        if (matches.isIs_favourite()) {
            holder.img_fav.setImageResource(R.drawable.ic_fav_true);
        } else {
            holder.img_fav.setImageResource(R.drawable.ic_tab_fav);

        }

        // A tap plays a 400 ms pulse before the listener gets "fav". The icon only changes on a
        // later bind.
        holder.img_fav.setOnClickListener(view -> {
            YoYo.with(Techniques.Pulse).duration(400).playOn(holder.img_fav);
            try {
                listener.onItemClick(view, position, "fav");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner class so the constructor can pass the adapter's context to FontManager.applyFont. The
     * font is applied to the whole row before the child views are found.
     */
    public class CustomView extends RecyclerView.ViewHolder {

        TextView text_Club1, text_Club2, text_League_name, text_time, club1_result, club2_result;
        ImageView img_Club1, img_Club2, img_fav, img_Live;
        Button btn_add_expect;
        LinearLayout layout_line;
        RelativeLayout layout_details;

        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context, itemView);

            text_Club1 = itemView.findViewById(R.id.text_Club1);
            text_Club2 = itemView.findViewById(R.id.text_Club2);
            club1_result = itemView.findViewById(R.id.club1_result);
            club2_result = itemView.findViewById(R.id.club2_result);
            text_League_name = itemView.findViewById(R.id.text_League_name);
            text_time = itemView.findViewById(R.id.text_time);
            img_Club1 = itemView.findViewById(R.id.img_Club1);
            img_Club2 = itemView.findViewById(R.id.img_Club2);
            img_fav = itemView.findViewById(R.id.img_fav);
            btn_add_expect = itemView.findViewById(R.id.btn_add_expect);
            layout_line = itemView.findViewById(R.id.layout_line);
            layout_details = itemView.findViewById(R.id.layout_details);
            img_Live = itemView.findViewById(R.id.img_Live);


        }
    }

}
