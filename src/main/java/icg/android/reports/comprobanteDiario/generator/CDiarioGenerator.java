package icg.android.reports.comprobanteDiario.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.shop.Shop;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Draws the daily voucher (comprobante diario) as a receipt image as wide as the printer's paper:
 * the shop's header (name, fiscal id, address) and the title with the date it is printed.
 */
public class CDiarioGenerator {

	private static final int MARGIN = 10;

	public Bitmap generateDocument(Shop shop, ComprobanteDiario comprobanteDiario, int horizontalDots) {
		CDiarioGeneratorHelper.setHorizontalDots(horizontalDots);
		int width = CDiarioGeneratorHelper.getHorizontalDots();
		int textWidth = width - 2 * CDiarioGeneratorHelper.getScaled(MARGIN);

		List<StaticLayout> blocks = new ArrayList<>();
		if (shop != null) {
			blocks.add(block(shop.getName(), 30, true, textWidth));
			addIfPresent(blocks, shop.getFiscalId(), textWidth);
			addIfPresent(blocks, shop.getAddress(), textWidth);
			if (shop.getPostalCode() != null && !shop.getPostalCode().isEmpty())
				addIfPresent(blocks, shop.getCityWithPostalCode(), textWidth);
		}
		blocks.add(block(" ", 20, false, textWidth));
		blocks.add(block(MsgCloud.getMessage("ComprobanteDiario").toUpperCase(), 28, true, textWidth));
		blocks.add(block(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date()), 22, false, textWidth));

		int height = CDiarioGeneratorHelper.getScaled(MARGIN) * 2;
		for (StaticLayout layout : blocks)
			height += layout.getHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.translate(CDiarioGeneratorHelper.getScaled(MARGIN), CDiarioGeneratorHelper.getScaled(MARGIN));
		for (StaticLayout layout : blocks) {
			layout.draw(canvas);
			canvas.translate(0, layout.getHeight());
		}
		return bitmap;
	}

	private static void addIfPresent(List<StaticLayout> blocks, String text, int width) {
		if (text != null && !text.isEmpty())
			blocks.add(block(text, 22, false, width));
	}

	private static StaticLayout block(String text, int size, boolean bold, int width) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(CDiarioGeneratorHelper.getScaled(size));
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		String value = text == null ? "" : text;
		return StaticLayout.Builder.obtain(value, 0, value.length(), paint, Math.max(1, width))
				.setAlignment(Layout.Alignment.ALIGN_CENTER)
				.build();
	}
}
