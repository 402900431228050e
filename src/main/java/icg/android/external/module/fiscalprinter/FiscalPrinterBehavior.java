package icg.android.external.module.fiscalprinter;

/**
 * Values of the behavior a fiscal module reports.
 */
public class FiscalPrinterBehavior {

	/**
	 * What a tax inspector may see of the sales through the module: nothing, the sales without
	 * their customer data, or everything.
	 */
	public enum InspectorType {
		none(0),
		partial(1),
		full(2);

		private final int value;

		InspectorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * The type with this value; none for an unknown value.
		 */
		public static InspectorType fromValue(int value) {
			for (InspectorType type : values())
				if (type.value == value)
					return type;
			return none;
		}
	}
}
