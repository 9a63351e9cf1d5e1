/*
 * Runs three library flows under Robolectric the way outside callers use them and prints what
 * comes out. A Unity-style activity asks CropActivity for a game background, and the picker and
 * crop screens are answered by hand. An app activity then hosts a ToolbarFragment and one toolbar
 * item is clicked. Last, a Facebook interstitial is loaded and shown, and a listener added to the
 * shared AbstractAd list prints each event. Each answer must be fed only after the request it
 * answers has been read, and the main looper must be idled before queued ad work runs.
 */
package com.valrevik.commonlibrary.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.util.android.crop.CropActivity;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.facebook.FacebookAds;
import com.utility.ad.facebook.FacebookInterstitialAd;
import com.valrevik.common.util.fragment.ToolbarFragment;
import com.valrevik.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One run of the library as its callers use it, under Robolectric; the README starts it. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryExample {

    /** An app's activity with a toolbar. */
    public static class AppActivity extends FragmentActivity implements ToolbarFragment.OnFragmentInteractionListener {
        /**
         * Called through the ToolbarFragment listener interface with the index of the pressed
         * item.
         */
        @Override
        public void onToolbarItemPressed(int index) {
            System.out.println("toolbar item pressed: " + index);
        }

        @Override
        public void onToolbarApplyPressed() {
            System.out.println("toolbar apply pressed");
        }
    }

    /**
     * Writes a solid blue PNG of the given size to the uri's path, so it works only for file:
     * uris. The quality of 100 has no effect for PNG, which is lossless.
     */
    private static void writeImage(Uri uri, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws IOException {
        // As Unity does: pick a game background, the picker and crop screens answered here.
        Activity unity = Robolectric.setupActivity(Activity.class);
        // The 90 and 160 come back as the aspect extras of the crop request, and the two names
        // address the message sent to Unity.
        CropActivity.selectGameBg(unity, 90, 160, "GameManager", "OnBackgroundChosen");
        // Robolectric only records the intent that the Unity activity started, so CropActivity is
        // built from that intent.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(unity).getNextStartedActivity())
                .setup().get();
        // On creation CropActivity asks for an image pick, and this is that request.
        IntentForResult picker = shadowOf(crop).getNextStartedActivityForResult();
        Uri picked = Uri.fromFile(new File(crop.getCacheDir(), "photo.png"));
        // A real 360x640 file is needed because the crop step works from the picked uri.
        writeImage(picked, 360, 640);
        // Answering the picker makes CropActivity start the crop screen.
        shadowOf(crop).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult cropScreen = shadowOf(crop).getNextStartedActivityForResult();
        // The crop screen never runs here, so the example writes the 180x320 result itself at the
        // output uri the request names.
        Uri cropped = cropScreen.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(cropped, 180, 320);
        // Returning the output uri makes CropActivity save the image under its files directory and
        // send the message to Unity.
        shadowOf(crop).receiveResult(cropScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        System.out.println("saved userdefined-background: "
                + new File(crop.getFilesDir(), "userdefined-background").length() + " bytes");
        // The first log line under the UnityPlayer tag is the message meant for Unity.
        System.out.println("Unity got: " + ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);

        // As an app does: a toolbar with two items, one tapped.
        AppActivity app = Robolectric.setupActivity(AppActivity.class);
        // Two icons pair with the two labels passed next.
        ArrayList<Object> icons = new ArrayList<Object>(Arrays.asList(new ColorDrawable(Color.RED),
                new ColorDrawable(Color.GREEN)));
        ToolbarFragment toolbar = ToolbarFragment.newInstance(icons, new ArrayList<Object>(Arrays.asList("Pen", "Eraser")),
                48, 48, true, new ColorDrawable(Color.BLACK), 0, 0);
        // The fragment is placed directly in the activity's content view.
        app.getSupportFragmentManager().beginTransaction().add(android.R.id.content, toolbar).commit();
        // commit only queues the transaction, so without this the fragment's views would not exist
        // yet and findViewById would return null.
        app.getSupportFragmentManager().executePendingTransactions();
        ((LinearLayout) app.findViewById(R.id.tool_bar)).getChildAt(1).performClick();

        // An interstitial, loaded and shown, its events printed by the shared listener.
        AbstractAd.addListener(new AbstractAd.AdListener() {
            // The listener list is static, so this listener gets the events of every ad created
            // later in the process.
            public void onSuccess(AbstractAd ad) { System.out.println("ad loaded: " + ad.getID()); }
            public void onFailure(AbstractAd ad) { System.out.println("ad failed: " + ad.getID()); }
            public void onClick(AbstractAd ad) { System.out.println("ad clicked: " + ad.getID()); }
            public void onShow(AbstractAd ad, String provider, String id) { System.out.println("ad shown: " + provider + " " + id); }
            public void onDismiss(AbstractAd ad) { System.out.println("ad dismissed: " + ad.getID()); }
            public void onFinishWithReward(AbstractAd ad) { System.out.println("ad rewarded: " + ad.getID()); }
        });
        FacebookInterstitialAd interstitial = FacebookAds.createInterstitialAd(app, "example-placement");
        // Loading is asynchronous, so nothing is reported until the looper runs.
        interstitial.reloadAd();
        // Runs the queued load so the success arrives before show is called.
        shadowOf(Looper.getMainLooper()).idle();
        // show returns true only for a loaded ad.
        System.out.println("interstitial show: " + interstitial.show());
        // Delivers the show and dismiss events and the reload that follows the dismiss.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
