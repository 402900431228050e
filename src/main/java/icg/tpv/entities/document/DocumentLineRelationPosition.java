package icg.tpv.entities.document;

/**
 * Where the lines related to a line (its modifiers, for example) are drawn: none, above it,
 * below it, or on both sides.
 */
public enum DocumentLineRelationPosition {
	NONE,
	ABOVE,
	BELOW,
	BOTH_ABOVE_AND_BELOW
}
