package icg.android.document.customImageFrame;

public interface OnCustomImageFrameEventListener {

	/** The frame was closed. */
	void onFrameClosed();
}
