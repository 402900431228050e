package icg.android.hardwareConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.external.module.printer.PrinterModule;
import icg.android.print.ExternalPrinter;
import icg.android.print.ExternalPrinterPrefs;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * Hands a printer that another app drives (PrinterDevice.externalApkId) to that app: finds the
 * printing module installed under that APK id, remembers its package in ExternalPrinterPrefs
 * (where the start screen reads it again) and initializes ExternalPrinter with it.
 */
public enum ExternalPrinterServiceProcess {
	INSTANCE;

	/** False when no printing module of that APK id is installed; printing then stays with the POS. */
	public boolean initialize(Context context, int externalApkId) {
		ExternalPrinter.INSTANCE.reset();
		if (!(context instanceof GuiceActivity))
			return false;
		PrinterModule module = ((GuiceActivity) context).externalModuleProvider.getPrintModule(externalApkId);
		if (module == null)
			return false;
		ExternalPrinterPrefs preferences = ExternalPrinterPrefs.getInstance(context);
		preferences.setPackageName(module.getApkName());
		ExternalPrinter.initialize(context, module.getApkName(), preferences.isPrintByUri());
		return true;
	}

	/** Initializes the printing app and sends it a one-line test ticket. */
	public void initializeAndPrintTest(Context context, int externalApkId) {
		if (!initialize(context, externalApkId))
			return;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		Bitmap ticket = Bitmap.createBitmap(576, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ticket);
		canvas.drawColor(Color.WHITE);
		canvas.drawText(MsgCloud.getMessage("PrintTest"), 16, 50, paint);
		ExternalPrinter.INSTANCE.print(ticket, context);
	}
}
