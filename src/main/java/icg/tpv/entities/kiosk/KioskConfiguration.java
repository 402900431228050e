package icg.tpv.entities.kiosk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import icg.tpv.entities.ImageBaseConfiguration;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Family;

/**
 * Configuration of a POS working as a kiosk while it is edited: activation and password, the
 * table it sells to, payment means, service types, languages, families shown, the loyalty card,
 * times (seconds), sale options, the self-checkout checks, the door control and RFID reader
 * settings and the final consumer and seller it sells as. The images and cover come from
 * ImageBaseConfiguration.
 */
public class KioskConfiguration extends ImageBaseConfiguration {

    public boolean isKioskActive;
    public String password;
    public String alias;
    public Integer roomId;
    public Integer elementId;

    public boolean allowCash;
    public boolean allowCreditCard;
    public boolean allowOnlyLoyaltyCard;
    public boolean allowMultiBusiness;
    public List<PriceList> multiBusinessPriceListList = new ArrayList<>();
    public List<Integer> otherAssignedPaymentMeanIdList = new ArrayList<>();

    public boolean serviceTypeLocal;
    public boolean serviceTypeTakeaway;
    public boolean serviceTypeTable;

    public List<KioskLanguagePosition> languageList = new ArrayList<>();
    public int defaultLanguageId;

    public List<Family> familiesList = new ArrayList<>();
    public List<Family> subFamiliesList = new ArrayList<>();
    public boolean isFamiliesListModified;
    public boolean isSubFamiliesListModified;

    public String loyaltyCardName;
    public byte[] loyaltyCardImage;
    public boolean isLoyaltyCardImageChanged;
    public boolean canRefundLoyaltyBalance;

    public int inactivityPeriod;
    public int endLiteralTime;
    public boolean subtotalizeBeforePayment;
    public boolean useSuggestedSale;
    public boolean useWarningMode;
    public boolean noticeOrderReady;
    public boolean selectSaleTerminal;
    public boolean useInputButton;
    public String inputButtonCaption;
    public BigDecimal maxTicketAmount = BigDecimal.ZERO;
    public boolean goToReceiptOnReadCard;
    public String externalURL;
    public boolean addComments;
    public boolean enableSale;
    public int scalePosition;

    public boolean workWithoutWeightValidation;
    public boolean allowRemoveProducts;
    public boolean printTicket;
    public boolean kioskSendTicket;

    public String doorControlIp;
    public String rfidReaderIp;
    public int rfidRangeStart;
    public int rfidRangeEnd;
    public int rfidAntennaPower1;
    public int rfidAntennaPower2;
    public int rfidAntennaPower3;
    public int rfidAntennaPower4;

    public int finalConsumerCustomerId;
    public String finalConsumerCustomerName;
    public int defaultSellerId;
    public String defaultSellerName;

    /** The service types switched on, as the bits KioskServiceType describes. */
    public int getServiceTypesSelected() {
        return KioskServiceType.getServiceTypes(serviceTypeLocal, serviceTypeTakeaway, serviceTypeTable);
    }

    /** Replaces the names of the cover sequence images. */
    public void setCoverImageSequence(List<String> images) {
        getCoverImageSequence().clear();
        if (images != null)
            getCoverImageSequence().addAll(images);
    }
}
