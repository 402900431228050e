package icg.android.delivery;

import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.maps.MapsAddress;
import icg.android.maps.OnMapsServiceListener;
import icg.android.maps.validateAddress.AddressValidatorDialog;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.zone.Zone;

import java.util.Arrays;
import java.util.List;

/**
 * Makes the order a home delivery to an address. When the shop places addresses on the map and
 * this one has no position yet, the address is looked up on the map and the user confirms the
 * point (AddressValidatorDialog); the customer is then saved with it and the screen comes back
 * here through onCustomerSaved. Then the delivery zone of the address is set: its only zone, the
 * one chosen when it lies in several, or none (after a warning) when it lies in none. A new order
 * then goes on to the sale.
 */
public class SetDeliveryAddressProcess {

    public static final SetDeliveryAddressProcess INSTANCE = new SetDeliveryAddressProcess();

    private SetDeliveryAddressProcess() {
    }

    public void execute(DeliveryActivity activity, Address address) {
        boolean mustLocate = activity.configuration.getShopConfiguration().allowAddressGeolocation
                && address.latitude == 0 && address.longitude == 0;
        if (mustLocate) {
            locateAddress(activity, address);
            return;
        }

        activity.controller.setServiceType(ServiceTypeManager.DELIVERY);
        activity.controller.updateSelectedAddress(address);

        if (address.getZones().isEmpty() && activity.configuration.getShopConfiguration().allowAddressGeolocation) {
            // Out of every zone: delivering there needs a yes.
            activity.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AddressOutOfDeliveryZones"), activity.MSGBOX_CONTINUE,
                    MsgCloud.getMessage("Continue"), 1, activity.MSGBOX_RETURN, MsgCloud.getMessage("Cancel"), 2);
        } else {
            handleDeliveryZones(activity, address);
        }
    }

    /**
     * Sets the zone of the address: none, its only one, or the one chosen among several.
     */
    public void handleDeliveryZones(DeliveryActivity activity, Address address) {
        List<Zone> zones = address.getZones();
        if (zones.size() > 1) {
            activity.zonePopup.clearOptions();
            activity.zonePopup.setTitle(MsgCloud.getMessage("Zone").toUpperCase());
            for (Zone zone : zones)
                activity.zonePopup.addOption(zone.zoneId, zone.getName(), zone);
            activity.zonePopup.setOnOptionsPopupListener((sender, optionId, optionText, optionData) -> {
                if (optionData instanceof Zone)
                    finish(activity, (Zone) optionData);
            });
            activity.zonePopup.show();
        } else {
            finish(activity, zones.isEmpty() ? null : zones.get(0));
        }
    }

    private void finish(DeliveryActivity activity, Zone zone) {
        activity.controller.setSelectedZone(zone);
        if (!activity.controller.isEditingExistingDocument)
            activity.gotoDocumentActivity(false);
    }

    private void locateAddress(DeliveryActivity activity, Address address) {
        activity.showProgressDialog();
        AddressValidatorDialog dialog = activity.addressValidatorDialog;
        dialog.setOnAddressValidatorDialogListener(new AddressValidatorDialog.OnAddressValidatorDialogListener() {
            @Override
            public void onAddressValidated(MapsAddress mapsAddress) {
                // Saving the customer ends in onCustomerSaved, which runs this process again with
                // the located address.
                activity.runOnUiThread(() -> {
                    activity.showProgressDialog();
                    activity.controller.updateCustomerAddress(address.addressId, mapsAddress, activity);
                });
            }

            @Override
            public void onAddressNotValid(MapsAddress mapsAddress) {
                activity.onInvalidAddress(MsgCloud.getMessage("InvalidAddress"));
            }

            @Override
            public void onException(Exception exception) {
                activity.onException(exception);
            }
        });

        activity.mapsService.getService().setOnMapsServiceListener(new OnMapsServiceListener() {
            @Override
            public void onAddressDetailLoaded(MapsAddress mapsAddress) {
                activity.runOnUiThread(() -> {
                    activity.hideProgressDialog();
                    dialog.show(mapsAddress, activity.configuration);
                });
            }

            @Override
            public void onException(Exception exception) {
                activity.onInvalidAddress(exception.getMessage());
            }
        });

        List<String> components = Arrays.asList(address.getAddress(), address.getPostalCode(), address.getCity(), address.getState());
        activity.mapsService.getService().loadAddressDetail(address.addressId, components,
                LanguageUtils.getLanguageIsoCode(activity.configuration.getShop().languageId));
    }
}
