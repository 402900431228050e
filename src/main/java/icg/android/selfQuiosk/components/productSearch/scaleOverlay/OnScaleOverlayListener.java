package icg.android.selfQuiosk.components.productSearch.scaleOverlay;

/** The buttons of the ScaleOverlay. */
public interface OnScaleOverlayListener {

    /** The customer asks for an assistant. */
    void onScaleOverlayHelp();

    /** The customer gives up weighing the product. */
    void onScaleOverlayCancel();
}
