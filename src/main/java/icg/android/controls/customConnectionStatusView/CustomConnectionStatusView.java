/*
 * Paints a wifi-style indicator: a dot and three concentric arcs, green for allConnected and red
 * otherwise, with a cross added for allDisconnected. setStatus and setBackgroundColorInt only
 * store a value and invalidate; onDraw derives every size from the smaller side of the view.
 */
package icg.android.controls.customConnectionStatusView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The connection indicator of the toolbars: a wifi sign, green while the servers are reachable
 * and red with a cross when they are not, over a background colour.
 */
public class CustomConnectionStatusView extends View {

	public enum ConnectionStatus { allConnected, allDisconnected }

	private static final int CONNECTED_COLOR = 0xFF70A965;
	private static final int DISCONNECTED_COLOR = 0xFFDD4444;

	private ConnectionStatus status = ConnectionStatus.allConnected;
	/**
	 * Transparent until setBackgroundColorInt is called.
	 */
	private int backgroundColor = 0x00000000;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();

	public CustomConnectionStatusView(Context context) {
		super(context);
		// Round caps shape the ends of both the arcs and the cross lines.
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setStatus(ConnectionStatus status) {
		// A null status is drawn as disconnected.
		this.status = status == null ? ConnectionStatus.allDisconnected : status;
		invalidate();
	}

	public void setBackgroundColorInt(int color) {
		this.backgroundColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(backgroundColor);

		int color = status == ConnectionStatus.allConnected ? CONNECTED_COLOR : DISCONNECTED_COLOR;
		// The sign takes 70% of the smaller side: a 100x60 view gives size 42 and stroke 4.2.
		float size = Math.min(w, h) * 0.7f;
		float cx = w / 2f;
		float bottom = h / 2f + size / 2f;
		// Stroke is never thinner than 2 px.
		float stroke = Math.max(2, size / 10f);

		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, bottom - stroke, stroke, paint);

		// three arcs of a circle centred on the dot, from the smallest to the largest
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		for (int i = 1; i <= 3; i++) {
			// Radii sit at thirds of the size less the stroke: with size 42 and stroke 4.2 they
			// are 12.6, 25.2 and 37.8.
			float radius = (size - stroke) * i / 3f;
			arc.set(cx - radius, bottom - stroke - radius, cx + radius, bottom - stroke + radius);
			// Sweeping from 225 to 315 degrees gives the quarter circle centred straight above the
			// dot, since y grows downwards on the canvas.
			canvas.drawArc(arc, 225, 90, false, paint);
		}

		if (status == ConnectionStatus.allDisconnected) {
			float crossSize = size / 4f;
			// The cross is a quarter of the size, centred on the right edge of the sign at the
			// dot's level.
			float crossX = cx + size / 2f - crossSize / 2f;
			float crossY = bottom - crossSize / 2f;
			paint.setStrokeWidth(stroke * 0.8f);
			canvas.drawLine(crossX - crossSize / 2f, crossY - crossSize / 2f, crossX + crossSize / 2f, crossY + crossSize / 2f, paint);
			canvas.drawLine(crossX + crossSize / 2f, crossY - crossSize / 2f, crossX - crossSize / 2f, crossY + crossSize / 2f, paint);
		}
	}
}
