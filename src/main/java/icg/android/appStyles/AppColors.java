package icg.android.appStyles;

/** Colours shared by the application's views. */
public class AppColors {
	/** Light grey behind the product and receipt panels. */
	public static final int background = 0xFFEEEEEE;
}
