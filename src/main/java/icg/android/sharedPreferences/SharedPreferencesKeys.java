package icg.android.sharedPreferences;

/**
 * Keys of the values the program keeps in its preferences (SharedPreferencesUtils).
 */
public final class SharedPreferencesKeys {

	/**
	 * The serial number the terminal was registered with in the setup.
	 */
	public static final String SERIAL_NUMBER = "SerialNumber";

	private SharedPreferencesKeys() {
	}
}
