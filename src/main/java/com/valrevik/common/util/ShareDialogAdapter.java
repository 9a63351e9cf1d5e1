/*
 * Adapts a list of ResolveInfo share targets into rows that show each target's icon and label. An
 * optional extra first row, "Save to sdcard", can be added.
 */
package com.valrevik.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevik.commonlibrary.R;

import java.util.List;

class ShareDialogAdapter extends ArrayAdapter {

	final ShareDialog dialog;
	private int layoutResId;
	private boolean showSaveItem;

	public ShareDialogAdapter(ShareDialog shareDialog, Context context, int resource,
			List items, boolean show) {
		super(context, resource, items);
		dialog = shareDialog;
		layoutResId = resource;
		showSaveItem = show;
	}

	@Override
	public int getCount() {
		// The extra save row adds one to the count of backing items.
		if(showSaveItem)return super.getCount() + 1; else return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Creating a new RelativeLayout
        RelativeLayout relativeLayout;
        // A recycled row is reused as is; a new one wraps the inflated layout in a RelativeLayout,
        // matching the cast used for reuse.
        if (convertView == null) {
        	relativeLayout = new RelativeLayout(getContext());
 
            // Inflating the layout for the custom ListView
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutResId, relativeLayout, true);
        } else {
        	relativeLayout = (RelativeLayout) convertView;
        }
        ImageView icon = (ImageView) relativeLayout.findViewById(R.id.share_icon);
        TextView label = (TextView) relativeLayout.findViewById(R.id.share_label);
        CharSequence text = "";
        if(showSaveItem && position == 0)
        {
        	icon.setImageResource(R.drawable.content_save);
        	text = "Save to sdcard";
        }else
        {
        	// With the save row shown, positions shift down by one: position 3 maps to backing
        	// item 2.
        	ResolveInfo item = (ResolveInfo) getItem(showSaveItem ? position - 1 : position);
        	// The icon and label are loaded through PackageManager for each bind.
        	PackageManager pm = getContext().getPackageManager();
        	icon.setImageDrawable(item.loadIcon(pm));
        	text = item.loadLabel(pm);
        }
        
        label.setText(text);
        
        return relativeLayout;
	}
}
