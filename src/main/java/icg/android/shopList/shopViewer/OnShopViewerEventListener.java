package icg.android.shopList.shopViewer;

/**
 * The touches on the shop viewer.
 */
public interface OnShopViewerEventListener {

    /** The edit button of a section: blockType is what it opens (ShopHeaderType.getBlockType). */
    void onBlockEditButtonClick(ShopHeaderType blockType);

    /** A value of a section was touched; recordType tells which (the section decides). */
    void onEditRecordClick(ShopHeaderType headerType, int recordType);

    /** The default mark of a related record (price list, currency, label template); recordType is its id. */
    void onDefaultCheckClick(ShopHeaderType headerType, int recordType);

    /** The edit button of the shop itself, in the main header. */
    void onShopEditButtonClick();

    /** The remove button of a value, which clears it. */
    void onRemoveButtonClick(ShopHeaderType headerType, int recordType);
}
