/*
 * Serializes a saved kiosk configuration to XML for the cloud and rebuilds it from XML. Plain
 * settings map one to one onto optional elements, and list fields are written as wrapper elements
 * whose entries carry the name given in each annotation. The six images live in byte-array fields
 * that are not annotated: prepare runs before writing and encodes each one into a coded string
 * element, and build runs after reading and decodes them back. Lists read back from XML are
 * reached through getters that create them when missing.
 */
package icg.tpv.entities.kiosk;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * Kiosk configuration as it is sent to the cloud when saved. Lists (languages, families and their
 * images) and images travel only when their changed flag is set; the cover video and the cover
 * image sequence always travel. serviceTypes holds the KioskServiceType bits.
 */
@Root(strict=false)
public class KioskConfigurationChangedData extends XMLSerializable {

    private static final long serialVersionUID = 1390358853460463318L;

    @Element(required=false)
    public boolean isKioskActive;
    /**
     * Bit set of service types, in the form KioskConfiguration.getServiceTypesSelected builds it
     * from its three service type flags.
     */
    @Element(required=false)
    public int serviceTypes;
    @Element(required=false)
    public String password;
    @Element(required=false)
    public String alias;
    @Element(required=false)
    public Integer roomId;
    @Element(required=false)
    public Integer elementId;
    @Element(required=false)
    public boolean allowCash;
    @Element(required=false)
    public boolean allowCreditCard;
    @Element(required=false)
    public boolean rKioskOnlyAcceptLoyaltyCard;
    @Element(required=false)
    public boolean allowMultiBusiness;
    @Element(required=false)
    public boolean isLanguageListChanged;
    @Element(required=false)
    public boolean isFamilyListChanged;
    /**
     * Compared with coverMode by isCoverModeChanged; both are plain ints whose values this class
     * does not interpret.
     */
    @Element(required=false)
    public int oldCoverMode;
    @Element(required=false)
    public int coverMode;
    @Element(required=false)
    public boolean isCoverImageChanged;
    @Element(required=false)
    public boolean isCoverVideoChanged;
    @Element(required=false)
    public boolean isCoverImageSequenceChanged;
    @Element(required=false)
    public int coverImageSequenceInterval;
    @Element(required=false)
    public String loyaltyCardName;
    @Element(required=false)
    public boolean isLoyaltyCardImageChanged;
    @Element(required=false)
    public boolean isBannerImageChanged;
    @Element(required=false)
    public boolean isLogoImageChanged;
    @Element(required=false)
    public boolean isOutOfServiceImageChanged;
    @Element(required=false)
    public boolean isEndSaleImageChanged;
    @Element(required=false)
    public int inactivityPeriod;
    @Element(required=false)
    public int endLiteralTime;
    @Element(required=false)
    public boolean subtotalizeBeforePayment;
    @Element(required=false)
    public boolean useSuggestedSale;
    @Element(required=false)
    public boolean noticeOrderReady;
    @Element(required=false)
    public boolean useWarningMode;
    @Element(required=false)
    public boolean selectSaleTerminal;
    /**
     * A double here, while KioskConfiguration keeps a BigDecimal, so filling this field needs a
     * conversion such as doubleValue().
     */
    @Element(required=false)
    public double maxTicketAmount;
    @Element(required=false)
    public boolean useInputButton;
    @Element(required=false)
    public String inputButtonCaption;
    @Element(required=false)
    public boolean rKioskGoToReceiptOnReadCard;
    @Element(required=false)
    public boolean workWithoutWeightValidation;
    @Element(required=false)
    public boolean allowRemoveProducts;
    @Element(required=false)
    public boolean printTicket;
    @Element(required=false)
    public boolean kioskSendTicket;
    @Element(required=false)
    public String doorControlIp;
    @Element(required=false)
    public String rfidReaderIp;
    @Element(required=false)
    public int rfidRangeStart;
    @Element(required=false)
    public int rfidRangeEnd;
    @Element(required=false)
    public int rfidAntennaPower1;
    @Element(required=false)
    public int rfidAntennaPower2;
    @Element(required=false)
    public int rfidAntennaPower3;
    @Element(required=false)
    public int rfidAntennaPower4;
    @Element(required=false)
    public String externalURL;
    @Element(required=false)
    public boolean addComments;
    @Element(required=false)
    public int finalConsumerCustomerId;
    @Element(required=false)
    public String finalConsumerCustomerName;
    @Element(required=false)
    public int defaultSellerId;
    @Element(required=false)
    public String defaultSellerName;
    @Element(required=false)
    public boolean canRefundLoyaltyBalance;
    @Element(required=false)
    public boolean enableSale;
    @Element(required=false)
    public int defaultLanguageId;
    @Element(required=false)
    public int scalePosition;

    /**
     * Not inline: written as a multiBusinessPriceListList element holding one priceList entry per
     * price list; the next list likewise wraps one paymentMeanId entry per id.
     */
    @ElementList(required=false, entry="priceList")
    public List<PriceList> multiBusinessPriceListList = new ArrayList<>();
    @ElementList(required=false, entry="paymentMeanId")
    public List<Integer> otherAssignedPaymentMeanIdList = new ArrayList<>();
    /**
     * The remaining lists are private and reached through getters that create them on demand, or
     * through setters that store a copy of the given list.
     */
    @ElementList(required=false, entry="languageId")
    private List<Integer> languageList;
    @ElementList(required=false, entry="familyId")
    private List<Integer> familyList;
    @ElementList(required=false, entry="familyImage")
    private List<ImageEntity> familyImageList;
    @ElementList(required=false, entry="resourceName")
    private List<String> resourcesToDelete;
    @ElementList(required=false, entry="imageName")
    private List<String> coverImageSequence;
    @Element(required=false)
    private String coverVideo;

    /**
     * Without XML annotations these arrays are never written or read directly; they travel only
     * through the coded string fields below, which prepare and build fill.
     */
    public byte[] coverImage;
    public byte[] loyaltyCardImage;
    public byte[] bannerImage;
    public byte[] logoImage;
    public byte[] outOfServiceImage;
    public byte[] endSaleImage;

    @Element(required=false)
    private String codedCoverImage;
    @Element(required=false)
    private String codedLoyaltyCardImage;
    @Element(required=false)
    private String codedBannerImage;
    @Element(required=false)
    private String codedLogoImage;
    @Element(required=false)
    private String codedOutOfServiceImage;
    @Element(required=false)
    private String codedEndSaleImage;

    /**
     * Simple XML calls this before writing, so the coded fields always reflect the arrays at that
     * moment; a value set by hand in a coded field is overwritten and never reaches the output.
     */
    @Persist
    public void prepare() {
        codedCoverImage = XmlDataUtils.getCodedImage(coverImage);
        codedLoyaltyCardImage = XmlDataUtils.getCodedImage(loyaltyCardImage);
        codedBannerImage = XmlDataUtils.getCodedImage(bannerImage);
        codedLogoImage = XmlDataUtils.getCodedImage(logoImage);
        codedOutOfServiceImage = XmlDataUtils.getCodedImage(outOfServiceImage);
        codedEndSaleImage = XmlDataUtils.getCodedImage(endSaleImage);
    }

    /**
     * Simple XML calls this after reading; decoding goes in field order, so if one image throws
     * ESerializationError the arrays after it keep their previous values.
     */
    @Commit
    public void build() throws ESerializationError {
        coverImage = XmlDataUtils.getImage(codedCoverImage);
        loyaltyCardImage = XmlDataUtils.getImage(codedLoyaltyCardImage);
        bannerImage = XmlDataUtils.getImage(codedBannerImage);
        logoImage = XmlDataUtils.getImage(codedLogoImage);
        outOfServiceImage = XmlDataUtils.getImage(codedOutOfServiceImage);
        endSaleImage = XmlDataUtils.getImage(codedEndSaleImage);
    }

    /** True when the cover changed between one image, an image sequence and a video. */
    public boolean isCoverModeChanged() {
        // For example, oldCoverMode 1 and coverMode 2 give true, while equal values, including
        // both left at 0, give false.
        return coverMode != oldCoverMode;
    }

    /**
     * Creates the list when the document had none, and keeps it so callers can add ids to it; the
     * family and family image getters work the same way.
     */
    public List<Integer> getLanguageList() {
        if (languageList == null)
            languageList = new ArrayList<>();
        return languageList;
    }

    public List<Integer> getFamilyList() {
        if (familyList == null)
            familyList = new ArrayList<>();
        return familyList;
    }

    public List<ImageEntity> getFamilyImageList() {
        if (familyImageList == null)
            familyImageList = new ArrayList<>();
        return familyImageList;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not alter what is sent, and null
     * becomes an empty list.
     */
    public void setResourcesToDelete(List<String> resources) {
        resourcesToDelete = resources == null ? new ArrayList<>() : new ArrayList<>(resources);
    }

    public String getCoverVideo() {
        return coverVideo;
    }

    /**
     * Stored as given, without copying or checks.
     */
    public void setCoverVideo(String coverVideo) {
        this.coverVideo = coverVideo;
    }

    public List<String> getCoverImageSequence() {
        if (coverImageSequence == null)
            coverImageSequence = new ArrayList<>();
        return coverImageSequence;
    }

    /**
     * Unlike KioskConfiguration.setCoverImageSequence, which refills its existing list, this
     * replaces the field with a new copy, so a list obtained earlier from getCoverImageSequence is
     * no longer the one serialized.
     */
    public void setCoverImageSequence(List<String> images) {
        coverImageSequence = images == null ? new ArrayList<>() : new ArrayList<>(images);
    }
}
