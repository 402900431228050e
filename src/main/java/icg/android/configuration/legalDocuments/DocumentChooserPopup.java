/*
 * Shows a dimmed overlay the size of the screen, with a centred white box listing legal documents
 * to choose from. show() rebuilds the rows from the given list and sizes the overlay to the
 * screen. A touched row hides the popup first, then passes the document's docId to the listener
 * set with setOnMenuSelectedListener, with the popup as sender. A touch on the dimmed area around
 * the box only hides the popup.
 */
package icg.android.configuration.legalDocuments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * The popup the legal documents are chosen from: a row for each one, with its image and name.
 * Choosing one tells the listener its docId (onMenuSelected) and closes the popup; touching
 * outside the list closes it.
 */
public class DocumentChooserPopup extends RelativeLayout {

	private static final int WIDTH = 500;
	private static final int ROW_HEIGHT = 70;

	private final LinearLayout rows;
	private OnMenuSelectedListener listener;

	public DocumentChooserPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The colour is half-transparent black, so the screen behind shows through, dimmed.
		setBackgroundColor(0x80000000);
		// A touch that reaches the overlay itself, outside the box, closes the popup without
		// telling the listener.
		setOnClickListener(v -> hide());

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		// Because the box is clickable, it takes the touches on its title and padding, so they
		// don't fall through to the overlay and close the popup.
		box.setClickable(true);

		TextView title = new TextView(context);
		title.setText(MsgCloud.getMessage("Documents"));
		title.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		title.setTextColor(0xff555555);
		title.setPadding(ScreenHelper.getScaled(20), ScreenHelper.getScaled(15), ScreenHelper.getScaled(20), ScreenHelper.getScaled(15));
		box.addView(title);

		ScrollView scroll = new ScrollView(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(rows);
		box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The box has a fixed scaled width, is as tall as its content and is centred on the
		// overlay.
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(WIDTH), LayoutParams.WRAP_CONTENT);
		boxParams.addRule(CENTER_IN_PARENT);
		addView(box, boxParams);
		setVisibility(GONE);
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	public void show(List<LegalDocumentItem> documents) {
		// The rows of an earlier call are removed, so repeated calls don't pile up entries. An
		// empty list leaves the box with only its title.
		rows.removeAllViews();
		for (LegalDocumentItem document : documents)
			rows.addView(createRow(document));

		// The layout params are replaced with the full screen size on each call, so the overlay
		// covers the screen whatever params it had before.
		setLayoutParams(new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	private LinearLayout createRow(LegalDocumentItem document) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(ScreenHelper.getScaled(20), 0, ScreenHelper.getScaled(20), 0);

		int imageSize = ScreenHelper.getScaled(ROW_HEIGHT - 20);
		ImageView image = new ImageView(getContext());
		byte[] imageBytes = document.getImageB64();
		// The bytes are decoded directly as an image. Null bytes, or bytes BitmapFactory cannot
		// decode, leave the image view empty.
		Bitmap bitmap = imageBytes == null ? null : BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		image.setImageBitmap(bitmap);
		row.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));

		TextView name = new TextView(getContext());
		name.setText(document.getName());
		name.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		name.setTextColor(0xff555555);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setPadding(ScreenHelper.getScaled(15), 0, 0, 0);
		// Width 0 with weight 1 gives the name all the room left after the image, so a long name
		// is cut with an ellipsis at its end.
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		row.setOnClickListener(v -> {
			// The popup is hidden before the listener runs, so it is already gone whatever the
			// listener does next.
			hide();
			if (listener != null)
				listener.onMenuSelected(this, document.getDocId());
		});
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(ROW_HEIGHT)));
		return row;
	}
}
