/*
 * Drives CropActivity through picker and crop using Robolectric shadows. Every request the
 * activity starts is read and checked, then answered with PNG files the test writes. The tests
 * check that the saved file has the cropped size, that one message goes to the UnityPlayer log
 * tag, and that the activity finishes. A cancelled pick must finish the activity with no message.
 */
package com.util.android.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Starts CropActivity as Unity does, from its own activity, and returns it with its picker request. */
    private static CropActivity startFromUnity(boolean gameBg) {
        // A plain activity stands in for Unity's, since only the intent it starts is needed.
        Activity unity = Robolectric.setupActivity(Activity.class);
        if (gameBg) {
            CropActivity.selectGameBg(unity, 90, 160, "Obj", "OnDone");
        } else {
            CropActivity.selectCardBack(unity, 90, 160, "Obj", "OnDone");
        }
        // The recorded intent is what launches CropActivity, so its extras carry the size and
        // names passed above.
        return Robolectric.buildActivity(CropActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    /**
     * Writes a blank bitmap as PNG and returns its file uri.
     */
    private static Uri writePng(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Shared by both image kinds, which differ only in the entry point and in the saved file name.
     */
    private static void pickCropAndSave(boolean gameBg, String savedName) throws IOException {
        CropActivity activity = startFromUnity(gameBg);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker targets the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri picked = writePng(new File(activity.getCacheDir(), "picked.png"), 180, 320);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop step runs as CropImageActivity from the crop library, fed the picked uri and
        // aspect 90 by 160.
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());
        assertEquals(90, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(160, crop.intent.getIntExtra("aspect_y", 0));
        // CropImageActivity is never run, so the test writes the 90x160 output file itself.
        Uri cropped = writePng(new File(activity.getCacheDir(), "cropped.png"), 90, 160);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // Decoding the saved file and checking 90x160 shows that the cropped output, not the
        // 180x320 pick, was kept.
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), savedName).getPath());
        assertEquals(90, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // The message is logged under the UnityPlayer tag with the object and method names passed
        // at the start.
        assertEquals("Obj.OnDone(\"\")", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameBackgroundIsPickedCroppedSavedAndReportedToUnity() throws IOException {
        pickCropAndSave(true, "userdefined-background");
    }

    @Test
    public void cardBackIsSavedUnderItsOwnName() throws IOException {
        pickCropAndSave(false, "userdefined_backcard");
    }

    @Test
    public void cancelledPickerFinishesWithoutAMessage() {
        CropActivity activity = startFromUnity(true);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick comes back with null data, and the activity must handle that.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
    }
}
