/*
 * Lets the user pick images from a grid, optionally limited to one album, or take a new photo, and
 * hands the picks back through a local broadcast. onCreate shows an ImageFragment and passes it an
 * album name only when the intent marks it as coming from a bucket of images. openCamera records
 * the target file Uri, which onSaveInstanceState and onCreate carry across recreation so
 * onActivityResult can still find the photo. After a capture the file is scanned and, five seconds
 * later, added to the fragment. done sends the selected paths and closes.
 */
package com.cymevia.app.ui.mediachooser;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevia.app.R;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.learnncode.mediachooser.MediaChooserConstants;
import com.learnncode.mediachooser.fragment.ImageFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageActivity extends BaseActionBarActivity implements ImageFragment.OnImageSelectedListener {

	/**
	 * Shared by openCamera, onActivityResult and state saving. Because it is static, the last
	 * camera target outlives this instance, and the bundle copy restores it after the process is
	 * recreated.
	 */
	private static Uri mFileUri;
	private ImageFragment mImageFragment;
	private final Handler mHandler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tvTitle.setText("请选择图片");

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, params);

		Bundle args = null;
		if (getIntent() != null) {
			boolean isFromBucket = getIntent().getBooleanExtra("isFromBucket", false);
			boolean isImage = getIntent().getBooleanExtra("image", false);

			// Both extras must be true. Otherwise args stays null and the fragment gets no album
			// name.
			if (isFromBucket && isImage) {
				args = new Bundle();
				args.putString("name", getIntent().getStringExtra("name"));
			}
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
        mImageFragment = new ImageFragment();
        mImageFragment.setArguments(args); //args==null if it's not from BucketImageActivity
		fragmentManager.beginTransaction().replace(android.R.id.content, mImageFragment).commit();

		// Restores the pending camera target, so a result that arrives after recreation still has
		// a path.
		if (savedInstanceState != null) {
			String fileUriStr = savedInstanceState.getString("fileUriStr");
			if (fileUriStr != null) {
				mFileUri = Uri.parse(fileUriStr);
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mFileUri != null) {
			outState.putString("fileUriStr", mFileUri.toString());
		}
	}

	public void onImageSelected(int size) {
	}

	private Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Builds Pictures/<folderName>/IMG_<timestamp>.jpg and creates the folder first if needed. A
	 * photo taken at 14:30:15 gets a name of the form IMG_yyyyMMdd_143015.jpg. It returns null if
	 * the folder cannot be made or type is not 1.
	 */
	private static File getOutputMediaFile(final int type) {
		File file = null;
		final File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MediaChooserConstants.folderName);
		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			// Create a media file name
			final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
			if (type == 1) {
				file = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			}
		}
		return file;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 100 is the request code that openCamera uses, so other requests and cancelled captures
		// are ignored here.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// Notify the media scanner
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mFileUri));

			// Create a loading dialog
			final AlertDialog alertDialog = MediaChooserConstants.getDialog(mContext).create();
			alertDialog.show();

			// remove dialog completely once content is added
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String filePath = mFileUri.toString();
					filePath = filePath.replaceFirst("file:///", "/").trim();

					if (mImageFragment != null) {
					    mImageFragment.addItem(filePath);
					}

					alertDialog.cancel();
				}

			}, 5000);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.image, menu);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_album:
			// Opens the album list and closes this grid, so going back from the album list does
			// not return here.
			startActivity(new Intent(mContext, BucketImageActivity.class));
			this.finish();
			break;
		case R.id.menu_camera:
			openCamera();
			break;
		case R.id.menu_done:
			done();
			break;
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void openCamera() {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Type 1 selects the JPEG naming branch. The Uri is kept because the camera writes to
		// EXTRA_OUTPUT and onActivityResult needs that same path.
		mFileUri = getOutputMediaFileUri(1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
		startActivityForResult(intent, 100);
	}

	private void done() {
		if (mImageFragment != null) {
			// A non-empty selection is sent under the action lNc_imageSelectedAction with the list
			// extra to local receivers, and then the screen finishes. A null or empty selection
			// only shows a toast and keeps the screen open.
			if (mImageFragment.getSelectedImageList() != null && !mImageFragment.getSelectedImageList().isEmpty()) {
				final Intent intent = new Intent();
				intent.setAction("lNc_imageSelectedAction");
				intent.putStringArrayListExtra("list", mImageFragment.getSelectedImageList());
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				this.finish();
			} else {
				Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
