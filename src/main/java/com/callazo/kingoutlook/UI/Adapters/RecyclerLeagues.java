/*
 * Shows leagues in rows of a caller-chosen layout, each with name, logo, a subscribe button and a
 * favourite icon, and reports taps through one OnItemClickTagListener. onBindViewHolder styles the
 * button and icon from the league's subscribed and favourite flags. It then wires three click
 * targets, each passing the bound position plus the tag "view", "fav" or "subscription". The
 * adapter itself never changes those flags; it only redraws them on binding.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;

public class RecyclerLeagues extends RecyclerView.Adapter<RecyclerLeagues.CustomView>  {
    private OnItemClickTagListener listener;
    Context context;
    /**
     * Static, so every RecyclerLeagues shares one value and each constructor call overwrites it.
     */
    public static int positionSelected = -1;
    List<Leagues> mylist ;
    /**
     * Layout resource inflated for every row; it must define row_name, btn_subscription, img_fav
     * and img_logo for the holder's lookups to find views.
     */
    int Layout;
    public RecyclerLeagues(Context context, List<Leagues> mylist,int layout,
                           int position,OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = position;
        this.Layout= layout;
    }



    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only ever
        // reused for the position it was created for.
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
        myView.row_name.setText(league.getName()+"");
        // Glide.with(context) ties the image load to that context's lifecycle.
        Glide.with(context).load(league.getLogo()).into(myView.img_logo);
        // Both branches set background and text, so a rebound row never keeps the previous
        // subscription state.
        if(league.isIs_subscribed()){
            myView.btn_subscription.setBackgroundResource(R.drawable.shape_btn_subscription_true);
            myView.btn_subscription.setText(context.getResources().getString(R.string.unsubscribe));
        }else{
            myView.btn_subscription.setBackgroundResource(R.drawable.shape_btn_subscription);
            myView.btn_subscription.setText(context.getResources().getString(R.string.subscriptions));
        }
        if(league.isIs_favourite()){
            myView.img_fav.setImageResource(R.drawable.ic_fav_true);
        }else{
            myView.img_fav.setImageResource(R.drawable.ic_tab_fav);
        }
        myView.itemView.setOnClickListener(v -> {
            try {
                // The position is the one captured at bind time; checked exceptions from the
                // listener are only printed.
                listener.onItemClick(v, i,"view");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
        myView.img_fav.setOnClickListener(v -> {
            // The 400 ms pulse plays on the icon before the listener runs; the icon image itself
            // changes only when the row is bound again.
            YoYo.with(Techniques.Pulse).duration(400).playOn(myView.img_fav);
            try {
                listener.onItemClick(v, i,"fav");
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


    public class CustomView extends RecyclerView.ViewHolder{
        TextView row_name = itemView.findViewById(R.id.row_name);
        Button btn_subscription = itemView.findViewById(R.id.btn_subscription);
        ImageView img_fav = itemView.findViewById(R.id.img_fav);
        ImageView img_logo = itemView.findViewById(R.id.img_logo);

        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context , itemView);
        }
    }

}
