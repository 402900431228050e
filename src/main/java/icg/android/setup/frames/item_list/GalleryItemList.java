/*
 * Shows a list of GalleryProduct through an inner adapter that reads the dataSource field on every
 * call. Replacing the list with setDataSource, or changing it and calling update, refreshes the
 * rows. Rows are reused LinearLayouts that show the decoded image, the name and a delete icon. The
 * icon only reports the row's position and product to the listener, which must change the list and
 * then call update itself.
 */
package icg.android.setup.frames.item_list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the gallery products chosen for a family in the setup: each row shows the product's
 * image and name and a button that removes it (the listener does the removal).
 */
public class GalleryItemList extends ListView {

	private static final int ROW_HEIGHT = 70;

	private final GalleryItemAdapter adapter = new GalleryItemAdapter();
	/**
	 * Never null: setDataSource replaces a null argument with a new empty list.
	 */
	private List<GalleryProduct> dataSource = new ArrayList<>();
	private OnGalleryItemListListener listener;

	public GalleryItemList(Context context) {
		super(context);
		setAdapter(adapter);
		setDividerHeight(ScreenHelper.getScaled(1));
	}

	/**
	 * This only works once the list has layout params, which are normally set when it is added to
	 * a parent; before that the call does nothing.
	 */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/**
	 * The list shown; it is the caller's own list, so update() shows its changes.
	 */
	public void setDataSource(List<GalleryProduct> dataSource) {
		this.dataSource = dataSource == null ? new ArrayList<>() : dataSource;
		adapter.notifyDataSetChanged();
	}

	public void setListener(OnGalleryItemListListener listener) {
		this.listener = listener;
	}

	public void update() {
		adapter.notifyDataSetChanged();
	}

	private class GalleryItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids shift when earlier items are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and setProduct overwrites its position and product, so a
			// delete click always refers to the item the row shows now.
			GalleryItemRow row = convertView instanceof GalleryItemRow ? (GalleryItemRow) convertView : new GalleryItemRow(getContext());
			row.setProduct(position, dataSource.get(position));
			return row;
		}
	}

	private class GalleryItemRow extends LinearLayout {
		private final ImageView imageView;
		private final TextView nameView;
		private int position;
		private GalleryProduct product;

		GalleryItemRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(ROW_HEIGHT)));

			// The image is a square 10 units shorter than the row, 60 before scaling, cropped to
			// fill it.
			int imageSize = ScreenHelper.getScaled(ROW_HEIGHT - 10);
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView, new LayoutParams(imageSize, imageSize));

			nameView = new TextView(context);
			nameView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			nameView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
			nameView.setTextColor(0xff555555);
			nameView.setSingleLine(true);
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			nameView.setPadding(ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10), 0);
			// A width of 0 with weight 1 gives the name all the space left between the image and
			// the delete icon.
			addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			int buttonSize = ScreenHelper.getScaled(40);
			ImageView deleteButton = new ImageView(context);
			deleteButton.setImageResource(R.drawable.ico_delete2);
			// listener is read at click time, so a listener set after the rows exist still
			// receives clicks. product is null only before the first setProduct.
			deleteButton.setOnClickListener(v -> {
				if (listener != null && product != null)
					listener.onDeleteGalleryItem(position, product);
			});
			addView(deleteButton, new LayoutParams(buttonSize, buttonSize));
		}

		void setProduct(int position, GalleryProduct product) {
			this.position = position;
			this.product = product;
			nameView.setText(product.getName());
			// The bytes are decoded again on every bind. Null bytes, or bytes that BitmapFactory
			// cannot decode, give a null bitmap, which leaves the image view empty.
			Bitmap bitmap = product.image == null ? null : BitmapFactory.decodeByteArray(product.image, 0, product.image.length);
			imageView.setImageBitmap(bitmap);
		}
	}
}
