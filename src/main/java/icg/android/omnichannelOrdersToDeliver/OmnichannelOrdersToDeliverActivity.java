/*
 * Builds the screen from a view binding and drives it through the injected controller. The frame
 * calls moveDay and the two popup openers, while the menu and all four popups report back here and
 * are told apart by sender. Controller results arrive through the listener methods, and each is
 * moved to the UI thread before it touches views. A progress dialog is shown before every load or
 * save and hidden by the matching result or by onException. The one piece of screen state is
 * visibleStates, the state filter shared with the frame and the state popup.
 */
package icg.android.omnichannelOrdersToDeliver;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.ordersToDeliver.StateSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.android.start.databinding.OmnichannelOrdersToDeliverBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The omnichannel orders this shop has to deliver (taken by other shops or channels), day by day
 * and refreshed every few seconds. Touching an order changes its state; when the sale screen opened
 * the list for a result, an order can be chosen to invoice. The menu closes the screen or switches
 * channels on and off line.
 * <p>
 * Started without extras. For a result it returns RESULT_OK with "orderId" (the id of the sale of
 * the order chosen to invoice).
 */
@AndroidEntryPoint
public class OmnichannelOrdersToDeliverActivity extends Hilt_OmnichannelOrdersToDeliverActivity implements OnMenuSelectedListener,
        OnOptionsPopupListener, OnOmnichannelOrdersToDeliverListener {

    private static final int MENU_CLOSE = 1;
    private static final int MENU_CHANNELS = 101;

    /**
     * Filled by injection through the base class; it is only used after super.onCreate.
     */
    @Inject
    OmnichannelOrdersToDeliverController controller;

    private OmnichannelOrdersToDeliverBinding binding;
    /**
     * States chosen in the state popup; left empty when every state is chosen.
     */
    private final List<Integer> visibleStates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OmnichannelOrdersToDeliverBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setOnMenuSelectedListener(this);
        binding.mainMenu.setTitle(MsgCloud.getMessage("OmnichannelOrders"));
        binding.mainMenu.addItem(MENU_CHANNELS, MsgCloud.getMessage("Channels"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_modules));

        binding.frame.setActivity(this);
        // Every popup reports to this activity and starts hidden.
        for (OptionsPopup popup : new OptionsPopup[]{binding.optionsPopup, binding.stateSelectionPopup, binding.changeStatePopup, binding.channelConfigPopup}) {
            popup.setOnOptionsPopupListener(this);
            popup.hide();
        }

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setMessageBox(binding.messageBox);
        layoutHelper.setFrame(binding.frame);

        // The listener is set before initialize so the first order and channel results reach this
        // screen.
        controller.setListener(this);
        controller.initialize();
        binding.frame.setDate(controller.getDate());
        binding.frame.setStates(visibleStates);
        // Stays up until onOmnichannelOrdersLoaded or onException hides it.
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped first so no further loads are started for a closing screen.
        controller.finish();
        super.onDestroy();
    }

    private void hidePopups() {
        binding.optionsPopup.hide();
        binding.stateSelectionPopup.hide();
        binding.changeStatePopup.hide();
        binding.channelConfigPopup.hide();
    }

    // ---------- called by the frame

    public void moveDay(int days) {
        // Each frame action first closes any open popup, so at most one popup shows at a time.
        hidePopups();
        Date date = controller.moveDay(days);
        binding.frame.setDate(date);
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
    }

    public void showStateSelectionPopup() {
        hidePopups();
        binding.stateSelectionPopup.show(visibleStates);
    }

    public void showOptionsPopup(OmnichannelOrderToDeliver order) {
        hidePopups();
        // Invoicing is offered only when a caller is waiting for a result, which
        // getCallingActivity reports.
        binding.optionsPopup.show(order, getCallingActivity() != null);
    }

    // ---------- menu and popups

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        runOnUiThread(() -> {
            switch (itemId) {
                case MENU_CLOSE:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case MENU_CHANNELS:
                    hidePopups();
                    // Channels load once at start, and until then a waiting message shows.
                    // onChannelsLoaded only hides that message, so the menu must be touched again
                    // to open the popup.
                    if (controller.getChannels().isEmpty())
                        binding.messageBox.show(MsgCloud.getMessage("Channels"), MsgCloud.getMessage("Loading") + "...");
                    else
                        binding.channelConfigPopup.show(controller.getChannels());
                    break;
            }
        });
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup closes before anything else, including on cancel.
        sender.hide();
        if (optionId == OptionsPopup.CANCEL_OPTION)
            return;

        if (sender == binding.changeStatePopup) {
            // The instanceof test also skips a null order.
            if (binding.changeStatePopup.getOrder() instanceof OmnichannelOrderToDeliver) {
                showProgressDialog(MsgCloud.getMessage("Saving") + "...");
                controller.changeOrderState((OmnichannelOrderToDeliver) binding.changeStatePopup.getOrder(), optionId);
            }
        } else if (sender == binding.optionsPopup) {
            OmnichannelOrderToDeliver order = binding.optionsPopup.getOrder();
            if (order == null)
                return;
            if (optionId == OmnichannelOrdersOptionsPopup.CHANGE_STATE) {
                binding.changeStatePopup.show(order);
            } else if (optionId == OmnichannelOrdersOptionsPopup.INVOICE) {
                Intent result = new Intent();
                // saleId is not null here, since the options popup adds INVOICE only for orders
                // with a sale id.
                result.putExtra("orderId", order.saleId.toString());
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
        sender.hide();
        if (sender == binding.stateSelectionPopup) {
            List<Integer> ids = new ArrayList<>();
            for (Object option : selectedOptions)
                ids.add((Integer) option);
            visibleStates.clear();
            // Choosing all states leaves the filter empty, while the controller still gets the
            // full id list and the state count.
            if (ids.size() < StateSelectionPopup.STATE_COUNT)
                visibleStates.addAll(ids);
            binding.frame.setStates(visibleStates);
            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            controller.setVisibleStates(ids, StateSelectionPopup.STATE_COUNT);
        } else if (sender == binding.channelConfigPopup) {
            // Each channel reported as changed is sent with its isOffLine flag inverted.
            for (ChannelInfo channel : binding.channelConfigPopup.getChanges(selectedOptions))
                controller.setChannelOffLine(channel.channelId, !channel.isOffLine);
        }
    }

    // ---------- results

    @Override
    public void onOmnichannelOrdersLoaded(List<OmnichannelOrderToDeliver> orders) {
        runOnUiThread(() -> {
            // Runs for every polled load too, replacing the frame's orders.
            hideProgressDialog();
            binding.frame.setDataSource(orders);
        });
    }

    @Override
    public void onOrderStateChanged(OmnichannelOrderToDeliver order, int newState) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The frame is only redrawn; newState is not used here.
            binding.frame.refresh();
        });
    }

    @Override
    public void onChannelsLoaded(List<ChannelInfo> channels) {
        runOnUiThread(() -> {
            if (binding.messageBox.isVisible())
                binding.messageBox.hide();
        });
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A null message shows an empty body.
            binding.messageBox.show(MsgCloud.getMessage("Warning"), message == null ? "" : message);
        });
    }
}
