package icg.devices.display.parameters;

/**
 * The national character sets of the HioPOS GO display (ESC f n), with their n.
 */
public enum GODisplayFont {
	USA(0),
	FRANCE(1),
	GERMANY(2),
	UK(3),
	SWEDEN(5),
	ITALY(6),
	SPAIN(7),
	ASCII(0x0F);

	private final byte value;

	GODisplayFont(int value) {
		this.value = (byte) value;
	}

	public byte getByte() {
		return value;
	}
}
