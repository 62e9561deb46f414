/*
 * Shows each relative image path in data as a thumbnail in an item_row_image row, loading BaseURL
 * plus the path with Glide. A tap passes that same absolute URL to the listener, so the caller
 * gets an address it can load rather than the stored path. The list is kept by reference, so
 * changes the caller makes appear after a notify call.
 */
package com.zallenix.eshopapp.ItemForm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;

import java.util.ArrayList;

/**
 * Thumbnail strip of an item's other images; a tap hands back the full image URL.
 */
public class OtherItemImageAdapter extends RecyclerView.Adapter<OtherItemImageAdapter.ViewHolder> {
    private final ArrayList<String> data;
    private final OnItemClickListener listener;

    public OtherItemImageAdapter(ArrayList<String> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The full URL is built once per bind and captured by the click handler, so the loaded
        // image and the reported URL always match.
        final String url = MainActivity.BaseURL + data.get(position);
        Glide.with(holder.itemView.getContext()).load(url).into(holder.image);
        // The click handler is set again on every bind, so a recycled row reports the URL for its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor does not check for null, so a listener must be passed in.
                listener.onItemClick(url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder, not on every bind.
            image = itemView.findViewById(R.id.image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String ImagePathName);
    }
}
