/*
 * Reads and writes customers, with their linked addresses and contact taxes, through the inherited
 * connection using parameterised SQL. Loading one customer takes the Customer row first. It then
 * uses that row's contact id to fetch the ordered addresses and tax rows, and also resolves the
 * exempt tax name and the country. Paged listing and counting build their WHERE clauses with the
 * same setFilter, so the page count describes the rows being paged. Saving or updating writes the
 * Customer row first, then walks the customer's addresses and taxes and inserts or updates each
 * one based on what already exists. A static map holds customer names in memory, apart from the
 * database.
 */
package icg.android.database.services.customer;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.mappers.ContactTaxMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Every query goes through getConnection() inherited from DaoBase and binds values positionally,
 * so each parameter list must stay in the same order as the placeholders in its SQL.
 */
public class DaoCustomer extends DaoBase{
    /**
     * This map is static, so every instance shares it for the whole process. Only addCustomerName
     * writes to it and only getCustomerName reads from it, and this class never stores its
     * contents in the database.
     */
    public static HashMap<Integer, String> newCustomers = new HashMap<>();

    /**
     * The injector creates instances through this constructor. The class keeps no per-instance
     * state.
     */
    @Inject
    public DaoCustomer() {
    }

    /**
     * Resolves an exact FiscalId match to a customer id, then hands off to loadCustomer for the
     * full record. Returns null when nothing matches.
     */
    public Customer loadCustomerByNIF(String fiscalId) throws ConnectionException {
        // The check below treats 0 as "not found", so a stored customer whose id is 0 is also
        // reported as missing.
        Number customerId = getConnection().getNumber("SELECT CustomerId FROM Customer WHERE FiscalId=?", 0)
                .withParameters(fiscalId)
                .go();

        if(customerId.intValue() != 0){
            return loadCustomer(customerId.intValue());
        }
        return null;
    }

    /**
     * Builds a Customer from one row of Customer left-joined to DiscountReason, then adds
     * addresses, taxes, the exempt tax name and country data through separate queries. Each later
     * step checks for null, so a customer id with no row comes back as null.
     */
    public  Customer loadCustomer(int customerId) throws ConnectionException {
        // The LEFT JOIN keeps customers that have no discount reason; for them DiscountReasonName
        // comes back empty. Discount reasons are matched on DR.ProductId, not on a
        // DiscountReasonId column.
        Customer customer = getConnection().getEntity(" SELECT C.CustomerId, C.ContactId, C.Name, C.FiscalId, C.Phone, C.Phone2, C.Address," +
                        "         C.Address, C.RoadNumber, C.Block, C.StairCase, C.Floor, C.Door," +
                        "         C.PostalCode, C.City, C.State, C.Email, C.Invoice, C.priceListId," +
                        "         C.ContactTypeId, C.GenderId, C.FiscalDocTypeId," +
                        "         C.DiscountReasonId, C.BillWithoutTaxes, C.Observations, C.TVA, C.NAFCode, C.TaxExemption," +
                        "         C.HNDNumOCExenta, C.HNDNumRegExonerado, C.HNDNumRegSAG, DR.Name AS DiscountReasonName, C.BillRegimeId, C.ExemptTaxId," +
                        "         C.CountryId, C.StateId, C.CityId, C.ResponsabilitiesId, C.ApplyLinkedTax, C.ElectronicInvoice," +
                        "         C.Latitude, C.Longitude, C.IsVIP, C.PaymentMeanId, C.SendDocumentsByEmail " +
                        " FROM Customer C " +
                        " LEFT JOIN DiscountReason DR ON (C.DiscountReasonId = DR.ProductId)" +
                        " WHERE C.CustomerId= ?" , (set) -> {
                            // Row mapper that copies each selected column into a new entity. Text
                            // fields go through setters and flags and ids are assigned directly.
                            Customer registry = new Customer();
                            registry.customerId = set.getInt("CustomerId");
                            registry.contactId = set.getInt("ContactId");
                            registry.setName(set.getString("Name"));
                            registry.contactTypeId = set.getInt("ContactTypeId");
                            registry.gender = set.getInt("GenderId");
                            registry.setFiscalIdDocumentType(set.getInt("FiscalDocTypeId"));
                            registry.setFiscalId(set.getString("FiscalId"));
                            registry.setPhone(set.getString("Phone"));
                            registry.setPhone2(set.getString("Phone2"));
                            registry.setAddress(set.getString("Address"));
                            registry.setRoadNumber(set.getString("RoadNumber"));
                            registry.setBlock(set.getString("Block"));
                            registry.setStairCase(set.getString("StairCase"));
                            registry.setFloor(set.getString("Floor"));
                            registry.setDoor(set.getString("Door"));
                            registry.setPostalCode(set.getString("PostalCode"));
                            registry.setCity(set.getString("City"));
                            registry.setState(set.getString("State"));
                            registry.setEmail(set.getString("Email"));
                            registry.invoice = set.getBoolean("Invoice");
                            registry.discountReasonId = set.getInt("DiscountReasonId");
                            registry.discountReasonName = set.getString("DiscountReasonName");
                            registry.billWithoutTaxes = set.getBoolean("BillWithoutTaxes");
                            registry.setObservations(set.getString("Observations"));
                            registry.setNafCode(set.getString("NAFCode"));
                            registry.setTVA(set.getString("TVA"));
                            registry.setTaxExemption(set.getBigDecimal("TAxExemption"));
                            registry.setNumeroOrdenCompraExenta(set.getString("HNDNumOCExenta"));
                            registry.setNumeroConstanciaRegistroExonerado(set.getString("HNDNumRegExonerado"));
                            registry.setNumeroRegistroSAG(set.getString("HNDNumRegSAG"));
                            registry.billRegimeId = set.getInt("BillRegimeId");
                            registry.exemptTaxId = set.getInt("ExemptTaxId");
                            registry.countryId = set.getString("CountryId");
                            registry.stateId = set.getString("StateId");
                            registry.cityId = set.getString("CityId");
                            registry.responsabilitiesId = set.getString("ResponsabilitiesId");
                            registry.applyLinkedTax = set.getBoolean("ApplyLinkedTax");
                            registry.electronicInvoice = set.getBoolean("ElectronicInvoice");
                            registry.latitude = set.getDouble("Latitude");
                            registry.longitude = set.getDouble("Longitude");
                            registry.isVIP = set.getBoolean("IsVIP");
                            registry.defaultPaymentMeanId = set.getInt("PaymentMeanId");
                            registry.sendDocumentsByEmail = set.getBoolean("SendDocumentsByEmail");

                            // A price list id of 0 means the customer has none, and both
                            // getPriceListIds and priceList are left as the entity created them. A
                            // nonzero id is appended to the id list, and a PriceList carrying only
                            // that id is attached; its other fields are not loaded here.
                            int priceListId = set.getInt("PriceListId");
                            if (priceListId != 0){
                                registry.getPriceListIds().add(priceListId);
                                registry.priceList = new PriceList();
                                registry.priceList.priceListId = priceListId;
                            }

                            return registry;

                        }).withParameters(customerId).go();

        // Addresses and taxes are keyed by contact id, not customer id, so a customer with
        // contactId 0 or below gets neither. The helpers return null for no rows, and that null is
        // what setAddresses and setTaxes receive.
        if (customer != null && customer.contactId > 0) {
            customer.setAddresses(loadCustomerAddresses(customer.contactId));
            customer.setTaxes(loadCustomerTaxes(customer.contactId));
        }
        // An exemptTaxId of 0 means no exempt tax. Any positive id triggers a Tax table lookup for
        // its display name.
        if(customer != null && customer.exemptTaxId > 0) {
            customer.exemptTaxName = getTaxName(customer.exemptTaxId);
        }
        // countryId is stored as text. It is parsed with StringUtils.parseString and resolved with
        // Country.getCountryById. If no Country comes back, countryCode and the country name keep
        // their defaults.
        if (customer != null && customer.countryId != null && !customer.countryId.isEmpty()) {
            Country country = Country.getCountryById(StringUtils.parseString(customer.countryId));
            if (country != null) {
                customer.countryCode = country.getCountryId();
                customer.setCountryName(country.getCountryNameTranslated());
            }
        }
        return customer;
    }

    /**
     * Returns the Name column of the Tax row with this id. Used only to fill exemptTaxName.
     */
    private String getTaxName(int taxId) throws ConnectionException {
        return getConnection().getString("SELECT Name FROM Tax WHERE TaxId =?")
            .withParameters(taxId)
            .go();
    }

    /**
     * Loads the contact's addresses through the ContactAddress link table, sorted by ascending
     * Position so the list keeps the stored order. The RoadName column goes to address.address and
     * RoadNumber goes to address.number. Position is selected but not copied into the Address.
     */
    private List<Address> loadCustomerAddresses(int contactId) throws ConnectionException {
        List<Address> list = getConnection().query("SELECT A.*, CA.Position FROM Address A "+
                        " INNER JOIN ContactAddress CA ON (CA.AddressId = A.AddressId) "+
                        " WHERE CA.ContactId=? "+
                        " ORDER BY CA.Position ASC "
                , (set) -> {
                    Address address = new Address();
                    address.addressId = set.getInt("AddressId");
                    address.countryId = set.getInt("CountryId");
                    address.address = set.getString("RoadName");
                    address.number = set.getString("RoadNumber");
                    address.block = set.getString("Block");
                    address.stairCase = set.getString("StairCase");
                    address.floor = set.getString("Floor");
                    address.door = set.getString("Door");
                    address.postalCode = set.getString("PostalCode");
                    address.setCityId(set.getString("CityId"));
                    address.city = set.getString("City");
                    address.setStateId(set.getString("StateId"));
                    address.state = set.getString("State");
                    address.latitude = set.getDouble("Latitude");
                    address.longitude = set.getDouble("Longitude");
                    address.observations = set.getString("Observations");
                    address.setExternalAddressId(set.getString("ExternalAddressId"));
                    return address;
                }).withParameters(contactId).go();

        // An empty result becomes null rather than an empty list. Callers get null for a contact
        // with no addresses.
        if(list.isEmpty()){
            list = null;
        }

        return list;
    }

    /**
     * ContactTaxMapper maps the rows. The query supplies a constant empty Name and a zero
     * Percentage so those columns exist without joining the Tax table.
     */
    private List<ContactTax> loadCustomerTaxes(int contactId) throws ConnectionException {
        List<ContactTax> list = getConnection().query("SELECT ContactId, RegionId, Type, Position, TaxId, IsAccumulated, '' as Name, 0 as Percentage " +
                " FROM ContactTaxes WHERE ContactId=?", ContactTaxMapper.INSTANCE)
            .withParameters(contactId)
            .go();
        // As with addresses, a contact with no tax rows yields null instead of an empty list.
        if(list.isEmpty()){
            list = null;
        }
        return list;
    }

    /**
     * The first name stored for an id wins, and later calls for that id are ignored. For example,
     * addCustomerName(7, "A") followed by addCustomerName(7, "B") leaves getCustomerName(7)
     * returning "A".
     */
    public void addCustomerName(int customerId, String customerName) {
        if (!newCustomers.containsKey(customerId))
            newCustomers.put(customerId, customerName);
    }

    /**
     * Inserts a minimal Customer row holding only the id and name, so every other column takes its
     * database default. The in-memory newCustomers map is not touched.
     */
    public void insertCustomerName(int customerId, String customerName) throws ConnectionException {
        getConnection().execute("INSERT INTO Customer (CustomerId, Name) VALUES ( ?, ?)")
            .withParameters(customerId, customerName)
            .go();
    }

    /**
     * Reads only the in-memory map, never the database. Any id that was not registered through
     * addCustomerName gives "-".
     */
    public String getCustomerName(int customerId) {
        if (newCustomers.containsKey(customerId))
            return newCustomers.get(customerId);

        return "-";
    }

    /**
     * Returns one page of non-discontinued customers sorted by name, with zero-based page numbers.
     * Totals are computed only when page is 0. Later pages report 0 for both the page count and
     * the record count, so callers must keep the totals from page 0.
     */
    public CustomerList loadCustomers(int page, int pageLength, ContactFilter filter) throws ConnectionException {
        int availableRegisters = 0;
        int availablePages = 0;

        if (page == 0){
            availableRegisters = getCustomersCount(filter);
            // For example, 45 matching customers with pageLength 20 gives 45 / 20 = 2.25, which
            // ceil turns into 3 pages. With pageLength 0 the double division gives Infinity, and
            // the cast yields Integer.MAX_VALUE; when there are also no matches it gives NaN,
            // which casts to 0.
            availablePages = (int) Math.ceil((double) availableRegisters / pageLength);
        }

        // setFilter appends bind values here in the same order it appends placeholders to sql.
        List<Object> parameters = new ArrayList<>();
        StringBuilder sql = new StringBuilder();

        // The base condition IsDiscontinued=false lets every filter be appended with AND. This
        // listing selects fewer columns than loadCustomer: PriceListId, Latitude and Longitude are
        // absent, so those fields keep entity defaults. Addresses and taxes are not loaded for
        // listed customers.
        sql.append(" SELECT C.CustomerId, C.ContactId, C.Name, C.FiscalId, C.Phone, C.Phone2, " +
                "        C.Address, C.RoadNumber, C.Block, C.StairCase, C.Floor, C.Door," +
                "        C.PostalCode, C.City, C.State, C.Email, C.Invoice," +
                "        C.ContactTypeId, C.GenderId, C.FiscalDocTypeId, C.TVA, C.NafCode, C.TaxExemption," +
                "        C.DiscountReasonId, C.BillWithoutTaxes, C.Observations," +
                "        C.HNDNumOCExenta, C.HNDNumRegExonerado, C.HNDNumRegSAG, DR.Name AS DiscountReasonName, C.BillRegimeId, C.ExemptTaxId," +
                "        C.CountryId, C.StateId, C.CityId, C.ResponsabilitiesId, C.ApplyLinkedTax, C.ElectronicInvoice," +
                "        C.IsVIP, C.PaymentMeanId, C.SendDocumentsByEmail FROM Customer C "+
                " LEFT JOIN DiscountReason DR ON (C.DiscountReasonId = DR.ProductId) "+
                " WHERE C.IsDiscontinued=false ");

        //add parameters for where clause
        setFilter(filter, sql, parameters);

        // LIMIT and OFFSET are concatenated as numbers rather than bound. OFFSET is pageLength *
        // page, so page 2 with 20 per page skips 40 rows and returns rows 41 to 60.
        sql.append(" ORDER BY C.Name").
                append(" LIMIT ").append(pageLength).append(" OFFSET ").append(pageLength * page);

        // Maps each row the same way loadCustomer does, but only for the columns this query
        // selects. No follow-up queries run per row.
        List<Customer> customers = getConnection().query(sql.toString(), (set) -> {
                    Customer customer  = new Customer();
                    customer.customerId = set.getInt("CustomerId");
                    customer.contactId = set.getInt("ContactId");
                    customer.setName(set.getString("Name"));
                    customer.contactTypeId = set.getInt("ContactTypeId");
                    customer.gender = set.getInt("GenderId");
                    customer.setFiscalIdDocumentType(set.getInt("FiscalDocTypeId"));
                    customer.setFiscalId(set.getString("FiscalId"));
                    customer.setPhone(set.getString("Phone"));
                    customer.setPhone2(set.getString("Phone2"));
                    customer.setAddress(set.getString("Address"));
                    customer.setRoadNumber(set.getString("RoadNumber"));
                    customer.setBlock(set.getString("Block"));
                    customer.setStairCase(set.getString("StairCase"));
                    customer.setFloor(set.getString("Floor"));
                    customer.setDoor(set.getString("Door"));
                    customer.setPostalCode(set.getString("PostalCode"));
                    customer.setCity(set.getString("City"));
                    customer.setState(set.getString("State"));
                    customer.setEmail(set.getString("Email"));
                    customer.invoice = set.getBoolean("Invoice");
                    customer.electronicInvoice = set.getBoolean("ElectronicInvoice");
                    customer.discountReasonId = set.getInt("DiscountReasonId");
                    customer.discountReasonName = set.getString("DiscountReasonName");
                    customer.billWithoutTaxes = set.getBoolean("BillWithoutTaxes");
                    customer.setObservations(set.getString("Observations"));
                    customer.setNafCode(set.getString("NAFCode"));
                    customer.setTVA(set.getString("TVA"));
                    customer.setTaxExemption(set.getBigDecimal("TaxExemption"));
                    customer.setNumeroOrdenCompraExenta(set.getString("HNDNumOCExenta"));
                    customer.setNumeroConstanciaRegistroExonerado(set.getString("HNDNumRegExonerado"));
                    customer.setNumeroRegistroSAG(set.getString("HNDNumRegSAG"));
                    customer.billRegimeId = set.getInt("BillRegimeId");
                    customer.exemptTaxId = set.getInt("ExemptTaxId");
                    customer.countryId = set.getString("CountryId");
                    customer.stateId = set.getString("StateId");
                    customer.cityId = set.getString("CityId");
                    customer.responsabilitiesId = set.getString("ResponsabilitiesId");
                    customer.applyLinkedTax = set.getBoolean("ApplyLinkedTax");
                    customer.isVIP = set.getBoolean("IsVIP");
                    customer.defaultPaymentMeanId = set.getInt("PaymentMeanId");
                    customer.sendDocumentsByEmail = set.getBoolean("SendDocumentsByEmail");
                    return customer;
                })
                .withParameters(parameters.toArray())
                .go();

        // The page count and record count here are the zero placeholders unless page was 0.
        return new CustomerList(page, availablePages, availableRegisters, customers);
    }

    /**
     * Uses the same IsDiscontinued=false base and the same setFilter as loadCustomers, so the
     * count matches the rows being paged. No DiscountReason join is needed because every filter
     * touches only columns of C.
     */
    public int getCustomersCount(ContactFilter filter) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();
        StringBuilder sql = new StringBuilder();

        // The newline is only whitespace inside the SQL text.
        sql.append("SELECT COUNT(C.CustomerId) FROM Customer C \nWHERE C.IsDiscontinued=false ");

        //add parameters for where clause
        setFilter(filter, sql, parameters);

        Number registers = getConnection().getNumber(sql.toString())
                .withParameters(parameters.toArray())
                .go();
        return registers.intValue();
    }

    /**
     * Appends AND conditions and their bind values in matching order. When isFiltersMustMatch is
     * true, the filter text is bound as given, so LIKE matches exactly unless the caller supplied
     * wildcards. Otherwise the patterns are widened with % and names also match TradeName. Blank
     * fields add nothing. Every getter must return non-null text, because trim or length is called
     * on each one.
     */
    private void setFilter(ContactFilter filter, StringBuilder sql, List<Object> parameters){

        if(filter.isFiltersMustMatch()) {
            // The blank check uses trimmed text, but the value bound is the untrimmed original.
            if (!filter.getName().trim().isEmpty()) {
                sql.append(" AND ").append(" C.Name LIKE ? ");
                parameters.add( filter.getName() );
            }
            if (!filter.getPhone().trim().isEmpty()) {
                // With a prefix, Phone and Phone2 are each tested against three forms: the full
                // text, the text with spaces removed, and the text with the prefix's length cut
                // from the front. For example, phone "+34 600 111" with prefix "+34" gives "+34
                // 600 111", "+34600111" and " 600 111". A phone shorter than the prefix makes
                // substring throw StringIndexOutOfBoundsException.
                if (!filter.getPhonePrefix().trim().isEmpty()) {
                    sql.append(" AND ").append("( C.Phone LIKE ? OR C.Phone LIKE ? OR C.Phone LIKE ? OR C.Phone2 LIKE ? OR C.Phone2 LIKE ? OR C.Phone2 LIKE ?)");
                    parameters.add( filter.getPhone() );
                    parameters.add( filter.getPhone().replace(" ", "") );
                    parameters.add( filter.getPhone().substring(filter.getPhonePrefix().length()) );
                    parameters.add( filter.getPhone() );
                    parameters.add( filter.getPhone().replace(" ", "") );
                    parameters.add( filter.getPhone().substring(filter.getPhonePrefix().length()) );
                } else {
                    // Without a prefix, both phone columns are compared to the raw text only.
                    sql.append(" AND ").append("( C.Phone LIKE ? OR C.Phone2 LIKE ? )");
                    parameters.add( filter.getPhone() );
                    parameters.add( filter.getPhone() );
                }
            }
            if (!filter.getFiscalId().trim().isEmpty()) {
                sql.append(" AND ").append(" C.FiscalId LIKE ? ");
                parameters.add( filter.getFiscalId() );
            }
            if (!filter.getPostalCode().trim().isEmpty()) {
                sql.append(" AND ").append(" C.PostalCode LIKE ? ");
                parameters.add( filter.getPostalCode() );
            }

            if (!filter.getEMail().trim().isEmpty()) {
                sql.append(" AND ").append(" C.Email LIKE ? ");
                parameters.add( filter.getEMail() );
            }
            if (!filter.getAddress().trim().isEmpty()) {
                sql.append(" AND ").append(" C.Address LIKE ? ");
                parameters.add( filter.getAddress() );
            }
            if (!filter.getCustomerCode().trim().isEmpty()) {
                // The customer code is bound as text and compared to CustomerId with LIKE.
                sql.append(" AND ").append(" C.CustomerId LIKE ? ");
                parameters.add( filter.getCustomerCode() );
            }
        }
        else {
            // Non-strict mode, where fields are matched as prefixes or substrings instead of
            // exactly.
            if (!filter.getName().trim().isEmpty()) {
                sql.append(" AND ");
                // Names of one or two characters match only at the start of a word, either at the
                // very beginning or after a space, in Name or TradeName. For example, "Jo" binds
                // "Jo%" and "% Jo%", which matches "John Smith" and "Ann Jones" but not "Major".
                // Longer names match anywhere: "ohn" becomes "%ohn%".
                if (filter.getName().length() <= 2) {
                    sql.append(" ( C.Name LIKE ? "
                            + " OR C.Name LIKE ?"
                            + " OR C.TradeName like ?"
                            + " OR C.TradeName like ? )");

                    parameters.add( filter.getName()+"%" );
                    parameters.add("% "+ filter.getName()+"%" );
                    parameters.add( filter.getName()+"%" );
                    parameters.add("% "+ filter.getName()+"%" );
                }
                else{
                    sql.append(" ( C.Name LIKE ? OR C.TradeName like ? ) ");
                    parameters.add( "%"+filter.getName()+"%" );
                    parameters.add( "%"+filter.getName()+"%" );
                }
            }
            if (!filter.getPhone().trim().isEmpty()) {
                // This path requires the phone to be at least as long as the prefix, so substring
                // cannot fail here, and the prefix-stripped form is also trimmed. All six patterns
                // end with %, which makes them starts-with matches. For example, "+34 600" with
                // prefix "+34" binds "+34 600%", "+34600%" and "600%". Otherwise the code falls
                // back to a contains match, "%phone%".
                if (!filter.getPhonePrefix().trim().isEmpty() && filter.getPhone().length() >= filter.getPhonePrefix().length()) {
                    sql.append(" AND ").append("( C.Phone LIKE ? OR C.Phone LIKE ? OR C.Phone LIKE ? OR C.Phone2 LIKE ? OR C.Phone2 LIKE ? OR C.Phone2 LIKE ?)");
                    parameters.add( filter.getPhone()+"%" );
                    parameters.add( filter.getPhone().replace(" ", "")+"%" );
                    parameters.add( filter.getPhone().substring(filter.getPhonePrefix().length()).trim()+"%" );
                    parameters.add( filter.getPhone()+"%" );
                    parameters.add( filter.getPhone().replace(" ", "")+"%" );
                    parameters.add( filter.getPhone().substring(filter.getPhonePrefix().length()).trim()+"%" );
                } else {
                    sql.append(" AND ").append("( C.Phone LIKE ? OR C.Phone2 LIKE ? )");
                    parameters.add( "%"+filter.getPhone()+"%" );
                    parameters.add( "%"+filter.getPhone()+"%" );
                }
            }
            // Fiscal id and postal code are starts-with matches, so "B12" binds "B12%".
            if (!filter.getFiscalId().trim().isEmpty()) {
                sql.append(" AND ").append(" C.FiscalId LIKE ? ");
                parameters.add( filter.getFiscalId()+"%" );
            }
            if (!filter.getPostalCode().trim().isEmpty()) {
                sql.append(" AND ").append(" C.PostalCode LIKE ? ");
                parameters.add( filter.getPostalCode()+"%" );
            }

            if (!filter.getEMail().trim().isEmpty()) {
                sql.append(" AND ");
                // Uses the same word-start rule as names for one or two characters: "ab" binds
                // "ab%" and "% ab%". Longer text is a contains match.
                if (filter.getEMail().length() <= 2) {
                    sql.append(" ( C.Email LIKE ? OR C.Email LIKE ? )");
                    parameters.add(  filter.getEMail() + "%" );
                    parameters.add("% "+ filter.getEMail() + "%" );
                }
                else{
                    sql.append(" C.Email LIKE ? ");
                    parameters.add( "%"+filter.getEMail()+"%" );
                }
            }
            if (!filter.getAddress().trim().isEmpty()) {
                sql.append(" AND ");
                // Addresses follow the email rule: one or two characters match a word start, and
                // longer text matches anywhere.
                if (filter.getAddress().length() <= 2) {
                    sql.append(" ( C.Address LIKE ? OR C.Address LIKE ? )");
                    parameters.add(  filter.getAddress() + "%" );
                    parameters.add("% "+ filter.getAddress() + "%" );
                }
                else{
                    sql.append(" C.Address LIKE ? ");
                    parameters.add( "%"+filter.getAddress()+"%" );
                }
            }
            // Starts-with match on the id's text. For example, "12" binds "12%" and matches ids
            // 12, 120 and 1234.
            if (!filter.getCustomerCode().trim().isEmpty()) {
                sql.append(" AND ").append(" C.CustomerId LIKE ? ");
                parameters.add( filter.getCustomerCode()+"%" );
            }
        }
    }

    /**
     * Changes only the Observations column. The text passes through StringUtils.cutStringIfNeeded
     * with 500 before binding. Observations is bound first and the id second, matching the
     * placeholder order.
     */
    public void updateObservations(int customerId, String observations) throws ConnectionException{
        List<Object> parameters = new ArrayList<>();

        parameters.add(StringUtils.cutStringIfNeeded(observations, 500));
        parameters.add(customerId);

        getConnection().execute(" UPDATE Customer SET Observations = ? WHERE CustomerId= ?")
                .withParameters(parameters.toArray())
                .go();
    }

    /**
     * Inserts a complete Customer row. The 42 columns, 42 placeholders and 42 parameters below
     * must stay aligned one for one. The Customer row is written before the addresses and taxes,
     * so that loadCustomer inside insertOrUpdateAddresses can find it.
     */
    public void saveCustomer(Customer customer) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();
        parameters.add(customer.customerId);
        parameters.add(customer.contactId);
        parameters.add(customer.getName());
        parameters.add(customer.getFiscalId());
        parameters.add(customer.getPhone());
        parameters.add(customer.getPhone2());
        parameters.add(customer.getAddress());
        parameters.add(customer.getRoadNumber());
        parameters.add(customer.getBlock());
        parameters.add(customer.getStairCase());
        parameters.add(customer.getFloor());
        parameters.add(customer.getDoor());
        parameters.add(customer.getPostalCode());
        parameters.add(customer.getCity());
        parameters.add(customer.getState());
        parameters.add(customer.getEmail());
        parameters.add(customer.invoice);
        parameters.add(customer.contactTypeId);
        parameters.add(customer.gender);
        parameters.add(customer.getFiscalIdDocumentType());

        parameters.add(customer.getTVA());
        parameters.add(customer.getNafCode());
        parameters.add(customer.taxExemption);

        parameters.add(customer.discountReasonId);
        parameters.add(customer.billWithoutTaxes);
        parameters.add(customer.getObservations());
        parameters.add(customer.getNumeroOrdenCompraExenta());
        parameters.add(customer.getNumeroConstanciaRegistroExonerado());
        parameters.add(customer.getNumeroRegistroSAG());
        parameters.add(customer.billRegimeId);
        parameters.add(customer.exemptTaxId);

        parameters.add(customer.countryId);
        parameters.add(customer.stateId);
        parameters.add(customer.cityId);
        parameters.add(customer.responsabilitiesId);
        // New customers are always stored as not discontinued, which makes them visible to
        // loadCustomers and getCustomersCount.
        parameters.add(false); //isDiscontinued
        parameters.add(customer.applyLinkedTax);
        parameters.add(customer.electronicInvoice);

        parameters.add(customer.latitude);
        parameters.add(customer.longitude);

        parameters.add(customer.isVIP);
        parameters.add(customer.defaultPaymentMeanId);

        getConnection().execute(" INSERT INTO CUSTOMER (CustomerId, ContactId, Name, FiscalId, Phone, Phone2, "
                + " Address, RoadNumber, Block, StairCase, Floor, Door, "
                + " PostalCode, City, State, Email, Invoice, "
                + " ContactTypeId, GenderId, FiscalDocTypeId, TVA, NafCode, TaxExemption, "
                + " DiscountReasonId, BillWithoutTaxes, Observations, "
                + " HNDNumOCExenta, HNDNumRegExonerado, HNDNumRegSAG, BillRegimeId, ExemptTaxId, "
                + " CountryId, StateId, CityId, ResponsabilitiesId, IsDiscontinued, ApplyLinkedTax, ElectronicInvoice, Latitude, Longitude, IsVIP, PaymentMeanId ) "
                + " VALUES (?, ?, ?, ?, ?, ?, "
                + " ?, ?, ?, ?, ?, ?, "
                + " ?, ?, ?, ?, ?, "
                + " ?, ?, ?, ?, ?, ?, "
                + " ?, ?, ?, "
                + " ?, ?, ?, ?, ?, "
                + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) "
        ).withParameters(parameters.toArray()).go();

        //store customer addresses
        insertOrUpdateAddresses(customer.getAddresses(), customer);

        //store customer taxes
        insertOrUpdateTaxes(customer.getTaxes(), customer);
    }

    /**
     * Counts rows with this id. A null count or a count of zero means the customer does not exist.
     */
    public boolean existsCustomer(int customerId) throws ConnectionException {
        boolean exists = false;

        Number registers = getConnection().getNumber(" SELECT COUNT(*) FROM Customer WHERE CustomerId = ? ").withParameters(customerId).go();

        if (registers != null && registers.intValue() > 0){
            exists = true;
        }

        return exists;
    }

    /**
     * Rewrites every column that saveCustomer sets except CustomerId, ContactId and
     * IsDiscontinued. That gives 39 SET values, plus the id for the WHERE clause. If no row has
     * this id, nothing is updated, but the addresses and taxes are still processed.
     */
    public void updateCustomer(Customer customer) throws ConnectionException {

        List<Object> parameters = new ArrayList<>();

        parameters.add(customer.getName());
        parameters.add(customer.getFiscalId());
        parameters.add(customer.getPhone());
        parameters.add(customer.getPhone2());
        parameters.add(customer.getAddress());
        parameters.add(customer.getRoadNumber());
        parameters.add(customer.getBlock());
        parameters.add(customer.getStairCase());
        parameters.add(customer.getFloor());
        parameters.add(customer.getDoor());
        parameters.add(customer.getPostalCode());
        parameters.add(customer.getCity());
        parameters.add(customer.getState());
        parameters.add(customer.getEmail());
        parameters.add(customer.invoice);
        parameters.add(customer.contactTypeId);
        parameters.add(customer.gender);
        parameters.add(customer.getFiscalIdDocumentType());

        parameters.add(customer.getTVA());
        parameters.add(customer.getNafCode());
        parameters.add(customer.taxExemption);

        parameters.add(customer.discountReasonId);
        parameters.add(customer.billWithoutTaxes);
        parameters.add(customer.getObservations());
        parameters.add(customer.getNumeroOrdenCompraExenta());
        parameters.add(customer.getNumeroConstanciaRegistroExonerado());
        parameters.add(customer.getNumeroRegistroSAG());
        parameters.add(customer.billRegimeId);
        parameters.add(customer.exemptTaxId);

        parameters.add(customer.countryId);
        parameters.add(customer.stateId);
        parameters.add(customer.cityId);
        parameters.add(customer.responsabilitiesId);
        parameters.add(customer.applyLinkedTax);
        parameters.add(customer.electronicInvoice);
        parameters.add(customer.latitude);
        parameters.add(customer.longitude);

        parameters.add(customer.isVIP);
        parameters.add(customer.defaultPaymentMeanId);

        // The id goes last because it binds the WHERE placeholder after all 39 SET values.
        parameters.add(customer.customerId);

        getConnection().execute(" UPDATE CUSTOMER SET Name=?, FiscalId=?, Phone=?, Phone2=?, "
                + " Address=?, RoadNumber = ?, Block = ?, StairCase = ?, Floor = ?, Door = ?, "
                + " PostalCode=?, City=?, State=?, Email=?, Invoice=?, "
                + " ContactTypeId=?, GenderId=?, FiscalDocTypeId=?, TVA=?, NafCode=?, TaxExemption=?, "
                + " DiscountReasonId=?, BillWithoutTaxes=?, Observations=?, "
                + " HNDNumOCExenta=?, HNDNumRegExonerado=?, HNDNumRegSAG=?, BillRegimeId=?, ExemptTaxId=?, "
                + " CountryId=?, StateId=?, CityId=?, ResponsabilitiesId=?, ApplyLinkedTax=?, ElectronicInvoice = ?, "
                + " Latitude = ?, Longitude = ?, IsVIP = ?, PaymentMeanId =? "
                + " WHERE CustomerId = ?")
                .withParameters(parameters.toArray()).go();

        //store customer addresses
        insertOrUpdateAddresses(customer.getAddresses(), customer);

        //store customer taxes
        insertOrUpdateTaxes(customer.getTaxes(), customer);

    }

    /**
     * For each address, decides between insert, update or no write, then makes sure a
     * ContactAddress link exists. An address that is neither new nor modified but has an external
     * id is reconciled by ExternalAddressId. If no row is found it is marked new; if a row is
     * found it takes that local id and is marked modified, so it gets rewritten.
     * getExternalAddressId must return non-null text.
     */
    private void insertOrUpdateAddresses(List<Address> addresses, Customer customer) throws ConnectionException {
        for (Address address : addresses){

            if(!address.isNew() && !address.isModified() && !address.getExternalAddressId().isEmpty()){
                //check addressId
                int addressId = getAddresIdFromExternalId(address);
                if(addressId <= 0)
                    //force inserting
                    address.setNew(true);
                else{
                    address.addressId = addressId;
                    //force updating
                    address.setModified(true);
                }
            }

            // An address is inserted when it is flagged new or when its addressId has no row. It
            // is updated only when it is modified, and unchanged addresses are not written.
            // insertAddress computes the new AddressId inside its SQL and does not write it back
            // to the object.
            if(address.isNew() || !existsAddress(address)) {
                //insert address
                insertAddress(address);
            }else if (address.isModified()) {
                //update address
                updateAddress(address);
            }

            //If the address belongs to an existing customer (not temporal)
            // make sure it is related to customer contact
            if(address.contactId == 0 && address.addressId > 0){
                // The link uses the customer's contactId. When that is 0, the customer is reloaded
                // from the database to read it, which depends on the Customer row having been
                // written first.
                int contactId = customer.contactId;
                if(contactId == 0){
                    //Get contact code
                    Customer customerDb = loadCustomer(customer.customerId);
                    contactId = customerDb.contactId;
                }
                address.contactId = contactId;

                // The link is inserted only when it is missing, so repeated saves do not duplicate
                // ContactAddress rows.
                if(!existsContactAddress(address)){
                    //Save contact address relationship
                    insertContactAddress(address);
                }
            }
        }
    }

    /**
     * Returns true when an Address row with this addressId exists. A null count counts as absent.
     */
    public boolean existsAddress(Address address) throws ConnectionException {
        Number registers = getConnection().getNumber(" SELECT COUNT(*) FROM Address WHERE AddressId = ?")
                .withParameters(address.addressId).go();
        return registers != null && registers.intValue() > 0;
    }

    /**
     * Checks for the specific address and contact pair, not just for the address alone.
     */
    public boolean existsContactAddress(Address address) throws ConnectionException {
        Number registers = getConnection().getNumber(" SELECT COUNT(*) FROM ContactAddress WHERE AddressId = ? AND ContactId = ?")
                .withParameters(address.addressId, address.contactId).go();

        return registers != null && registers.intValue() > 0;
    }

    /**
     * The link row stores the address's own position, which later orders loadCustomerAddresses.
     */
    private void insertContactAddress(Address address) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();

        parameters.add(address.addressId);
        parameters.add(address.contactId);
        parameters.add(address.position);

        getConnection().execute(" INSERT INTO ContactAddress (AddressId, ContactId, Position) VALUES (?,?,?)").withParameters(parameters.toArray()).go();
    }

    /**
     * Maps an ExternalAddressId to the local AddressId. A null result becomes -1, which the caller
     * treats as not found because it tests for a value of 0 or below.
     */
    private int getAddresIdFromExternalId(Address address) throws ConnectionException {
        Number registers = getConnection().getNumber(" SELECT AddressId FROM Address WHERE ExternalAddressId = ? ").withParameters(address.getExternalAddressId()).go();
        if(registers != null)
            return registers.intValue();
        else //external address id not found
            return -1;
    }

    /**
     * The statement computes the new AddressId as one more than the current maximum, or 1 when the
     * table is empty; a maximum of 17 gives 18. The 17 bound values fill the columns after
     * AddressId in order.
     */
    private void insertAddress(Address address) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();

        parameters.add(address.countryId);
        parameters.add(address.roadTypeId);
        parameters.add(address.address);
        parameters.add(address.number);
        parameters.add(address.block);
        parameters.add(address.stairCase);
        parameters.add(address.floor);
        parameters.add(address.door);

        parameters.add(address.postalCode);
        // Empty city and state ids are stored as NULL rather than as empty strings. The same rule
        // applies to state below and in updateAddress.
        parameters.add(address.getCityId().isEmpty() ? null : address.getCityId());
        parameters.add(address.city);
        parameters.add(address.getStateId().isEmpty() ? null : address.getStateId());
        parameters.add(address.state);

        parameters.add(address.latitude);
        parameters.add(address.longitude);
        parameters.add(address.observations);
        parameters.add(address.getExternalAddressId());

        getConnection().execute(" INSERT INTO Address"
                + " (AddressId, CountryId, RoadTypeId, RoadName, RoadNumber, Block, StairCase, Floor, Door, "
                + " PostalCode, CityId, City, StateId, State, Latitude, Longitude, Observations, ExternalAddressId ) "
                + " SELECT COALESCE(MAX(AddressId)+1,1), ?, ?, ?, ?, "
                + " ?, ?, ?, ?, ?, "
                + " ?, ?, ?, ?, ?, ?, ?, ? "
                + " FROM Address")
                .withParameters(parameters.toArray()).go();
    }

    /**
     * Overwrites every column except AddressId, including ExternalAddressId. The addressId is
     * bound last for the WHERE clause, giving 18 values in all.
     */
    private void updateAddress(Address address) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();

        parameters.add(address.countryId);
        parameters.add(address.roadTypeId);
        parameters.add(address.address);
        parameters.add(address.number);
        parameters.add(address.block);
        parameters.add(address.stairCase);
        parameters.add(address.floor);
        parameters.add(address.door);

        parameters.add(address.postalCode);
        parameters.add(address.getCityId().isEmpty() ? null : address.getCityId());
        parameters.add(address.city);
        parameters.add(address.getStateId().isEmpty() ? null : address.getStateId());
        parameters.add(address.state);
        parameters.add(address.latitude);
        parameters.add(address.longitude);
        parameters.add(address.observations);

        parameters.add(address.getExternalAddressId());

        parameters.add(address.addressId);

        getConnection().execute(" UPDATE Address "
                + " SET CountryId = ?, RoadTypeId = ?, RoadName = ?, RoadNumber = ?, "
                + " Block = ?, StairCase = ?, Floor = ?, Door = ?, "
                + " PostalCode = ?, CityId = ?, City = ?, StateId = ?, State = ?, "
                + " Latitude = ?, Longitude = ?, Observations = ?, ExternalAddressId=?  "
                + " WHERE AddressId = ?")
                .withParameters(parameters.toArray()).go();
    }

    /**
     * A tax row is identified by ContactId, RegionId, Type and Position. A match gets its TaxId
     * and IsAccumulated updated; otherwise a new row is inserted. Tax rows missing from the list
     * are left in the table. customer.contactId is used as it stands, with no reload when it is 0.
     */
    private void insertOrUpdateTaxes(List<ContactTax> taxes, Customer customer) throws ConnectionException {
        for (ContactTax tax: taxes){
            if(!existsTax(tax, customer.contactId)) {
                //insert customer tax
                insertTax(tax, customer.contactId);
            }else {
                //update customer tax
                updateTax(tax, customer.contactId);
            }
        }
    }

    /**
     * Counts rows on the same four-part key that updateTax uses in its WHERE clause.
     */
    private boolean existsTax(ContactTax tax, int contactId) throws ConnectionException {
        Number number = getConnection().getNumber(" SELECT COUNT(*) FROM ContactTaxes"
                + " WHERE ContactId=? AND RegionId=? AND Type=? AND Position=? ")
                .withParameters(contactId, tax.regionId, tax.type, tax.position)
                .go();
        return number.intValue() > 0;
    }

    /**
     * Writes all six ContactTaxes columns, in the same order as the column list.
     */
    private void insertTax(ContactTax tax, int contactId) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();

        parameters.add(contactId);
        parameters.add(tax.regionId);
        parameters.add(tax.type);
        parameters.add(tax.position);
        parameters.add(tax.taxId);
        parameters.add(tax.isAccumulated);

        getConnection().execute("INSERT INTO ContactTaxes (ContactId, RegionId, Type, Position, TaxId, IsAccumulated) VALUES (?,?,?,?,?,?)")
                .withParameters(parameters.toArray()).go();
    }

    /**
     * Only TaxId and IsAccumulated change. The key values are bound after them, in the same order
     * as the WHERE clause.
     */
    private void updateTax(ContactTax tax, int contactId) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();

        parameters.add(tax.taxId);
        parameters.add(tax.isAccumulated);

        parameters.add(contactId);
        parameters.add(tax.regionId);
        parameters.add(tax.type);
        parameters.add(tax.position);

        getConnection().execute("UPDATE ContactTaxes"
                + " SET TaxId=?, IsAccumulated=? WHERE ContactId=? AND RegionId=? AND Type=? AND Position=?")
                .withParameters(parameters.toArray()).go();
    }

}
