/*
 * Supplies Leagues to a spinner and shows only each league's name. The selected item and the
 * drop-down rows are drawn by the same rowview method.
 */
package com.callazo.kingoutlook.UI.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;

import java.util.List;

public class SpinerLeagueAdapter extends ArrayAdapter<Leagues> {

    /**
     * Kept as a field, but fetched again each time a new row is inflated.
     */
    LayoutInflater flater;
    Activity context;

    public SpinerLeagueAdapter(Activity context, int resource, int textViewResourceId, List<Leagues> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        return rowview(row, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    /**
     * A null convertView means a new row is needed. It is inflated without a parent, styled once
     * with text colour, font and no background, and its holder is stored as the tag. A reused row
     * reads the holder back from the tag and keeps that styling; only the name text changes.
     */
    private View rowview(View convertView, int position) {
        Leagues item = getItem(position);
        viewHolder holder;
        View rowview = convertView;
        if (rowview == null) {

            holder = new viewHolder();
            flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = flater.inflate(R.layout.item_row__horizontal_league, null, false);

            holder.txtTitle = rowview.findViewById(R.id.row_name);
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            FontManager.applyFont(context, holder.txtTitle);
            holder.txtTitle.setBackground(null);
            rowview.setTag(holder);
        } else {
            holder = (viewHolder) rowview.getTag();
        }

        holder.txtTitle.setText(item.getName());

        return rowview;
    }

    private class viewHolder {
        TextView txtTitle;
    }
}
