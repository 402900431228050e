package icg.android.erp.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/**
 * Shows a table image enlarged over the dashboard, grown from the cell it was tapped in. A tap on
 * it (or on the dashboard's overlay) closes it.
 */
public class ImageDialog extends RelativeLayout {

	private static final long ANIMATION_MILLIS = 250;

	private final ImageView imageView;
	private int cellLeft, cellTop, cellHeight, cellWidth;

	public ImageDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		setPadding(ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), ScreenHelper.getScaled(4));

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setOnClickListener(v -> closeWindow());
	}

	/**
	 * Shows the image over the cell at (left, top) of that height and width, in the coordinates of
	 * the dashboard's scrolled layout, and grows it to half the screen height.
	 */
	public void inicialize(Drawable image, int left, int top, int height, int width) {
		cellLeft = left;
		cellTop = top;
		cellHeight = Math.max(1, height);
		cellWidth = Math.max(1, width);
		imageView.setImageDrawable(image);

		int targetHeight = ScreenHelper.screenHeight / 2;
		int targetWidth = Math.min(ScreenHelper.screenWidth - ScreenHelper.getScaled(20),
				image.getIntrinsicHeight() > 0 ? targetHeight * image.getIntrinsicWidth() / image.getIntrinsicHeight() : targetHeight);
		int targetLeft = Math.max(0, Math.min(left, ScreenHelper.screenWidth - targetWidth));
		int targetTop = Math.max(0, top - (targetHeight - cellHeight) / 2);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
		params.leftMargin = targetLeft;
		params.topMargin = targetTop;
		setLayoutParams(params);

		setPivotX(0);
		setPivotY(0);
		setScaleX((float) cellWidth / targetWidth);
		setScaleY((float) cellHeight / targetHeight);
		setTranslationX(cellLeft - targetLeft);
		setTranslationY(cellTop - targetTop);
		setVisibility(View.VISIBLE);
		bringToFront();
		animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(ANIMATION_MILLIS).start();
	}

	/**
	 * Shrinks the image back into its cell and hides it.
	 */
	public void closeWindow() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params == null || params.width <= 0 || params.height <= 0) {
			hide();
			return;
		}
		animate().scaleX((float) cellWidth / params.width).scaleY((float) cellHeight / params.height)
				.translationX(cellLeft - params.leftMargin).translationY(cellTop - params.topMargin)
				.setDuration(ANIMATION_MILLIS).withEndAction(this::hide).start();
	}

	public void hide() {
		setVisibility(View.GONE);
		imageView.setImageDrawable(null);
	}
}
