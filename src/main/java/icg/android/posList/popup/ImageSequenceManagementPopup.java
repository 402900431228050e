/*
 * Shows a horizontally scrolling strip of image tiles built from the files list, under a title, a
 * Close button and an Add button. Each tile has buttons to move its image left, delete it or move
 * it right. setDataSource fills files from one of three sources, and each later change rebuilds
 * the whole strip through refreshImages before the listener is told. Tile buttons capture their
 * index when the tile is built, and they stay correct because every change to files is followed by
 * a rebuild.
 */
package icg.android.posList.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageutil.ImageUtil;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.ScreenSlideImage;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.sitting.SittingConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The images of a cover sequence, in their order: each can be moved before or after its
 * neighbour (onImagesOrderChanged gets the new order) or deleted (onImageClicked with 1000), and
 * new ones can be added (onAddNewImage). The sequence is the one of the kiosk, of the sitting
 * terminal or, for a kitchen screen, its call screen slides, which are written to files named
 * by their index for the editor to find them.
 */
public class ImageSequenceManagementPopup extends RelativeLayout {

	/**
	 * The action code passed to onImageClicked when a tile's X button removes its image.
	 */
	public static final int DELETE_IMAGE = 1000;

	private final LinearLayout imagesLayout;
	/**
	 * The sequence in display order; the listener gets a copy of it on a reorder and only the
	 * removed file on a delete.
	 */
	private final List<File> files = new ArrayList<>();
	private OnImageSequenceManagementPopupListener listener;

	public ImageSequenceManagementPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 0xF0 leaves the white background slightly see-through.
		setBackgroundColor(0xF0FFFFFF);
		setClickable(true);
		int margin = ScreenHelper.getScaled(30);

		TextView title = createText(context, MsgCloud.getMessage("ImageSequence"), 0xFF444444, 0);
		title.setId(View.generateViewId());
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(50));
		titleParams.setMargins(margin, margin, 0, 0);
		addView(title, titleParams);

		TextView closeButton = createText(context, MsgCloud.getMessage("Close"), Color.WHITE, 0xFF707070);
		closeButton.setOnClickListener(view -> hide());
		LayoutParams closeParams = new LayoutParams(ScreenHelper.getScaled(160), ScreenHelper.getScaled(50));
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, margin, margin, 0);
		addView(closeButton, closeParams);

		TextView addButton = createText(context, MsgCloud.getMessage("Add"), Color.WHITE, 0xFF70A965);
		addButton.setId(View.generateViewId());
		addButton.setOnClickListener(view -> {
			if (listener != null)
				listener.onAddNewImage();
		});
		LayoutParams addParams = new LayoutParams(ScreenHelper.getScaled(160), ScreenHelper.getScaled(50));
		addParams.addRule(BELOW, title.getId());
		addParams.setMargins(margin, ScreenHelper.getScaled(10), 0, 0);
		addView(addButton, addParams);

		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		imagesLayout = new LinearLayout(context);
		imagesLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(imagesLayout);
		// The strip is 320 scaled pixels high, which holds a 220 tile plus its 50-high button row.
		LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(320));
		scrollParams.addRule(BELOW, addButton.getId());
		scrollParams.setMargins(margin, ScreenHelper.getScaled(20), margin, 0);
		addView(scrollView, scrollParams);

		setVisibility(View.GONE);
	}

	public void setOnImageSequenceManagementPopupListener(OnImageSequenceManagementPopupListener listener) {
		this.listener = listener;
	}

	/**
	 * The sequence shown: the call screen slides of the kitchen screen configuration when there
	 * is one, else the cover of the sitting configuration when there is one, else the cover of
	 * the kiosk.
	 */
	public void setDataSource(IConfiguration configuration, KioskConfiguration kioskConfiguration, HioScreenConfiguration hioScreenConfiguration, SittingConfiguration sittingConfiguration) {
		// Clearing first makes a new source replace the previous sequence; if all three
		// configurations are null, the strip ends up empty.
		files.clear();
		// A kitchen screen configuration wins even when a sitting or kiosk configuration is also
		// given.
		if (hioScreenConfiguration != null)
			files.addAll(writeSlides(hioScreenConfiguration.orderStateConfiguration.getSlides()));
		else if (sittingConfiguration != null)
			addFiles(sittingConfiguration.getCoverImageSequence());
		else if (kioskConfiguration != null)
			addFiles(kioskConfiguration.getCoverImageSequence());
		refreshImages();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void addFiles(List<String> paths) {
		if (paths != null)
			for (String path : paths)
				files.add(new File(path));
	}

	private List<File> writeSlides(List<ScreenSlideImage> slides) {
		List<File> slideFiles = new ArrayList<>();
		// Slides are written to a "slides" folder in the app cache; if the folder cannot be
		// created, no files are returned and the strip stays empty.
		File folder = new File(getContext().getCacheDir(), "slides");
		if (!folder.exists() && !folder.mkdirs())
			return slideFiles;
		for (int i = 0; i < slides.size(); i++) {
			// Each file is named after its slide's index, so slide 0 goes to slides/0, and a later
			// call writes over the same names.
			File file = new File(folder, String.valueOf(i));
			try (FileOutputStream output = new FileOutputStream(file)) {
				byte[] image = slides.get(i).image;
				// A slide with no image bytes still gets an empty file and a place in the list; a
				// write that throws is only printed, and its file is left out of the list.
				if (image != null)
					output.write(image);
				slideFiles.add(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return slideFiles;
	}

	private void refreshImages() {
		imagesLayout.removeAllViews();
		int size = ScreenHelper.getScaled(220);
		for (int i = 0; i < files.size(); i++) {
			final int index = i;
			File file = files.get(i);
			LinearLayout tile = new LinearLayout(getContext());
			tile.setOrientation(LinearLayout.VERTICAL);

			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(0xFFF2F2F2);
			// Names made only of digits, such as the slide files, are decoded at full size; any
			// other file is loaded scaled to the tile size. A null bitmap leaves only the grey
			// background.
			Bitmap bitmap = file.getName().matches("\\d+") ? BitmapFactory.decodeFile(file.getAbsolutePath()) : ImageUtil.getScaledBitmap(file, size, size);
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			tile.addView(imageView, new LinearLayout.LayoutParams(size, size));

			LinearLayout buttons = new LinearLayout(getContext());
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The three buttons share the tile width equally; size / 3 rounds down, so up to two
			// pixels at the end of the row stay empty.
			int buttonWidth = size / 3;
			TextView before = createText(getContext(), "<", Color.WHITE, 0xFF8A8A8A);
			// On the first tile, index - 1 is -1, and on the last tile index + 1 equals the size,
			// so move ignores both.
			before.setOnClickListener(view -> move(index, index - 1));
			buttons.addView(before, new LinearLayout.LayoutParams(buttonWidth, ScreenHelper.getScaled(50)));
			TextView delete = createText(getContext(), "X", Color.WHITE, 0xFFC0392B);
			delete.setOnClickListener(view -> delete(index));
			buttons.addView(delete, new LinearLayout.LayoutParams(buttonWidth, ScreenHelper.getScaled(50)));
			TextView after = createText(getContext(), ">", Color.WHITE, 0xFF8A8A8A);
			after.setOnClickListener(view -> move(index, index + 1));
			buttons.addView(after, new LinearLayout.LayoutParams(buttonWidth, ScreenHelper.getScaled(50)));
			tile.addView(buttons);

			LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
			tileParams.setMargins(0, 0, ScreenHelper.getScaled(15), 0);
			imagesLayout.addView(tile, tileParams);
		}
	}

	/**
	 * Example: with three files, move(2, 3) returns at once, while move(1, 0) swaps the first two,
	 * rebuilds the strip and passes the listener a new list, so changes the listener makes to it
	 * do not reach files.
	 */
	private void move(int from, int to) {
		if (to < 0 || to >= files.size())
			return;
		Collections.swap(files, from, to);
		refreshImages();
		if (listener != null)
			listener.onImagesOrderChanged(new ArrayList<>(files));
	}

	/**
	 * The file is removed before the rebuild, so the tiles after it get their new indexes; the
	 * listener then receives DELETE_IMAGE and the removed file.
	 */
	private void delete(int index) {
		File file = files.remove(index);
		refreshImages();
		if (listener != null)
			listener.onImageClicked(DELETE_IMAGE, file);
	}

	private static TextView createText(Context context, String text, int textColor, int backgroundColor) {
		TextView view = new TextView(context);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		view.setTextColor(textColor);
		// Only views with a colour are centred; the title keeps the default gravity.
		if (backgroundColor != 0) {
			view.setBackgroundColor(backgroundColor);
			view.setGravity(Gravity.CENTER);
		}
		view.setText(text);
		return view;
	}
}
