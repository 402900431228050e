/*
 * Draws the first series as rounded bars with the value text inside or above each bar and a
 * caption beside it. The five-argument onDraw does the work; the plain onDraw calls it with x 0,
 * no top padding and the view height. A topPadding of -1 anchors bars to the baseline above the
 * caption band, while any other value anchors them at topPadding. Selection narrows the gap
 * between bars, changes the bar colour and adds a grey column background.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class MonthBarChart extends ChartBase {

	/**
	 * Width of each bar is itemWidth - itemMargin, so itemMargin is the gap left before the next
	 * bar.
	 */
	private final int roundRadius = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : 6);
	private int itemMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(15) : ScreenHelper.getScaled(20);
	private final int textSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(13) : ScreenHelper.getScaled(20);

	private final int TEXT_HEIGHT = ScreenHelper.getScaled(35);

	private final Paint barPaint;
	private final TextPaint textPaint;
	private final TextPaint textPaintBackground;

	NinePatchDrawable barBackground;

	public MonthBarChart(Context context) {
		super(context);

		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(0xFF8AB781);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf");
		textPaint.setTypeface(typefaceLight);
		textPaint.setTextAlign(Paint.Align.CENTER);

		barBackground = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.barchart2);

		textPaintBackground = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Used only as the fill of the grey column shown behind selected bars.
		textPaintBackground.setColor(0xFFD8D9D5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		onDraw(canvas, 0, -1, getHeight(), false);
	}

	@Override
	public void onDraw(Canvas canvas, int startX, int topPadding, int height, boolean isSelected) {
		if (!series.isEmpty()) {
			int y, x;

			// Bars are scaled only within the height above the caption band.
			int availableHeight = height - TEXT_HEIGHT;

			//Se actualiza la altura de las barras en base a su valor y la altura del grafico
			series.get(0).calculateBarHeights(availableHeight);

			// itemMargin and barPaint's colour are fields; unselected draws set them back to their
			// defaults.
			if (isSelected) {
				itemMargin = ScreenHelper.getScaled(8);
				barPaint.setColor(0xFF9ABF58);
			}
			else {
				itemMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(15) : ScreenHelper.getScaled(20);
				barPaint.setColor(0xFF8AB781);
			}

			x = startX;
			
			for (ChartValue chart : series.get(0)) {
				if (topPadding == -1)
					y = height - TEXT_HEIGHT - chart.getValueHeight();
				else
					y = topPadding;

				if (isSelected) {
					//Color base de la barra seleccionada.
					
					RectF rectSelected = new RectF(x, y - height + TEXT_HEIGHT, x + itemWidth - itemMargin, y);
					canvas.drawRoundRect(rectSelected, roundRadius, roundRadius, textPaintBackground);
				}

				// Zero values draw no filled bar, though the nine-patch background below is still
				// drawn with zero height.
				if (chart.getValue() != 0) {
					RectF rect;

					// The bar starts 2 scaled px below y; without padding it grows down to the
					// baseline, with padding its other edge is valueHeight above topPadding.
					if (topPadding == -1)
						rect = new RectF(x, y + ScreenHelper.getScaled(2), x + itemWidth - itemMargin, y + chart.getValueHeight());
					else
						rect = new RectF(x, y + ScreenHelper.getScaled(2), x + itemWidth - itemMargin, y - chart.getValueHeight());

					canvas.drawRoundRect(rect, roundRadius, roundRadius, barPaint);
				}
				
				// draw bar background
				barBackground.setBounds(x, y, x + itemWidth - itemMargin, topPadding == -1 ? y + chart.getValueHeight() : y - chart.getValueHeight());
				barBackground.draw(canvas);
								
				// draw value inside bar
				textPaint.setTextSize(textSize);
				textPaint.setColor(Color.WHITE);
				textPaint.setFakeBoldText(true);

				if (topPadding == -1) {
					// Centred in the bar and nudged 5 down; if that comes within 10 of the
					// baseline the text moves above the bar in grey. Example at scale 1 with
					// baseline 200: height 20 gives 195 > 190, so y becomes 175; height 40 gives
					// 185 and stays white inside.
					y = height - TEXT_HEIGHT - chart.getValueHeight() / 2 + ScreenHelper.getScaled(5);
					// bar too low: value goes above it
					if (y > height - TEXT_HEIGHT - ScreenHelper.getScaled(10)) {
						y = height - TEXT_HEIGHT - chart.getValueHeight() - ScreenHelper.getScaled(5);
						textPaint.setColor(0xFF999999);
					}
					else
						textPaint.setColor(Color.WHITE);
				}
				else {
					// Same rule measured from topPadding; when the text moves outside, selected
					// bars use black instead of grey.
					y = y - chart.getValueHeight() / 2 + ScreenHelper.getScaled(5);
					// bar too low: value goes above it
					if (y > topPadding - ScreenHelper.getScaled(10)) {
						y = topPadding - chart.getValueHeight() - ScreenHelper.getScaled(5);
						if (isSelected)
							textPaint.setColor(Color.BLACK);
						else
							textPaint.setColor(0xFF999999);
					}
					else
						textPaint.setColor(Color.WHITE);
				}
				
				String val = chart.getValueAsImport();
				
				// Centring with Align.CENTER on the bar's middle, (itemWidth - itemMargin) / 2
				// past x.
				canvas.drawText(val, x + ((itemWidth - itemMargin) / 2f), y, textPaint);
				
				// draw caption below/above bar
				textPaint.setTextSize(textSize);
				
				if (isSelected)
				{
					textPaint.setColor(Color.BLACK);
					textPaint.setFakeBoldText(true);					
				}
				else
				{
					textPaint.setFakeBoldText(false);
					textPaint.setColor(0xFF999999);
				}
				
				// The padded layout swaps the typeface for the caption only; restoring it keeps
				// the next value text in the base font.
				Typeface baseTypeface = textPaint.getTypeface();
				if (topPadding != -1)
					textPaint.setTypeface(AppFont.PLight17.typeface);

				canvas.drawText(chart.getCaption(), x + ((itemWidth - itemMargin) / 2f), 
								topPadding == -1 ?  height - ScreenHelper.getScaled(5) : topPadding + ScreenHelper.getScaled(23), textPaint);
				textPaint.setTypeface(baseTypeface);

				// x advances a full itemWidth, leaving itemMargin empty after each bar.
				x += itemWidth;
			}
		}
	}

}
