package icg.android.sale;

/**
 * The units fixed for the next lines of the market sale (typed and pressed with the "x" key of
 * the keypad or chosen in the units popup); 0 means none. The listener shows them.
 */
public class FixUnitsHelper {

	public static final FixUnitsHelper INSTANCE = new FixUnitsHelper();

	public interface FixUnitsListener {
		void onFixedUnitsChanged(double units);
	}

	private FixUnitsListener listener;
	private double fixedUnits = 0;

	public void setListener(FixUnitsListener listener) {
		this.listener = listener;
	}

	public void setFixedUnits(double units) {
		this.fixedUnits = units;
		if (listener != null)
			listener.onFixedUnitsChanged(units);
	}

	public double getFixedUnits() {
		return fixedUnits;
	}
}
