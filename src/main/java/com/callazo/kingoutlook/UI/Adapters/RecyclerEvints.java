/*
 * Binds a list of Events to rows showing minute, player and an icon for the event type, choosing
 * one of two row layouts per item. getItemViewType maps each item's getTypeS to TYPE_ONE or
 * TYPE_TWO, and onCreateViewHolder inflates row_event_start or row_event_end for it.
 * onBindViewHolder then fills the same three views in either layout.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Events;
import com.callazo.kingoutlook.R;

import java.util.List;

public class RecyclerEvints extends RecyclerView.Adapter<RecyclerEvints.CustomView>  {
    private OnItemClickTagListener listener;
    Context context;
    List<Events> mylist ;
    /**
     * Separate view types keep start and end rows in separate recycling pools, so a recycled
     * holder always has the layout its type expects.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    public RecyclerEvints(Context context, List<Events> mylist,OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
    }
    @Override
    public int getItemViewType(int position) {
        Events object = mylist.get(position);
        if (object.getTypeS() == Events.ItemType.ONE_ITEM) {
            return TYPE_ONE;
        } else if (object.getTypeS() == Events.ItemType.TWO_ITEM) {
            return TYPE_TWO;
        }
        // Items with neither ItemType get -1, which onCreateViewHolder sends to its default case.
        return -1;
    }
    @Override
    public CustomView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        CustomView oView = null;
        switch (viewType) {
            case TYPE_ONE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_event_start, viewGroup, false);
                oView = new  CustomView(view);
                break;
            case TYPE_TWO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_event_end, viewGroup, false);
                oView = new  CustomView(view);
                break;
            // Reached by the -1 type; it falls back to the start layout.
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_event_start, viewGroup, false);
                oView = new  CustomView(view);
                break;
        }
        return oView;
    }
    @Override
    public void onBindViewHolder(CustomView myView,  int i) {
        // The +"" concatenation makes each argument a String, so setText never takes its int
        // resource-id overload.
        myView.text_time.setText(mylist.get(i).getMinute() +"");
        myView.text_name_row.setText(mylist.get(i).getPlayer() +"");
        // Type codes "1" to "5" pick the drawable for goal, yellow card, red card, player out and
        // player in. Any other code clears the image.
        if(TextUtils.equals("1",mylist.get(i).getType())){
            myView.img_row.setImageResource(R.drawable.ic_football);
        }else if(TextUtils.equals("2",mylist.get(i).getType())){
            myView.img_row.setImageResource(R.drawable.ic_card_yellow);
        }else if(TextUtils.equals("3",mylist.get(i).getType())){
            myView.img_row.setImageResource(R.drawable.ic_card_red);
        }else if(TextUtils.equals("4",mylist.get(i).getType())){
            myView.img_row.setImageResource(R.drawable.ic_logout_player);
        }else if(TextUtils.equals("5",mylist.get(i).getType())){
            myView.img_row.setImageResource(R.drawable.ic_login_player);
        }else{
            // Clearing is needed because holders are recycled and would otherwise keep the
            // previous row's icon.
            myView.img_row.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }


    /**
     * An inner class so it can reach the adapter's context. The field initializers run after
     * super(itemView), so itemView is already set when they look up the views.
     */
    public class CustomView extends RecyclerView.ViewHolder{
        TextView text_time = itemView.findViewById(R.id.text_time);
        TextView text_name_row = itemView.findViewById(R.id.text_name_row);
        ImageView img_row = itemView.findViewById(R.id.img_row);
        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context , itemView);
        }
    }
}
