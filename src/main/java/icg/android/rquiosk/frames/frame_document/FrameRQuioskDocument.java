/*
 * Lists the lines of a sale in a RecyclerView placed inside a scroll layout, under a header with a
 * product count. setDocument() copies the document's lines into the adapter's own list. addLine(),
 * deleteLine() and setLineImage() then change that copy, matching lines by lineId. The product
 * count is read from the held document, not from the adapter's list. Each row's delete button
 * reports action 1 with the line bound to that row at the moment of the tap.
 */
package icg.android.rquiosk.frames.frame_document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.start.R;
import icg.android.start.databinding.FrameRquioskDocumentBinding;
import icg.android.start.databinding.RquioskProductItemBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The sale of the RFID kiosk: "Your purchase", how many products, and a row per line (picture,
 * name, size, amount and a button to remove it). The remove button reports frame action 1 with
 * the line.
 */
public class FrameRQuioskDocument extends FrameRQuioskBase {

	/**
	 * Holds the views from the inflated layout; arrange() detaches them and rebuilds them in code
	 * order.
	 */
	private final FrameRquioskDocumentBinding layout;
	private final LinesAdapter adapter = new LinesAdapter();
	/**
	 * This is the document last passed to setDocument(); it may be null. The product count and the
	 * amount formatting read from it.
	 */
	private Document document;

	public FrameRQuioskDocument(Context context) {
		super(context);
		layout = FrameRquioskDocumentBinding.inflate(LayoutInflater.from(context), this);
		arrange();
		layout.documentRecycler.setLayoutManager(new LinearLayoutManager(context));
		// The recycler sits at wrap-content height inside scrollLayout, so scrolling is left to
		// that outer layout.
		layout.documentRecycler.setNestedScrollingEnabled(false);
		layout.documentRecycler.setAdapter(adapter);
	}

	private void arrange() {
		// These views are detached from the inflated hierarchy so that arrange() can rebuild them,
		// with new layout params, under this frame.
		detach(layout.topLayout, layout.yourPurchase, layout.productCount, layout.scrollLayout, layout.documentRecycler);
		removeAllViews();

		layout.topLayout.setOrientation(HORIZONTAL);
		layout.topLayout.setGravity(Gravity.CENTER_VERTICAL);
		style(layout.yourPurchase, 28, true, TEXT_COLOR);
		layout.yourPurchase.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		style(layout.productCount, 20, false, SECONDARY_TEXT_COLOR);
		layout.productCount.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		// With zero width and weight 1, the title takes all the free width, which pushes the
		// product count to the end of the row.
		layout.topLayout.addView(layout.yourPurchase, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.topLayout.addView(layout.productCount, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addRow(layout.topLayout, 0);

		layout.scrollLayout.addView(layout.documentRecycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// With zero height and weight 1, the scroll area fills all the height left under the
		// header.
		LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		scrollParams.topMargin = ScreenHelper.getScaled(15);
		addView(layout.scrollLayout, scrollParams);
	}

	@Override
	public void refreshLanguage() {
		layout.yourPurchase.setText(MsgCloud.getMessage("YourPurchase"));
		updateProductCount();
		adapter.notifyDataSetChanged();
	}

	public void setDocument(Document document) {
		setDocument(document, true);
	}

	/** Shows the lines of the document; scrollToEnd shows its last line. */
	public void setDocument(Document document, boolean scrollToEnd) {
		this.document = document;
		// A null document shows an empty list. Otherwise the adapter copies the line references
		// into its own list.
		adapter.setLines(document == null ? new ArrayList<>() : document.getLines());
		refresh(scrollToEnd);
	}

	/** A line entered the sale: it is shown last. */
	public void addLine(DocumentLine line) {
		// A null line is ignored, because the adapter reads its lineId.
		if (line == null)
			return;
		adapter.addLine(line);
		refresh(true);
	}

	public void deleteLine(DocumentLine line) {
		adapter.removeLine(line);
		refresh(false);
	}

	/** The picture of the line with the given id arrived. */
	public void setLineImage(byte[] image, String lineId) {
		int position = adapter.indexOf(lineId);
		// An id that matches no shown line is ignored.
		if (position < 0)
			return;
		// The bytes are stored on the DocumentLine object itself, and only that row is rebound to
		// decode them.
		adapter.lines.get(position).image = image;
		adapter.notifyItemChanged(position);
	}

	/** Draws the lines and the count again (after a price or customer change). */
	public void refresh(boolean scrollToEnd) {
		// Every row is rebound, so amounts are formatted again from the current document header.
		adapter.notifyDataSetChanged();
		updateProductCount();
		if (scrollToEnd)
			layout.scrollLayout.post(() -> layout.scrollLayout.fullScroll(View.FOCUS_DOWN));
	}

	private void updateProductCount() {
		int count = document == null ? 0 : document.getProductsCount();
		// A count of 1 reads "1 Product"; a count of 0 or 3 uses the plural key.
		layout.productCount.setText(count + " " + MsgCloud.getMessage(count == 1 ? "Product" : "Products"));
	}

	private String formatAmount(DocumentLine line) {
		// With no document there is no header to format with, so the price shows as empty.
		if (document == null)
			return "";
		return document.getHeader().getAmountAsString(line.getNetAmount(), true);
	}

	private class LinesAdapter extends RecyclerView.Adapter<LineHolder> {
		/**
		 * This is the adapter's own list; setLines() fills it by copying references, and later
		 * edits here do not touch the document's list.
		 */
		final List<DocumentLine> lines = new ArrayList<>();

		void setLines(List<DocumentLine> newLines) {
			lines.clear();
			lines.addAll(newLines);
		}

		void addLine(DocumentLine line) {
			// A line whose lineId is already shown is not added twice. A line with a null lineId
			// makes indexOf() return -1, so it is always added.
			if (indexOf(line.lineId == null ? null : line.lineId.toString()) < 0)
				lines.add(line);
		}

		void removeLine(DocumentLine line) {
			if (line == null)
				return;
			// The line is removed by matching lineId first. If no id matches, or the id is null,
			// it falls back to List.remove(Object), which uses the line's equals().
			int position = indexOf(line.lineId == null ? null : line.lineId.toString());
			if (position >= 0)
				lines.remove(position);
			else
				lines.remove(line);
		}

		/**
		 * This is a linear search comparing the toString() of each lineId. It returns -1 for a
		 * null id or when nothing matches.
		 */
		int indexOf(String lineId) {
			if (lineId == null)
				return -1;
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).lineId != null && lines.get(i).lineId.toString().equals(lineId))
					return i;
			}
			return -1;
		}

		@NonNull
		@Override
		public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new LineHolder(RquioskProductItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull LineHolder holder, int position) {
			holder.bind(lines.get(position));
		}

		@Override
		public int getItemCount() {
			return lines.size();
		}
	}

	private class LineHolder extends RecyclerView.ViewHolder {
		private final RquioskProductItemBinding item;
		/**
		 * This is the line currently bound to the row; holders are reused, so the delete listener
		 * reads it when tapped.
		 */
		private DocumentLine line;

		LineHolder(RquioskProductItemBinding item) {
			super(item.getRoot());
			this.item = item;
			// The item's views are detached and rebuilt into one horizontal row: picture, name and
			// size texts, price, delete button.
			detach(item.deleteIcon, item.price, item.productImage, item.productName, item.productSize);
			LinearLayout row = item.root;
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = ScreenHelper.getScaled(8);
			row.setPadding(0, padding, 0, padding);

			int imageSize = ScreenHelper.getScaled(70);
			item.productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			row.addView(item.productImage, new LayoutParams(imageSize, imageSize));

			LinearLayout texts = new LinearLayout(row.getContext());
			texts.setOrientation(VERTICAL);
			style(item.productName, 20, true, TEXT_COLOR);
			item.productName.setGravity(Gravity.START);
			style(item.productSize, 16, false, SECONDARY_TEXT_COLOR);
			item.productSize.setGravity(Gravity.START);
			texts.addView(item.productName, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			texts.addView(item.productSize, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The text column takes the width left between the fixed-size picture and the price.
			LayoutParams textsParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			textsParams.leftMargin = padding * 2;
			row.addView(texts, textsParams);

			style(item.price, 20, true, TEXT_COLOR);
			row.addView(item.price, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			int buttonSize = ScreenHelper.getScaled(50);
			LayoutParams deleteParams = new LayoutParams(buttonSize, buttonSize);
			deleteParams.leftMargin = padding * 2;
			item.deleteIcon.setImage(R.drawable.ico_delete);
			row.addView(item.deleteIcon, deleteParams);
			item.deleteIcon.setListener(button -> {
				// Before the first bind there is no line, so a tap sends nothing.
				if (line != null)
					sendAction(1, line);
			});
		}

		void bind(DocumentLine line) {
			this.line = line;
			item.productName.setText(line.getProductName());
			String sizeName = line.getSizeName();
			item.productSize.setText(sizeName == null ? "" : sizeName);
			// An empty or missing size collapses its text view, leaving the name alone in the
			// column.
			item.productSize.setVisibility(sizeName == null || sizeName.isEmpty() ? GONE : VISIBLE);
			item.price.setText(formatAmount(line));
			// Null or empty bytes skip decoding. BitmapFactory also returns null for bytes it
			// cannot decode, so both cases fall back to the placeholder picture.
			Bitmap image = line.image == null || line.image.length == 0 ? null : BitmapFactory.decodeByteArray(line.image, 0, line.image.length);
			if (image != null)
				item.productImage.setImageBitmap(image);
			else
				item.productImage.setImageResource(R.drawable.config_product);
		}
	}
}
