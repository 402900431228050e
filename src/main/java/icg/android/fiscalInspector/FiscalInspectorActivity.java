/*
 * Lists cloud sale headers under one shared DocumentFilter and fiscalizes the rows the user
 * checks. Every filter change (the public filter methods, the shop and POS popup, the document
 * type popup, or an answer from an input screen) edits that filter and calls loadHeaders.
 * loadHeaders shows a progress dialog and asks the cloud loader for up to 500 headers, and
 * onDocHeadersLoaded hides the dialog and fills the grid. Fiscalizing hands the checked headers to
 * the Fiscalizer, which reports each document and then the end of the run. After that the list is
 * loaded again so the new signatures show.
 */
package icg.android.fiscalInspector;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.fiscalizer.Fiscalizer;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.invoicing.DocumentFilterType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.saleList.DocumentTypePopupListener;
import icg.android.start.R;
import icg.android.start.databinding.FiscalInspectorBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The fiscal inspector: the sales of the cloud by document type, terminal, dates, serie and
 * number, optionally only the ones not signed yet. The documents selected can be fiscalized
 * (sent to the fiscal module to be signed); the ones still pending in the shop are fiscalized
 * all together in the NewFiscalInspectorActivity. The screen returns no result.
 */
@AndroidEntryPoint
public class FiscalInspectorActivity extends Hilt_FiscalInspectorActivity implements OnMenuSelectedListener, OnShopAndPosPopupListener, DocumentTypePopupListener,
        OnCloudDocumentLoaderListener, Fiscalizer.FiscalizerListener {

    /**
     * Menu item ids, matched in onMenuSelected next to MainMenu.CLOSE.
     */
    private static final int MENU_FISCALIZE = 100;
    private static final int MENU_FISCALIZE_PENDING = 101;
    /**
     * Request codes for startActivityForResult that onActivityResult uses to tell which screen
     * answered.
     */
    private static final int REQUEST_DATES = 1;
    private static final int REQUEST_SERIE = 2;
    private static final int REQUEST_NUMBER = 3;
    private static final int REQUEST_PENDING = 4;
    /**
     * Page size of each header load; loadHeaders always asks from start 0, so a filter shows at
     * most 500 documents.
     */
    private static final int MAX_DOCUMENTS = 500;

    /**
     * Hilt fills these when the context becomes available, so they are usable only after
     * super.onCreate has run.
     */
    @Inject
    PosLoader posLoader;
    @Inject
    ShopListLoader shopLoader;
    @Inject
    CloudDocumentLoader documentLoader;
    @Inject
    ExternalModuleProvider externalModuleProvider;
    @Inject
    Fiscalizer fiscalizer;

    private FiscalInspectorBinding binding;
    /**
     * Taken from the loader in onCreate and passed back on every load; every filter action edits
     * this one object.
     */
    private DocumentFilter filter;
    /**
     * Failures in the current run: reset just before fiscalizer.start and reported in
     * onFiscalizationFinished.
     */
    private int failedDocuments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because it triggers the injection that the loaders and
        // fiscalizer below rely on.
        super.onCreate(savedInstanceState);

        binding = FiscalInspectorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setTitle(MsgCloud.getMessage("FiscalInspector"));
        binding.mainMenu.addItem(MENU_FISCALIZE, MsgCloud.getMessage("Fiscalize"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
        binding.mainMenu.addItem(MENU_FISCALIZE_PENDING, MsgCloud.getMessage("PendingDocuments"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_next));
        binding.mainMenu.setOnMenuSelectedListener(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setMessageBox(binding.messageBox);
        layoutHelper.centerPopup(binding.documentTypePopup);

        binding.filterFrame.setActivity(this);
        binding.documentTypePopup.setActivity(this);
        // Both popups start hidden; selectDocumentType and selectFilter show them when the user
        // asks.
        binding.documentTypePopup.initialize(configuration);
        binding.documentTypePopup.hide();
        binding.shopAndPosPopup.initialize(this, configuration, user, shopLoader, posLoader);
        binding.shopAndPosPopup.setOnShopAndPosPopupEventListener(this);
        binding.shopAndPosPopup.centerInScreen();
        binding.shopAndPosPopup.hide();

        // Listeners are registered before the first load so the answer to loadHeaders below
        // reaches this screen.
        documentLoader.setOnCloudDocumentLoaderListener(this);
        fiscalizer.setListener(this, this);

        // The starting filter is the current shop and terminal, today as both start and end date,
        // and only documents not signed yet.
        filter = documentLoader.getSaleFilter();
        filter.clear();
        filter.shopId = configuration.getShop().shopId;
        filter.posId = configuration.getPos().posId;
        filter.posName = configuration.getPos().getPosName();
        filter.setStartDate(new Date());
        filter.setEndDate(new Date());
        filter.showOnlyNotSigned = true;
        loadHeaders();
    }

    /**
     * Refreshes the filter display, then starts the cloud load. The progress dialog stays until
     * onDocHeadersLoaded or onException hides it.
     */
    private void loadHeaders() {
        binding.filterFrame.refreshFilters(filter);
        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        documentLoader.loadSaleHeaders(0, MAX_DOCUMENTS, filter);
    }

    public void setNotSignedFilter(boolean onlyNotSigned) {
        filter.showOnlyNotSigned = onlyNotSigned;
        loadHeaders();
    }

    public void selectDocumentType() {
        // The popup is loaded with the current document types before it shows; the choice comes
        // back through onDocumentTypesSelected.
        binding.documentTypePopup.initialize(filter);
        binding.documentTypePopup.show();
    }

    /**
     * BY_POS opens the popup in place. Date, serie and number open a screen whose answer arrives
     * in onActivityResult under the matching request code. Any other filter type does nothing.
     */
    public void selectFilter(DocumentFilterType filterType) {
        Intent intent;
        switch (filterType) {
            case BY_POS:
                binding.shopAndPosPopup.show();
                break;
            case BY_DATE:
                startActivityForResult(new Intent(this, DateSelectionActivity.class), REQUEST_DATES);
                break;
            case BY_SERIE:
                intent = new Intent(this, keyboardInputActivity.class);
                intent.putExtra("caption", MsgCloud.getMessage("Series"));
                startActivityForResult(intent, REQUEST_SERIE);
                break;
            case BY_NUMBER:
                intent = new Intent(this, keyboardInputActivity.class);
                intent.putExtra("caption", MsgCloud.getMessage("Number"));
                intent.putExtra("isNumeric", true);
                startActivityForResult(intent, REQUEST_NUMBER);
                break;
        }
    }

    /**
     * Resets one filter to its empty value (posId -1, serie null, number 0) and reloads. Any other
     * type, such as BY_DATE, returns without reloading, so dates can only be replaced, not
     * cleared.
     */
    public void clearFilter(DocumentFilterType filterType) {
        switch (filterType) {
            case BY_POS:
                filter.posId = -1;
                filter.posName = "";
                break;
            case BY_SERIE:
                filter.serie = null;
                break;
            case BY_NUMBER:
                filter.documentNumber = 0;
                break;
            default:
                return;
        }
        loadHeaders();
    }

    @Override
    public void onShopAndPosSelected(Shop shop, Pos pos) {
        binding.shopAndPosPopup.hide();
        // The shop comes from the popup too, so picking a terminal can also move the filter to
        // another shop.
        filter.shopId = shop.shopId;
        filter.posId = pos.posId;
        filter.posName = pos.getPosName();
        loadHeaders();
    }

    @Override
    public void onDocumentTypesSelected(DocumentFilter documentFilter) {
        filter.assignDocumentTypes(documentFilter);
        loadHeaders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pending screen returns no result, so it is handled before the result check. The list
        // reloads however that screen closed, to show what it signed.
        if (requestCode == REQUEST_PENDING) {
            loadHeaders();
            return;
        }
        // A cancelled or empty answer leaves the filter as it was and loads nothing.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case REQUEST_DATES:
                // Dates come as epoch milliseconds; a missing extra gives 0, which is the epoch
                // itself.
                filter.setStartDate(new Date(data.getLongExtra("startDate", 0)));
                filter.setEndDate(new Date(data.getLongExtra("endDate", 0)));
                break;
            case REQUEST_SERIE:
                String serie = data.getStringExtra("value");
                // Blank or missing text means no serie filter (null); otherwise the trimmed text
                // is used, e.g. " A1 " filters by "A1".
                filter.serie = serie == null || serie.trim().isEmpty() ? null : serie.trim();
                break;
            case REQUEST_NUMBER:
                // A missing value throws on trim and a non-number throws on parse. Both set 0, the
                // value clearFilter uses, so "12a" drops the number filter.
                try {
                    filter.documentNumber = Integer.parseInt(data.getStringExtra("value").trim());
                } catch (Exception e) {
                    filter.documentNumber = 0;
                }
                break;
        }
        loadHeaders();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case MENU_FISCALIZE:
                // Only the checked rows are sent; if none are checked, a warning shows and no run
                // starts.
                List<DocumentHeader> headers = binding.gridFrame.getSelectedHeaders();
                if (headers.isEmpty()) {
                    binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectDocuments"));
                    return;
                }
                // Reset before each run so the warning counts only this run's failures.
                failedDocuments = 0;
                showProgressDialog(MsgCloud.getMessage("Fiscalize"), MsgCloud.getMessage("WaitPlease"));
                fiscalizer.start(headers);
                break;
            case MENU_FISCALIZE_PENDING:
                startActivityForResult(new Intent(this, NewFiscalInspectorActivity.class), REQUEST_PENDING);
                break;
            case MainMenu.CLOSE:
                finish();
                break;
        }
    }

    @Override
    public void onDocHeadersLoaded(List<DocumentHeader> headers, int start, int count, int totalItems) {
        // The answer is moved to the UI thread before it touches the dialog and the grid.
        runOnUiThread(() -> {
            hideProgressDialog();
            binding.gridFrame.setDatasource(headers);
        });
    }

    @Override
    public void onDocumentFiscalized(Document document, boolean isOk, String errorMessage) {
        // A signed document updates its row in place; a failure is only counted.
        if (isOk)
            binding.gridFrame.refreshGrid(document);
        else
            failedDocuments++;
    }

    @Override
    public void onFiscalizationFinished(boolean isCanceled) {
        hideProgressDialog();
        // The failure count replaces {0} in the message, e.g. 3 failures shows 3. The reload then
        // drops the newly signed documents while the not-signed filter is on.
        if (failedDocuments > 0)
            binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentsNotFiscalized").replace("{0}", String.valueOf(failedDocuments)));
        loadHeaders();
    }

    @Override
    public void onException(Exception exception) {
        // Errors from the loader or the fiscalizer hide the progress dialog and show the exception
        // text on the UI thread.
        runOnUiThread(() -> {
            hideProgressDialog();
            binding.messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }
}
