package icg.android.controls.imageview;

import android.content.Context;
import android.graphics.drawable.AnimatedImageDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows an animated GIF (an AnimatedImageDrawable) and plays it on start. */
public class GIFImageView extends ImageView {

	private AnimatedImageDrawable gif;

	public GIFImageView(Context context) {
		super(context);
	}

	public GIFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the animation stopped on its first frame; null clears the view. */
	public void setGifResource(AnimatedImageDrawable gif) {
		if (this.gif != null && this.gif != gif)
			this.gif.stop();
		this.gif = gif;
		setImageDrawable(gif);
	}

	/** Plays the animation, repeating as the GIF says. */
	public void start() {
		if (gif != null)
			gif.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (gif != null)
			gif.stop();
		super.onDetachedFromWindow();
	}
}
