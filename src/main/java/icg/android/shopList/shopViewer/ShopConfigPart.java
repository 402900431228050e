package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;

/**
 * A part of the shop viewer showing values of the shop and of its configuration, built by the
 * viewer with its data and its id. Subclasses add their rows in their constructor and call
 * fitHeight.
 */
public abstract class ShopConfigPart extends ShopPart {

    protected final ShopEntity shopEntity;
    protected final ShopConfiguration shopConfiguration;

    protected ShopConfigPart(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, id);
        this.shopEntity = shopEntity;
        this.shopConfiguration = shopConfiguration;
    }

    /** The shop, null without data. */
    protected Shop getShop() {
        return shopEntity == null ? null : shopEntity.shop;
    }

    @Override
    protected void refreshValues() {
        if (shopConfiguration != null)
            fillValues(shopConfiguration);
    }

    /** Fills the values of the rows from the configuration (and the shop). */
    protected abstract void fillValues(ShopConfiguration configuration);
}
