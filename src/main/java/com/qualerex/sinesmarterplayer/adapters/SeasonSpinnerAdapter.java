/*
 * Spinner adapter that draws season labels with the spinner_row layout, both in the closed spinner
 * and in its drop-down list. The same list is handed to ArrayAdapter, which counts entries from
 * it, so the row count and the labels come from one source.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;

import java.util.ArrayList;

public class  SeasonSpinnerAdapter extends ArrayAdapter {

    private Context context;
    private int resource;
    private ArrayList<String> seasons;
    LayoutInflater inflater;
    public SeasonSpinnerAdapter(@NonNull Context context, int resource, ArrayList<String> seasons) {
        super(context, resource, seasons);
        this.context = context;
        this.resource = resource;
        this.seasons = seasons;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }
    /**
     * Inflates a new row on every call and ignores convertView, so no row view is reused.
     */
    public View getRowView(int position, View convertView, ViewGroup parent) {


        View row = inflater.inflate(R.layout.spinner_row,parent,false);
        TextView tvName = row.findViewById(R.id.text_season);
        tvName.setText(seasons.get(position).toString());
        return row;

    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getRowView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position,convertView,parent);
    }
}
