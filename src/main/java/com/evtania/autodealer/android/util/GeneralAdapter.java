/*
 * ListView adapter that shows SimpleListItem rows as display text plus a check image. The check is
 * visible when a row's display value equals selectedItem, ignoring case. Rows are recycled through
 * a ViewHolder stored in each view's tag. The position setters store an index, clear the other
 * index and redraw the list. setListItem and setSelectedItem only replace fields, so callers must
 * call notifyDataSetChanged afterwards.
 */
package com.evtania.autodealer.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.SimpleListItem;

import java.util.List;

/**
 * Adapter for a list of items with one checked item
 * 
 */
public class GeneralAdapter extends BaseAdapter {
    private Activity currentActivity;

    /**
     * Held by reference; getCount and getView read it directly on every call.
     */
    private List<SimpleListItem> listItem;
    
    /**
     * Matched case-insensitively against each row's display value; null leaves every row
     * unchecked.
     */
    private String selectedItem;
    
    // Store position when there's one item selected
    private int mSelectedPos = -1;
    /**
     * Set together with mSelectedPos so that at most one of them is not -1.
     */
    private int mUnselectedPos = -1;

    public GeneralAdapter(Activity activity, List<SimpleListItem> items, String selectedItem) {
        currentActivity = activity;
        this.listItem = items;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; rows are reached only by position in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Clears the unselected position to -1 and forces a redraw.
     */
    public void setSelectedPosition(int position) {
        mSelectedPos = position;
        mUnselectedPos = -1;
        // inform the view of this change
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPos;
    }
    
    /**
     * The mirror of setSelectedPosition: it clears mSelectedPos to -1 and forces a redraw.
     */
    public void setUnSelectedPosition(int position) {
        mUnselectedPos = position;
        mSelectedPos = -1;
        // inform the view of this change
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused and every field below is reset.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.general_list_item, null);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtDisplayName);
            holder.imgChecked = (ImageView) convertView.findViewById(R.id.imgSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SimpleListItem item = listItem.get(position);
        // The check mark depends only on selectedItem, so several rows with the same display
        // value, differing only in case, are all checked.
        if (selectedItem != null && selectedItem.equalsIgnoreCase(item.getDisplayValue())) {
        	holder.imgChecked.setVisibility(View.VISIBLE);
        } else {
        	// INVISIBLE rather than GONE keeps the image's space, so text in checked and unchecked
        	// rows stays aligned.
        	holder.imgChecked.setVisibility(View.INVISIBLE);
        }

        holder.txtName.setText(item.getDisplayValue());

        DisplayMetrics dm = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screens at least 768 pixels wide get 18dip text; narrower screens keep the size from the
        // layout. The metrics are looked up again for every row.
        if (dm.widthPixels >= 768) {
            holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        
        return convertView;
    }

    /**
     * @param listItem
     *            the listItem to set
     */
    public void setListItem(List<SimpleListItem> listItem) {
        // Does not notify observers; the list shows the new items only after notifyDataSetChanged.
        this.listItem = listItem;
    }

    /**
     * @param selectedItem the selectedItem to set
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

	/**
	 * Caches the two child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView txtName;
		ImageView imgChecked;
	}

}
