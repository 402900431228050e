package icg.android.posList.posViewer;

import icg.tpv.entities.shop.Pos;

/**
 * Touches on the fields of the terminal viewer. fieldCode names the field; data is what the
 * field sends (its ViewerField, its new check state, its value ...).
 */
public interface OnPosViewerEventListener {
	void onPosFieldClick(int fieldCode, Pos pos, Object data);

	/** A field of the situations of the kitchen screen configuration. */
	void onPosSitutationsConfigFliedClick(int fieldCode, Pos pos, Object data);
}
