package icg.devices.display.parameters;

/**
 * The code pages of the HioPOS GO display (ESC c n), with their n.
 */
public enum GODisplayCharacterPage {
	PC437_USA(0),
	PC850_Multilingual(2),
	PC737Greek(0x0E),
	DP86_20(0x13);

	private final byte value;

	GODisplayCharacterPage(int value) {
		this.value = (byte) value;
	}

	public byte getByte() {
		return value;
	}
}
