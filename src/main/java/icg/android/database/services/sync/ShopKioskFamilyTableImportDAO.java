/*
 * Configures the inherited TableImportDAO import for SHOP_KIOSK_FAMILY rows typed as
 * ShopKioskFamilyData; the constructor is its only member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopKioskFamilyData;

import javax.inject.Inject;

/**
 * Imports table 110 (ShopKioskFamily) of the synchronization.
 */
public class ShopKioskFamilyTableImportDAO extends TableImportDAO<ShopKioskFamilyData> {

    @Inject
    public ShopKioskFamilyTableImportDAO() {
        super(ETablesImport.SHOP_KIOSK_FAMILY, ShopKioskFamilyData.class);
    }
}
