/*
 * Renders a ranked list of TopExpectation entries with rank number, name and points. Rows are
 * striped, and the row belonging to the signed-in user is highlighted. That user is loaded once in
 * the constructor through getUserDetials.User, and each bind compares its id with the entry's user
 * id. Tapping a row sends "select" and the position to the listener.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.Medols.TopExpectation;
import com.callazo.kingoutlook.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;

public class RecyclerTopPoints extends RecyclerView.Adapter<RecyclerTopPoints.CustomView> {

    Context context;
    List<TopExpectation> mylist;
    int Layout;

    /**
     * Read once at construction; when it is null, no row is highlighted.
     */
    private User user;
    private OnItemClickTagListener listener;
    public static int positionSelected = -1;

    public RecyclerTopPoints(Context context, List<TopExpectation> mylist, int Layout, int positionSelected, OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.user = getUserDetials.User(context);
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
        TopExpectation topExpectation = mylist.get(position);

        // Even positions get colorBgGrey and odd ones colorWhite, so position 0 is grey and
        // position 1 is white.
        if (position % 2 == 0)
            holder.layout_row.setBackgroundResource(R.color.colorBgGrey);

        else
            holder.layout_row.setBackgroundResource(R.color.colorWhite);


        if(user != null) {
            // The current user's row replaces the stripe with colorOrange and sets the three texts
            // and the icon tint to white.
            if (user.getId() == mylist.get(position).getUser_id()) {
                holder.layout_row.setBackgroundResource(R.color.colorOrange);
                holder.text_points.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.text_name.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.text_num.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.img_row.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            }
        }


        holder.text_points.setText("" + topExpectation.getPoints());
        holder.text_name.setText("" + topExpectation.getName());
        // The rank shown is the position plus one, so position 0 shows "1". The list must arrive
        // already in rank order.
        holder.text_num.setText("" + (position + 1));

        // Checked listener exceptions are caught and only printed.
        holder.layout_row.setOnClickListener(view -> {
            try {
                listener.onItemClick(view, position, "select");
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
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same rank.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner class so the constructor can use the adapter's context with FontManager.
     */
    public class CustomView extends RecyclerView.ViewHolder {

        TextView text_points, text_name, text_num;
        ImageView img_row;
        LinearLayout layout_row;

        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context, itemView);

            text_points = itemView.findViewById(R.id.text_points);
            text_name = itemView.findViewById(R.id.text_name);
            text_num = itemView.findViewById(R.id.text_num);
            layout_row = itemView.findViewById(R.id.layout_row);
            img_row = itemView.findViewById(R.id.img_row);

        }
    }

}
