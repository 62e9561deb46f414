/*
 * Supplies spinner rows for a list of ClassState entries, showing each entry's StateName. The
 * constructor replaces a null list with a one-item placeholder, and SetItems swaps the contents
 * later. The two view methods inflate separate layouts, one for the closed spinner and one for its
 * drop-down. Both reuse recycled rows through a ViewHolder stored in the view's tag.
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

public class SpinnerAdapterState extends ArrayAdapter<ClassState>
{
    /**
     * Obtained once in the constructor; both view methods inflate their rows through it.
     */
    private LayoutInflater vi;

    public SpinnerAdapterState(Context context, ArrayList<ClassState> items)
    {
        // Resource ID 0 is passed because both view methods inflate their own layouts rather than
        // using ArrayAdapter's default row. A null list is swapped for the GetDefault placeholder,
        // so ArrayAdapter never receives null.
        super(context, 0, items == null ? GetDefault() : items);
        vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a new one-element list holding a ClassState with ID 0 and a fixed placeholder
     * caption.
     */
    private static ArrayList<ClassState> GetDefault()
    {
        ArrayList<ClassState> items = new ArrayList<>();
        items.add(new ClassState(0, "خالی می باشد"));
        return items;
    }

    /**
     * Clearing first means the placeholder or earlier entries are replaced rather than kept;
     * notifyDataSetChanged then redraws the spinner.
     */
    public void SetItems(ArrayList<ClassState> items)
    {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    private static class ViewHolder
    {
        private TextView Title;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View v;
        ViewHolder vh;
        if (convertView == null)
        {
            vh = new ViewHolder();
            // A new row is built only when no recycled view is offered, and its holder is stored
            // as the tag so later reuse skips findViewById and the typeface setup.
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

        // If the entry is null, a recycled row keeps whatever text it showed before.
        ClassState item = getItem(position);
        if (item != null)
            vh.Title.setText(item.StateName);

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
            // Uses the selected-row layout for the collapsed spinner's own display; otherwise the
            // method matches getDropDownView.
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

        ClassState item = getItem(position);
        if (item != null)
            vh.Title.setText(item.StateName);

        return v;
    }
}
