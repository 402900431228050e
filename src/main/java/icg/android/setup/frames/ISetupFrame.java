package icg.android.setup.frames;

/**
 * A step of the setup wizard. The navigator calls updateLayout when the frame is shown and when the
 * screen size or orientation changes.
 */
public interface ISetupFrame {
	void updateLayout();
}
