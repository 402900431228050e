package icg.android.bakery.print.dataProviders;

import icg.android.bakery.print.model.IPrintDataContext;
import icg.tpv.entities.shop.Shop;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shop header fields for the bakery reports:
 * 1 print date and time, 2 shop id, 3 trade name (name when empty), 4 address, 5 phone,
 * 6 fiscal id, 7 email, 8 name, 9 postal code and city.
 */
public class ShopDatacontext implements IPrintDataContext {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private Shop shop;

    public void setDataContext(Shop shop) {
        this.shop = shop;
    }

    @Override
    public String getDataContextValue(int field) {
        if (field == 1)
            return dateFormat.format(new Date());
        if (shop == null)
            return "";
        switch (field) {
            case 2:
                return String.valueOf(shop.shopId);
            case 3:
                return shop.getTradeName() == null || shop.getTradeName().isEmpty() ? shop.getName() : shop.getTradeName();
            case 4:
                return shop.getAddress();
            case 5:
                return shop.getPhone();
            case 6:
                return shop.getFiscalId();
            case 7:
                return shop.getEmail();
            case 8:
                return shop.getName();
            case 9:
                return shop.getCityWithPostalCode();
            default:
                return "";
        }
    }
}
