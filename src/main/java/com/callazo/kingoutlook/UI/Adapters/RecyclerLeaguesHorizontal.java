/*
 * Shows league names as horizontal tabs, drawing the one at positionSelected with white text on a
 * bordered background and the rest in off-white. Every tap reports its bound position to the
 * listener with the tag "subscription". The highlight moves only when positionSelected changes and
 * the rows are bound again.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;

public class RecyclerLeaguesHorizontal extends RecyclerView.Adapter<RecyclerLeaguesHorizontal.CustomView>  {
    private OnItemClickTagListener listener;
    Context context;
    /**
     * Static and read in onBindViewHolder, so all instances share one selection, set by the latest
     * constructor call.
     */
    public static int positionSelected = -1;
    List<Leagues> mylist ;
    int Layout;
    public RecyclerLeaguesHorizontal(Context context, List<Leagues> mylist, int layout,
                                     int position,OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = position;
        this.Layout= layout;
    }



    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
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
        // With the default of -1, or any value outside the list, no tab is highlighted.
        if(i ==positionSelected){
            myView.row_name.setTextColor(context.getResources().getColor(R.color.colorWhite));
            myView.row_name.setBackgroundResource(R.drawable.shape_text_border);

        }else {
            myView.row_name.setTextColor(context.getResources().getColor(R.color.colorOfWhite));
            myView.row_name.setBackgroundResource(R.drawable.shape_text_border_offwhite);
        }

        myView.itemView.setOnClickListener(v -> {
            try {
                // The same tag is sent for every tab, so the listener tells tabs apart only by
                // position.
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
        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context , itemView);
        }
    }

}
