package icg.android.distribution.controls.baseView;

/**
 * How BaseView draws a VirtualButton: text only, image only, image beside the text, image above
 * the text, or the large image-and-caption tile of an area.
 */
public enum ButtonType {
    TEXT,
    IMAGE,
    TEXT_AND_IMAGE_HORIZONTAL,
    IMAGE_AND_TEXT_VERTICAL,
    AREA_BUTTON
}
