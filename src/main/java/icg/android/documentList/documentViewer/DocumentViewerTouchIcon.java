/*
 * Loads the edit icon once from the image library when the view is built and stretches it over the
 * whole view on every draw; if the library returns null, the view stays blank.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/** The pencil shown over a document that can be touched to edit it. */
public class DocumentViewerTouchIcon extends View {

	private final Bitmap icon;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Rect target = new Rect();

	public DocumentViewerTouchIcon(Context context) {
		super(context);
		icon = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_edit);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (icon == null)
			return;
		target.set(0, 0, getWidth(), getHeight());
		// A null source rect takes the entire bitmap; the filter flag smooths it as it is scaled
		// to the view's size, which need not keep its aspect ratio.
		canvas.drawBitmap(icon, null, target, paint);
	}
}
