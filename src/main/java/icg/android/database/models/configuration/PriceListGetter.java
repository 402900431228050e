package icg.android.database.models.configuration;

import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.shift.DaoShift;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.ServiceTypePriceList;

/**
 * Picks the price list a sale is made with: the one the terminal type gives the sale's service
 * type (a room's default service type when the sale has none), otherwise the terminal's default
 * price list. Every list is checked for validity, with its alternative when it is not. 0 means no
 * list could be found.
 */
public class PriceListGetter {

    private final IConfiguration configuration;
    private final DaoRoom daoRoom;
    private final DaoPrices daoPrices;
    private final ServiceTypeManager serviceTypeManager;

    public PriceListGetter(IConfiguration configuration, DaoRoom daoRoom, DaoShift daoShift, DaoPrices daoPrices, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.daoRoom = daoRoom;
        this.daoPrices = daoPrices;
        this.serviceTypeManager = serviceTypeManager;
    }

    public int getPriceList(Document document) {
        return getPriceList(document.getHeader().roomId, document.getHeader().tableId, document.getHeader().serviceTypeId);
    }

    public int getPriceList(int roomId, int tableId, int serviceTypeId) {
        int serviceType = serviceTypeId;
        if (serviceType <= 0 && roomId > 0) {
            try {
                serviceType = daoRoom.getRoomDefaultServiceType(roomId);
            } catch (Exception e) {
                serviceType = 0;
            }
        }
        int priceListId = getPriceListByServiceType(serviceType);
        if (priceListId > 0) return priceListId;

        PriceList defaultPriceList = configuration.getDefaultPriceList();
        return defaultPriceList == null ? 0 : getValidPriceList(defaultPriceList.priceListId);
    }

    /**
     * The price list of the service type (or of its parent type), 0 when the terminal type gives
     * it none.
     */
    public int getPriceListByServiceType(int serviceTypeId) {
        PosTypeConfiguration posTypeConfiguration = configuration.getPosTypeConfiguration();
        if (serviceTypeId <= 0 || posTypeConfiguration == null) return 0;
        int parentId = serviceTypeManager.getParentId(serviceTypeId);
        for (int type : new int[]{serviceTypeId, parentId}) {
            for (ServiceTypePriceList serviceTypePriceList : posTypeConfiguration.priceListByServiceType) {
                if (serviceTypePriceList.serviceType == type && serviceTypePriceList.priceListId > 0)
                    return getValidPriceList(serviceTypePriceList.priceListId);
            }
        }
        return 0;
    }

    /**
     * The list itself when it is valid, its valid alternative otherwise, 0 when there is none.
     */
    public int getValidPriceList(int priceListId) {
        try {
            PriceList priceList = configuration.getPriceListValid(daoPrices.getPriceList(priceListId));
            return priceList == null ? 0 : priceList.priceListId;
        } catch (Exception e) {
            return 0;
        }
    }
}
