package com.valrevik.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrevik.common.util.image.ImageUtil;
import com.valrevik.commonlibrary.R;

import java.util.List;

/**
 * Lists the apps that take a shared image, with an optional "Save to sdcard" row first. Any row
 * saves the image to the album; an app's row then sends the saved image to that app.
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final Bitmap image;
	private final boolean showSaveItem;
	private final List<ResolveInfo> targets;

	public ShareDialog(Activity activity, Bitmap image, boolean showSaveItem) {
		super(activity);
		this.activity = activity;
		this.image = image;
		this.showSaveItem = showSaveItem;
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
		// Looked up once here, so apps installed while the dialog is open are not listed.
		targets = activity.getPackageManager().queryIntentActivities(send, 0);
		ListView list = new ListView(activity);
		// The adapter gets showSaveItem so it can put the save row above the targets.
		list.setAdapter(new ShareDialogAdapter(this, activity, R.layout.share_dialog_item, targets,
				showSaveItem));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row saves, including app rows, because the uri of the saved image is what gets
		// sent.
		Uri uri = ImageUtil.saveImageToAlbum(activity, image, true, "share", true);
		// With the save row shown, position 0 only saves. Position 2, for example, maps to targets
		// index 1.
		if (!showSaveItem || position > 0) {
			ActivityInfo target = targets.get(showSaveItem ? position - 1 : position).activityInfo;
			Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, uri);
			send.setComponent(new ComponentName(target.packageName, target.name));
			activity.startActivity(send);
		}
		// Dismissed whether or not anything was sent.
		dismiss();
	}
}
