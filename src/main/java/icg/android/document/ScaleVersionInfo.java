package icg.android.document;

/**
 * What the scale module says about the certified scale software, shown in the main menu.
 */
public class ScaleVersionInfo {

	public String version = "";
	public String producer = "";
	public String productName = "";
	public String certificateNumber = "";
}
