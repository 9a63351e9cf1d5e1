/*
 * Runs a pick-then-crop flow for a custom game background or card back, started through
 * selectGameBg or selectCardBack. Those launchers put the type, output size and a UnitySendMessage
 * target into the intent, and onCreate copies them into fields. onCreate then opens the system
 * image picker. The picked URI goes to the Crop library, using width:height as the aspect ratio.
 * The cropped file is loaded at that size, saved under a name chosen by type, and Unity is
 * notified before the activity finishes.
 */
package com.util.android.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.util.ImageUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class CropActivity extends Activity {

    /**
     * Intent extra keys shared by the two launchers and onCreate, so both sides must use the same
     * spelling.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_WIDTH = "KEY_WIDTH";
    private static final String KEY_HEIGHT = "KEY_HEIGHT";
    private static final String KEY_GAMEOBEJCTNAME = "KEY_GAMEOBEJCTNAME";
    private static final String KEY_CALLBACKNAME = "KEY_CALLBACKNAME";

    /**
     * TYPE_UNKNOWN is what onCreate reads when no type extra is present, and selectImage ignores
     * it.
     */
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_GAME_BG = 0;
    private static final int TYPE_CARD_BACK = 1;

    /**
     * The request code the Crop library uses when start(this) launches its crop screen.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = Crop.REQUEST_CROP;
    /**
     * One pick code per type, though onActivityResult handles both the same and relies on mType
     * afterwards. Both must differ from the crop code, because the pick codes are checked first.
     */
    private static final int REQUEST_CODE_GAME_BG = 100;
    private static final int REQUEST_CODE_CARD_BACK = 101;

    /**
     * Filled from the launching intent in onCreate and read later by beginCrop and saveImage.
     * Width and height fall back to -1 when absent.
     */
    private int mType;
    private int mWidth;
    private int mHeight;
    private String mGameObejctName;
    private String mCallBackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if(intent != null) {
            mType = intent.getIntExtra(KEY_TYPE, TYPE_UNKNOWN);
            mWidth = intent.getIntExtra(KEY_WIDTH, -1);
            mHeight = intent.getIntExtra(KEY_HEIGHT, -1);
            mGameObejctName = intent.getStringExtra(KEY_GAMEOBEJCTNAME);
            mCallBackName = intent.getStringExtra(KEY_CALLBACKNAME);
            // If the type is neither known value, selectImage starts nothing, and this activity
            // stays open with no result. A recreated activity waits for the step already open.
            if(savedInstanceState == null) selectImage(mType, mWidth, mHeight);
        }
    }

    /**
     * width and height serve twice: as the crop aspect ratio and as the size used when loading the
     * result. objName and methodName name the UnitySendMessage target called on success.
     */
    public static void selectGameBg(Context context, int width, int height, String objName, String methodName) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_GAME_BG);
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_GAMEOBEJCTNAME, objName);
        intent.putExtra(KEY_CALLBACKNAME, methodName);
        context.startActivity(intent);
    }

    /**
     * Same as selectGameBg, except the saved image goes under the card-back name.
     */
    public static void selectCardBack(Context context,int width, int height, String objName, String methodName) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_CARD_BACK);
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_GAMEOBEJCTNAME, objName);
        intent.putExtra(KEY_CALLBACKNAME, methodName);
        context.startActivity(intent);
    }

    /**
     * The request code only tags the pick so onActivityResult can route its result to cropping.
     */
    private void selectImage(int type, int outputWidth, int outputHeight) {
        Log.d("unity", "selectImage");
        if(type == TYPE_GAME_BG) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_GAME_BG);
        } else if(type == TYPE_CARD_BACK) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_CARD_BACK);
        }
    }

    private void beginCrop(Uri source) {
        Log.d("unity", "beginCrop");
        // Every crop writes to the same cache file, replacing the previous output.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // The width and height act as a ratio; for example, 1080 by 1920 locks the crop box to
        // 9:16. start(this) returns through onActivityResult with REQUEST_CODE_CROP_IMAGE.
        Crop.of(source, destination).withAspect(mWidth, mHeight).start(this);
    }

    private void saveImage(Intent result) {
        Log.d("unity", "saveImage");
        // Turns the crop output URI into a file path, then loads the image at the requested mWidth
        // by mHeight.
        Uri resultUri = Crop.getOutput(result);
        String imagePath = ImageUtil.getPathFromUri(this, resultUri);
        Bitmap bmp = com.valrevik.common.util.image.ImageUtil.getExternalImage(imagePath, mWidth, mHeight);
        // If loading gives no bitmap, the method returns before saving, before notifying Unity and
        // before finishing.
        if(bmp == null) return;
        if(mType == TYPE_GAME_BG) {
            com.valrevik.common.util.image.ImageUtil.saveImageToData(bmp, "userdefined-background", this);
        } else if(mType == TYPE_CARD_BACK) {
            com.valrevik.common.util.image.ImageUtil.saveImageToData(bmp, "userdefined_backcard", this);
        }
        // The message is empty, so the receiver only learns that a new image has been stored.
        UnityPlayer.UnitySendMessage(mGameObejctName, mCallBackName, "");
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("unity", "onActivityResult");
        // Any non-OK result from either the picker or the crop screen ends the activity without
        // calling Unity.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_GAME_BG || requestCode == REQUEST_CODE_CARD_BACK) {
                beginCrop(data.getData());
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                saveImage(data);
            }
        } else {
            this.finish();
        }
    }
}
