/*
 * Full-screen overlay that shows the QR code of a text, with a fixed caption and a close button in
 * a centred column. The views are built by initializeFrame, which showWithQr calls the first time
 * it runs. showWithQr then encodes the text at half the shorter screen side and shows the overlay.
 * Only the close button notifies the listener.
 */
package icg.android.document.customImageFrame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * A frame over the screen that shows an image for the customer to look at, such as the QR code of
 * the receipt to download, with a button to close it.
 */
public class CustomImageFrame extends RelativeLayout {

	private ImageView imageView;
	private TextView textView;
	private OnCustomImageFrameEventListener listener;

	public CustomImageFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Nearly opaque white, so the screen beneath stays faintly visible; clickable, so touches
		// stop at the overlay.
		setBackgroundColor(0xEEFFFFFF);
		setClickable(true);
	}

	public void setOnCustomImageFrameEventListener(OnCustomImageFrameEventListener listener) {
		this.listener = listener;
	}

	/** Builds the frame: the image in the middle, a text under it and the close button. */
	public void initializeFrame(Context context) {
		// Clears earlier views, so a second call rebuilds the frame instead of adding another
		// column.
		removeAllViews();
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		columnParams.addRule(CENTER_IN_PARENT);
		addView(column, columnParams);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int side = getQrSide();
		// The image box takes its side when it is built; a later code of another side is fitted in
		// by FIT_CENTER.
		column.addView(imageView, new LinearLayout.LayoutParams(side, side));

		textView = new TextView(context);
		textView.setTextColor(0xFF444444);
		textView.setTypeface(CustomTypeFace.getSegoeTypeface());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		textView.setGravity(Gravity.CENTER);
		textView.setText(MsgCloud.getMessage("ScanToDownloadReceipt"));
		column.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView closeButton = new TextView(context);
		closeButton.setText(MsgCloud.getMessage("Close"));
		closeButton.setTextColor(Color.WHITE);
		closeButton.setTypeface(CustomTypeFace.getSegoeTypeface());
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setBackgroundColor(0xFF70A965);
		closeButton.setOnClickListener(v -> {
			// Hides before telling the listener; calling hide() alone notifies nobody.
			hide();
			if (listener != null)
				listener.onFrameClosed();
		});
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ScreenHelper.getScaled(300), ScreenHelper.getScaled(70));
		closeParams.topMargin = ScreenHelper.getScaled(30);
		column.addView(closeButton, closeParams);
	}

	private int getQrSide() {
		// Half the shorter screen side: a 1280x800 screen gives 400 pixels.
		return Math.min(ScreenHelper.screenWidth, ScreenHelper.screenHeight) / 2;
	}

	/** Shows the QR code of the text. */
	public void showWithQr(String text) {
		// The views are built on first use.
		if (imageView == null)
			initializeFrame(getContext());
		int side = getQrSide();
		int[] pixels = new BarcodeFacadeImpl().encodeBarcode(text, BarcodeFacadeImpl.BarcodeFormat.QR, side, side);
		// The pixel array holds side×side entries for a square bitmap; a null result leaves the
		// image empty.
		imageView.setImageBitmap(pixels == null ? null : Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888));
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}
}
