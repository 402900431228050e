package icg.android.controls.colorStyle;

/**
 * The colour styles a screen can take (1 green, 2 orange, 3 blue, 4 brown, 5 red, 6 purple,
 * 7 pink, 8 olive), as the background colour of selections in that style.
 */
public class ColorStyle {

	public static int getBackgroundColor(int style) {
		switch (style) {
			case 2: return 0xEEE6A11B;
			case 3: return 0xFF497AC4;
			case 4: return 0xFF876D63;
			case 5: return 0xFFFF0000;
			case 6: return 0xFF8D2EBB;
			case 7: return 0xFFE0408A;
			case 8: return 0xFF8F9105;
			default: return 0xFF70A965;
		}
	}
}
