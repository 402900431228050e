/*
 * Holds the application's typefaces in shared static fields. initialize is called on an instance
 * with a context and loads each font from the assets' fonts folder; the static getters then hand
 * the fonts out. The getters do not need initialize to have run: before it, each one returns a
 * system typeface of a matching style. getBebasTypeface also depends on the flag set by
 * setUseBebasTypeface, and can return the condensed Segoe face in place of Bebas.
 */
package icg.android.fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The application fonts, loaded once from assets/fonts by initialize and shared by every view.
 * A font that cannot be loaded falls back to the closest system typeface, so views always get a
 * typeface.
 */
public class CustomTypeFace {

	/**
	 * Null until initialize runs. After it, each field holds either the asset font or its system
	 * fallback, so the getters' null checks matter only before initialize.
	 */
	private static Typeface segoe;
	private static Typeface segoeCondensed;
	private static Typeface segoeLight;
	private static Typeface bebas;
	private static Typeface poppinsRegular;
	private static Typeface poppinsLight;
	private static Typeface poppinsMedium;
	private static Typeface poppinsBold;
	private static Typeface openSans;
	private static Typeface openSansLight;
	private static Typeface openSansSemibold;
	private static Typeface openSansBold;
	private static Typeface monoDroid;
	private static Typeface helvetica;
	private static Typeface droidSans;
	private static Typeface montserrat;
	private static Typeface montserratBold;
	private static Typeface creditCard;
	private static Typeface cabin;

	/** Bebas has no Greek letters: with Greek texts the condensed Segoe takes its place. */
	private static boolean useBebasTypeface = true;

	/**
	 * Each call reloads every font and replaces the shared fields. The fallback passed for each
	 * font follows its weight; for example, the light fonts fall back to sans-serif-light and the
	 * bold ones to bold sans-serif.
	 */
	public void initialize(Context context) {
		segoe = load(context, "SEGOEUI.TTF", Typeface.SANS_SERIF, Typeface.NORMAL);
		segoeCondensed = load(context, "Segoe Condensed.ttf", Typeface.create("sans-serif-condensed", Typeface.NORMAL), Typeface.NORMAL);
		segoeLight = load(context, "SegoeWP-Light.ttf", Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.NORMAL);
		bebas = load(context, "BebasNeue.otf", Typeface.create("sans-serif-condensed", Typeface.BOLD), Typeface.NORMAL);
		poppinsRegular = load(context, "Poppins-Regular.ttf", Typeface.SANS_SERIF, Typeface.NORMAL);
		poppinsLight = load(context, "Poppins-Light.ttf", Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.NORMAL);
		poppinsMedium = load(context, "Poppins-Medium.ttf", Typeface.create("sans-serif-medium", Typeface.NORMAL), Typeface.NORMAL);
		poppinsBold = load(context, "Poppins-Bold.ttf", Typeface.SANS_SERIF, Typeface.BOLD);
		openSans = load(context, "OpenSans-Regular.ttf", Typeface.SANS_SERIF, Typeface.NORMAL);
		openSansLight = load(context, "OpenSans-Light.ttf", Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.NORMAL);
		openSansSemibold = load(context, "OpenSans-Semibold.ttf", Typeface.create("sans-serif-medium", Typeface.NORMAL), Typeface.NORMAL);
		openSansBold = load(context, "OpenSans-Bold.ttf", Typeface.SANS_SERIF, Typeface.BOLD);
		monoDroid = load(context, "DroidSansMono.ttf", Typeface.MONOSPACE, Typeface.NORMAL);
		helvetica = load(context, "Helvetica.ttf", Typeface.SANS_SERIF, Typeface.NORMAL);
		droidSans = load(context, "DroidSans.ttf", Typeface.SANS_SERIF, Typeface.NORMAL);
		montserrat = load(context, "Montserrat-Regular.ttf", Typeface.SANS_SERIF, Typeface.NORMAL);
		montserratBold = load(context, "Montserrat-Bold.ttf", Typeface.SANS_SERIF, Typeface.BOLD);
		creditCard = load(context, "CreditCard.ttf", Typeface.MONOSPACE, Typeface.BOLD);
		cabin = load(context, "Cabin-Regular.ttf", Typeface.SANS_SERIF, Typeface.NORMAL);
	}

	/**
	 * createFromAsset throws a RuntimeException when the file cannot be loaded. The catch turns
	 * that into the fallback family in the given style, so a missing asset never leaves a field
	 * unset. For example, Poppins-Bold falls back to SANS_SERIF with BOLD.
	 */
	private static Typeface load(Context context, String fileName, Typeface fallback, int fallbackStyle) {
		try {
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
		} catch (RuntimeException e) {
			return Typeface.create(fallback, fallbackStyle);
		}
	}

	/**
	 * Used before initialize has set a font: defaultFromStyle gives the system default typeface in
	 * that style.
	 */
	private static Typeface orDefault(Typeface typeface, int style) {
		return typeface != null ? typeface : Typeface.defaultFromStyle(style);
	}

	/**
	 * Affects only later calls to getBebasTypeface; views that already got a typeface keep it.
	 */
	public static void setUseBebasTypeface(boolean useBebas) {
		useBebasTypeface = useBebas;
	}

	public static Typeface getSegoeTypeface() {
		return orDefault(segoe, Typeface.NORMAL);
	}

	public static Typeface getSegoeCondensedTypeface() {
		return orDefault(segoeCondensed, Typeface.NORMAL);
	}

	public static Typeface getSegoeLightTypeface() {
		return orDefault(segoeLight, Typeface.NORMAL);
	}

	public static Typeface getBebasTypeface() {
		// With the flag off, the condensed Segoe face is returned, and it falls back to the normal
		// default if unset.
		return useBebasTypeface ? orDefault(bebas, Typeface.BOLD) : getSegoeCondensedTypeface();
	}

	public static Typeface getPoppinsRegularTypeFace() {
		return orDefault(poppinsRegular, Typeface.NORMAL);
	}

	public static Typeface getPoppinsLightTypeFace() {
		return orDefault(poppinsLight, Typeface.NORMAL);
	}

	public static Typeface getPoppinsMediumTypeFace() {
		return orDefault(poppinsMedium, Typeface.NORMAL);
	}

	public static Typeface getPoppinsBoldTypeFace() {
		return orDefault(poppinsBold, Typeface.BOLD);
	}

	public static Typeface getOpenSansTypeFace() {
		return orDefault(openSans, Typeface.NORMAL);
	}

	public static Typeface getOpenSansLightTypeFace() {
		return orDefault(openSansLight, Typeface.NORMAL);
	}

	public static Typeface getOpenSansSemiboldTypeFace() {
		return orDefault(openSansSemibold, Typeface.NORMAL);
	}

	public static Typeface getOpenSansBoldTypeFace() {
		return orDefault(openSansBold, Typeface.BOLD);
	}

	public static Typeface getMonoDroidTypeface() {
		// The mono fonts fall back to the system monospace face rather than the default sans face,
		// so fixed-width text keeps its columns.
		return monoDroid != null ? monoDroid : Typeface.MONOSPACE;
	}

	public static Typeface getHelveticaTypeface() {
		return orDefault(helvetica, Typeface.NORMAL);
	}

	public static Typeface getDroidSansTypeface() {
		return orDefault(droidSans, Typeface.NORMAL);
	}

	public static Typeface getMontserratTypeface() {
		return orDefault(montserrat, Typeface.NORMAL);
	}

	public static Typeface getMontserratBoldTypeface() {
		return orDefault(montserratBold, Typeface.BOLD);
	}

	public static Typeface getCreditCardTypeface() {
		// Same monospace fallback as getMonoDroidTypeface.
		return creditCard != null ? creditCard : Typeface.MONOSPACE;
	}

	public static Typeface getCabinTypeface() {
		return orDefault(cabin, Typeface.NORMAL);
	}
}
