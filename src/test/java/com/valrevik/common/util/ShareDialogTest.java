package com.valrevik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevik.common.util.image.ImageUtil;
import com.valrevik.common.util.image.LegacyMediaStore;
import com.valrevik.commonlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private Activity activity;
    private ShareDialog dialog;
    private ListView list;

    @Before
    public void showDialogWithOneShareTarget() {
        // Marks external storage as mounted before the image is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Installed before the dialog exists, since every click saves to the album.
        LegacyMediaStore.install();
        activity = Robolectric.setupActivity(Activity.class);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.packageName = "com.example.sharer";
        target.activityInfo.name = "com.example.sharer.ShareActivity";
        target.nonLocalizedLabel = "Sharer";
        // Registered for the same intent the dialog queries, so the dialog finds exactly this one
        // target.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        // With showSaveItem true, the list holds the save row and then the one target.
        dialog = new ShareDialog(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), true);
        dialog.show();
        // The dialog's content view is the list itself, so it is the first child of the content
        // frame.
        list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String label(int position) {
        // Builds a fresh row from the adapter and reads its label.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.share_label))
                .getText().toString();
    }

    @Test
    public void listsTheSaveRowThenTheAppAndSendsTheSavedImageToThePickedApp() {
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Save to sdcard", label(0));
        assertEquals("Sharer", label(1));

        // Position 1 maps past the save row to target index 0.
        list.performItemClick(null, 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.sharer", sent.getComponent().getPackageName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-empty file shows that the image was saved before the send.
        assertTrue(new File(stream.getPath()).length() > 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveRowWritesTheImageAndSendsNothing() {
        list.performItemClick(null, 0, 0);
        // The save row starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        File[] saved = new File(ImageUtil.getPATH()).listFiles();
        // Exactly one file is expected, so the directory must hold nothing before this test.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertFalse(dialog.isShowing());
    }
}
