/*
 * Shows saved pictures full screen with paging and deletion. When another screen has set the
 * static drawable, that drawable is shown as is, with touches passed to Imagedeal, and the paging
 * buttons do nothing. Otherwise a worker thread copies the image items from AcImageList.data,
 * loads the chosen one scaled to screen width and posts MESSAGE, whose handler displays map and
 * the page counter. Paging and deletion then reload map and post the same message.
 */
package com.mimelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimelor.entity.MediaListItem;
import com.mimelor.utils.Imagedeal;
import com.mimelor.utils.LocalFile;
import com.mimelor.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer. It shows the static drawable if one was set, otherwise it builds an
 * image-only list from AcImageList.data.
 */
public class AcImageViewer extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Set by setDrawable before launch and cleared in onDestroy, so a value lasts only until the
	 * viewer that shows it is destroyed.
	 */
	private static Drawable drawable;
	private static int MESSAGE = 0;
	private ImageView img;
	/**
	 * Before the loader thread remaps it this is the grid index from the intent; afterwards it
	 * indexes the image-only data list.
	 */
	private int position;
	private float screenWidth;
	private List<MediaListItem> data;
	/**
	 * The current picture, scaled so its width equals the screen width; it is recycled in
	 * onDestroy.
	 */
	private Bitmap map;
	private Imagedeal deal;
	private Button back, last, next;
	private Toast toast;
	private TextView pageNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_viewer);

		position = getIntent().getIntExtra("position", 0);
		img = (ImageView) findViewById(R.id.img);
		img.setOnTouchListener(this);
		pageNumber = (TextView) findViewById(R.id.number_photos);
		back = (Button) findViewById(R.id.back_btn);
		last = (Button) findViewById(R.id.last_photo);
		next = (Button) findViewById(R.id.next_photo);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
		findViewById(R.id.delete_photo).setOnClickListener(this);
		back.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		toast = Toast.makeText(this, getResources().getString(R.string.wait_list), Toast.LENGTH_SHORT);
		if (drawable != null) {

			img.setImageDrawable(drawable);
			deal = Imagedeal.getdeal(img);
			deal.isRealPlay = false;
		} else {
			toast.show();
			new Thread() {

				@Override
				public void run() {
					List<MediaListItem> tempData = AcImageList.data;
					if (tempData != null) {
						int temp = 0;
						AcImageViewer.this.data = new ArrayList<MediaListItem>();
						// Keep only the images and map the list position to the image-only index
						for (int i = 0; i < tempData.size(); i++) {
							if (!tempData.get(i).isVideo) {
								if (i == position) {
									// For example, with [image, video, image] and grid position 2,
									// temp is 1 when i reaches 2, so position becomes 1.
									position = temp;
								}
								if (AcImageViewer.this.data.add(tempData.get(i))) {
									temp++;
								}
							}
						}
						map = Utility.getBitmap(AcImageViewer.this.data.get(
								position).fileName);
						// Keeps the aspect ratio: with a 1080-pixel-wide screen and a 2000x1500
						// bitmap, the height is 1080/2000*1500 = 810.
						map = Bitmap.createScaledBitmap(map, (int) (screenWidth),
								(int) ((screenWidth / map.getWidth()) * map
										.getHeight()), false);
						Log.i("map", map.getWidth() + ";" + map.getHeight());
						try {
							// Waits half a second before handing the bitmap to the main thread
							// through the handler.
							Thread.sleep(500);
							handler.sendEmptyMessage(MESSAGE);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}

			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until a picture shows, a touch-down only shows the wait toast again, cancelling the
		// previous one first so they do not queue up.
		if (img.getDrawable() == null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (toast != null) {
				toast.cancel();
			}
			toast.show();
			return true;
		}
		if (img.getDrawable() != null) {
			if (v.getId() == R.id.img) {
				// Once a picture is shown, gestures on it go to Imagedeal.
				deal.set(v, event);
			}
		}
		return true;
	}

	/**
	 * Runs on the main thread and calls Imagedeal.getdeal again on each display, with isRealPlay
	 * false as in the drawable path.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE) {
				img.setImageBitmap(map);
				deal = Imagedeal.getdeal(img);
				deal.isRealPlay = false;
				// The counter is one-based, so position 0 of 5 pictures shows 1/5.
				pageNumber.setText(position + 1 + "/" + data.size());
			}
		}

	};

	public static Drawable getDrawable() {
		return drawable;
	}

	public static void setDrawable(Drawable drawable) {
		AcImageViewer.drawable = drawable;
	}



	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Clearing the static drawable makes the next viewer load from the list instead.
		drawable = null;
		if (deal != null) {
			deal.stop();
		}
		img.setImageDrawable(null);
		if (map != null) {
			map.recycle();
		}
		super.onDestroy();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Paging and delete work on the image list: a set drawable has none, and the list is
		// complete only once its first image shows.
		if (v.getId() != R.id.back_btn && (img.getDrawable() == null || data == null)) {
			return;
		}
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.last_photo:
			Log.i("last_photo", "last_photo");
			lastPhoto();
			break;
		case R.id.next_photo:
			nextPhoto();
			Log.i("next_photo", "next_photo");
			break;
		case R.id.delete_photo:
			deletePhtos();
			break;

		default:
			break;
		}

	}

	public void save() {

	}

	public void lastPhoto() {
		// Wraps around, so from the first picture it goes to the last.
		if (position != 0) {
			position--;
		} else {
			position = data.size() - 1;
		}
		// Decoding and scaling here run on the main thread, unlike the first load.
		map = Utility.getBitmap(data.get(position).fileName);
		map = Bitmap.createScaledBitmap(map, (int) (screenWidth),
				(int) ((screenWidth / map.getWidth()) * map.getHeight()),
				false);
		handler.sendEmptyMessage(MESSAGE);
	}

	public void nextPhoto() {
		// Wraps around, so from the last picture it goes to the first.
		if (position != data.size() - 1) {
			position++;
		} else {
			position = 0;
		}

		map = Utility.getBitmap(data.get(position).fileName);
		map = Bitmap.createScaledBitmap(map, (int) (screenWidth),
				(int) ((screenWidth / map.getWidth()) * map.getHeight()),
				false);
		handler.sendEmptyMessage(MESSAGE);
	}

	public void deletePhtos() {
		if (data.size() > 0) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.delete))
					.setMessage(data.get(position).getFileName())
					.setPositiveButton(
							getResources().getString(R.string.positive),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (LocalFile.deleteFile(data.get(position)
											.getFileName())) {
										// The list screen drops it too, and rebuilds its grid when it resumes.
										AcImageList.data.remove(data.get(position));
										// Deleting the only remaining picture closes the viewer.
										if (data.size() == 1) {
											Toast.makeText(
													AcImageViewer.this,
													R.string.none_files,
													Toast.LENGTH_SHORT).show();
											data.remove(position);
											map = null;
											finish();
											
										} else {
											data.remove(position);
											// After removal, index 0 holds the following picture,
											// which is shown; at any other index the previous
											// picture is shown, so deleting index 2 of 3 shows
											// index 1.
											if (position == 0) {
												map = Utility
														.getBitmap(data.get(
																position)
																.fileName);
												map = Bitmap
														.createScaledBitmap(
																map,
																(int) (screenWidth),
																(int) ((screenWidth / map
																		.getWidth()) * map
																		.getHeight()),
																false);
											} else {
												position--;
												map = Utility
														.getBitmap(data.get(
																position)
																.fileName);
												map = Bitmap
														.createScaledBitmap(
																map,
																(int) (screenWidth),
																(int) ((screenWidth / map
																		.getWidth()) * map
																		.getHeight()),
																false);
											}
										}
										handler.sendEmptyMessage(MESSAGE);
									}
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.show();

		}
	}
}
