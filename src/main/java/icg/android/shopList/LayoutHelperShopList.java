package icg.android.shopList;

import icg.android.controls.LayoutHelper;

/**
 * The shops screen: the menu along the top, the frame (the list of shops and the viewer of the
 * chosen one) under it, and the popups centred.
 */
public class LayoutHelperShopList extends LayoutHelper {
}
