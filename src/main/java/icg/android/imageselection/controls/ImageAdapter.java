/*
 * Feeds an AbsListView grid with ImageView cells. setData replaces the files and empties the
 * thumbnail cache; getCount pads the grid with blank positions; getView reuses or builds a cell
 * and fills it from getThumbnail for a file, or blanks it for a padding position. Thumbnails are
 * decoded at a reduced sample size and cached by absolute path until the next setData.
 */
package icg.android.imageselection.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import icg.android.controls.ScreenHelper;

import java.io.File;

/**
 * The image files of a folder as a grid of thumbnails of the given size in pixels. The grid is
 * filled with blank cells up to whole rows and at least the cells the screen shows, so it always
 * looks complete. Touching a thumbnail reports its file to the OnImageAdapterListener.
 */
public class ImageAdapter extends BaseAdapter {

	private final Activity activity;
	private final int itemWidth;
	private final int itemHeight;
	private final int numColumns;
	private final int maxItems;
	/**
	 * Holds up to 64 thumbnails, counted one per entry since sizeOf is not overridden, so the
	 * memory used depends on each thumbnail's size.
	 */
	private final LruCache<String, Bitmap> thumbnails = new LruCache<>(64);
	private File[] images = new File[0];
	private OnImageAdapterListener listener;

	public ImageAdapter(Activity activity, int itemWidth, int itemHeight, int numColumns, int maxItems) {
		this.activity = activity;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		// At least one column, so getCount never divides by zero.
		this.numColumns = Math.max(1, numColumns);
		this.maxItems = maxItems;
	}

	public void setOnImageAdapterListener(OnImageAdapterListener listener) {
		this.listener = listener;
	}

	public void setData(File[] images) {
		this.images = images == null ? new File[0] : images;
		thumbnails.evictAll();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 7 images in 3 columns give 3 rows and 9 cells, and with
		// maxItems 12 the count is 12.
		int rows = (images.length + numColumns - 1) / numColumns;
		return Math.max(maxItems, rows * numColumns);
	}

	@Override
	public File getItem(int position) {
		// Positions past the files are padding cells and give null.
		return position < images.length ? images[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Decoded at a size near the cell, so large photos do not fill the memory.
	 */
	private Bitmap getThumbnail(File file) {
		String key = file.getAbsolutePath();
		Bitmap thumbnail = thumbnails.get(key);
		if (thumbnail != null)
			return thumbnail;

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(key, bounds);
		int sampleSize = 1;
		// Doubles while one more halving still leaves both sides at least the cell size: a
		// 4000x3000 photo for 200x150 cells stops at 16, decoding about 250x187.
		while (bounds.outWidth / (sampleSize * 2) >= itemWidth && bounds.outHeight / (sampleSize * 2) >= itemHeight)
			sampleSize *= 2;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		thumbnail = BitmapFactory.decodeFile(key, options);
		// A failed decode is not cached, so it is tried again the next time the cell is drawn.
		if (thumbnail != null)
			thumbnails.put(key, thumbnail);
		return thumbnail;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell;
		// Only ImageViews are reused; a recycled cell already has its size, crop and bordered
		// background.
		if (convertView instanceof ImageView) {
			cell = (ImageView) convertView;
		} else {
			cell = new ImageView(activity);
			cell.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int padding = Math.max(1, ScreenHelper.getScaled(2));
			cell.setPadding(padding, padding, padding, padding);
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.WHITE);
			background.setStroke(Math.max(1, ScreenHelper.getScaled(1)), 0xFFDDDDDD);
			cell.setBackground(background);
		}

		File image = getItem(position);
		// A recycled cell may still carry an image and click listener from a file, so padding
		// cells clear both.
		if (image == null) {
			cell.setImageBitmap(null);
			cell.setOnClickListener(null);
			cell.setClickable(false);
		} else {
			cell.setImageBitmap(getThumbnail(image));
			// The listener field is read at click time, so a listener set after the cell was built
			// still gets the touch.
			cell.setOnClickListener(view -> {
				if (listener != null)
					listener.onImageClicked(image);
			});
		}
		return cell;
	}
}
