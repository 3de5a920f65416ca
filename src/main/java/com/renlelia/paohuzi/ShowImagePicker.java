/*
 * Shows a dialog layout whose take and pick buttons launch the camera or the gallery for a result,
 * and whose other button cancels. onActivityResult decodes the returned image, writes it as PNG to
 * picked_image.png in the app's files directory, and finishes with its absolute path in the "path"
 * extra. When no file was written, it finishes with RESULT_CANCELED instead.
 */
package com.renlelia.paohuzi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.evvevio.paohuzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择图片：拍照或从相册选择，保存为文件后把路径交给 ImagePickerBridge
 */
public class ShowImagePicker extends Activity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_take_photo:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
				break;
			case R.id.btn_pick_photo:
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
				break;
			default:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting the cancelled result first means any failure below, including a null bitmap,
		// still finishes as cancelled; only a completed save overwrites it with RESULT_OK.
		setResult(RESULT_CANCELED);
		if (resultCode == RESULT_OK && data != null) {
			try {
				// Gallery replies carry a content Uri to decode, while camera replies carry a
				// small Bitmap in the "data" extra.
				Bitmap bitmap = requestCode == PICK_PHOTO
						? BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()))
						: (Bitmap) data.getExtras().get("data");
				// Every save reuses this one name, so a new picture replaces the previous one.
				File file = new File(getFilesDir(), "picked_image.png");
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
			} catch (IOException | RuntimeException e) {
				Log.e("ImagePicker", "picture not saved: " + e);
			}
		}
		finish();
	}
}
