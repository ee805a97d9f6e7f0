/*
 * Shows Timelines as rows, each with the timeline name and a nested vertical list of its Events.
 * onBindViewHolder sets the name and passes the events to SetEventListView. That method fills the
 * row's inner RecyclerView through a RecyclerEvints adapter.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Events;
import com.callazo.kingoutlook.Medols.Timelines;
import com.callazo.kingoutlook.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;

public class RecyclerTimeLines extends RecyclerView.Adapter<RecyclerTimeLines.CustomView> {

    Context context;
    List<Timelines> mylist;

    private OnItemClickTagListener listener;

    public RecyclerTimeLines(Context context, List<Timelines> mylist, OnItemClickTagListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Always inflates row_timeline, which must contain text_row and recyclerView.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline, parent, false);

        return new CustomView(view);
    }

    @Override
    public void onBindViewHolder(CustomView holder, final int position) {

        holder.text_row.setText(mylist.get(position).getName());
        SetEventListView(mylist.get(position).getEvents(), holder.recyclerView);
    }

    /**
     * An empty event list hides the inner list. Otherwise the list is shown and given a new layout
     * manager and adapter on every bind, replacing the recycled holder's ones. A null list would
     * throw on size().
     */
    private void SetEventListView(List<Events> results, RecyclerView recyclerView) {

        if (results.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Taps on event rows reach a listener that does nothing.
            RecyclerEvints mAdapter = new RecyclerEvints(context, results, new OnItemClickTagListener() {
                @Override
                public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {

                }
            });
            recyclerView.setAdapter(mAdapter);

        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return mylist.size();
    }

    public class CustomView extends RecyclerView.ViewHolder {
        TextView text_row;
        RecyclerView recyclerView;

        /**
         * Inner class so the constructor can read the adapter's context. The font is applied after
         * both views are found.
         */
        public CustomView(View itemView) {
            super(itemView);
            text_row = itemView.findViewById(R.id.text_row);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            FontManager.applyFont(context, itemView);

        }
    }

}
