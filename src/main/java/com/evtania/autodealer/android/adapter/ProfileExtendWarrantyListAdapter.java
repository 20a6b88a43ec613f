/*
 * Shows each WarrantyProfileXmlResult as a row with a name and a strip of sub-rows, one per
 * WarrantyProfileInfo, separated by grey lines. Each sub-row's flags decide its controls and its
 * target. A finished warranty shows an arrow and opens ProfileExtendWarrantyActivity. Otherwise a
 * request button shows, and a tap on the sub-row opens UserEditExtendWarrantyActivity. The request
 * button goes through needAWarrantDialog, whose Ok greys the button and runs UpdateNeedAWarranty;
 * that task posts in the background and makes the button active again if the post throws.
 */
package com.evtania.autodealer.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.WarrantyProfileInfo;
import com.evtania.autodealer.android.object.WarrantyProfileXmlResult;
import com.evtania.autodealer.android.profile.ProfileExtendWarrantyActivity;
import com.evtania.autodealer.android.profile.UserEditExtendWarrantyActivity;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.ImageLoader;
import com.evtania.autodealer.android.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProfileExtendWarrantyListAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount throws NullPointerException if it is null.
     */
    private ArrayList<WarrantyProfileXmlResult> mWarrantyProfileInfoList;
    private final LayoutInflater mInflater;
    private final Context mContext;

    public ProfileExtendWarrantyListAdapter(Context context, ArrayList<WarrantyProfileXmlResult> warrantyProfileInfoList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mWarrantyProfileInfoList = warrantyProfileInfoList;
    }

    /**
     * Swaps the reference without notifying observers, so the list redraws only after
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<WarrantyProfileXmlResult> warrantyProfileInfoList) {
        mWarrantyProfileInfoList = warrantyProfileInfoList;
    }

    @Override
    public int getCount() {
        return mWarrantyProfileInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the WarrantyProfileXmlResult.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        final ViewHolder holder;
        // Without a recycled view, the row layout is inflated once and its lookups are cached in a
        // ViewHolder on the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.profile_extend_warranty_list_item, null);
            holder.imageview = (ImageView) view.findViewById(R.id.imgAddVehicle);
            holder.txtName = (TextView) view.findViewById(R.id.txtDisplayName);
            holder.llVehicleItems = (LinearLayout) view.findViewById(R.id.llVehicleItems);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final WarrantyProfileXmlResult warrantyProfileXmlResult = mWarrantyProfileInfoList.get(position);
        // Skips setText when the layout has no txtDisplayName; a result with no name clears it.
        if (holder.txtName != null) {
            holder.txtName.setText(warrantyProfileXmlResult.getName());
        }


        // Clears sub-rows left from whatever result this recycled row showed before; otherwise
        // warranties from several results would pile up in one row.
        holder.llVehicleItems.removeAllViews();
        int count = 0;
        int listSize = warrantyProfileXmlResult.getListWarranty().size();
        for (final WarrantyProfileInfo warrantyProfileInfo : warrantyProfileXmlResult.getListWarranty()) {
            // Sub-rows are inflated anew per warranty, so their visibility and drawables start
            // from the layout defaults each bind.
            View vehicleView = mInflater.inflate(R.layout.profile_extend_warranty_list_item_sub, null);
            TextView lblVehicleDisplay = (TextView) vehicleView.findViewById(R.id.lblVehicleDisplay);
            final Button btnNeedAWarranty = (Button) vehicleView.findViewById(R.id.btnNeedAWarranty);
            final ImageView imgCarThumbnail = (ImageView) vehicleView.findViewById(R.id.imgCarThumbnail);
            ImageView arrow = (ImageView) vehicleView.findViewById(R.id.arrow);
            lblVehicleDisplay.setText(warrantyProfileInfo.getVehicleDisplay());
            String imagePath = warrantyProfileInfo.getPhoto();
            imgCarThumbnail.setTag(imagePath);
            ImageLoader.getInstance(mContext).displayImage(imagePath, imgCarThumbnail, null);

            // Button and arrow are mutually exclusive: a finished warranty shows only the arrow,
            // an unfinished one only the button.
            if (warrantyProfileInfo.isWarrantyFinish()) {
                btnNeedAWarranty.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else {
                btnNeedAWarranty.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.GONE);
            }

            // Only the drawable depends on the waiting flag. The click listener below is attached
            // either way, so a waiting button still opens the dialog.
            if (warrantyProfileInfo.isWarrantyWaiting()) {
                btnNeedAWarranty.setBackgroundResource(R.drawable.btn_need_warranty_inactive);
            } else {
                btnNeedAWarranty.setBackgroundResource(R.drawable.btn_need_waranty);
            }

            // The button itself is handed on, so the dialog and the background task can change its
            // drawable later.
            btnNeedAWarranty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needAWarrantDialog(mContext, "MyAutoCloud will notify your dealer " +
                            "you\'d like to learn more about warranty options.", warrantyProfileInfo, btnNeedAWarranty);
                }
            });

            // The finish flag is read again at tap time. Both targets get the same WARRANTY_OBJECT
            // extra and differ only in the activity class.
            vehicleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (warrantyProfileInfo.isWarrantyFinish()) {
                        Bundle b = new Bundle();
                        b.putSerializable(GlobalConstants.WARRANTY_OBJECT, warrantyProfileInfo);
                        Intent i = new Intent(mContext, ProfileExtendWarrantyActivity.class);
                        i.putExtras(b);
                        mContext.startActivity(i);
                    } else {
                        Bundle b = new Bundle();
                        b.putSerializable(GlobalConstants.WARRANTY_OBJECT, warrantyProfileInfo);
                        Intent i = new Intent(mContext,UserEditExtendWarrantyActivity.class);
                        i.putExtras(b);
                        mContext.startActivity(i);
                    }
                }
            });


            holder.llVehicleItems.addView(vehicleView);

            // Separator line between items, not after the last one
            if (count < (listSize - 1)) {
                View hr = new View(mContext);
                hr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                hr.setBackgroundColor(Color.GRAY);
                holder.llVehicleItems.addView(hr);
            }
            count++;
        }

        return view;
    }

    /**
     * Nothing is sent unless Ok is pressed. Cancel dismisses without touching the button.
     */
    public void needAWarrantDialog(Context context, String message, WarrantyProfileInfo warrantyProfileInfo, Button needAWarranty) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setTitle("Message");
        alertbox.setMessage(message);
        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Starts a new task on each Ok, since an AsyncTask instance can execute only once.
                // The button is greyed right after starting, before the request finishes, and
                // onPostExecute restores it only on failure.
                new UpdateNeedAWarranty(needAWarranty).execute(warrantyProfileInfo);
                needAWarranty.setBackgroundResource(R.drawable.btn_need_warranty_inactive);
            }
        });
        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        alertbox.show();
    }

    class ViewHolder {
        ImageView imageview;
        TextView txtName;
        LinearLayout llVehicleItems;
    }

    /**
     * Posts the user and vehicle ids once. A request that fails makes the greyed button active
     * again and tells of the failure.
     */
    private class UpdateNeedAWarranty extends AsyncTask<WarrantyProfileInfo, Void, Void> {
        private final Button mNeedAWarranty;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
         * thread after the background step returns.
         */
        private boolean mFailed;

        UpdateNeedAWarranty(Button needAWarranty) {
            mNeedAWarranty = needAWarranty;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only an exception from the post counts as failure. A normal return leaves the greyed
            // drawable in place.
            if (mFailed) {
                mNeedAWarranty.setBackgroundResource(R.drawable.btn_need_waranty);
                Utils.showConnectionProblem(mContext);
            }
        }

        @Override
        protected Void doInBackground(WarrantyProfileInfo... warrantyProfileInfos) {
            // Locks on the adapter's shared Context, so two of these tasks never post at the same
            // time, even on a parallel executor.
            synchronized (mContext) {
                try {
                    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                    // Login.userId is read when the task runs, not when the dialog was shown. The
                    // call gets an empty first parameter list and these two form fields.
                    postParameters.add(new BasicNameValuePair("UserId", Login.userId));
                    postParameters.add(new BasicNameValuePair("VehicleId", warrantyProfileInfos[0].getVehicleId()));
                    BaseSimpleService baseSimpleService = new BaseSimpleService();
                    baseSimpleService.parseSingleObjectPost("https://autoservice.example/webservices/user_need_warranty.php", new ArrayList<NameValuePair>(), postParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    mFailed = true;
                }
                // Returns null in both cases; the outcome travels through mFailed, not through the
                // return value.
                return null;
            }
        }
    }
}
