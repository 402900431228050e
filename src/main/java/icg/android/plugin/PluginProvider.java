package icg.android.plugin;

import java.util.EnumMap;
import java.util.Map;

/**
 * Gives the plugin that does each kind of work for the program, one instance of each kind for the
 * whole application. The card payment gateways are not taken from here: each gateway device gets
 * its own, through ElectronicPaymentProvider.
 */
public class PluginProvider {

	private static final Map<PluginType, Object> instances = new EnumMap<>(PluginType.class);

	public static synchronized Object getPluginInstance(PluginType pluginType) {
		Object instance = instances.get(pluginType);
		if (instance == null) {
			if (pluginType != PluginType.BARCODE_GENERATION)
				throw new IllegalArgumentException("No plugin instance for " + pluginType + ": each gateway device has its own");
			instance = new BarcodeGenerationPlugin();
			instances.put(pluginType, instance);
		}
		return instance;
	}
}
