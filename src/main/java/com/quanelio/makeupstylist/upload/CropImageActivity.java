/*
 * Decodes the image given as the intent's data and cuts out the largest centred area with the
 * ratio aspectX:aspectY, which is 1:1 when the extras are absent. It shows that crop, and the save
 * button writes it as JPEG to the EXTRA_OUTPUT path and returns that uri. An image that cannot be
 * read, or a failed write, ends with RESULT_CANCELED instead.
 */
package com.quanelio.makeupstylist.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.quanelio.makeupstylist.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪：取图片中央最大的 aspectX:aspectY 区域，保存为 JPEG 到 EXTRA_OUTPUT
 */
public class CropImageActivity extends Activity {

	/**
	 * Read in onCreate and used later by save.
	 */
	Uri outputUri;
	Bitmap cropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);

		Intent intent = getIntent();
		outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		Bitmap bitmap;
		// Both outcomes lead to the cancel below: openInputStream failing with an IOException, or
		// decodeStream returning null.
		try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			bitmap = null;
		}
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// 中央最大的裁剪框
		int width = bitmap.getWidth();
		// Height is the smaller of the image height and the height a full-width crop would need;
		// width is then worked back from that height. Example for a 60x30 image at 1:1: 60*1/1 =
		// 60 is more than 30, so height is 30, width is 30, the x offset is (60-30)/2 = 15 and the
		// y offset is 0.
		int height = Math.min(bitmap.getHeight(), width * aspectY / aspectX);
		width = height * aspectX / aspectY;
		cropBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
		((ImageView) findViewById(R.id.CropWindow)).setImageBitmap(cropBitmap);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	void save() {
		File file = new File(outputUri.getPath());
		// Creates any missing parent directories so the output stream can open the file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			cropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		// The result returns the same uri the caller passed in.
		result.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		setResult(RESULT_OK, result);
		finish();
	}
}
