/*
 * A label barcode element that keeps a numeric barcode type id and its data, and draws a
 * pre-rendered barcode bitmap.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.entities.barcode.BarcodeType;

public class LabelDesignBarcode extends LabelDesignField
{
	private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public int barcodeType;
	public String data;	
	
	/**
	 * Resolves the stored id through BarcodeType.getById and returns display text, or an empty
	 * string for unlisted types.
	 */
	public String getBarCodTypeDescription()
	{
		String barCodeTypeDescription = "";
		
		switch (BarcodeType.getById(this.barcodeType))
		{
			case EAN_13:
				barCodeTypeDescription = "EAN 13";
				break;

			case EAN_8:
				barCodeTypeDescription = "EAN 8";
				break;
				
			case QR:
				barCodeTypeDescription = "QR";
				break;

			case CODE_39:
				barCodeTypeDescription = "CODE 39";
				break;	
				
			case UPC_A:
				barCodeTypeDescription = "UPC A";
				break;
				
			case CODE_128:
				barCodeTypeDescription = "CODE 128";
				break;	
				
			default:
				barCodeTypeDescription = "";
		}
		
		return barCodeTypeDescription;
	}
	
	/**
	 * The bitmap is placed at the inherited bounds' top-left, shifted by addMargin on both axes.
	 * Alpha is reset to fully opaque on every call.
	 */
	public void draw(Canvas c, Bitmap bmpObjects, int addMargin)
	{
		this.opacityPaint.setAlpha(255);
		c.drawBitmap(bmpObjects, this.bounds.left + addMargin, this.bounds.top + addMargin, this.opacityPaint);
	}
}
