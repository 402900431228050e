/*
 * Renders barcode data as an ARGB bitmap of the requested size through an IBarcodeFacade, mapping
 * BarcodeType to the facade's format. It returns null when the facade or type is null, or when any
 * step throws.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.android.plugin.interfaces.IBarcodeFacade.BarcodeFormat;
import icg.tpv.entities.barcode.BarcodeType;

public class BarcodeGenerator {

	public static Bitmap generateBarcode(IBarcodeFacade barcodeFacade, BarcodeType barcodeType, String data, int width, int height){
		Bitmap qrCode = null;		
		try{
			if (barcodeFacade == null || barcodeType == null)
				return null;			
			
			Canvas canvas = new Canvas();
			// A width or height of zero or less makes createBitmap throw, so null is returned.
			qrCode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(qrCode);
			
			int[] barcodePixels = null;
			
			switch(barcodeType){				
				case EAN_13:
					barcodePixels = barcodeFacade.encodeBarcode(data, BarcodeFormat.EAN13, width, height);
					break;
					
				case EAN_8:
					barcodePixels = barcodeFacade.encodeBarcode(data, BarcodeFormat.EAN8, width, height);
					break;
					
				case UPC_A:
					barcodePixels = barcodeFacade.encodeBarcode(data, BarcodeFormat.UPCA, width, height);
					break;
					
				case CODE_39:
					barcodePixels = barcodeFacade.encodeBarcode(data, BarcodeFormat.CODE39, width, height);
					break;
					
				case CODE_128:
					barcodePixels = barcodeFacade.encodeBarcode(data, BarcodeFormat.CODE128, width, height);
					break;
					
				case QR:
					barcodePixels = barcodeFacade.encodeBarcode(data, BarcodeFormat.QR, width, height);
					break;	
					
				default:
					break;
			}
			
			// Stride equals width, so the pixel array must hold at least width*height values in
			// row-major order. A shorter array makes setPixels throw, and the method returns null.
			qrCode.setPixels(barcodePixels, 0, width, 0, 0, qrCode.getWidth(), qrCode.getHeight());
		}
		catch(Exception ex){
			return null;
		}
		
		return qrCode;
	} 
}
