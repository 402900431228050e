package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SellerProfilePermission;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Non-strict, so XML elements this class does not declare are skipped instead of failing the
 * parse. All fields are optional.
 */
@Root(strict = false)
public class SellerProfile extends BaseEntity {
	private static final long serialVersionUID = 8395421186733559124L;

	@Element(required=false)
	private String name;
		
	//options is a string with all the permissions from seller
	@Element(required = false)
	private String options;
	
	@ElementList(required = false)
	private List<PosSellerProfileDashboardPermission> posSellerProfileDashboardPermissions;

	@Element(required=false)
	public int sellerProfileId;
	
	@Element(required=false)
	public int securityLevel = 0;
	
	@Element(required=false)
	public int observationsLevel = 0;
	
	//options is a string with all the permissions from seller for analytics
	@Element(required = false)
	private String optionsAnalytics = "100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

	//sellerPermissions is a List<SellerProfilePermission> which replaces the use of options String.
	@ElementList(required = false)
	private List<SellerProfilePermission> sellerPermissions = null;

	public SellerProfile() {
		super();
	}
	
	/**
	 * A null source leaves every field at its default.
	 */
	public SellerProfile(SellerProfile profile) {
		super();
		
		if (profile != null)
			this.assign(profile);
	}

	public String getName() {
		return (name == null) ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOptions() {
		return (options == null) ? "" : options;
	}
	
	public void setOptions(String value) {
		this.options = value;
	}	
	
	public String getOptionsAnalytics() {
		return (optionsAnalytics == null) ? "" : optionsAnalytics;
	}
	
	public void setOptionsAnalytics(String value) {
		this.optionsAnalytics = value;
	}	
	
	public List<PosSellerProfileDashboardPermission> getPosSellerProfileDashboardPermissions() {
		return posSellerProfileDashboardPermissions;
	}

	/**
	 * Created on first access, so this getter never returns null, although the field itself can
	 * be.
	 */
	public List<SellerProfilePermission> getSellerPermissions() {
		if (sellerPermissions == null)
			sellerPermissions = new ArrayList<SellerProfilePermission>();
		return sellerPermissions;
	}
	
	public void setSellerPermissions(List<SellerProfilePermission> sellerPermissions) {
		this.sellerPermissions = sellerPermissions;
	}
	
	/**
	 * Stores copies of the items rather than the given objects. Passing null clears the field.
	 */
	public void setPosSellerProfileDashboardPermissions(List<PosSellerProfileDashboardPermission> value) {
		if (value != null) {
			if (getPosSellerProfileDashboardPermissions() == null) {
				posSellerProfileDashboardPermissions = new ArrayList<PosSellerProfileDashboardPermission>();
			} else {
				getPosSellerProfileDashboardPermissions().clear();
			}
	
			for (PosSellerProfileDashboardPermission item : value) {
				getPosSellerProfileDashboardPermissions().add(new PosSellerProfileDashboardPermission(item));	
			}
		} else {
			posSellerProfileDashboardPermissions = null;
		}
	}
		
	public void assign(SellerProfile sellerProfile) {
		this.sellerProfileId = sellerProfile.sellerProfileId;
		this.setName(sellerProfile.getName());
		this.setOptions(sellerProfile.getOptions());
		this.setOptionsAnalytics(sellerProfile.optionsAnalytics);
		this.securityLevel = sellerProfile.securityLevel;
		this.observationsLevel = sellerProfile.observationsLevel;
		this.setPosSellerProfileDashboardPermissions(sellerProfile.getPosSellerProfileDashboardPermissions());
		// The list itself is shared, not copied: later changes through either profile are seen by
		// both. Reading it also creates an empty list on the source if it had none.
		this.setSellerPermissions(sellerProfile.getSellerPermissions());
	}

	/**
	 * The seller permissions are originally stored in options string. In order to maintain compatibility, seller permissions are then applied to sellerPermissions list
	 * in such a way the new permissions are not sent as new string options. That is why an specific query to sellerPermissionsList or options in case of compatibility is needed.
	 */
	public boolean isPermissionEnabled(int sellerPermissionId) {
		//Check new permissions
		if (sellerPermissions != null) {
			for (SellerProfilePermission sp : sellerPermissions) {
				if (sp.sellerPermissionId == sellerPermissionId)
					return sp.booleanValue;
			}
		}
		
		//Default to old permission data structure for compatibility
		return (options != null && options.length() > sellerPermissionId && options.charAt(sellerPermissionId) == '1');
	}
}
