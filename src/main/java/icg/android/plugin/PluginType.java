package icg.android.plugin;

/**
 * What a plugin implementation does for the program.
 */
public enum PluginType {
    ELECTRONIC_PAYMENT,
    BARCODE_GENERATION
}
