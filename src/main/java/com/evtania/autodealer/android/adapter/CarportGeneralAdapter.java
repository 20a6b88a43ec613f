/*
 * Builds one list row per CarportInfo, with the carport's name, an add image and a vertical strip
 * of sub-rows, one per VehicleInfo, separated by grey lines. Rows are recycled through a
 * ViewHolder kept on the view's tag, so getView clears and rebuilds the vehicle strip on every
 * bind. Tapping the add image opens AddVehicleActivity with the carport id as the "dealerId"
 * string extra. Tapping a vehicle opens CarportViewProfileActivity with that VehicleInfo as a
 * serializable extra.
 */
package com.evtania.autodealer.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.carport.AddVehicleActivity;
import com.evtania.autodealer.android.carport.CarportViewProfileActivity;
import com.evtania.autodealer.android.object.CarportInfo;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.ImageLoader;

import java.util.ArrayList;

public class CarportGeneralAdapter extends BaseAdapter {
    private final static String TAG = CarportGeneralAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied. A null list makes getCount throw NullPointerException.
     */
    private ArrayList<CarportInfo> mDealerList;
    private final LayoutInflater mInflater;
    private final Context mContext;

    public CarportGeneralAdapter(Context context, ArrayList<CarportInfo> dealerList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDealerList = dealerList;
    }

    /**
     * Replaces the list reference only and does not notify observers, so the ListView shows the
     * new data only after notifyDataSetChanged runs.
     */
    public void setData(ArrayList<CarportInfo> dealerList) {
        mDealerList = dealerList;
    }

    @Override
    public int getCount() {
        return mDealerList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        final ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // lookups are cached in a ViewHolder on the view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.carport_general_item, null);

            holder.imageview = (ImageView) view.findViewById(R.id.imgAddVehicle);
            holder.txtName = (TextView) view.findViewById(R.id.txtDisplayName);
            holder.llVehicleItems = (LinearLayout) view.findViewById(R.id.llVehicleItems);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CarportInfo carportInfo = mDealerList.get(position);
        // The listener is reattached on every bind because a recycled row may have shown a
        // different carport. The closure captures this position's carportInfo.
        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle b = new Bundle();
                b.putString("dealerId", carportInfo.getId());
                Intent i = new Intent(mContext, AddVehicleActivity.class);
                i.putExtras(b);
                mContext.startActivity(i);
            }
        });

        // getListVehicle is dereferenced here first, so a carport with a null vehicle list throws
        // before anything is bound.
        Log.d(TAG, "carportInfo.getListVehicle().size():" + carportInfo.getListVehicle().size());
        holder.txtName.setText(carportInfo.getName());
        // Recycled rows still hold the previous carport's vehicle views and separators, and
        // without this clear they would stack up. An empty vehicle list leaves the strip empty
        // with no separators.
        holder.llVehicleItems.removeAllViews();
        int count = 0;
        int listSize = carportInfo.getListVehicle().size();
        for (final VehicleInfo vehicleInfo : carportInfo.getListVehicle()) {
            // Sub-rows are inflated fresh on each bind, so their views and listeners never carry
            // over from another vehicle.
            View vehicleView = mInflater.inflate(R.layout.carport_general_item_sub, null);
            ImageView imgCarThumbnail = (ImageView) vehicleView.findViewById(R.id.imgCarThumbnail);
            TextView txtYear = (TextView) vehicleView.findViewById(R.id.txtYear);
            TextView txtName = (TextView) vehicleView.findViewById(R.id.txtName);
            TextView txtBrand = (TextView) vehicleView.findViewById(R.id.txtBrand);

            txtYear.setText(vehicleInfo.getStringYear());
            txtName.setText(vehicleInfo.getName());
            txtBrand.setText(vehicleInfo.getBrand());
            // Each sub-row's listener captures its own vehicleInfo through the final loop
            // variable.
            vehicleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    // Any reader must use the same VEHICLE_OBJECT key.
                    b.putSerializable(GlobalConstants.VEHICLE_OBJECT, vehicleInfo);
                    Intent i = new Intent(mContext,CarportViewProfileActivity.class);
                    i.putExtras(b);
                    mContext.startActivity(i);
                }
            });

            String imagePath = vehicleInfo.getVehicleIcon();
            imgCarThumbnail.setTag(imagePath);
            ImageLoader.getInstance(mContext).displayImage(imagePath, imgCarThumbnail, null);
            // The vehicle view is added before the separator check, so each line lands below the
            // vehicle it follows.
            holder.llVehicleItems.addView(vehicleView);


            // Separator line between vehicles, not after the last one
            if (count < (listSize - 1)) {
                // With 3 vehicles, listSize - 1 is 2, so lines follow items 0 and 1 only. Height is
                // 2 raw pixels, not dp.
                View hr = new View(mContext);
                hr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                hr.setBackgroundColor(Color.GRAY);
                holder.llVehicleItems.addView(hr);
            }
            count++;
        }

        return view;
    }

    class ViewHolder {
        ImageView imageview;
        TextView txtName;
        LinearLayout llVehicleItems;
    }

}
