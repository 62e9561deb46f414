/*
 * Supplies spinner rows for a list of ClassZone entries, showing each entry's ZoneName. The
 * constructor replaces a null list with a one-item placeholder, and SetItems swaps the contents
 * when a new zone list arrives. The drop-down rows and the collapsed spinner use different
 * layouts. Both reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.zallenix.eshopapp.AccountDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;

import java.util.ArrayList;

public class SpinnerAdapterZone extends ArrayAdapter<ClassZone>
{
    /**
     * Fetched from the context once in the constructor and shared by both view methods.
     */
    private LayoutInflater vi;
    private boolean IsShowCode = false;

    public SpinnerAdapterZone(Context context, ArrayList<ClassZone> items)
    {
        // ID 0 is given as the layout because getView and getDropDownView inflate their own rows.
        // A null list falls back to the single placeholder from GetDefault.
        super(context, 0, items == null ? GetDefault() : items);
        vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns a fresh list with one ClassZone built from 0L, 0 and a fixed placeholder caption.
     */
    private static ArrayList<ClassZone> GetDefault()
    {
        ArrayList<ClassZone> items = new ArrayList<>();
        items.add(new ClassZone(0L, 0, "خالی می باشد"));
        return items;
    }

    /**
     * The placeholder or previous zones are dropped by clear before the new ones are added, and
     * notifyDataSetChanged refreshes the spinner.
     */
    public void SetItems(ArrayList<ClassZone> items)
    {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    private static class ViewHolder
    {
        private TextView Title;
        private TextView Code;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View v;
        ViewHolder vh;
        if (convertView == null)
        {
            vh = new ViewHolder();
            // Inflation, font setup and tagging happen only for a new row; recycled rows get their
            // holder back from the tag.
            v = vi.inflate(R.layout.spinner_row, null);
            vh.Title = v.findViewById(R.id.txt_title);
            vh.Title.setTypeface(MainActivity.IRANSansMobile);
            v.setTag(vh);
        }
        else
        {
            v = convertView;
            vh = (ViewHolder) v.getTag();
        }

        // A null entry leaves a reused row showing its previous text.
        ClassZone item = getItem(position);
        if (item != null)
            vh.Title.setText(item.ZoneName);

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        ViewHolder vh;
        if (convertView == null)
        {
            vh = new ViewHolder();
            // The collapsed spinner uses the selected-row layout, while the drop-down uses
            // spinner_row.
            v = vi.inflate(R.layout.spinner_row_selected, null);
            vh.Title = v.findViewById(R.id.txt_title);
            vh.Title.setTypeface(MainActivity.IRANSansMobile);
            v.setTag(vh);
        }
        else
        {
            v = convertView;
            vh = (ViewHolder) v.getTag();
        }

        ClassZone item = getItem(position);
        if (item != null)
            vh.Title.setText(item.ZoneName);

        return v;
    }
}
