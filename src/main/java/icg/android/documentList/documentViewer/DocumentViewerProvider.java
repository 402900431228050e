/*
 * Draws a purchase's provider block inside the document viewer: a separator rule, a title line
 * with the provider's name, and three detail lines. getTotalHeight tells the parent how much space
 * to give it. setDocumentProvider stores the provider and repaints, and a null provider makes both
 * the height and the drawing collapse to nothing.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.documentDesign.DocumentDesign;

/** The provider of a purchase: name, fiscal id, address and city. Without a provider it takes no space. */
public class DocumentViewerProvider extends DocumentViewerPart {

	private Provider provider;
	private DocumentDesign design;
	private final int extraTextSize;
	/**
	 * Baseline step between text rows: in portrait extraTextSize adds 10 before scaling, so the
	 * step is getScaled(38) instead of getScaled(28).
	 */
	private final int LINE_HEIGHT;

	public DocumentViewerProvider(Context context) {
		super(context);
		extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
		LINE_HEIGHT = ScreenHelper.getScaled(28 + extraTextSize);
		setContentDescription("document_viewer_provider");
	}

	public void setDocumentDesign(DocumentDesign design) {
		this.design = design;
	}

	public void setDocumentProvider(Provider provider) {
		this.provider = provider;
		invalidate();
	}

	public int getTotalHeight() {
		// The last baseline sits at scaled 10 plus four line steps, so five steps plus that scaled
		// 10 leave one more step below it for descenders.
		return provider == null ? 0 : LINE_HEIGHT * 5 + ScreenHelper.getScaled(10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (provider == null)
			return;
		int x = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(10);
		canvas.drawLine(x, y, getWidth() - RIGHT_MARGIN, y, linePaint);

		y += LINE_HEIGHT;
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
		titleTextPaint.setColor(Color.DKGRAY);
		canvas.drawText(MsgCloud.getMessage("Provider") + ": " + (provider.getName() == null ? "" : provider.getName()), x, y, titleTextPaint);

		condensedTextPaint.setTextAlign(Paint.Align.LEFT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
		condensedTextPaint.setColor(0xff777777);
		// Each value moves the baseline down before it is drawn, so a null value still takes its
		// row and prints "", keeping the height at five steps whatever fields are filled.
		for (String text : new String[]{provider.getFiscalId(), provider.getAddress(), provider.getPostalCodeAndCity()}) {
			y += LINE_HEIGHT;
			canvas.drawText(text == null ? "" : text, x, y, condensedTextPaint);
		}
	}
}
