/*
 * Shows a sub-league per row: its own name, prize and code, plus the parent league's name and
 * logo, with an add or remove icon for subscribing. Taps on the row report the tag "view", and
 * taps on the icon report "subscription", both with the bound position, to the caller's listener.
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

public class RecyclerLeaguesSpcial extends RecyclerView.Adapter<RecyclerLeaguesSpcial.CustomView>  {
    private OnItemClickTagListener listener;
    Context context;
    /**
     * Static, so all instances share one value, overwritten by each constructor call.
     */
    public static int positionSelected = -1;
    List<Leagues> mylist ;
    int Layout;
    public RecyclerLeaguesSpcial(Context context, List<Leagues> mylist,int layout,
                                 int position,OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = position;
        this.Layout= layout;
    }



    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // its own position.
        return position;
    }
    @Override
    public CustomView onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(Layout, viewGroup, false);
        return new CustomView(view);
    }
    @Override
    public void onBindViewHolder(CustomView myView,  int i) {
        Leagues league = mylist.get(i);
        myView.row_name_sub.setText(league.getName()+"");
        // Every league in the list needs a non-null getParent, since the parent's name and logo
        // are read without a check.
        myView.row_name.setText(league.getParent().getName()+"");
        myView.row_prize.setText(league.getPrize()+"");
        myView.row_code.setText(league.getCode()+"");
        Glide.with(context).load(league.getParent().getLogo()).into(myView.img_logo);

        if(league.isIs_subscribed()){
            // Both branches set an image, so a rebound row always shows the current subscription
            // state: the remove icon when subscribed, the add icon otherwise.
            myView.btn_subscription.setImageResource(R.drawable.ic_remove_circle_outline_black_24dp);
        }else{
            myView.btn_subscription.setImageResource(R.drawable.ic_add_black_24dp);
        }

        myView.itemView.setOnClickListener(v -> {
            try {
                // Checked exceptions thrown by the listener are printed, and the tap is otherwise
                // dropped.
                listener.onItemClick(v, i,"view");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        myView.btn_subscription.setOnClickListener(v -> {
            try {
                listener.onItemClick(v, i,"subscription");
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
     * Looks up all six views once per holder; the layout passed to the adapter must define each of
     * these ids.
     */
    public class CustomView extends RecyclerView.ViewHolder{
        TextView row_name = itemView.findViewById(R.id.row_name);
        ImageView btn_subscription = itemView.findViewById(R.id.btn_subscription);
        TextView row_prize = itemView.findViewById(R.id.row_prize);
        TextView row_name_sub = itemView.findViewById(R.id.row_name_sub);
        ImageView img_logo = itemView.findViewById(R.id.img_logo);
        TextView row_code = itemView.findViewById(R.id.row_code);

        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context , itemView);
        }
    }

}
