/*
 * Binds a list of vouchers to RecyclerView rows, inflating item_customer_voucher once per row and
 * showing date, debit, credit and description. It reads the caller's list by reference, so rows
 * the caller appends appear after the caller calls notifyDataSetChanged.
 */
package com.zallenix.eshopapp.CustomerVoucher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class CustomerVoucherAdapter extends RecyclerView.Adapter<CustomerVoucherAdapter.ViewHolder>
{
    private List<ClassCustomerVoucher> data;

    /**
     * Stores the caller's list without copying; CustomerVoucherActivity appends pages to it
     * directly.
     */
    public CustomerVoucherAdapter(List<ClassCustomerVoucher> data)
    {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_voucher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // position is within getItemCount, which reads the size of the live list.
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView TextView_Date;
        private TextView TextView_Debtor;
        private TextView TextView_Creditor;
        private TextView TextView_Description;

        /**
         * Views and fonts are set up once per holder; bind only changes text when the holder is
         * reused.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);

            TextView_Date = itemView.findViewById(R.id.TextView_Date);
            TextView_Debtor = itemView.findViewById(R.id.TextView_Debtor);
            TextView_Creditor = itemView.findViewById(R.id.TextView_Creditor);
            TextView_Description = itemView.findViewById(R.id.TextView_Description);

            TextView_Date.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Debtor.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Creditor.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Description.setTypeface(MainActivity.IRANSansMobile);
        }

        public void bind(ClassCustomerVoucher classCustomerVoucher)
        {
            TextView_Date.setText(classCustomerVoucher.Date);
            // Amounts use Tools.DoubleToString, the same formatter the activity uses for its
            // totals.
            TextView_Debtor.setText(Tools.DoubleToString(classCustomerVoucher.Debtor));
            TextView_Creditor.setText(Tools.DoubleToString(classCustomerVoucher.Creditor));
            TextView_Description.setText(classCustomerVoucher.Description);
        }
    }
}
