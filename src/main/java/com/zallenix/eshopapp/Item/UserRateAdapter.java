/*
 * Shows each ClassUserRate as a row from item_user_rate, with its DateRateFa text and its Comment.
 * It reads the list it was given by reference, so rows that the owning screen appends appear after
 * a notify call, and bind rewrites both texts whenever a holder is reused.
 */
package com.zallenix.eshopapp.Item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;

import java.util.List;

public class UserRateAdapter extends RecyclerView.Adapter<UserRateAdapter.ViewHolder> {
    private List<ClassUserRate> data;

    public UserRateAdapter(List<ClassUserRate> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_rate, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassUserRate item = data.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView TextView_DateRate,TextView_Comment;

        public ViewHolder(View itemView) {
            super(itemView);
            TextView_DateRate = itemView.findViewById(R.id.TextView_DateRate);
            // Typefaces are set once per holder, and bind changes only the text.
            TextView_DateRate.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Comment = itemView.findViewById(R.id.TextView_Comment);
            TextView_Comment.setTypeface(MainActivity.IRANSansMobile);
        }

        public void bind(final ClassUserRate item) {
            TextView_DateRate.setText(item.DateRateFa);
            TextView_Comment.setText(item.Comment);

            // The click listener is empty, so tapping a row runs no code of its own.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
