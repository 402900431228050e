/*
 * Draws, for each value of the first series, a pair of bars side by side for value and value2,
 * with amount labels, an up or down arrow with a percentage, a caption and a dashed separator.
 * Each item takes exactly itemWidth horizontally. onDraw records the drawn values in order so that
 * onTouchEvent can map a touch x to an item. When an ERP graphic is set, holding a press for 400
 * ms opens that value's actions.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

public class ComparativeBarChart extends ChartBase {
	/**
	 * True from a press until any other touch event. The delayed task checks it to tell whether
	 * the press was held.
	 */
	private boolean longtouch = false;
	/**
	 * Blocks a new press from scheduling a second timer while one is still pending.
	 */
	private boolean longtouching = false;
	
	/**
	 * Rebuilt on every onDraw in drawing order, so entry i is the item under slot i of itemWidth.
	 */
	private final List<ChartValue> charts = new ArrayList<ChartValue>();
	private final int itemMargin = ScreenHelper.getScaled(10);
	/**
	 * Space kept free below the bars for captions; TOP_MARGIN is kept free above them.
	 */
	private final int TEXT_HEIGHT = ScreenHelper.getScaled(35);
	private final int TOP_MARGIN = ScreenHelper.getScaled(55);
	private final TextPaint textPaint;
	private final Paint verticalLinesPaint;
	NinePatchDrawable bar1background;
	NinePatchDrawable bar2background;
	Bitmap greenUp, redDown;
	
	public ComparativeBarChart(Context context) {
		super(context);
				
		new Paint().setStyle(Style.FILL);
		
		Typeface tfc = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf"); 
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setTypeface(tfc);
		textPaint.setTextAlign(Align.CENTER);
		
		verticalLinesPaint = new Paint();
		verticalLinesPaint.setStyle(Style.STROKE);
		verticalLinesPaint.setStrokeWidth(1);
		verticalLinesPaint.setColor(Color.LTGRAY);
		verticalLinesPaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
		
		bar1background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.barchart_gray);
		
		bar2background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.barchart_blue);
		
		greenUp = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_up);
		redDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_down);
		
		// Width of one bar pair. barWidth becomes 180/2-10=80 scaled px per bar.
		itemWidth = ScreenHelper.getScaled(180);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int height = this.getHeight() - TEXT_HEIGHT - TOP_MARGIN; //space for bar caption
		int barWidth = itemWidth / 2 - itemMargin;
		int x = 0;
		int y;
		int y2;
		
		if (!series.isEmpty()){
			// Scales every bar height so the tallest fits between TOP_MARGIN and the caption area.
			series.get(0).calculateBarHeights(height);
			
			charts.clear();
			for (ChartValue current: series.get(0)){
			
				y = this.getHeight() - TEXT_HEIGHT - current.getValueHeight();
				y2= this.getHeight() - TEXT_HEIGHT - current.getValue2Height();
				
				//show percentage
				textPaint.setTextSize(ScreenHelper.getScaled(18));
				textPaint.setFakeBoldText(true);
				// The percentage shows only when both bars have height. If y2>y, the second bar is
				// shorter, so a red down arrow goes above the first bar. Otherwise a green up
				// arrow goes above the second bar. Either way the text sits over the taller bar.
				if (current.getValueHeight()>0 && current.getValue2Height()>0){
					int percentagePos;
					
					if (y2>y) {
						percentagePos = y-ScreenHelper.getScaled(38);
						textPaint.setColor(0xFFB54B4B);
						DrawBitmapHelper.drawBitmap(canvas, redDown, x + barWidth - ScreenHelper.getScaled(3), percentagePos, null);
					} else {
						percentagePos = y2-ScreenHelper.getScaled(22);
						textPaint.setColor(0xFF70A965);
						DrawBitmapHelper.drawBitmap(canvas, greenUp, x + barWidth - ScreenHelper.getScaled(3), percentagePos - ScreenHelper.getScaled(38), null);
					}

					canvas.drawText(current.getAugmentPercentage(), x + barWidth, percentagePos, textPaint);
				}
				
				// A positive color is used as a drawable resource id for the bar; anything else
				// falls back to the default gray bar.
				if (current.getColor()> 0)
					bar1background = ImageLibrary.INSTANCE.getNinePatch(getContext(), current.getColor());
				else
					bar1background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.barchart_gray);
				
				bar1background.setBounds(x, y, x + barWidth, y + current.getValueHeight());
				bar1background.draw(canvas);
				
				textPaint.setTextSize(ScreenHelper.getScaled(14));
				textPaint.setColor(0xFFFFFFFF);
				textPaint.setFakeBoldText(true);
				// The amount is centered 5 scaled px below the bar's middle. If that falls within
				// 10 scaled px of the baseline, the bar is too short, so the amount moves above
				// the bar in gray.
				y = this.getHeight() - TEXT_HEIGHT - current.getValueHeight()/2 + ScreenHelper.getScaled(5);
				
				if (y>this.getHeight() - TEXT_HEIGHT - ScreenHelper.getScaled(10)){
					y = this.getHeight() - TEXT_HEIGHT - current.getValueHeight() - ScreenHelper.getScaled(5);
					textPaint.setColor(0xFF999999);
				}			
				canvas.drawText(current.getValueAsImport(), x + (float)barWidth / 2.0f, y, textPaint);
				
				if (current.getColor2()> 0)
					bar2background = ImageLibrary.INSTANCE.getNinePatch(getContext(), current.getColor2());
				else
					bar2background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.barchart_blue);
				
				textPaint.setColor(0xFFFFFFFF);
				
				charts.add(current);
				// Per item, x advances barWidth+itemMargin, then barWidth+5, then itemMargin-5, so
				// 80+10+80+5+5=180 equals itemWidth.
				x += barWidth + itemMargin;
				bar2background.setBounds(x, y2, x + barWidth, y2 + current.getValue2Height());
				bar2background.draw(canvas);
			
				y2 = this.getHeight() - TEXT_HEIGHT - current.getValue2Height()/2 + ScreenHelper.getScaled(5);
				
				if (y2>this.getHeight() - TEXT_HEIGHT - ScreenHelper.getScaled(10)){
					y2 = this.getHeight() - TEXT_HEIGHT - current.getValue2Height() - ScreenHelper.getScaled(5);
					textPaint.setColor(0xFF999999);
				}			
				canvas.drawText(current.getValue2AsImport(), x + (float)barWidth / 2.0f, y2, textPaint);
				
				//draw line separating items
				x += barWidth + 5;
				canvas.drawLine(x, TOP_MARGIN, x, this.getHeight() - TEXT_HEIGHT + 5, verticalLinesPaint);

				//draw caption
				textPaint.setTextSize(ScreenHelper.getScaled(18));
				textPaint.setColor(0xFF555555);
				textPaint.setFakeBoldText(false);

				// x-barWidth-5 is the left edge of the second bar. That puts the caption
				// itemMargin/2 right of the midpoint of the pair.
				canvas.drawText(current.getCaption(), x - barWidth - 5, this.getHeight() - ScreenHelper.getScaled(5), textPaint);
				
				x += itemMargin - 5;
			}
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches are handled here only when an ERP graphic is set; otherwise they go straight to
		// the superclass.
		if (getERPGraphic() != null){ //show ERP context menu
			
			if (me.getAction() == MotionEvent.ACTION_DOWN & !longtouching){
				// Valid because each drawn item spans exactly itemWidth; touches past the last
				// item fall through.
				int index = (int) (me.getX() / itemWidth);

				if (index < charts.size()){
					final ChartValue value = charts.get(index);
					if(value != null) {
						longtouching = true;
						// After 400 ms the actions open only if no other event cleared longtouch.
						// Both flags are then reset so the next press can start a new timer.
						postDelayed(()->{
								if(longtouch) {
									value.showActions();
								}
								longtouching = false;
								longtouch = false;
						}, 400);
						this.longtouch = true;
						return true;
					}
				}
			}
			// Any move, up, or second press while the timer is pending cancels the long press.
			longtouch = false;
		}
		return super.onTouchEvent(me);
	}
}
