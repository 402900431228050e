package icg.android.database.services.ServiceType;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.ServiceType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the service types (ServiceType) with their names per language
 * (ServiceTypeTranslation). A type set up by the shop names, in ParentId, the base type it
 * behaves as; a base type has ParentId 0.
 */
public class DaoServiceType extends DaoBase {

    @Inject
    public DaoServiceType() {
    }

    /**
     * Every service type, by id; empty when they cannot be read.
     */
    public List<ServiceType> getServiceTypes() {
        try {
            return getConnection().query("SELECT ServiceTypeId, Name FROM ServiceType ORDER BY ServiceTypeId", rs -> {
                ServiceType serviceType = new ServiceType();
                serviceType.serviceTypeId = rs.getInt("ServiceTypeId");
                serviceType.name = rs.getString("Name");
                return serviceType;
            }).go();
        } catch (ConnectionException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The base type a service type behaves as: its ParentId, or itself when it is a base type or
     * is not known.
     */
    public int getParentId(int serviceTypeId) throws ConnectionException {
        Number parentId = getConnection().getNumber("SELECT ParentId FROM ServiceType WHERE ServiceTypeId = ?", 0)
                .withParameters(serviceTypeId).go();
        return parentId == null || parentId.intValue() <= 0 ? serviceTypeId : parentId.intValue();
    }

    /**
     * The name of the service type in the language, or its own name when it is not translated;
     * null when the type is not known.
     */
    public String getServiceTypeName(int serviceTypeId, int languageId) throws ConnectionException {
        return getConnection().getString("SELECT COALESCE(T.Name, S.Name) FROM ServiceType S \n" +
                " LEFT JOIN ServiceTypeTranslation T ON (T.ServiceTypeId = S.ServiceTypeId AND T.LanguageId = ?) \n" +
                " WHERE S.ServiceTypeId = ?").withParameters(languageId, serviceTypeId).go();
    }

    /**
     * The product size a sale of this service type is charged with, or null when it has none.
     */
    public Integer getServiceTypeDefaultProductSizeId(int serviceTypeId) throws ConnectionException {
        Number productSizeId = getConnection().getNumber("SELECT DefaultProductSizeId FROM ServiceType WHERE ServiceTypeId = ?")
                .withParameters(serviceTypeId).go();
        return productSizeId == null || productSizeId.intValue() <= 0 ? null : productSizeId.intValue();
    }
}
