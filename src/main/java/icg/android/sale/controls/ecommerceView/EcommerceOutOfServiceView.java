/*
 * Builds a white, vertically centred panel with an image above a grey caption, which callers fill
 * through setImage and setCaption. As an IDockable it reports a fixed dock height. It keeps its
 * own visibility flag in step with the view's Android visibility, so setVisible is the call that
 * shows or hides it.
 */
package icg.android.sale.controls.ecommerceView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.dockLayout.IDockable;

/**
 * Shown in place of the e-commerce catalog when the cloud cannot be reached: the terminal's
 * out-of-service image with a caption.
 */
public class EcommerceOutOfServiceView extends LinearLayout implements IDockable {

	private final ImageView imageView;
	private final TextView captionView;
	/**
	 * Starts true because the view is visible when created. Only setVisible changes it.
	 */
	private boolean isVisible = true;

	public EcommerceOutOfServiceView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		captionView = new TextView(context);
		captionView.setTextColor(0xFF777777);
		captionView.setTextSize(22);
		captionView.setGravity(Gravity.CENTER);
		addView(captionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setImage(Bitmap image) {
		imageView.setImageBitmap(image);
	}

	public void setCaption(String caption) {
		captionView.setText(caption);
	}

	@Override
	public int getDockHeight() {
		// Half the screen height whatever the image or caption size, for example 400 on an
		// 800-pixel-high screen.
		return ScreenHelper.screenHeight / 2;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		// GONE rather than INVISIBLE, so the hidden panel takes no space in its parent.
		setVisibility(isVisible ? VISIBLE : GONE);
	}
}
