/*
 * Feeds ClassCity items to a spinner and shows each city's name in the IRANSansMobile typeface.
 * The closed spinner uses spinner_row_selected and the open list uses spinner_row; both reuse a
 * recycled row and its cached title view. A null list at construction is replaced by a one-item
 * placeholder with ID 0, and SetItems swaps in a new list.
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

public class SpinnerAdapterCity extends ArrayAdapter<ClassCity> {
    private boolean IsShowCode=false;
    private LayoutInflater vi;

    public SpinnerAdapterCity(Context context, ArrayList<ClassCity> data) {
        super(context, 0,  (data==null) ? GetDefault() : data);
        vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Static because it runs inside the super(...) argument, before the instance exists.
     */
    private static ArrayList<ClassCity> GetDefault(){
        ArrayList<ClassCity> data=new ArrayList<>();
        data.add(new ClassCity(0,"خالی می باشد"));
        return data;
    }
    /**
     * Clears the old items, adds the new ones and then notifies once, so attached spinners redraw
     * with the full new list.
     */
    public void SetItems(ArrayList<ClassCity> data){
        this.clear();
        this.addAll(data);
        this.notifyDataSetChanged();
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ClassCity item = getItem(position);
        ViewHolder holder;
        View vMain;
        // A new row is inflated, with its title view cached in a ViewHolder tag, only when no row
        // is available to recycle. A recycled row reuses its tag and skips findViewById.
        if(convertView==null){
            holder = new ViewHolder();
            vMain = vi.inflate(R.layout.spinner_row, null);
            holder.Title = vMain.findViewById(R.id.txt_title);
            holder.Title.setTypeface(MainActivity.IRANSansMobile);
            vMain.setTag(holder);
        }else{
            vMain = convertView;
            holder = (ViewHolder)vMain.getTag();

        }
        // A null item leaves the recycled row's previous text in place.
        if (item != null)
        {
            holder.Title.setText(item.CityName);
        }
        return vMain;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassCity item = getItem(position);
        ViewHolder holder;
        View vMain;
        if(convertView==null){
            holder = new ViewHolder();
            vMain = vi.inflate(R.layout.spinner_row_selected, null);
            holder.Title = vMain.findViewById(R.id.txt_title);
            holder.Title.setTypeface(MainActivity.IRANSansMobile);
            vMain.setTag(holder);
        }else{
            vMain = convertView;
            holder = (ViewHolder)vMain.getTag();
        }
        if (item != null)
        {
            holder.Title.setText(item.CityName);
        }
        return vMain;
    }

    private static class ViewHolder{
        private TextView Title;
        private TextView Code;
    }
}
