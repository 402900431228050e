/*
 * Gets the id of the scene menu item chosen, and its sender.
 */
package icg.android.surfaceControls.menus;

public interface OnSceneMenuListener {
	void onMenuItemSelected(Object sender, int itemId);
}
