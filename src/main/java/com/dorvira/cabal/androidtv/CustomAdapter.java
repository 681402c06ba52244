/*
 * Spinner adapter over a list of LanguageItem that shows each item's name in one of two layouts: a
 * compact one for the closed spinner (getView) and a row layout for the open drop-down
 * (getDropDownView). Both reuse the convertView handed back by the spinner and inflate only when
 * it is null.
 */
package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class CustomAdapter extends ArrayAdapter<LanguageItem> {
    private Activity context;
    /**
     * The list given to the constructor, read by position in both view methods; the position must
     * be within its size.
     */
    ArrayList<LanguageItem> item;

    public CustomAdapter(Activity context, ArrayList<LanguageItem> item) {
        super(context, R.layout.layout_spinner_language_item, item);
        this.context = context;
        this.item = item;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = this.context.getLayoutInflater().inflate(R.layout.layout_spinner_language_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.layout_spinner_language_item_name)).setText(this.item.get(position).getName());
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = this.context.getLayoutInflater().inflate(R.layout.layout_spinner_language, parent, false);
        }
        ((TextView) row.findViewById(R.id.layout_spinner_language_name)).setText(this.item.get(position).getName());
        return row;
    }
}
