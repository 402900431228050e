package icg.android.surfaceControls.touch;

/** A control that tracks its own gestures; a container asks it whether it is using the touch. */
public interface ITouchable {
	TouchInfo getTouchInfo();
}
