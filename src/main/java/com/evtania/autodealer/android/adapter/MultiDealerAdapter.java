/*
 * Renders each DealerShortInfo as a row with an icon loaded from its URL, the dealer name and a
 * vehicle count label. Rows are recycled through a ViewHolder kept on the view's tag. The adapter
 * holds the list by reference, and setData swaps it without notifying observers, so a redraw needs
 * notifyDataSetChanged.
 */
package com.evtania.autodealer.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.DealerShortInfo;
import com.evtania.autodealer.android.util.ImageLoader;

import java.util.ArrayList;

public class MultiDealerAdapter extends BaseAdapter{

    private ArrayList<DealerShortInfo> mDealers;
    private final LayoutInflater mInflater;
    private final Context mContext;

    public MultiDealerAdapter(Context context, ArrayList<DealerShortInfo> dealers) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDealers = dealers;
    }

    public void setData(ArrayList<DealerShortInfo> dealers) {
        mDealers = dealers;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the list passed in was null.
        return mDealers.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the DealerShortInfo.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its children; recycled rows reuse the
        // cached holder.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.multi_dealer_item, null);

            holder.imageview = (ImageView) view.findViewById(R.id.imgThumbImage);
            holder.txtName = (TextView) view.findViewById(R.id.txtName);
            holder.txtVehicleNumber = (TextView) view.findViewById(R.id.txtVehicleNumber);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DealerShortInfo dealerShortInfo = mDealers.get(i);
        String imagePath = dealerShortInfo.getIconUrl();
        holder.imageview.setTag(imagePath);
        ImageLoader.getInstance(mContext).displayImage(imagePath, holder.imageview, null);
        holder.txtName.setText(dealerShortInfo.getName());
        String vehicleLbl = "";
        // The count string is parsed only to pick singular or plural: "0" and "1" give " Vehicle",
        // and "3" gives " Vehicles". A negative count is also singular. A null or non-numeric
        // count throws NumberFormatException here and fails the bind.
        if (Integer.parseInt(dealerShortInfo.getVehicleNumber()) <= 1)
            vehicleLbl = " Vehicle";
        else
            vehicleLbl = " Vehicles";
        // The unparsed string is displayed, so "01" shows as "01 Vehicle".
        holder.txtVehicleNumber.setText(dealerShortInfo.getVehicleNumber()+vehicleLbl);
        return view;
    }

    class ViewHolder {
        ImageView imageview;
        TextView txtName;
        TextView txtVehicleNumber;
    }
}
