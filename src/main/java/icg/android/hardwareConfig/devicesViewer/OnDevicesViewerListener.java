package icg.android.hardwareConfig.devicesViewer;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;

/**
 * Hears the devices viewer. Device types: 1 printer, 2 cash drawer, 3 scanner, 4 display, 5
 * gateway, 6 card reader, 12 labels printer, 14 scale, 18 invoice printer, 19 LED display, 22
 * RFID, 27 RFID card reader, 29 order tickets printer.
 */
public interface OnDevicesViewerListener {

	/** A field of a device card was touched; the data is the card's device. */
	void onDeviceFieldClick(int fieldCode, Object objectData);

	/** Any button of a card other than the test button, the delete button (10001) included. */
	void onButtonClick(int buttonCode);

	void onCheckButtonSelected(CustomViewerPart part, int fieldCode, boolean isChecked);

	void onTestButtonClick(int deviceType, CustomViewerButton button);

	void onDeleteButtonClick(int deviceType);
}
