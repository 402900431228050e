package icg.tpv.entities.seller;

import icg.tpv.entities.contact.Contact;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Vendedor: a contact who works at the shop, with the profile that gives its permissions, the
 * passwords it enters with (register, entry and back office), the identification key it may
 * carry (identityData) and whether a fingerprint or a face photo identifies it.
 */
@Root(strict = false)
public class Seller extends Contact {
    private static final long serialVersionUID = -7426478431722047101L;

    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public int sellerProfileId;
    public SellerProfile profile;
    @Element(required = false)
    public String registerPassword;
    @Element(required = false)
    public String entryPassword;
    @Element(required = false)
    public String erpPassword;
    @Element(required = false)
    public byte[] identityData;
    @Element(required = false)
    public byte[] image;
    public boolean imageModified;
    @Element(required = false)
    public boolean hasFingerprint;
    @Element(required = false)
    public boolean hasFace;
    @Element(required = false)
    private String fingerprint;
    /** Shops the seller may work with: 0 its own shop, 1 a shop group, 2 all shops. */
    @Element(required = false)
    public int shopLevelAccess;
    /** The shop or shop group shopLevelAccess refers to. */
    @Element(required = false)
    public int shopLevelId;

    public String getFingerprint() {
        return fingerprint == null ? "" : fingerprint;
    }

    /** Sets the fingerprint template the reader gave (the name keeps its callers' spelling). */
    public void setFingerpint(String value) {
        fingerprint = value;
    }
}
