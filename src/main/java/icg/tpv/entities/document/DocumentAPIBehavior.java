package icg.tpv.entities.document;

/**
 * Settings of how a document module's answer is applied to the document.
 */
public class DocumentAPIBehavior {

	/**
	 * What to do with lines whose product the program does not have: drop them (0) or add them
	 * as comments (1).
	 */
	public enum ProductNotExistsAction {
		DiscardAll(0),
		AddAsComment(1);

		private final int value;

		ProductNotExistsAction(int value) {
			this.value = value;
		}

		/**
		 * The action of the given value, DiscardAll for an unknown one.
		 */
		public static ProductNotExistsAction fromValue(int value) {
			for (ProductNotExistsAction action : values())
				if (action.value == value)
					return action;
			return DiscardAll;
		}

		public int getValue() {
			return value;
		}
	}
}
