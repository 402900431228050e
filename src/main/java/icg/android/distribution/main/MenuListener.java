package icg.android.distribution.main;

/**
 * Receives the option chosen in a vertical main menu.
 */
public interface MenuListener {
    void onMenuSelected(int optionId);
}
