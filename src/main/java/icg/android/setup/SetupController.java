/*
 * Drives a setup wizard: it collects country, region, version, promo code, serial number and
 * business type choices, calls a cloud license web service with JSON POSTs, and runs local editors
 * for families, products, sellers, POS, devices and shop. Every network call runs on a new Thread,
 * and results go back to one SetupControllerListener from that worker thread, so the listener must
 * cope with calls off the UI thread. The constructor registers this object as listener on each
 * injected editor, so editor events pass through the callback methods below and are forwarded,
 * sometimes after updating local state. The gallery loader is the exception: loadBusinessTypes
 * registers the listener, so it must run before any gallery callback can arrive. Editor getters
 * call initialize(configuration) on every access.
 */
package icg.android.setup;

import android.content.Context;

import com.google.gson.JsonObject;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.OnDeviceControllerListener;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.family.OnFamilyEditorListener;
import icg.android.database.models.gallery.GalleryLoader;
import icg.android.database.models.gallery.OnGalleryLoaderListener;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.product.old.OnProductBuilderListener;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.seller.OnSellerEditorEventListener;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.models.shop.OnShopEditorListener;
import icg.android.database.models.shop.ShopEditor;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.productGallery.businessPopup.OnGalleryBusinessSelectorListener;
import icg.android.sharedPreferences.SharedPreferencesKeys;
import icg.android.sharedPreferences.SharedPreferencesUtils;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.VersionMode;
import icg.tpv.entities.configuration.HioPosTypes;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.CountryRegion;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.license.LicenseBusinessType;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interface of each collaborator so their events can be turned into
 * SetupControllerListener calls; most handlers only forward, and a few first store lists or mark
 * entities modified.
 */
public class SetupController
        implements OnGalleryLoaderListener,
        OnGalleryBusinessSelectorListener,
        OnProductBuilderListener,
        OnFamilyEditorListener,
        OnSellerEditorEventListener, OnPosEditorListener, OnDeviceControllerListener, OnShopEditorListener {

    /**
     * Base address of the cloud web service; each request appends an operation name such as
     * sendGoPassword, checkCustomerEmail or getTemplatesByApkType.
     */
    private final String cloudWebUrl = "https://cloudlicense.example/CloudServerAgentJSON/services/cloudweb/";
    private SetupControllerListener listener;
    private final IConfiguration configuration;
    private List<Country> countries;
    private Country selectedCountry;
    private CountryRegion selectedRegion;
    private VersionMode selectedVersion;
    private List<VersionMode> versions;
    /**
     * Starts as an empty string so loadTemplates and createDemo can read it without a null check;
     * loadTemplates sends it only when non-empty.
     */
    private String promoCode = "";
    /**
     * Read directly by recoverPasswordBySerialNumber and onPosListLoaded, so a value saved in
     * preferences reaches them only after setSerialNumber or getSerialNumber has filled this
     * field.
     */
    private String serialNumber = "";
    private String currentUser;
    private String currentPassword;
    /**
     * Holds the templates array from the last successful loadTemplates; it stays null until then
     * and keeps the old value when a later load fails.
     */
    private JSONArray lastTemplates;
    /**
     * Makes checkEmailExists drop calls while one is running; it is set on the calling thread and
     * cleared in the finally blocks of checkEmailExists, createDemo and loadTemplates.
     */
    private boolean isChekingEmail = false;
    private Context context;
    private boolean newUser = false;
    private Product editingProduct;
    private Family editingFamily;
    /**
     * loadFamilies replaces this on a worker thread, and it may become null if the editor returns
     * null, which is why getFamilies re-creates it lazily.
     */
    private List<Family> families = new ArrayList<>();
    /**
     * Numeric business type id; createDemo sends it as custTypeId and maps it to posTypeId, and
     * onGalleryBusinessTypesLoaded uses it when greater than zero to choose a gallery business
     * name.
     */
    private int selectedBusinessType;
    /**
     * Set by loadBusinessTypes from the shop language and possibly replaced in
     * onGalleryBusinessTypesLoaded; that callback reads its length, so it must not be null when
     * the callback arrives.
     */
    private String languageISOCode;
    private List<GalleryBusiness> businessGalleryTypes;
    /**
     * Empty means no business was visited; getLastVisitedBusinessType maps null to an empty string
     * so callers can call isEmpty safely.
     */
    private String lastVisitedBusiness = "";
    private String lastVisitedFamily = "";
    /**
     * Final list that is changed in place; getSelectedGalleryProducts hands out this same list, so
     * callers add to it and removeGalleryProductSelected removes from it.
     */
    private final List<GalleryProduct> selectedGalleryProducts = new LinkedList<>();
    private String newGalleryFamilyName;
    /**
     * The family last passed to the gallery loader; loadProductsGalleryFamily compares against it
     * by reference to skip repeated loads.
     */
    private GalleryFamily currentGalleryFamily;

    private final GalleryLoader galleryLoader;
    private List<GalleryFamily> galleryFamilies;
    private List<GalleryProduct> galleryProducts;
    private List<Product> familyProducts;

    /**
     * Public, but the matching getters call initialize(configuration) first, so code that uses
     * these fields directly skips that step.
     */
    public ProductBuilder productBuilder;
    public FamilyEditor familyEditor;
    public SellerEditor sellerEditor;
    public PosEditor posEditor;
    public DeviceController deviceController;
    public ShopEditor shopEditor;
    public ExternalModuleProvider moduleProvider;

    /**
     * Wires this controller as listener on the product builder, family editor, seller editor, POS
     * editor, device controller and shop editor, and initializes the module provider with the
     * configuration. The gallery loader is stored but not wired here.
     */
    @Inject
    public SetupController(IConfiguration configuration, GalleryLoader galleryLoader, ProductBuilder productBuilder, FamilyEditor familyEditor, SellerEditor sellerEditor, PosEditor posEditor, DeviceController deviceController, ShopEditor shopEditor, ExternalModuleProvider moduleProvider) {
        this.configuration = configuration;
        this.galleryLoader = galleryLoader;
        this.productBuilder = productBuilder;
        this.productBuilder.setOnProductBuilderListener(this);
        this.familyEditor = familyEditor;
        this.familyEditor.setOnFamilyEditorListener(this);
        this.familyEditor.setAddNewFamiliesFinal(true);
        this.sellerEditor = sellerEditor;
        this.sellerEditor.setOnSellerEditorEventListener(this);
        this.posEditor = posEditor;
        this.posEditor.setOnPosEditorListener(this);
        this.deviceController = deviceController;
        this.deviceController.setOnDeviceControllerListener(this);
        this.shopEditor = shopEditor;
        this.shopEditor.setOnShopEditorListener(this);
        this.moduleProvider = moduleProvider;
        this.moduleProvider.init(configuration);
    }

    public void setListener(SetupControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Without a context, setSerialNumber keeps the value only in memory, and getSerialNumber
     * cannot fall back to the value saved in preferences.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public GalleryFamily getCurrentGalleryFamily() {
        return currentGalleryFamily;
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Notifies the listener after storing the country, unlike setSelectedRegion, which only
     * stores.
     */
    public void setSelectedCountry(Country selectedCountry) {
        this.selectedCountry = selectedCountry;

        if (listener != null) {
            listener.onCountrySelected();
        }
    }

    public CountryRegion getSelectedRegion() {
        return selectedRegion;
    }

    public void setSelectedRegion(CountryRegion selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    public List<VersionMode> getVersions() {
        return versions;
    }

    public VersionMode getSelectedVersion() {
        return selectedVersion;
    }

    /**
     * Notifies the listener only when one is set; the version is stored either way.
     */
    public void setSelectedVersion(VersionMode selectedVersion) {
        this.selectedVersion = selectedVersion;
        if (this.listener != null) {
            this.listener.onVersionSelected();
        }
    }

    public List<Country> getCountries() {
        return countries;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * Keeps the value in memory and, when a context exists, also in shared preferences, so it
     * survives a new controller instance.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        if(context != null) {
            SharedPreferencesUtils.saveRegister(context, SharedPreferencesKeys.SERIAL_NUMBER, serialNumber);
        }
    }

    /**
     * Normalizes null to an empty string and, if still empty, loads the saved preference once and
     * caches it in the field. Example: on a fresh controller with a context and a saved serial,
     * the first call reads preferences and later calls return the cached field without reading
     * again.
     */
    public String getSerialNumber() {
        if(serialNumber == null) {
            serialNumber = "";
        }

        if(context != null && serialNumber.isEmpty() && SharedPreferencesUtils.existRegister(context, SharedPreferencesKeys.SERIAL_NUMBER)) {
            serialNumber = SharedPreferencesUtils.getRegister(context, SharedPreferencesKeys.SERIAL_NUMBER, "");
        }

        return serialNumber;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public JSONArray getTemplates() {
        return lastTemplates;
    }

    public int getSelectedBusinessType() {
        return selectedBusinessType;
    }

    public void setSelectedBusinessType(int selectedBusinessType) {
        this.selectedBusinessType = selectedBusinessType;
    }

    public List<GalleryBusiness> getBusinessGalleryTypes() {
        return businessGalleryTypes;
    }

    public List<GalleryFamily> getGalleryFamilies() {
        return galleryFamilies;
    }

    public List<GalleryProduct> getGalleryProducts() {
        return galleryProducts;
    }

    public GalleryBusiness getCurrentGalleryBusiness() {
        return galleryLoader.getCurrentBusiness();
    }

    public String getLanguageISOCode() {
        return languageISOCode;
    }

    public void setLanguageISOCode(String languageISOCode) {
        this.languageISOCode = languageISOCode;
    }

    public List<GalleryProduct> getSelectedGalleryProducts() {
        return selectedGalleryProducts;
    }

    public String getNewGalleryFamilyName() {
        return newGalleryFamilyName;
    }

    public void setNewGalleryFamilyName(String newGalleryFamilyName) {
        this.newGalleryFamilyName = newGalleryFamilyName;
    }

    public List<Product> getFamilyProducts() {
        return familyProducts;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Never returns null: a null list is replaced by a new empty list, which is kept in the field.
     */
    public List<Family> getFamilies(){
        if(families == null) {
            families = new ArrayList<>();
        }
        return families;
    }


    /**
     * Posts the current serial number and UI language on a worker thread and reports one of three
     * outcomes: a server error message, a recovered-password notice, or a generic server error
     * when the response has neither key.
     */
    public void recoverPasswordBySerialNumber() {
        new Thread(() -> {

            try {
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("serial", serialNumber);
                jsonData.addProperty("languageIso", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));

                JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl + "sendGoPassword", jsonData.toString());

                if(response.has("serverError")) {
                    // The error code defaults to an empty string so the fallback message can still
                    // be built when the server sends no code.
                    String errorCode = response.getJSONObject("serverError").has("code") ? response.getJSONObject("serverError").getString("code") : "";
                    if(listener != null) {
                        // Uses the server message when present, otherwise the localized "Error"
                        // text plus the code. Any "Model Error: " prefix is removed before the
                        // listener sees it.
                        String errorMessage = response.getJSONObject("serverError").has("message") ? response.getJSONObject("serverError").getString("message") : MsgCloud.getMessage("Error") + " " + errorCode;
                        errorMessage = errorMessage.replace("Model Error: ", "");
                        listener.onException(errorMessage);
                    }
                }
                else if(response.has("response")) {
                    String email = "";

                    // The address is masked before display; an empty response string leaves email
                    // empty, so the listener gets null instead of a formatted message.
                    if(!response.getString("response").isEmpty()) {
                        email = StringUtils.getMaskedEmail(response.getString("response"), 4);
                    }

                    if(listener != null) {
                        if(email != null && !email.isEmpty())
                            listener.onPasswordRecovered(String.format(MsgCloud.getMessage("PasswordSentToMail"), email));
                        else
                            listener.onPasswordRecovered(null);
                    }
                }
                else {
                    if(listener != null) {
                        listener.onException("Server error");
                    }
                }

            } catch (JSONException | IOException ex) {
                // Passes the exception message as is, which can be null for some exceptions.
                String errorMessage =  ex.getMessage();
                if(listener != null) {
                    listener.onException(errorMessage);
                }
            }
        }).start();
    }

    /**
     * Maps an array of version ids to VersionMode values; a null array or any element that is not
     * an int gives null rather than a partial list, e.g. [1, "x"] returns null.
     */
    private List<VersionMode> createVersionsFromJson(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        try {
            List<VersionMode> versionModeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                versionModeList.add(VersionMode.getVersionModeById(jsonArray.getInt(i)));
            }
            return versionModeList;
        }
        catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Same pattern for ISO alpha-3 country codes: one bad element makes the whole result null.
     */
    private List<Country> createCountriesFromJson(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        try {
            List<Country> countryList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                countryList.add(Country.getCountryByISOCodeAlpha3(jsonArray.getString(i)));
            }
            return countryList;
        }
        catch (JSONException ex) {
            return null;
        }
    }

    /**
     * A second call while a check is running returns at once without notifying the listener. The
     * listener gets the raw "response" string of the service, and the flag is cleared in finally
     * on success or failure.
     */
    public void checkEmailExists(final String email) {
        if(isChekingEmail) {
            return;
        }

        isChekingEmail = true;
        new Thread(() -> {
            JsonObject emailData = new JsonObject();
            emailData.addProperty("Email", email);
            String jsonData = emailData.toString();
            try {
                JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl + "checkCustomerEmail", jsonData);
                if(listener != null) {
                    listener.onEmailChecked(response.getString("response"));
                }
            }
            catch (IOException | JSONException ex) {
                if(listener != null) {
                    listener.onException(ex.getMessage());
                }
            } finally {
                isChekingEmail = false;
            }
        }).start();
    }

    /**
     * Builds the new-customer payload from the shop info and the current selections and posts it
     * on a worker thread. selectedCountry and selectedVersion must be set first; a null there
     * throws inside the worker, whose catch handles only JSON and IO errors.
     */
    public void createDemo(final NewShopInfo shopInfo, PrinterDevice printer, CashDrawerDevice cashDrawer, String meltaTiaId) {
        new Thread(() -> {
            // A missing region is sent as an empty string, not omitted.
            String region = selectedRegion != null ? String.valueOf(selectedRegion.regionId) : "";
            try {
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("name", shopInfo.getName());
                jsonData.addProperty("fiscalName", shopInfo.getFiscalName());
                jsonData.addProperty("nif", shopInfo.getNif());
                jsonData.addProperty("mail", shopInfo.getMail());
                jsonData.addProperty("phone", shopInfo.getPhone());
                jsonData.addProperty("city", shopInfo.getCity());
                jsonData.addProperty("cp", shopInfo.getPostalCode());
                jsonData.addProperty("address", shopInfo.getAddress());
                jsonData.addProperty("province", shopInfo.getProvince());
                jsonData.addProperty("country", selectedCountry.getISOCodeAlpha3());
                jsonData.addProperty("region",region);
                jsonData.addProperty("cpromo", promoCode);
                jsonData.addProperty("language", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));
                jsonData.addProperty("isDemo", shopInfo.isDemo());
                jsonData.addProperty("versionMode", selectedVersion.id);
                // A device whose serialization throws is left out of the payload without any
                // report; the same holds for the cash drawer below.
                if (printer != null) {
                    try {
                        jsonData.addProperty("printerDevice", printer.serialize());
                    } catch (Exception ignore) {
                    }
                }
                if (cashDrawer != null) {
                    try {
                        jsonData.addProperty("cashDrawerDevice", cashDrawer.serialize());
                    } catch (Exception ignore) {
                    }
                }
                if(meltaTiaId != null && !meltaTiaId.isEmpty()) {
                    jsonData.addProperty("posTypeId", meltaTiaId);
                    jsonData.addProperty("serial", "");
                }

                // posTypeId is derived by mapping the business type id through LicenseBusinessType
                // and then HioPosTypes, while custTypeId sends the raw id.
                jsonData.addProperty("posTypeId", HioPosTypes.fromLicenseBusinessType(LicenseBusinessType.fromInt(selectedBusinessType)).getValue());
                jsonData.addProperty("custTypeId", selectedBusinessType);

                jsonData.addProperty("languageIso", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));

                JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl + "createNewCustomerBusinessType", jsonData.toString());

                // Error text prefers the server message; otherwise it is the localized "Error"
                // text plus the code, and a missing code there throws a JSONException that reaches
                // onException instead.
                if(response.has("serverError")) {
                    String errorMessage;
                    if(response.getJSONObject("serverError").has("message")) {
                        errorMessage = response.getJSONObject("serverError").getString("message");
                    }
                    else {
                        errorMessage =  MsgCloud.getMessage("Error") + " " + response.getJSONObject("serverError").getString("code");
                    }
                    if(listener != null) {
                        listener.onException(errorMessage);
                    }
                }
                else if(response.has("response")) {
                    // Clears the stored local user and password, because the new account's
                    // credentials are kept only in memory, in currentUser and currentPassword.
                    if (configuration != null && configuration.getLocalConfiguration() != null) {
                        configuration.getLocalConfiguration().setUser("");
                        configuration.getLocalConfiguration().setPassword("");
                    }

                    // The response must contain email and pass; if either is missing, the
                    // JSONException goes to onException and onDemoCreated is not called.
                    currentUser = response.getJSONObject("response").getString("email");
                    currentPassword = response.getJSONObject("response").getString("pass");

                    if(listener != null) {
                        listener.onDemoCreated();
                    }
                }
            } catch (JSONException | IOException ex) {
                if(listener != null) {
                    listener.onException(ex.getMessage());
                }
            } finally {
                isChekingEmail = false;
            }
        }).start();
    }


    /**
     * Needs selectedCountry to be set; PromoCode is added only when non-empty, so a blank promo
     * code asks for the templates without one.
     */
    public void loadTemplates(final int apkType) {

        new Thread(() -> {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("IsoCode", selectedCountry.getISOCodeAlpha3());
                jsonData.put("ApkType", apkType);
                if(promoCode != null && ! promoCode.isEmpty()) {
                    jsonData.put("PromoCode", promoCode);
                }

                JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl + "getTemplatesByApkType", jsonData.toString());
                if (response.has("serverError")) {
                    JSONObject serverJSONError = response.getJSONObject("serverError");
                    String errorMessage = serverJSONError.has("message") ? serverJSONError.getString("message") : MsgCloud.getMessage("Error") + " " + serverJSONError.getString("code");
                    if (listener != null) {
                        listener.onException(errorMessage);
                    }
                }
                else {
                    JSONObject templateResponse = response.getJSONObject("response");
                    // A response without templates is turned into a JSONException carrying the
                    // localized wrong-promotion-code text, so the shared catch delivers it through
                    // onException.
                    if (!templateResponse.has("templates")) {
                        //cPromo was bad invoked or not exist
                        throw new JSONException(MsgCloud.getMessage("WrongPromotionCode"));
                    }
                    lastTemplates = templateResponse.getJSONArray("templates");

                    if (listener != null) {
                        listener.onTemplatesLoaded();
                    }
                }
            }
            catch (JSONException | IOException ex) {
                if (listener != null) {
                    listener.onException(ex.getMessage());
                }
            } finally {
                isChekingEmail = false;
            }
        }).start();
    }

    public void removeGalleryProductSelected(int index, GalleryProduct galleryProduct) {
        if(!selectedGalleryProducts.isEmpty() && selectedGalleryProducts.size() > index) {

            selectedGalleryProducts.remove(index);
        }
    }

    public void saveGalleryProducts() {
        new Thread(() -> getProductBuilder().saveProducts() ).start();
    }

    public void saveFamiliesAndProducts() {
        new Thread(() -> getFamilyEditor().save(true)).start();
    }

    /**
     * Asks for the terms URL in Spanish or Catalan when the UI uses one of them, and in English
     * otherwise. The request body is built by string concatenation from the local customerId.
     */
    public void loadUserTerms() {
        new Thread(() -> {

            String language;
            if(MsgCloud.getLanguageId() == Language.SPANISH.getId() || MsgCloud.getLanguageId() == Language.CATALAN.getId())
                language = LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId());
            else
                language = LanguageUtils.getLanguageIsoCode(Language.ENGLISH.getId());

            String jsonData =  "{\"idCustomer\":" + configuration.getLocalConfiguration().customerId + ",\"language\":\"" + language + "\",\"appType\":\"3\"}";

            // Repeats the same request for as long as WebserviceUtils.retyRequest judges the
            // exception retryable; only a non-retryable failure reaches onException.
            boolean tryAgain;
            do {
                tryAgain = false;
                try {
                    JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl + "getTermsOfService", jsonData);

                    if(response.has("response")) {

                        JSONObject responseObject = response.getJSONObject("response");
                        // Both a missing htmlUrl and a missing response end in
                        // onUserTermsLoaded(null), so the listener must handle a null URL.
                        if(responseObject.has("htmlUrl") && listener != null) {
                            listener.onUserTermsLoaded(responseObject.getString("htmlUrl"));
                        }
                        else if(listener != null) {
                            listener.onUserTermsLoaded(null);
                        }
                    }
                    else if(listener != null) {
                        listener.onUserTermsLoaded(null);
                    }

                } catch (Exception ex) {
                    tryAgain = WebserviceUtils.retyRequest(ex, "cloudlicense.example");
                    if(!tryAgain) {
                        if(listener != null) {
                            listener.onException(ex.getMessage());
                        }
                    }
                }
            } while(tryAgain);
        }).start();
    }

    public void setEditingFamily(Family editingFamily) {
        this.editingFamily = editingFamily;
    }

    public void setEditingProduct(Product editingProduct) {
        this.editingProduct = editingProduct;
    }

    /**
     * Loads the families, then their products, sizes and prices, on one worker thread, and only
     * then calls onFamiliesLoaded, so the listener sees fully filled families.
     */
    public void loadFamilies() {
        new Thread(() -> {
            families = getFamilyEditor().loadFamilies(false);
            loadFamiliesData();
            if(listener != null) {
                listener.onFamiliesLoaded();
            }
        }).start();
    }

    /**
     * Products and their sizes are loaded only for families not yet marked as loaded, but prices
     * are reloaded for every family on each call.
     */
    private void loadFamiliesData() {
        if (families != null && !families.isEmpty()) {
            for (Family family : families){
                if (!family.isProductsLoaded())
                {
                    getFamilyEditor().loadProducts(family);
                    for (Product product : family.getProducts())
                        getFamilyEditor().loadProductSizes(product);
                }
                getFamilyEditor().loadPrices(family);
            }
        }
    }

    /**
     * The editor deletes its current family, so editingFamily is made current first. The family is
     * then removed from the local list so the UI can refresh without reloading.
     */
    public void deleteCurrentFamily() {
        if(editingFamily != null) {
            getFamilyEditor().setCurrentFamily(editingFamily);
            getFamilyEditor().deleteCurrentFamily(true);

            families.remove(editingFamily);

            if(listener != null) {
                listener.onFamiliesChanged(true);
            }
        }
    }

    /**
     * Needs both the editing family and product; the product is deleted by id through the family
     * editor, and the local families list is not touched.
     */
    public void deleteCurrentFamilyProduct() {
        if(editingFamily != null && editingProduct != null) {
            getFamilyEditor().setCurrentFamily(editingFamily);
            getFamilyEditor().deleteProducts(new ArrayList<>(Collections.singletonList(editingProduct.productId)));

            if(listener != null) {
                listener.onFamiliesChanged(true);
            }
        }
    }

    /**
     * Both seller setters go through getSellerEditor, so the editor is initialized before each
     * change.
     */
    public void setSellerName(String sellerName) {
        getSellerEditor().setName(sellerName);
    }

    public void setSellerProfile(SellerProfile sellerProfile) {
        getSellerEditor().setProfile(sellerProfile);
    }

    /**
     * Stores the business list and selects one entry: the last visited name if it matches,
     * otherwise the first, or the name derived from selectedBusinessType when nothing was visited
     * yet.
     */
    @Override
    public void onGalleryBusinessTypesLoaded(List<GalleryBusiness> businessTypes) {
        businessGalleryTypes = businessTypes;

        // An empty list with a language code longer than two characters triggers a reload with the
        // shop language code, and the return leaves the selection to that next callback.
        if(businessGalleryTypes.isEmpty() && languageISOCode.length() > 2) {
            languageISOCode = LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId);
            galleryLoader.loadBusinessTypes(languageISOCode);
            return;
        }

        GalleryBusiness galleryBusiness = null;

        if(!getLastVisitedBusinessType().isEmpty()) {
            // The listener hears onGalleryProductsBusinessLoaded before setGalleryBusinessType
            // fires onGalleryBusinessSelected, in both branches.
            if(listener != null) {
                listener.onGalleryProductsBusinessLoaded();
            }

            for(GalleryBusiness galleryBusinessSuggest : businessGalleryTypes) {
                if(galleryBusinessSuggest.getName().equals(getLastVisitedBusinessType())) {
                    galleryBusiness = galleryBusinessSuggest;
                    // The match is replaced by a new GalleryBusiness built from its name, so only
                    // the name reaches the loader.
                    galleryBusiness = new GalleryBusiness(galleryBusiness.getName());
                    setGalleryBusinessType(galleryBusiness);
                    break;
                }
            }
            if(galleryBusiness == null && !businessGalleryTypes.isEmpty()) {
                galleryBusiness = new GalleryBusiness(businessGalleryTypes.get(0).getName());
                setGalleryBusinessType(galleryBusiness);
            }

        } else {
            if(listener != null) {
                listener.onGalleryProductsBusinessLoaded();
            }

            if(!businessGalleryTypes.isEmpty()) {
                String galleryBusinessType = "";
                // Example: with selectedBusinessType 0, or a lookup that yields an empty name, the
                // first business in the list is selected.
                if (selectedBusinessType > 0) {
                    galleryBusinessType = LanguageUtils.getBusinessTypeById(selectedBusinessType, languageISOCode);
                }
                if (galleryBusinessType.isEmpty()) {
                    galleryBusinessType = businessGalleryTypes.get(0).getName();
                }

                galleryBusiness = new GalleryBusiness(galleryBusinessType);
                setGalleryBusinessType(galleryBusiness);
            }
        }
    }

    @Override
    public void onGalleryFamiliesLoaded(String galleryBusinessTypeName, List<GalleryFamily> galleryFamilies) {
        this.galleryFamilies = galleryFamilies;

        if(listener != null) {
            listener.onGalleryFamiliesLoaded();
        }
    }

    @Override
    public void onGalleryProductsLoaded(List<GalleryProduct> galleryProducts) {
        this.galleryProducts = galleryProducts;

        if(listener != null) {
            listener.onGalleryProductsLoaded();
        }
    }

    /**
     * Ignores a re-selection of the current business; otherwise it switches the loader and
     * remembers the name for onGalleryBusinessTypesLoaded.
     */
    @Override
    public void onGalleryBusinessSelected(boolean alreadySelected, GalleryBusiness galleryBusiness) {
        if(!alreadySelected) {
            setGalleryBusinessType(galleryBusiness);
            setLastVisitedBusinessType(galleryBusiness.getName());
        }
    }

    @Override
    public void onGalleryImageLoaded(GalleryProduct galleryProduct) {
        if(listener != null) {
            listener.onGalleryImageLoaded(galleryProduct);
        }
    }

    /**
     * Registers this object as the gallery loader's listener before loading, so it must be called
     * before any other gallery method whose results are expected here.
     */
    public void loadBusinessTypes() {
        galleryLoader.setOnGalleryLoaderListener(this);
        languageISOCode = LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId);
        galleryLoader.loadBusinessTypes(languageISOCode);
    }

    /**
     * Only the business name is passed to the loader, and the listener is told about the selection
     * at once, before any family data arrives.
     */
    public void setGalleryBusinessType(GalleryBusiness galleryBusiness) {
        galleryLoader.setCurrentBusinessType(galleryBusiness.getName());

        if(listener != null) {
            listener.onGalleryBusinessSelected();
        }
    }

    /**
     * Returns true only when a load was requested. Example: passing the same GalleryFamily object
     * twice without forceLoad returns false the second time, while an equal but different instance
     * loads again.
     */
    public boolean loadProductsGalleryFamily(GalleryFamily familySelected, boolean forceLoad) {

        if(familySelected != null &&
                (familySelected != currentGalleryFamily || forceLoad)) {

            currentGalleryFamily = familySelected;
            galleryLoader.setCurrentFamily(familySelected, forceLoad);
            return true;
        }
        return false;
    }


    /**
     * Replaces the current family with a new empty-named placeholder, so selecting any real family
     * afterwards passes the reference check in loadProductsGalleryFamily and reloads.
     */
    public void searchProductsByFilter(String filter) {
        currentGalleryFamily = new GalleryFamily("");
        galleryLoader.loadProductsByFilter(filter);
    }

    @Override
    public void onProductsLoaded(List<Product> products) {
        familyProducts = products;

        if(listener != null) {
            listener.onProductsLoaded();
        }
    }

    /**
     * Only flags the product as modified so a later save includes it; the listener is not
     * notified.
     */
    @Override
    public void onProductChanged(Product product) {
        product.setModified(true);
    }

    @Override
    public void onProductSetChanged(List<Product> productSet) {
        for (Product product : productSet){
            product.setModified(true);
        }
    }

    @Override
    public void onProductsSaved() {
        if(listener != null) {
            listener.onProductsSaved();
        }
    }

    @Override
    public void onFamilyAdded(Family family) {
        if(listener != null) {
            listener.onFamilyAdded(family);
        }
    }

    /**
     * Passes false for a change of current family and true for a change of product source or a
     * deletion; the listener decides what each value means.
     */
    @Override
    public void onCurrentFamilyChanged(Family currentFamily) {
        if (listener != null) {
            listener.onFamiliesChanged(false);
        }
    }

    @Override
    public void onProductSourceChanged(List<IDragDropData> dragDropObjects) {
        if (listener != null) {
            listener.onFamiliesChanged(true);
        }
    }

    @Override
    public void onFamilySaved() {
        if(listener != null) {
            listener.onFamilySaved();
        }
    }

    /**
     * Shared by several of the implemented editor interfaces; only the exception message is
     * forwarded.
     */
    @Override
    public void onException(Exception ex) {
        if(listener != null) {
            listener.onException(ex.getMessage());
        }
    }

    @Override
    public void onAllSellersLoaded() {
        if(listener != null) {
            listener.onSellersLoaded();
        }
    }

    @Override
    public void onSellerProfileListLoaded(List<SellerProfile> profileList) {
        if(listener != null) {
            listener.onSellersProfilesLoaded(profileList);
        }
    }

    @Override
    public void onSellerChanged(Seller seller) {
        if(listener != null) {
            listener.onSellerChanged();
        }
    }

    @Override
    public void onSellerSaved() {
        if(listener != null) {
            listener.onSellersSaved();
        }
    }

    /**
     * Calls the same listener method as onSellerChanged whatever the modified flag is.
     */
    @Override
    public void onSellerModifiedChanged(boolean isModified) {
        if(listener != null) {
            listener.onSellerChanged();
        }
    }

    /**
     * Sets the configured POS id and the in-memory serial number on the editor, then saves that
     * POS at once; each getPosEditor call here runs initialize again.
     */
    @Override
    public void onPosListLoaded(List<Pos> posList) {
        getPosEditor().setCurrentPosId(configuration.getPos().posId);
        getPosEditor().setPosSerialNumber(serialNumber);
        getPosEditor().savePos(getPosEditor().getCurrentPos());
    }

    @Override
    public void onDevicesSaved() {
        if(listener != null) {
            listener.onDeviceSaved();
        }
    }

    /**
     * Maps null to an empty string so callers can call isEmpty and equals without null checks.
     */
    public String getLastVisitedBusinessType() {
        return lastVisitedBusiness == null ? "" : lastVisitedBusiness;
    }

    public String getLastVisitedFamily() {
        return lastVisitedFamily == null ? "" : lastVisitedFamily;
    }

    public void setLastVisitedBusinessType(String lastVisitedBusiness) {
        this.lastVisitedBusiness = lastVisitedBusiness;
    }

    public void setLastVisitedFamily(String lastVisitedFamily) {
        this.lastVisitedFamily = lastVisitedFamily;
    }

    /**
     * Each editor getter re-initializes its editor with the configuration on every call, so
     * callers get a configured editor even if the configuration object has changed.
     */
    public PosEditor getPosEditor() {
        posEditor.initialize(configuration);
        return posEditor;
    }
    public FamilyEditor getFamilyEditor() {
        familyEditor.initialize(configuration);
        return familyEditor;
    }

    public ProductBuilder getProductBuilder() {
        productBuilder.initialize(configuration);
        return productBuilder;
    }

    public SellerEditor getSellerEditor(){
        sellerEditor.initialize(configuration);
        return sellerEditor;
    }

    /**
     * Besides initializing, reloads the shop from the configuration when the editor has no shop or
     * holds a different shopId, keeping it in line with the configured shop.
     */
    public ShopEditor getShopEditor(){
        shopEditor.initialize(configuration);
        if (shopEditor.getCurrentShop() == null || shopEditor.getCurrentShop().shopId != configuration.getShop().shopId)
            shopEditor.loadShopFromMemory(configuration.getShop());
        return shopEditor;
    }
}
