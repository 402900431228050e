package icg.android.barcode;

/**
 * Events of the BarcodeConfigurationFrame for its activity. barcodeConfigurationType is the
 * barcode row (1 to 9: EAN13 1, 2, 4 and 5, EAN128 3, UPC 6 to 9). Every event is optional.
 */
public interface OnScaleBarcodeConfigurationFrameListener {
	/** The prefix of the row was touched, to be typed. */
	default void onPrefixEditing(int barcodeConfigurationType) {
	}

	/** The decimals of the data of the row were touched, to be typed. */
	default void onDataDecimalDigitsEditing(int barcodeConfigurationType) {
	}

	/** The format of the row changed (for instance "RRRRRPPPPPC"). */
	default void onBarcodeFormatHasChanged(int barcodeConfigurationType, String format) {
	}

	/** A free text field is to be added to the QR format. */
	default void onQrFreeFieldSelected() {
	}

	/** A parameter is to be added to the QR format. */
	default void onQrParameterSelected() {
	}
}
