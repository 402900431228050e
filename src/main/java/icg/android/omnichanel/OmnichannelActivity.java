/*
 * onCreate reads the extras, sizes the two panels and loads the customer on a worker thread. A
 * touch in the address viewer stores the address in the controller, which drops any previous zone.
 * It then either geolocates the address (maps lookup, then the validator dialog, then new
 * coordinates) or goes straight to loadZones, which settles the zone directly or through the zone
 * popup. The controller holds the chosen address and zone between these callbacks, and the summary
 * panel mirrors them. Accept needs only an address; the result is built from whatever the
 * controller then holds.
 */
package icg.android.omnichanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.maps.MapsAddress;
import icg.android.maps.MapsService;
import icg.android.maps.OnMapsServiceListener;
import icg.android.maps.validateAddress.AddressValidatorDialog;
import icg.android.omnichanel.deliveryTargetViewer.DeliveryTargetViewer;
import icg.android.start.databinding.OmnichannelBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.zone.Zone;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Where an omnichannel product is delivered: the customer's address is chosen, located on the map
 * when the shop places addresses there and it has no position yet, and its delivery zone is set
 * (the one chosen when it lies in several). Accepting returns what the sale keeps of it.
 * <p>
 * Extras: customerId, serviceTypeId, destinationWarehouseId. Result: RESULT_OK with
 * "omnichannelData" (OmnichannelData), or RESULT_CANCELED.
 */
@AndroidEntryPoint
public class OmnichannelActivity extends Hilt_OmnichannelActivity implements OnMenuSelectedListener, DeliveryTargetViewer.OnDeliveryTargetSelectedListener {

    /**
     * Holds the customer, the chosen address and the chosen zone for the whole screen.
     */
    @Inject
    OmnichannelController controller;
    @Inject
    ServiceTypeManager serviceTypeManager;

    private OmnichannelBinding binding;
    /**
     * Built in onCreate after super.onCreate, from the injected configuration and
     * serviceTypeManager.
     */
    private MapsService mapsService;
    /**
     * serviceTypeId and warehouseId come from the extras, 0 when absent, and are only passed on to
     * OmnichannelData on Accept.
     */
    private int serviceTypeId;
    private int warehouseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OmnichannelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setTitle(MsgCloud.getMessage("HomeDelivery"));
        binding.mainMenu.setAcceptCancelStyle();
        binding.mainMenu.setOnMenuSelectedListener(this);
        binding.zonePopup.hide();
        binding.zonePopup.centerInScreen();
        binding.viewer.setOnDeliveryTargetSelectedListener(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setMessageBox(binding.messageBox);
        placePanels();

        mapsService = new MapsService(configuration, serviceTypeManager);

        // A missing customerId extra gives 0, which goes to loadCustomer as is.
        int customerId = getIntent().getIntExtra("customerId", 0);
        serviceTypeId = getIntent().getIntExtra("serviceTypeId", 0);
        warehouseId = getIntent().getIntExtra("destinationWarehouseId", 0);

        showProgressDialog();
        // loadCustomer blocks, so it runs on its own thread and the views are updated back on the
        // UI thread.
        new Thread(() -> {
            Customer customer = controller.loadCustomer(customerId);
            runOnUiThread(() -> {
                hideProgressDialog();
                binding.summary.setCustomer(customer);
                // The summary starts with no address and no zone, passing 0 decimals since no zone
                // is shown.
                binding.summary.setAddress(null);
                binding.summary.setZone(null, 0);
                binding.viewer.setDataSource(controller.getAddresses());
                // getAddresses gives an empty list when the customer is null, so the viewer is
                // still fed and the warning covers both cases.
                if (customer == null || controller.getAddresses().isEmpty())
                    binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutAddress"));
            });
        }).start();
    }

    /** The addresses on the left (the whole width in portrait, with the summary under them). */
    private void placePanels() {
        // Panels start below the menu, which is taller in double menu mode.
        int top = binding.mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT;
        int height = ScreenHelper.screenHeight - top;
        RelativeLayout.LayoutParams viewerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams summaryParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (ScreenHelper.isHorizontal) {
            // Landscape: the panels sit side by side, each half the width; at 1280 wide both are
            // 640 and the summary starts at x = 640.
            viewerParams.width = ScreenHelper.screenWidth / 2;
            viewerParams.height = height;
            viewerParams.topMargin = top;
            summaryParams.width = ScreenHelper.screenWidth / 2;
            summaryParams.height = height;
            summaryParams.topMargin = top;
            summaryParams.leftMargin = ScreenHelper.screenWidth / 2;
        } else {
            viewerParams.width = ScreenHelper.screenWidth;
            viewerParams.height = height / 2;
            viewerParams.topMargin = top;
            summaryParams.width = ScreenHelper.screenWidth;
            // Portrait: the summary takes height - height / 2, so an odd height loses no pixel;
            // for 1001 the viewer gets 500 and the summary 501, starting 500 below top.
            summaryParams.height = height - height / 2;
            summaryParams.topMargin = top + height / 2;
        }
        binding.viewer.setLayoutParams(viewerParams);
        binding.summary.setLayoutParams(summaryParams);
    }

    @Override
    public void onDeliveryTargetSelected(Address address) {
        // setSelectedAddress also clears the controller's zone, so the summary's zone is cleared
        // to match.
        controller.setSelectedAddress(address);
        binding.summary.setAddress(address);
        binding.summary.setZone(null, 0);
        // Geolocate only when the shop allows it, the address carries no zone and its coordinates
        // are exactly 0,0, which the code treats as no position. Otherwise
        // getZonesOfSelectedAddress works from the address's own zones or its stored point.
        boolean mustLocate = configuration.getShopConfiguration().allowAddressGeolocation && address.getZones().isEmpty()
                && address.latitude == 0 && address.longitude == 0;
        if (mustLocate)
            locateAddress(address);
        else
            loadZones();
    }

    /** Looks the address up on the map and has the user confirm the point. */
    private void locateAddress(Address address) {
        // The dialog stays up until the address detail arrives or a warning is shown.
        showProgressDialog();
        AddressValidatorDialog dialog = binding.AddressValidatorDialog;
        dialog.setOnAddressValidatorDialogListener(new AddressValidatorDialog.OnAddressValidatorDialogListener() {
            @Override
            public void onAddressValidated(MapsAddress mapsAddress) {
                runOnUiThread(() -> {
                    // The coordinates go into the same Address object the controller holds, so
                    // loadZones then finds the shop zones that contain that point.
                    address.latitude = mapsAddress.latitude;
                    address.longitude = mapsAddress.longitude;
                    loadZones();
                });
            }

            @Override
            public void onAddressNotValid(MapsAddress mapsAddress) {
                // An invalid address keeps 0,0, and no zone lookup runs.
                showWarning(MsgCloud.getMessage("InvalidAddress"));
            }

            @Override
            public void onException(Exception exception) {
                showWarning(exception.getMessage());
            }
        });
        mapsService.getService().setOnMapsServiceListener(new OnMapsServiceListener() {
            @Override
            public void onAddressDetailLoaded(MapsAddress mapsAddress) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // The user confirms the point in the validator dialog, whose listener was set
                    // just above.
                    dialog.show(mapsAddress, configuration);
                });
            }

            @Override
            public void onException(Exception exception) {
                showWarning(exception.getMessage());
            }
        });
        // The lookup sends street, postal code, city and state, in that order, with the shop's
        // language.
        List<String> components = Arrays.asList(address.getAddress(), address.getPostalCode(), address.getCity(), address.getState());
        mapsService.getService().loadAddressDetail(address.addressId, components, LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId));
    }

    /** The zone of the address: its only one, or the one chosen when it lies in several. */
    private void loadZones() {
        showProgressDialog();
        new Thread(() -> {
            // Reading the shop's zones may block, hence the worker thread.
            List<Zone> zones = controller.getZonesOfSelectedAddress();
            runOnUiThread(() -> {
                hideProgressDialog();
                // With no zone, the warning shows and the zone stays null; Accept still works,
                // with the zone fields of the result left unset.
                if (zones.isEmpty()) {
                    binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AddressOutOfDeliveryZones"));
                } else if (zones.size() == 1) {
                    // A single zone is taken without asking.
                    setZone(zones.get(0));
                } else {
                    binding.zonePopup.clearOptions();
                    binding.zonePopup.setTitle(MsgCloud.getMessage("Zone").toUpperCase());
                    for (Zone zone : zones)
                        binding.zonePopup.addOption(zone.zoneId, zone.getName(), zone);
                    binding.zonePopup.setOnOptionsPopupListener((sender, optionId, optionText, optionData) -> {
                        sender.hide();
                        // The popup hides on any choice; only an option carrying a Zone sets it.
                        if (optionData instanceof Zone)
                            setZone((Zone) optionData);
                    });
                    binding.zonePopup.show();
                }
            });
        }).start();
    }

    private void setZone(Zone zone) {
        controller.setSelectedZone(zone);
        // Amounts in the summary use the default currency's decimal count.
        binding.summary.setZone(zone, configuration.getDefaultCurrency().decimalCount);
    }

    /**
     * It is called from maps callbacks, so it posts to the UI thread, closes the progress dialog
     * and shows an empty text for a null message.
     */
    private void showWarning(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            binding.messageBox.show(MsgCloud.getMessage("Warning"), message == null ? "" : message);
        });
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        runOnUiThread(() -> {
            if (itemId == MainMenu.ACCEPT) {
                // Accept is refused only when there is no address; a missing zone is allowed.
                if (controller.getSelectedAddress() == null) {
                    binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SelectDeliveryAddress"));
                    return;
                }
                OmnichannelData data = controller.getOmnichannelData(serviceTypeId, warehouseId);
                Intent result = new Intent();
                result.putExtra("omnichannelData", data);
                setResult(Activity.RESULT_OK, result);
                finish();
            } else if (itemId == MainMenu.CANCEL) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
