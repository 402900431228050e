package icg.android.reports.comprobanteDiario;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

/** Shows the image of the daily voucher as it will be printed, scrolling when it is long. */
public class CDiarioViewer extends ScrollView {

	private final ImageView imageView;

	public CDiarioViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFDDDDDD);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		addView(imageView, params);
	}

	public void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		scrollTo(0, 0);
	}

	/** Places the viewer in its parent RelativeLayout. */
	public void setBounds(int left, int top, int width, int height) {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}
}
