/*
 * Fills the view with a white rounded rectangle. It is inset by a scaled margin on every side, so
 * a thin strip around the edge stays unpainted.
 */
package icg.android.bakery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;

//Esta clase dibuja un marco para el frame principal del punto de venta
public class BakeryFrameBackground extends View{

	private int MARGIN = ScreenHelper.scale(5);
	private final int RADIUS = ScreenHelper.scale(9);
	
	private final Paint backPaint;
	
	public BakeryFrameBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		backPaint = new Paint();
		backPaint.setStyle(Paint.Style.FILL);
	}
	
    @Override
    public void onDraw(Canvas canvas) {
    	
    	//draw empty background
    	backPaint.setColor(Color.WHITE);
    	// The rectangle is recomputed from the current width and height on every draw, so it
    	// follows resizes; with a margin of 5 the fill spans x from 5 to width - 5.
    	canvas.drawRoundRect(MARGIN, MARGIN, getWidth() - MARGIN, getHeight() - MARGIN, RADIUS, RADIUS, backPaint);
    }
}
