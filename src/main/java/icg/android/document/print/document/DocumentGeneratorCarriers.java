/*
 * Prints the carrier block of a document as rows of label and value text separated by horizontal
 * rules. draw picks a left-to-right layout or a mirrored right-to-left layout from the language
 * setting, and both read the carriers held by the data provider. The vertical position y runs
 * through every step: each row adds LINE_HEIGHT, and each rule adds the stroke width plus
 * LINE_MARGIN. The final y is returned so the caller can place the next part below. setData must
 * be called before draw, because both layouts read the provider without a null check.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.localization.LanguageUtils;

public class DocumentGeneratorCarriers extends DocumentGeneratorBase implements DocumentPart{

	private DocumentDataProvider dataProvider;
	
	public DocumentGeneratorCarriers() {

	}

	public void setData(DocumentDataProvider dataProvider){
		this.dataProvider = dataProvider;
	}
	
	@Override
	public int draw(Canvas canvas, int y) {
		// Fake bold is turned on only for small canvases, and it stays set on the paint for any
		// later drawing done with it.
		condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));

		if (LanguageUtils.isRightToLeftLanguage())
			return drawCarriersRightToLeft(canvas, y);
		else
			return drawCarriersLeftToRight(canvas, y);
	}
	
	private int drawCarriersLeftToRight(Canvas canvas, int y){
		// With no carriers nothing is drawn, not even the opening rule, and y comes back
		// unchanged.
		if (dataProvider.getCarriers().isEmpty())
			return y;
		
		//Draw a line here
		y += (int)(linePaint.getStrokeWidth() + LINE_MARGIN);
		// The rule stops MARGIN short of the right edge, while the right-aligned text below is
		// anchored at the full canvas width.
		canvas.drawLine(0, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_HEIGHT + LINE_MARGIN;
		
		condensedTextPaint.setTextSize(getTextSize(26));

		boolean firstCarrier = true;
		for (Carrier carrier : dataProvider.getCarriers()) {
			// Every carrier after the first is pushed down two extra row heights, so three
			// carriers get this gap twice.
			if (!firstCarrier)
				y += LINE_HEIGHT * 2;
			else
				firstCarrier = false;
			
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			// The package count on the left and the date and time right-aligned at the canvas
			// width share one baseline.
			canvas.drawText(MsgCloud.getMessage("NumberOfPackages") + ": " + carrier.getNumberOfPackages(), 0, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);			
			canvas.drawText(carrier.getDateTimeAsString(), canvas.getWidth(), y, condensedTextPaint);
			y += LINE_HEIGHT;
			
			// Each optional field prints only when its string is non-empty. The name takes two
			// rows, label and then value, and is closed by its own rule.
			if (!carrier.getName().isEmpty()) {
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(MsgCloud.getMessage("Carrier") + ":", 0, y, condensedTextPaint);				
				y += LINE_HEIGHT;
				canvas.drawText(carrier.getName(), 0, y, condensedTextPaint);
				
				y += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
				canvas.drawLine(0, y, canvas.getWidth() - MARGIN, y, linePaint);
			}
			
			// The expedition number and alias rows each advance y first, then draw the label on
			// the left and the value on the right, and finally reset the alignment to LEFT.
			if (!carrier.getExpeditionNumber().isEmpty()) {
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				y += LINE_HEIGHT;
				canvas.drawText(MsgCloud.getMessage("ExpeditionNumber") + ":", 0, y, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(carrier.getExpeditionNumber(), canvas.getWidth(), y, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			}
			
			if (!carrier.getAlias().isEmpty()) {
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				y += LINE_HEIGHT;
				canvas.drawText(MsgCloud.getMessage("Alias") + ":", 0, y, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(carrier.getAlias(), canvas.getWidth(), y, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			}
			
			// This rule is drawn for every carrier. A carrier with a name but no expedition number
			// or alias therefore gets two rules in a row.
			y += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
			canvas.drawLine(0, y, canvas.getWidth() - MARGIN, y, linePaint);
			
			// When present, the centered shipping line is the carrier's last row, so its baseline
			// is what the loop leaves in y.
			if (!carrier.getShippingName().isEmpty()) {
				y += LINE_HEIGHT;
				condensedTextPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(MsgCloud.getMessage("Portage") + ": " + carrier.getShippingName(), canvas.getWidth() / 2f, y, condensedTextPaint);
			}	
		}
		return y;
	}

	private int drawCarriersRightToLeft(Canvas canvas, int y){
		if (dataProvider.getCarriers().isEmpty())
			return y;

		// x is the right edge: labels are right-aligned there and values are left-aligned at 0,
		// mirroring the other layout.
		int x = canvas.getWidth();
		
		//Draw a line here
		y += (int)(linePaint.getStrokeWidth() + LINE_MARGIN);
		canvas.drawLine(0, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_HEIGHT + LINE_MARGIN;
		
		condensedTextPaint.setTextSize(getTextSize(26));

		boolean firstCarrier = true;
		for (Carrier carrier : dataProvider.getCarriers()) {
			if (!firstCarrier)
				y += LINE_HEIGHT * 2;
			else
				firstCarrier = false;
			
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(MsgCloud.getMessage("NumberOfPackages") + ": " + carrier.getNumberOfPackages(), x, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);			
			canvas.drawText(carrier.getDateTimeAsString(), 0, y, condensedTextPaint);
			y += LINE_HEIGHT;
			
			if (!carrier.getName().isEmpty()) {
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(MsgCloud.getMessage("Carrier") + ":", x, y, condensedTextPaint);				
				y += LINE_HEIGHT;
				canvas.drawText(carrier.getName(), x, y, condensedTextPaint);
				
				y += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
				canvas.drawLine(0, y, canvas.getWidth() - MARGIN, y, linePaint);
			}
			
			// Unlike the left-to-right layout, y advances both before and after the expedition
			// row. The alias row below is then drawn at the current y with no advance of its own.
			if (!carrier.getExpeditionNumber().isEmpty()) {
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);				
				y += LINE_HEIGHT;
				canvas.drawText(MsgCloud.getMessage("ExpeditionNumber") + ":", x, y, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(carrier.getExpeditionNumber(), 0, y, condensedTextPaint);
				y += LINE_HEIGHT;
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			}
			
			if (!carrier.getAlias().isEmpty()) {
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(MsgCloud.getMessage("Alias") + ":", x, y, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(carrier.getAlias(), 0, y, condensedTextPaint);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			}
			
			y += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
			canvas.drawLine(0, y, canvas.getWidth() - MARGIN, y, linePaint);
			
			if (!carrier.getShippingName().isEmpty()) {
				y += LINE_HEIGHT;
				condensedTextPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(MsgCloud.getMessage("Portage") + ": " + carrier.getShippingName(), canvas.getWidth() / 2f, y, condensedTextPaint);
			}	
		}
		return y;
	}	
}
