/*
 * Lets the user frame part of a photo and saves that part as a JPEG. onCreate reads the request
 * from the intent and posts LoadImageRunnable, which fills the rotation, source size and sample
 * size fields and shows a downsampled upright preview. Pressing clip shows the progress dialog and
 * starts SaveClipTask, whose background thread calls clipBitmap to rebuild the crop from the
 * source file using the view's matrix and border. Cancel and back both return RESULT_CANCELED.
 */
package com.draralor.brasphone.activity.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;
import com.draralor.brasphone.views.ClipImageView;

import java.io.IOException;

public class ClipImageActivity extends Activity implements View.OnClickListener {

	private static final String logTag = ClipImageActivity.class
			.getSimpleName();

	ClipImageView clipImageView;
	private TextView cancelButton;
	private TextView clipButton;

	int rotation;
	String sourcePath;
	String outputPath;
	/**
	 * Zero or less means clipBitmap applies no width limit.
	 */
	int maxOutputWidth;

	/**
	 * Pixel size of the file as stored, before EXIF rotation; rotateRect depends on this
	 * orientation.
	 */
	int sourceWidth;
	int sourceHeight;

	/**
	 * Power-of-two inSampleSize of the preview; 1 means the view's own clip is already full size.
	 */
	int sampleSize;

	ProgressDialog progressDialog;

	/**
	 * Mirrored or unknown orientation tags, and files ExifInterface cannot read, all give 0.
	 */
	public static int readExifRotation(String path) {

		try {
			ExifInterface exif = new ExifInterface(path);

			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			int degrees;
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;

			default:
				degrees = 0;
				break;
			}

			return degrees;
		} catch (IOException ex) {
			return 0;
		}
	}

	// Maps a rect of the rotated image onto the unrotated source image
	private Rect rotateRect(RectF rect) {

		Rect r;

		switch (rotation) {
		// Example with sourceHeight 4000: rect (100, 200, 500, 600) in the rotated image maps to
		// (200, 3500, 600, 3900) in the file.
		case 90:
			r = new Rect((int) rect.top, (int) (sourceHeight - rect.right),
					(int) rect.bottom, (int) (sourceHeight - rect.left));
			break;
		case 180:
			r = new Rect((int) (sourceWidth - rect.right),
					(int) (sourceHeight - rect.bottom),
					(int) (sourceWidth - rect.left), (int) (sourceHeight - rect.top));
			break;
		case 270:
			r = new Rect((int) (sourceWidth - rect.bottom), (int) rect.left,
					(int) (sourceWidth - rect.top), (int) rect.right);
			break;
		default:
			r = new Rect((int) rect.left, (int) rect.top, (int) rect.right,
					(int) rect.bottom);
			break;
		}

		return r;
	}

	public static ClipParams createParams() {
		return new ClipParams();
	}

	/**
	 * Doubles the result while the halved size stays above preferred. Example: size 4000,
	 * preferred 1000 gives i 2000 then 1000, so 2; size 800 gives 1.
	 */
	static int calculateSampleSize(int size, int preferred) {

		int result = 1;
		for (int i = size / 2; i > preferred; i /= 2) {
			result *= 2;
		}
		return result;
	}

	private void loadImageAfterLayout() {
		// Defers the load to a later UI-thread message, since LoadImageRunnable sizes the sample
		// from the clip border's width.
		clipImageView.post(new LoadImageRunnable(this));
	}

	private void saveClip() {
		// Without an output path nothing is written and setResult is not called.
		if (outputPath != null) {
			progressDialog.show();
			new SaveClipTask(this).execute();
		} else {
			finish();
		}
	}

	// When the preview was downsampled, decodes the clipped region again from the source file
	final Bitmap clipBitmap() {
		Bitmap bitmap = null;

		if (sampleSize <= 1) {
			bitmap = clipImageView.clip();
			return bitmap;
		}

		float[] values = clipImageView.getClipMatrixValues();

		float scale = values[Matrix.MSCALE_X];
		float transX = values[Matrix.MTRANS_X];
		float transY = values[Matrix.MTRANS_Y];

		Rect border = clipImageView.getClipBorder();

		// Undoes the view matrix to get preview pixels, then multiplies by sampleSize for upright
		// full-size pixels. Example: border.left 50, transX 10, scale 2, sampleSize 4 gives x = 40
		// / 2 * 4 = 80.
		float x = (border.left - transX) / scale * sampleSize;
		float y = (border.top - transY) / scale * sampleSize;
		float w = border.width() / scale * sampleSize;
		float h = border.height() / scale * sampleSize;

		Rect srcRect = rotateRect(new RectF(x, y, x + w, y + h));

		BitmapFactory.Options options = new BitmapFactory.Options();

		Matrix m = new Matrix();
		m.setRotate(rotation);

		if (maxOutputWidth > 0) {
			// Example: w 3000, maxOutputWidth 640 gives inSampleSize 4, a region 750 wide, and s =
			// 640 / 750, about 0.853, so the output is 640 wide.
			if (w > maxOutputWidth) {
				options.inSampleSize = calculateSampleSize((int) w,
						maxOutputWidth);
				float s = (float) maxOutputWidth
						/ (w / options.inSampleSize);
				m.postScale(s, s);
			}
		}
		BitmapRegionDecoder d = null;
		try {
			d = BitmapRegionDecoder.newInstance(sourcePath, false);
			bitmap = d.decodeRegion(srcRect, options);
			clearImageAfterLayout();
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, false);
		} catch (Exception e) {
			// On any failure the preview's own clip is used, at the preview's downsampled
			// resolution.
			bitmap = clipImageView.clip();
		} finally {
			if (d != null && !d.isRecycled()) {
				d.recycle();
			}
		}
		return bitmap;
	}

	private void clearImageAfterLayout() {
		clipImageView.post(new ClearImageRunnable(this));
	}

	@Override
	public void onBackPressed() {
		// The cancel button routes here too, so both return the launching intent with
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED, getIntent());
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			onBackPressed();
			break;
		case R.id.clip:
			saveClip();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);

		clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);
		cancelButton = (TextView) findViewById(R.id.cancel);
		clipButton = (TextView) findViewById(R.id.clip);

		cancelButton.setOnClickListener(this);
		clipButton.setOnClickListener(this);

		ClipParams params = ClipParams.fromIntent(getIntent());
		outputPath = params.getOutputPath();
		sourcePath = params.getSourcePath();
		maxOutputWidth = params.getMaxOutputWidth();

		clipImageView.setAspect(params.getAspectX(), params.getAspectY());
		clipImageView.setTip(params.getTip());
		// 设置图片的宽度
		clipImageView.setMaxOutputWidth(maxOutputWidth);
		

		loadImageAfterLayout();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_clipping_image));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log(logTag, "onDestroy()");
		System.gc();
	}

}
