/*
 * Exercises ImageUtil under Robolectric: decoding with sample sizes and EXIF rotation, saving and
 * reading private and album images, darkness bands of a colour, overlaying a mark image and
 * loading drawables. Before each test, setUp marks external storage as mounted and installs
 * LegacyMediaStore under the MediaStore authority, because album saves write the _data column into
 * the media store. That provider answers every Uri with its whole single table, so the album test
 * keeps to one row.
 */
package com.valrevik.common.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valrevik.commonlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    private Activity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LegacyMediaStore.install();
        // The activity supplies the Context, cache directory and resources that the tests use.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 matters only for JPEG; PNG output is lossless and ignores it.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    @Test
    public void sampleSizeIsTheSmallerRoundedRatioAndOneForSmallImages() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // 4000x3000 into 1000x1000 gives a width ratio of 4 and a height ratio of 3; the smaller,
        // 3, is taken.
        assertEquals(3, ImageUtil.calculateInSampleSize(options, 1000, 1000));
        // A request larger than the image gives 1, meaning no down-sampling.
        assertEquals(1, ImageUtil.calculateInSampleSize(options, 5000, 5000));
    }

    @Test
    public void streamWithARequestSizeIsDownSampled() {
        byte[] png = encode(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG);
        // A request of 0 by 0 decodes at full size.
        assertEquals(400, ImageUtil.getExternalImage(new ByteArrayInputStream(png), 0, 0).getWidth());
        assertTrue(ImageUtil.getExternalImage(new ByteArrayInputStream(png), 100, 100).getWidth() < 400);
        assertEquals(400, ImageUtil.getExternalImage(new ByteArrayInputStream(png), 0, 0, true).getWidth());
    }

    @Test
    public void pathWithExifRotationIsDecodedTurned() throws IOException {
        File file = new File(activity.getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(encode(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG));
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // ORIENTATION_ROTATE_90 on a 40x20 image should make it come back turned, 20 wide and 40
        // high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap turned = ImageUtil.getExternalImage(file.getPath(), 20, 40);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void privateImageIsReadBackAtItsSize() {
        ImageUtil.saveImageToData(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "private", activity);
        Bitmap read = ImageUtil.readImageToData("private", activity);
        assertEquals(30, read.getWidth());
        assertEquals(20, read.getHeight());
    }

    @Test
    public void albumSaveWithoutRenameKeepsOneRowWithItsTypeAndPath() {
        // Before any save the table is empty, so no path is found.
        assertNull(ImageUtil.getRealPathFromURI(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, activity));
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        ImageUtil.saveImageToAlbum(activity, bitmap, false, "app", false);
        // The second save without rename still leaves a single row, which is checked below.
        Uri saved = ImageUtil.saveImageToAlbum(activity, bitmap, false, "app", false);
        assertTrue(new File(saved.getPath()).length() > 0);
        Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.MIME_TYPE }, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // The bitmap is expected to be stored as PNG.
        assertEquals("image/png", rows.getString(0));
        rows.close();
        // With one row, the content root Uri resolves to the saved file's path.
        assertEquals(saved.getPath(), ImageUtil.getRealPathFromURI(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, activity));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, the save returns null instead of a Uri.
        assertNull(ImageUtil.saveImageToAlbum(activity, bitmap, false, "app", true));
    }

    @Test
    public void darkLevelBands() {
        // White gives level 0 and black gives 255, so the level rises as the colour darkens.
        assertEquals(0, ImageUtil.getDarkLevel(255, 255, 255));
        assertEquals(255, ImageUtil.getDarkLevel(0, 0, 0));
        assertTrue(ImageUtil.isDarkBlack(100, 100, 100));
        assertTrue(ImageUtil.isMiddleBlack(180, 180, 180));
        assertTrue(ImageUtil.isLightBlack(220, 220, 220));
        // Grey 205 is expected to fall outside both the light and the middle band.
        assertFalse(ImageUtil.isLightBlack(205, 205, 205) || ImageUtil.isMiddleBlack(205, 205, 205));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markedImageTakesTheMarksAlphaAtTheMarksSize() {
        Bitmap target = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        target.eraseColor(Color.RED);
        Bitmap mark = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The mark is transparent except for one opaque blue pixel at (5, 5).
        mark.setPixel(5, 5, Color.BLUE);
        Bitmap marked = ImageUtil.getImageWithMarkImage(target, mark);
        assertEquals(20, marked.getWidth());
        assertEquals(255, Color.alpha(marked.getPixel(5, 5)));
        // The neighbouring pixel keeps the mark's transparency, even though the red target is
        // opaque there.
        assertEquals(0, Color.alpha(marked.getPixel(6, 5)));
        Bitmap sameSize = Bitmap.createBitmap(new int[20 * 10], 20, 10, Bitmap.Config.ARGB_8888);
        ImageUtil.getImageWithMarkImage(sameSize, mark);
        // A target already at the mark's 20x10 size must not be recycled by the call.
        assertFalse(sameSize.isRecycled());
    }

    @Test
    public void resourceImagesLoadByIdOrByName() {
        assertEquals(48, ImageUtil.loadResourceImageFromRes(activity.getResources(), R.drawable.content_save).getWidth());
        String packageName = activity.getPackageName();
        assertEquals(48, ImageUtil.loadResourceImageFromRes(activity.getResources(), "content_save", packageName).getWidth());
        // A name with no drawable behind it gives null.
        assertNull(ImageUtil.loadResourceImageFromRes(activity.getResources(), "missing", packageName));
    }
}
