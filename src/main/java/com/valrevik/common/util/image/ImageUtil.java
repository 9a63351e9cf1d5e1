/*
 * Decodes, rotates, scales, masks and saves Android bitmaps, and grades how dark a colour is.
 * Stream decoding first buffers the whole input as bytes, so it can be read twice: once for bounds
 * to choose a sample size, then once for pixels. The path-based decoder also reads the EXIF
 * orientation, swaps the requested size for 90 and 270 degrees, and rotates the result. Saving
 * writes into a folder under external storage named by the shared static appDirName, then inserts
 * or updates a MediaStore row matched by display name. The darkness checks all compare a colour's
 * luma against white.
 */
package com.valrevik.common.util.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.content.CursorLoader;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

	/**
	 * MediaStore table for images on external storage; saveAndRegisterImage queries, inserts and
	 * updates rows here.
	 */
	private static final Uri imageUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Shared folder name used by getPATH and saveImageToAlbum; setAppDirInsdcard changes it for
	 * every later call.
	 */
	private static String appDirName = "photo sketch";

	/**
	 * Weights each colour with 0.299/0.587/0.114 and truncates each side to int before
	 * subtracting, so the result is never negative; e.g. pure red (255,0,0) against black gives
	 * 76.
	 */
	private static int lumaDifference(int r1, int g1, int b1, int r2, int g2,
			int b2) {
		return Math.abs((int) (0.299 * r2 + 0.587 * g2 + 0.114 * b2)
				- (int) (0.299 * r1 + 0.587 * g1 + 0.114 * b1));
	}

	/**
	 * Ignores null and swallows anything close throws, so cleanup in a finally block never
	 * replaces the method's own result.
	 */
	private static void closeSilently(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * For 90 or 270 degrees the result has width and height swapped; with no change
	 * Bitmap.createBitmap may return the source object itself, which callers check before
	 * recycling.
	 */
	static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 由两图产生遮罩效果
	 */
	private static Bitmap applyMask(Bitmap bmp1, Bitmap bmp2) {
		// Output takes bmp2's size; bmp1 is drawn first as destination, then bmp2 with DST_IN
		// keeps bmp1's colour only where bmp2 has alpha, scaled by that alpha.
		Bitmap dst = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, paint);
		paint.setXfermode(null);
		return dst;
	}

	/**
	 * 实际存入sd卡中的方法, 并在媒体库中注册或更新该图片
	 */
	private static Uri saveAndRegisterImage(ContentResolver r, String title, long dateTaken,
			String directory, String name, Bitmap bmp, byte[] jpegData,
			boolean writeToJpg) {
		// Full file path stored in the MediaStore DATA column below.
		String path = directory + "/" + name;
		// 存入sd卡
		OutputStream out = null;
		Uri uri = null;

		try {
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File createFile = new File(directory, name);

			// An existing file is reused; FileOutputStream then truncates it, so the new image
			// replaces the old contents.
			if (!createFile.exists()) {
				createFile.createNewFile();
			}

			uri = Uri.fromFile(createFile);

			out = new FileOutputStream(createFile);
			// With no bitmap, jpegData is written as-is, yet the MIME type below still follows
			// writeToJpg.
			if (bmp != null) {
				// true writes JPEG at quality 75 and false writes PNG; PNG ignores the quality
				// argument, so 0 still gives a lossless file.
				if (writeToJpg) {
					bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
				} else {
					bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
				}
			} else {
				out.write(jpegData);
			}
		} catch (FileNotFoundException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		} finally {
			closeSilently(out);
		}

		ContentValues values = new ContentValues(7);
		values.put(Images.Media.TITLE, title);
		values.put(Images.Media.DISPLAY_NAME, name);
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.MIME_TYPE, writeToJpg ? "image/jpeg" : "image/png");
		values.put(Images.Media.DATA, path);

		// Matches by display name alone, so a repeated name updates the existing row instead of
		// adding a second one, whatever folder that row points to.
		String where = Images.Media.DISPLAY_NAME + " = ?";
		String[] whereArgs = { name };
		Cursor query = r.query(imageUri, null, where, whereArgs, null);
		boolean exists = false;

		if (query != null && query.getCount() > 0) {
			exists = true;
		}

		if (exists) {
			r.update(imageUri, values, where, whereArgs);
		} else {
			r.insert(imageUri, values);
		}
		if (query != null) {
			query.close();
		}

		return uri;
	}

	/**
	 * Reads 1024-byte chunks until end of stream, holding the whole image in memory; the stream is
	 * left open for the caller.
	 */
	private static byte[] readStreamToBytes(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int readNum = 0;
		while ((readNum = is.read(b, 0, b.length)) != -1) {
			os.write(b, 0, readNum);
			os.flush();
		}
		return os.toByteArray();
	}

	/**
	 * Needs outWidth/outHeight from a bounds-only decode and takes the smaller rounded ratio, so
	 * neither side drops far below the request; e.g. 4000x3000 to 1000x1000 gives ratios 4 and 3,
	 * so 3, and 1500 against 1000 rounds 1.5 up to 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Alpha is ignored; only the RGB luma of each colour is compared.
	 */
	public static int colorDiff(int argb1, int argb2) {
		return lumaDifference(Color.red(argb1), Color.green(argb1),
				Color.blue(argb1), Color.red(argb2), Color.green(argb2),
				Color.blue(argb2));
	}

	/**
	 * Appends date and time to appName, with dots between the time fields so the result is usable
	 * as a file name.
	 */
	public static String createName(long dateTaken, String appName) {
		return appName + DateFormat.format("_yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
	}

	/**
	 * Distance of the colour's luma from white's, growing as the colour darkens.
	 */
	public static int getDarkLevel(int red, int green, int blue) {
		return lumaDifference(255, 255, 255, red, green, blue);
	}

	/**
	 * Samples down only when both sizes are positive; otherwise decodes at full size. A read error
	 * or undecodable data yields null, and the caller closes the stream.
	 */
	public static Bitmap getExternalImage(InputStream imageStream, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			byte[] imageBytes = readStreamToBytes(imageStream);
			if (reqWidth > 0 && reqHeight > 0) {
				// decode bounds only
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length, options);

				options.inSampleSize = calculateInSampleSize(options, reqWidth,
						reqHeight);
			}
			// Must be cleared after the bounds pass, or the second decode would return no pixels.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length, options);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 將图片縮放至指定大小
	 */
	public static Bitmap getExternalImage(InputStream imageStream, int reqWidth,
			int reqHeight, boolean isPng) {
		// An undecodable stream gives null, and a size of 0 or less keeps the full size, as above;
		// neither is scaled.
		Bitmap pngBitmap = getExternalImage(imageStream, reqWidth, reqHeight);
		// Only PNG requests are scaled to the exact size, ignoring aspect ratio; other images stay
		// at the sampled size, which is only near the request.
		if (isPng && pngBitmap != null && reqWidth > 0 && reqHeight > 0) {
			Bitmap newBitmap = scaleImage(pngBitmap, reqWidth, reqHeight);
			// scaleImage may hand back the same bitmap when the size already matches; recycling it
			// then would destroy the result.
			if (pngBitmap != newBitmap) {
				pngBitmap.recycle();
				pngBitmap = newBitmap;
			}
		}
		return pngBitmap;
	}

	/**
	 * 这里解析SDcard卡中的图片，通过传递过来的一个文件的绝对路径
	 */
	public static Bitmap getExternalImage(String pathName, int reqWidth,
			int reqHeight) {

		// The swap lets the sample size be computed against the stored, unrotated pixels; e.g. a
		// 600x800 request on a 4000x3000 file tagged 90 degrees is checked as 800x600, giving
		// ratios 5 and 5.
		int degree = readPictureDegree(pathName);

		if (degree == 90 || degree == 270) {
			int tempW = reqWidth;
			reqWidth = reqHeight;
			reqHeight = tempW;
		}

		Bitmap sourceBitmap = null;
		// prevent OOM, calculate inSampleSize
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		sourceBitmap = BitmapFactory.decodeFile(pathName, options);

		if (sourceBitmap == null) {
			return null;
		}

		// height && width will scale automatically when rotate
		Bitmap rotatedBitmap = rotateBitmap(sourceBitmap, degree);
		if (rotatedBitmap != null && rotatedBitmap != sourceBitmap) {
			sourceBitmap.recycle();
			sourceBitmap = rotatedBitmap;
		}

		return sourceBitmap;
	}

	/**
	 * Creates missing folders and an empty file, leaves an existing file untouched, and returns
	 * null on any exception.
	 */
	public static File getFilePointInAppDir(String dirString, String fileName) {
		File file = null;
		try {
			File dir = new File(dirString);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dirString, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			return null;
		}
		return file;
	}

	/**
	 * The imageUri parameter hides the MediaStore field of the same name. Any exception while
	 * opening or decoding yields null, and the stream is always closed.
	 */
	public static Bitmap getImageFromUri(Uri imageUri,
			ContextWrapper contextWrapper, int reqWidth, int reqHeight) {
		ContentResolver contentResolver = contextWrapper.getContentResolver();
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = contentResolver.openInputStream(imageUri);
			bitmap = getExternalImage(inputStream, reqWidth, reqHeight);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSilently(inputStream);
		}
		return bitmap;
	}

	/**
	 * Stretches target to the mark's size, ignoring aspect ratio, then keeps the mark's colours
	 * where the scaled target has alpha; mark itself is never recycled.
	 */
	public static Bitmap getImageWithMarkImage(Bitmap target, Bitmap mark) {
		Bitmap scaledTarget = scaleImage(target, mark.getWidth(), mark.getHeight());
		Bitmap maskedImage = applyMask(mark, scaledTarget);
		// At the same size scaleImage may return the caller's target itself, which stays usable.
		if (scaledTarget != target) {
			scaledTarget.recycle();
		}
		return maskedImage;
	}

	/**
	 * Same folder that saveImageToAlbum writes into.
	 */
	public static String getPATH() {
		return Environment.getExternalStorageDirectory().toString()
				+ "/" + appDirName;
	}

	/**
	 * loadInBackground runs the query on the calling thread; getColumnIndexOrThrow throws when the
	 * Uri has no DATA column.
	 */
	public static String getRealPathFromURI(Uri contentUri, Activity mActivity) {
		String[] projection = { MediaStore.Images.Media.DATA };
		CursorLoader cursorLoader = new CursorLoader(mActivity, contentUri,
				projection, null, null, null);
		Cursor cursor = cursorLoader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// An empty cursor gives null.
		String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
		cursor.close();
		return path;
	}

	/**
	 * Same lookup through Activity.managedQuery instead of a CursorLoader.
	 */
	public static String getRealPathFromURI_old(Uri contentUri,
			Activity mActivity) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mActivity.managedQuery(contentUri, proj, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
		cursor.close();
		return path;
	}

	// dark or light color detection

	public static boolean isDarkBlack(int red, int green, int blue) {
		// The three bands use strict bounds, so a level of exactly 50 or 100, or 25 and below,
		// falls in none of isLightBlack and isMiddleBlack; only isDarkBlack covers levels above
		// 100.
		return getDarkLevel(red, green, blue) > 100;
	}

	public static boolean isLightBlack(int red, int green, int blue) {
		int diff = getDarkLevel(red, green, blue);
		return diff > 25 && diff < 50;
	}

	public static boolean isMiddleBlack(int red, int green, int blue) {
		int diff = getDarkLevel(red, green, blue);
		return diff > 50 && diff < 100;
	}

	/**
	 * The cast throws ClassCastException when the resource is not a BitmapDrawable.
	 */
	public static Bitmap loadResourceImageFromRes(Resources resource, int resId) {
		return ((BitmapDrawable) resource.getDrawable(resId)).getBitmap();
	}

	/**
	 * 可获取实体apk中的image, 例: loadResourceImageFromRes(getResources(),
	 * "black_image_1", "com.example.app");
	 * 
	 * 获取imageDrawable
	 */
	public static Bitmap loadResourceImageFromRes(Resources resources,
			String imageName, String packagePathName) {
		// getIdentifier returns 0 when the package has no drawable of that name, giving null
		// instead of an exception.
		int resId = resources.getIdentifier(imageName, "drawable",
				packagePathName);
		
		if(resId==0)
			return null;
		
		return ((BitmapDrawable)resources.getDrawable(resId)).getBitmap();
	}

	/**
	 * Decodes at full size, since 0 disables sampling; a missing asset or undecodable data gives
	 * null.
	 */
	public static Bitmap loadResourceImageFromeAssets(Resources resource,
			String filePath) {

		InputStream inputStream = null;
		try {
			inputStream = resource.getAssets().open(filePath);
			Bitmap exBitmap = getExternalImage(inputStream, 0, 0);
			if (exBitmap != null) {
				return exBitmap;

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeSilently(inputStream);
		}

		return null;

	}

	/**
	 * Reads from the app's private file storage, the same place saveImageToData writes; a missing
	 * file gives null.
	 */
	public static Bitmap readImageToData(String fileName, Activity activity) {
		InputStream inputStream = null;
		try {
			inputStream = activity.openFileInput(fileName);
			return getExternalImage(inputStream, 0, 0);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeSilently(inputStream);
		}
		return null;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Only the three pure rotations map to a degree; normal, mirrored or missing orientations
		// and unreadable files all stay 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;

			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns null when external storage is not mounted. Without rename every save uses the fixed
	 * name appdata plus extension, overwriting the previous file and updating its row; the name
	 * also serves as the title.
	 */
	public static Uri saveImageToAlbum(Activity activity, Bitmap bitmap,
			boolean rename, String defaultName, boolean writeToJpg) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		String directory = Environment.getExternalStorageDirectory().toString()
				+ "/" + appDirName;
		ContentResolver contentResolver = activity.getContentResolver();
		long currentTimeMillis = System.currentTimeMillis();
		String nameNoRename = "appdata" + (writeToJpg ? ".jpg" : ".png");
		String name = rename ? createName(currentTimeMillis, defaultName)
				+ (writeToJpg ? ".jpg" : ".png") : nameNoRename;

		return saveAndRegisterImage(contentResolver,
				name, currentTimeMillis, directory, name, bitmap, null,
				writeToJpg);
	}

	/**
	 * MODE_PRIVATE replaces any existing file of that name; the image is always stored as PNG.
	 */
	public static void saveImageToData(Bitmap draw, String fileName,
			Activity activity) {
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = activity.openFileOutput(fileName,
					activity.MODE_PRIVATE);
			draw.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stretches to the exact size with filtering, ignoring aspect ratio; both sizes must be
	 * positive, and an unchanged size may return the source object.
	 */
	public static Bitmap scaleImage(Bitmap sourceBitmap, int scaleWidth,
			int scaleHeight) {
		return Bitmap.createScaledBitmap(sourceBitmap, scaleWidth, scaleHeight,
				true);
	}

	/**
	 * Only affects later calls; files already saved keep their folder.
	 */
	public static void setAppDirInsdcard(String appName) {
		appDirName = appName;
	}
}
