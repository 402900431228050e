/*
 * An immutable value: the constructor stores its ten arguments as given, with no checks, and each
 * getter returns one of them, so null or empty values pass straight through to whoever reads them.
 */
package icg.android.setup;

/**
 * The data of the shop a new customer account is created with (SetupController.createDemo).
 */
public class NewShopInfo {
	private final String name;
	private final String fiscalName;
	private final String nif;
	private final String mail;
	private final String phone;
	private final String city;
	private final String postalCode;
	private final String address;
	private final String province;
	private final boolean isDemo;

	/**
	 * Arguments are positional and nine are Strings, so swapping two of them, such as city and
	 * postalCode, still compiles and goes unnoticed.
	 */
	public NewShopInfo(String name, String fiscalName, String nif, String mail, String phone, String city, String postalCode, String address, String province, boolean isDemo) {
		this.name = name;
		this.fiscalName = fiscalName;
		this.nif = nif;
		this.mail = mail;
		this.phone = phone;
		this.city = city;
		this.postalCode = postalCode;
		this.address = address;
		this.province = province;
		this.isDemo = isDemo;
	}

	public String getName() {
		return name;
	}

	public String getFiscalName() {
		return fiscalName;
	}

	public String getNif() {
		return nif;
	}

	public String getMail() {
		return mail;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public boolean isDemo() {
		return isDemo;
	}
}
