/*
 * Each constant fixes its Typeface and pixel size once, when the enum class is first initialised
 * on the first use of any constant. Four weights map to four Poppins typefaces, and the reference
 * size goes through ScreenHelper.getScaled. The fields are final, so a later change in screen
 * scale or typefaces does not reach constants that already exist.
 */
package icg.android.appStyles;

import android.graphics.Typeface;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The Poppins text styles of the application: each one is a weight and a size in reference
 * units. The size is scaled with ScreenHelper, so the fonts are first used after
 * ScreenHelper.Initialize and CustomTypeFace.initialize have run.
 */
public enum AppFont {
	/**
	 * For example, PBold13 takes the bold Poppins typeface and a size of
	 * ScreenHelper.getScaled(13). Each name is P, then the weight, then the reference size.
	 */
	PBold13(Weight.BOLD, 13),
	PBold27(Weight.BOLD, 27),
	PBold31(Weight.BOLD, 31),
	PBold35(Weight.BOLD, 35),
	PLight14(Weight.LIGHT, 14),
	PLight17(Weight.LIGHT, 17),
	PLight20(Weight.LIGHT, 20),
	PLight22(Weight.LIGHT, 22),
	PLight25(Weight.LIGHT, 25),
	PLight26(Weight.LIGHT, 26),
	PLight28(Weight.LIGHT, 28),
	PLight30(Weight.LIGHT, 30),
	PLight32(Weight.LIGHT, 32),
	PLight35(Weight.LIGHT, 35),
	PLight50(Weight.LIGHT, 50),
	PMedium13(Weight.MEDIUM, 13),
	PMedium14(Weight.MEDIUM, 14),
	PMedium15(Weight.MEDIUM, 15),
	PMedium16(Weight.MEDIUM, 16),
	PMedium18(Weight.MEDIUM, 18),
	PMedium20(Weight.MEDIUM, 20),
	PMedium22(Weight.MEDIUM, 22),
	PMedium23(Weight.MEDIUM, 23),
	PMedium24(Weight.MEDIUM, 24),
	PMedium25(Weight.MEDIUM, 25),
	PMedium26(Weight.MEDIUM, 26),
	PMedium27(Weight.MEDIUM, 27),
	PMedium28(Weight.MEDIUM, 28),
	PMedium29(Weight.MEDIUM, 29),
	PMedium30(Weight.MEDIUM, 30),
	PMedium31(Weight.MEDIUM, 31),
	PMedium32(Weight.MEDIUM, 32),
	PMedium34(Weight.MEDIUM, 34),
	PMedium35(Weight.MEDIUM, 35),
	PMedium38(Weight.MEDIUM, 38),
	PMedium53(Weight.MEDIUM, 53),
	PRegular13(Weight.REGULAR, 13),
	PRegular14(Weight.REGULAR, 14),
	PRegular15(Weight.REGULAR, 15),
	PRegular17(Weight.REGULAR, 17),
	PRegular18(Weight.REGULAR, 18),
	PRegular20(Weight.REGULAR, 20),
	PRegular22(Weight.REGULAR, 22),
	PRegular24(Weight.REGULAR, 24),
	PRegular25(Weight.REGULAR, 25),
	PRegular26(Weight.REGULAR, 26),
	PRegular27(Weight.REGULAR, 27),
	PRegular28(Weight.REGULAR, 28),
	PRegular29(Weight.REGULAR, 29),
	PRegular30(Weight.REGULAR, 30),
	PRegular32(Weight.REGULAR, 32),
	PRegular34(Weight.REGULAR, 34);

	/**
	 * Private, so callers see only the resulting typeface and size, not the weight that chose
	 * them.
	 */
	private enum Weight { LIGHT, REGULAR, MEDIUM, BOLD }

	public final Typeface typeface;
	public final int size;

	/**
	 * points is in reference units, not pixels. Both values are read here once for each constant
	 * and never recomputed.
	 */
	AppFont(Weight weight, int points) {
		this.typeface = getTypeface(weight);
		this.size = ScreenHelper.getScaled(points);
	}

	/**
	 * REGULAR falls to the default branch, so any weight without its own case gets the regular
	 * typeface.
	 */
	private static Typeface getTypeface(Weight weight) {
		switch (weight) {
			case LIGHT: return CustomTypeFace.getPoppinsLightTypeFace();
			case MEDIUM: return CustomTypeFace.getPoppinsMediumTypeFace();
			case BOLD: return CustomTypeFace.getPoppinsBoldTypeFace();
			default: return CustomTypeFace.getPoppinsRegularTypeFace();
		}
	}
}
