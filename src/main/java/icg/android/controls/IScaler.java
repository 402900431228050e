package icg.android.controls;

/** Turns reference units into pixels for a view that may be drawn at its own scale. */
public interface IScaler {
	int scale(int value);
}
