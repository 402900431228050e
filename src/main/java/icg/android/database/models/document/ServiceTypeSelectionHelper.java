package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.shop.PosTypeConfiguration;

import java.util.List;

/**
 * When the sale screen asks for the service type of a sale (table, take away, delivery ...): the
 * terminal type sets the moment (when the sale starts, or when it is totalized), and a sale is
 * asked once, unless it already has a service type. With a single service type available there
 * is nothing to choose: that one is applied (the default service type of the terminal type when
 * none is listed).
 */
public final class ServiceTypeSelectionHelper {

    /**
     * serviceTypeSelectionMode of the terminal types that ask when the sale is totalized.
     */
    private static final int SELECTION_ON_TOTAL = 2;
    /**
     * serviceTypeSelectionMode of the terminal types that ask when a sale starts.
     */
    private static final int SELECTION_ON_NEW_SALE = 3;

    /**
     * The service type of the current sale has been asked already.
     */
    public static boolean isAlreadySelected = false;

    private ServiceTypeSelectionHelper() {
    }

    /**
     * The cashier must choose among several service types now (isTotalizing: the sale is being
     * totalized; otherwise it starts).
     */
    public static boolean mustSelectServiceType(IConfiguration configuration, Document document, boolean isTotalizing, ServiceTypeManager serviceTypeManager) {
        return mustAsk(configuration, document, isTotalizing, serviceTypeManager) && getAvailableServiceTypesCount(configuration) > 1;
    }

    /**
     * The service type must be set now, and there is only one to set (getFixedServiceType).
     */
    public static boolean mustApplyFixedServiceType(IConfiguration configuration, Document document, boolean isTotalizing, ServiceTypeManager serviceTypeManager) {
        return mustAsk(configuration, document, isTotalizing, serviceTypeManager) && getAvailableServiceTypesCount(configuration) <= 1
                && getFixedServiceType(configuration) > 0;
    }

    /**
     * The only service type available, else the default service type of the terminal type (0
     * when there is none).
     */
    public static int getFixedServiceType(IConfiguration configuration) {
        PosTypeConfiguration posType = configuration.getPosTypeConfiguration();
        List<Integer> available = posType.availableServiceTypes;
        if (available != null && available.size() == 1)
            return available.get(0);
        return posType.defaultServiceType;
    }

    public static int getAvailableServiceTypesCount(IConfiguration configuration) {
        List<Integer> available = configuration.getPosTypeConfiguration().availableServiceTypes;
        return available == null ? 0 : available.size();
    }

    private static boolean mustAsk(IConfiguration configuration, Document document, boolean isTotalizing, ServiceTypeManager serviceTypeManager) {
        if (isAlreadySelected || document == null)
            return false;
        int mode = configuration.getPosTypeConfiguration().serviceTypeSelectionMode;
        boolean isTheMoment = isTotalizing ? mode == SELECTION_ON_TOTAL : mode == SELECTION_ON_NEW_SALE;
        return isTheMoment && !serviceTypeManager.hasAssignedServiceType(document);
    }
}
