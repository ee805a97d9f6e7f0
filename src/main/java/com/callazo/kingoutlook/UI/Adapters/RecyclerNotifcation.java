/*
 * Binds Notification items into rows with a title and a message, colouring the title by read
 * state. A tap on a row sends "view" and the row position to the listener.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Notification;
import com.callazo.kingoutlook.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;

public class RecyclerNotifcation extends RecyclerView.Adapter<RecyclerNotifcation.CustomView> {

    Context context;
    List<Notification> mylist;
    int Layout;

    private OnItemClickTagListener listener;

    public RecyclerNotifcation(Context context, List<Notification> mylist, int Layout, OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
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

        // Prefixing an empty string turns a null title or message into the text "null" instead of
        // passing null.
        holder.text_title.setText("" + mylist.get(position).getTitle());
        holder.text_body.setText("" + mylist.get(position).getMessage());

        // A null read time marks the notification as unread, which gets colorPrimary, while read
        // ones get colorBlackLight. Both branches set a colour, so a recycled holder never keeps
        // the previous row's colour.
        if(mylist.get(position).getRead_at() == null)
        holder.text_title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        else
        holder.text_title.setTextColor(context.getResources().getColor(R.color.colorBlackLight));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The listener's checked JSONException and FileNotFoundException are caught
                    // here and only printed.
                    listener.onItemClick(view, position, "view");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    /**
     * Each position is its own view type, so a holder is only reused for the row it was created
     * for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner class so its constructor can use the adapter's context when applying the font to the
     * row.
     */
    public class CustomView extends RecyclerView.ViewHolder {
        TextView text_title, text_body;
        ImageView image_row;

        public CustomView(View itemView) {
            super(itemView);
            FontManager.applyFont(context, itemView);

            text_title = itemView.findViewById(R.id.text_title);
            text_body = itemView.findViewById(R.id.text_body);
            image_row = itemView.findViewById(R.id.image_row);
        }
    }
}
