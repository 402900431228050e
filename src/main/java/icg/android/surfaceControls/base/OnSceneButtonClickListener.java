/*
 * Callback of a SceneButton tap; sender is the tapped button.
 */
package icg.android.surfaceControls.base;

public interface OnSceneButtonClickListener {
	void onButtonClick(Object sender);
}
