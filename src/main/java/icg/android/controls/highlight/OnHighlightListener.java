package icg.android.controls.highlight;

/**
 * Marks the screens that can show highlights (a control pointed out over a dimmed background).
 * The screens that implement it handle no highlight event of their own, so it declares none.
 */
public interface OnHighlightListener {
}
