package icg.android.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.IDataProviderImageProvider;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.image.ImageInfo;

/**
 * Makes the images of printed receipts: QR codes and EAN-13 barcodes sized to the default
 * printer's paper width (512 dots without a printer), and images turned into black and white
 * printer pixels.
 */
public class ImageProvider implements IDataProviderImageProvider {

	private static final int DEFAULT_PAPER_DOTS = 512;

	private final BarcodeFacadeImpl barcodeFacade = new BarcodeFacadeImpl();

	private int getPaperDots(IConfiguration configuration) {
		PrinterDevice printer = configuration == null ? null : configuration.getDefaultPrinter();
		return printer == null || printer.horizontalDots <= 0 ? DEFAULT_PAPER_DOTS : printer.horizontalDots;
	}

	/** Half the paper wide, or two thirds when large. */
	@Override
	public byte[] generateQr(IConfiguration configuration, String text, boolean large) {
		int side = getPaperDots(configuration) * (large ? 2 : 1) / (large ? 3 : 2);
		return encode(text, BarcodeFacadeImpl.BarcodeFormat.QR, side, side);
	}

	/** Two thirds of the paper wide (the whole paper when large), a third of that high. */
	@Override
	public byte[] generateEAN13(IConfiguration configuration, String code, boolean large) {
		int width = getPaperDots(configuration) * (large ? 3 : 2) / 3;
		return encode(code, BarcodeFacadeImpl.BarcodeFormat.EAN13, width, width / 3);
	}

	private byte[] encode(String content, BarcodeFacadeImpl.BarcodeFormat format, int width, int height) {
		int[] pixels = barcodeFacade.encodeBarcode(content, format, width, height);
		if (pixels == null)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		return ImageUtil.bitmapToByteArray(bitmap);
	}

	@Override
	public ImageInfo getImageInfo(byte[] image) {
		return ImageLibrary.INSTANCE.getImageInfo(image);
	}

	/** Logos wider than the paper are scaled down to it. */
	@Override
	public ImageInfo getLogoImageInfo(byte[] image) {
		if (image == null)
			return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap == null)
			return null;
		if (bitmap.getWidth() > DEFAULT_PAPER_DOTS) {
			int height = Math.max(1, bitmap.getHeight() * DEFAULT_PAPER_DOTS / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, DEFAULT_PAPER_DOTS, height, true);
		}
		return ImageLibrary.INSTANCE.getImageInfo(ImageUtil.getWhiteBackgroundBitmap(bitmap));
	}
}
