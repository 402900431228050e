/*
 * On Sun9 hardware, registers NFC reader mode for either a document activity or a sale activity.
 * It turns each tag's UID into a hex string and passes that to the activity's loyalty card
 * handling. initialize keeps the activity only when an adapter exists, then calls
 * enableReaderMode. enableReaderMode and disableReaderMode check isSun9NFCEnabled, so repeated
 * calls register or unregister only once. The handlers switch to the activity's UI thread before
 * touching its state.
 */
package icg.android.nfc;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.common.apiutil.util.StringUtil;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.document.DocumentActivity;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.hwdetection.HWDetector;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.loyalty.SetLoyaltyCardProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Clase para la gestión manual de respuestas NFC.
 */
public class Sun9NFCReader {
    /**
     * True while reader mode is registered. It stops enable from registering twice and disable
     * from unregistering when nothing is registered.
     */
    private boolean isSun9NFCEnabled;
    private SaleActivity saleActivity;
    private DocumentActivity documentActivity;
    private NfcAdapter nfcAdapter;
    private GlobalAuditManager globalAuditManager;
    private ExternalModuleProvider externalModuleProvider;

    public Sun9NFCReader() {
        isSun9NFCEnabled = false;
    }

    public void initialize(DocumentActivity activity, GlobalAuditManager globalAuditManager, ExternalModuleProvider externalModuleProvider) {
        // On other hardware nothing is stored, so nfcAdapter stays null and both reader-mode
        // methods do nothing.
        if(HWDetector.isSun9()) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            this.globalAuditManager = globalAuditManager;
            this.externalModuleProvider = externalModuleProvider;


            if (nfcAdapter != null) {
                documentActivity = activity;
                enableReaderMode();
            }
        }
    }

    public void initialize(SaleActivity activity, GlobalAuditManager globalAuditManager, ExternalModuleProvider externalModuleProvider) {
        if(HWDetector.isSun9()) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            this.globalAuditManager = globalAuditManager;
            this.externalModuleProvider = externalModuleProvider;

            if (nfcAdapter != null) {
                saleActivity = activity;
                enableReaderMode();
            }
        }
    }

    public void enableReaderMode() {
        if(nfcAdapter != null && !isSun9NFCEnabled) {
            // The document activity is checked first, so if both activities were set, only the
            // document activity is registered or unregistered.
            if(documentActivity != null) {
                // Only NFC-A is polled, and the NDEF check is skipped, so processTag gets the tag
                // without an NDEF read first.
                nfcAdapter.enableReaderMode(documentActivity,this::processTag,NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,null);
                isSun9NFCEnabled = true;
                return;
            }
            if(saleActivity != null) {
                nfcAdapter.enableReaderMode(saleActivity,this::processTag,NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,null);
                isSun9NFCEnabled = true;
            }
        }
    }

    public void disableReaderMode() {
        if(nfcAdapter != null && isSun9NFCEnabled){
            if(documentActivity != null) {
                nfcAdapter.disableReaderMode(documentActivity);
                isSun9NFCEnabled = false;
                return;
            }
            if(saleActivity != null) {
                nfcAdapter.disableReaderMode(saleActivity);
                isSun9NFCEnabled = false;
            }
        }
    }

    private void processTag(Tag tag) {
        // A null UID leaves an empty string, which the handlers report as an invalid card.
        byte[] bytes = tag.getId();
        String hexString = "";
        if (bytes != null) {
            hexString = hexString + StringUtil.toHexString(bytes);
        }
        hexString = hexString.replaceAll("", "");

       // These are separate checks rather than else-if, so when both activities are set, each one
       // audits and handles the same UID.
       if(documentActivity != null) {
            globalAuditManager.audit("SALE - READ NFC CARD", "NFC UID: " + hexString);
            onLoyaltyCardReadInDocumentActivity(hexString);
        }
        if(saleActivity != null) {
           globalAuditManager.audit("SALE - READ NFC CARD", "NFC UID: " + hexString);
           onLoyaltyCardReadInSaleActivity(hexString);
        }

    }

    private void onLoyaltyCardReadInSaleActivity(String loyaltyCard) {
        saleActivity.runOnUiThread(() -> {
            // An empty UID shows the invalid-card message and loads nothing.
            if (loyaltyCard.isEmpty()) {
                saleActivity.showMessage(MsgCloud.getMessage("NFCCardReader"), MsgCloud.getMessage("RedDeniedClsCreditCardNotValid"));
                return;
            }
            // When the loyalty API is off, the read is dropped silently. When it is on,
            // executeNFCRead runs first, then the card loads as external if a loyalty module
            // exists and as internal otherwise.
            if(saleActivity.isLoyaltyAPIEnabled) {
                SetLoyaltyCardProcess.INSTANCE.executeNFCRead(saleActivity);
                if(saleActivity.loyaltyModule != null) {
                    SetLoyaltyCardProcess.INSTANCE.loadExternalLoyaltyCard(loyaltyCard);
                }else{
                    SetLoyaltyCardProcess.INSTANCE.loadInternalLoyaltyCard(loyaltyCard);
                }
            }

        });

    }

    private void onLoyaltyCardReadInDocumentActivity(String loyaltyCard) {
        documentActivity.runOnUiThread(() -> {
            // The charging flag is cleared before the module checks, so it is reset even when the
            // card is rejected.
            documentActivity.controller.isChargingCard = false;
            // The alias is delivered only if the HiOffice loyalty module or external module 1002
            // is active. Otherwise a not-contracted message is shown, whatever the UID.
            if (documentActivity.configuration.useHiOfficeLoyaltyModule() || externalModuleProvider.isModuleActive(1002)) {
                if(!loyaltyCard.isEmpty()){
                    documentActivity.onLoyaltyCardAliasReaded(loyaltyCard);
                }else{
                    documentActivity.showMessage(MsgCloud.getMessage("NFCCardReader"), MsgCloud.getMessage("RedDeniedClsCreditCardNotValid"));
                }
            }else{
                documentActivity.showMessage("", MsgCloud.getMessage("LoyaltyModuleNotContracted"));
            }
        });
    }
}
