package icg.android.controls.transition;

/** The animated transitions a sale frame can hand out. */
public enum TransitionType {
	/** The customer panel grows from the centre of its zone to the whole zone. */
	CUSTOMER_PANEL_ZOOM
}
