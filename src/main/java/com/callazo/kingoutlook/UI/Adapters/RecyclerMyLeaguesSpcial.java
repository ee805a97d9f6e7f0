/*
 * Binds Leagues into rows that show the league's own name under its parent league's name, the
 * prize, the code and the parent's logo. Each row reports taps to one OnItemClickTagListener with
 * its position. A tap on the whole row sends "view", and a tap on the edit icon sends "edit".
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;

public class RecyclerMyLeaguesSpcial extends RecyclerView.Adapter<RecyclerMyLeaguesSpcial.CustomView> {

    Context context;
    List<Leagues> mylist;
    int Layout;

    private OnItemClickTagListener listener;
    /**
     * Static and shared by every instance of this adapter; each constructor call overwrites it.
     */
    public static int positionSelected = -1;

    public RecyclerMyLeaguesSpcial(Context context, List<Leagues> mylist, int Layout, int positionSelected, OnItemClickTagListener listener) {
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
        Leagues leagues = mylist.get(position);

        // Prefixing an empty string makes setText always receive text, so a null value shows as
        // the word "null". getParent() must not be null, since both its name and its logo are
        // read.
        holder.row_name_sub.setText("" + leagues.getName());
        holder.row_name.setText("" + leagues.getParent().getName());
        holder.row_prize.setText("" + leagues.getPrize());
        holder.row_code.setText("" + leagues.getCode());
        Glide.with(context).load(leagues.getParent().getLogo()).into(holder.img_logo);
        // The action icon is reset to the edit drawable on every bind.
        holder.btn_subscription.setImageResource(R.drawable.ic_edit_black_24dp);

        // Both handlers catch the listener's checked JSONException and FileNotFoundException and
        // only print them.
        holder.itemView.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "view");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        holder.btn_subscription.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "edit");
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
     * One view type per position, so a holder is only reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner class so it can pass the adapter's context to FontManager.applyFont before the views
     * are looked up.
     */
    public class CustomView extends RecyclerView.ViewHolder {

        TextView row_name, row_prize, row_name_sub, row_code;
        ImageView btn_subscription, img_logo;

        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context, itemView);

            row_name = itemView.findViewById(R.id.row_name);
            btn_subscription = itemView.findViewById(R.id.btn_subscription);
            row_prize = itemView.findViewById(R.id.row_prize);
            row_name_sub = itemView.findViewById(R.id.row_name_sub);
            img_logo = itemView.findViewById(R.id.img_logo);
            row_code = itemView.findViewById(R.id.row_code);

        }
    }

}
