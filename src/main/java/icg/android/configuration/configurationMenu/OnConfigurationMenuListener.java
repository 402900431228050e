package icg.android.configuration.configurationMenu;

/**
 * Told which command of the configuration menu was pressed: a setting's id or one of the group ids
 * of ConfigurationMenu (DELIVERY_GROUP ... BACK).
 */
public interface OnConfigurationMenuListener {
	void onConfigurationButtonClick(int id);
}
