package icg.android.database.models.customer.screen;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.log.DaoLog;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Edits the customer screen of the shop: its resources, theme and what it shows, with the audit of
 * the changes.
 */
public class CustomerScreenEditor {

    /**
     * Folder, under the internal files folder, where the resource files are kept (the
     * synchronization downloads them there too).
     */
    public static final String RESOURCES_FOLDER = "customerScreenResources";
    private static final int LOG_TYPE_USER_ACTION = 200;

    private final IConfiguration configuration;
    private final DaoLog daoLog;
    private final GlobalAuditManager globalAuditManager;

    private CustomerScreen customerScreen;
    private int shopId;
    private CustomerScreenResource currentResource;
    private final List<File> filesToUpload = new ArrayList<>();

    @Inject
    public CustomerScreenEditor(IConfiguration configuration, DaoLog daoLog, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoLog = daoLog;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * The customer screen of the shop being edited; null when the shop has none yet (the first
     * edit creates it).
     */
    public void setCustomerScreen(int shopId, CustomerScreen customerScreen) {
        this.shopId = shopId;
        this.customerScreen = customerScreen;
        this.currentResource = null;
        filesToUpload.clear();
    }

    public CustomerScreen getCustomerScreen() {
        return customerScreen;
    }

    /**
     * Where the resource's file is kept on this terminal (it may not exist yet).
     */
    public File getCustomerScreenResourceFile(CustomerScreenResource resource) {
        return new File(getResourcesFolder(), resource.getFileName());
    }

    /**
     * Resource type 0 shows nothing, 100 a sequence of pictures and 101 a video. Changing the type
     * empties the resource list, because pictures and a video are not kept together.
     */
    public void setResourceType(int resourceType) {
        CustomerScreen screen = getOrCreateCustomerScreen();
        if (screen.resourceType != resourceType) {
            screen.resourceType = resourceType;
            screen.getResourceList().clear();
            audit("RESOURCE TYPE " + resourceType);
        }
    }

    public void setColorTheme(int colorTheme) {
        getOrCreateCustomerScreen().colorTheme = colorTheme;
        audit("COLOR THEME " + colorTheme);
    }

    public void setTimeInterval(int timeInterval) {
        getOrCreateCustomerScreen().timeInterval = timeInterval;
        audit("TIME INTERVAL " + timeInterval);
    }

    public void setTimeIntervalQr(int timeIntervalQr) {
        getOrCreateCustomerScreen().timeIntervalQr = timeIntervalQr;
        audit("TIME INTERVAL QR " + timeIntervalQr);
    }

    public void setShowQr(boolean showQr) {
        getOrCreateCustomerScreen().showQr = showQr;
        audit("SHOW QR " + showQr);
    }

    public void setShowLoyaltyInformation(boolean showLoyaltyInformation) {
        getOrCreateCustomerScreen().showLoyaltyInformation = showLoyaltyInformation;
        audit("SHOW LOYALTY INFORMATION " + showLoyaltyInformation);
    }

    public void setShowTicketDetail(boolean showTicketDetail) {
        getOrCreateCustomerScreen().showTicketDetail = showTicketDetail;
        audit("SHOW TICKET DETAIL " + showTicketDetail);
    }

    /**
     * The video becomes the only resource of the screen.
     */
    public void setVideoResource(String videoPath) throws IOException {
        CustomerScreen screen = getOrCreateCustomerScreen();
        CustomerScreenResource resource = newResource(videoPath);
        screen.getResourceList().clear();
        screen.getResourceList().add(resource);
        renumber();
        log("VIDEO " + resource.getFileName());
    }

    /**
     * The picture goes at the end of the sequence.
     */
    public void addImageResource(String imagePath) throws IOException {
        CustomerScreen screen = getOrCreateCustomerScreen();
        CustomerScreenResource resource = newResource(imagePath);
        screen.getResourceList().add(resource);
        renumber();
        log("IMAGE ADDED " + resource.getFileName());
    }

    /**
     * The resource replaceCurrentResource replaces.
     */
    public void setCurrentResource(CustomerScreenResource resource) {
        this.currentResource = resource;
    }

    /**
     * The picture takes the place of the current resource in the sequence; with no current
     * resource it goes at the end.
     */
    public void replaceCurrentResource(String imagePath) throws IOException {
        CustomerScreen screen = getOrCreateCustomerScreen();
        CustomerScreenResource resource = newResource(imagePath);
        int index = currentResource == null ? -1 : screen.getResourceList().indexOf(currentResource);
        if (index >= 0)
            screen.getResourceList().set(index, resource);
        else
            screen.getResourceList().add(resource);
        renumber();
        log("IMAGE CHANGED " + (currentResource == null ? "" : currentResource.getFileName()) + " -> " + resource.getFileName());
        currentResource = null;
    }

    public void removeResource(CustomerScreenResource resource) {
        if (customerScreen != null && customerScreen.getResourceList().remove(resource)) {
            renumber();
            log("RESOURCE REMOVED " + resource.getFileName());
        }
    }

    /**
     * The resources take the order of the list.
     */
    public void setResourcesOrder(List<CustomerScreenResource> resources) {
        CustomerScreen screen = getOrCreateCustomerScreen();
        screen.getResourceList().clear();
        screen.getResourceList().addAll(resources);
        renumber();
        audit("RESOURCES ORDER");
    }

    /**
     * The resource files added since the last call, to be uploaded with the screen.
     */
    public List<File> takeFilesToUpload() {
        List<File> files = new ArrayList<>(filesToUpload);
        filesToUpload.clear();
        return files;
    }

    /**
     * Takes the screen the server saved (it carries the id given to a new screen).
     */
    public void setSavedCustomerScreen(CustomerScreen savedScreen) {
        if (savedScreen != null && customerScreen != null) {
            customerScreen.customerScreenId = savedScreen.customerScreenId;
            for (CustomerScreenResource resource : customerScreen.getResourceList())
                resource.customerScreenId = savedScreen.customerScreenId;
        }
    }

    private CustomerScreen getOrCreateCustomerScreen() {
        if (customerScreen == null) {
            customerScreen = new CustomerScreen();
            customerScreen.shopId = shopId;
            customerScreen.showTicketDetail = true;
        }
        return customerScreen;
    }

    /**
     * Copies the chosen file into the resources folder under a new unique name (keeping its
     * extension), so the same name serves on the server and on every terminal.
     */
    private CustomerScreenResource newResource(String sourcePath) throws IOException {
        File source = new File(sourcePath);
        String extension = "";
        int dot = source.getName().lastIndexOf('.');
        if (dot >= 0)
            extension = source.getName().substring(dot);

        File folder = getResourcesFolder();
        if (!folder.exists() && !folder.mkdirs())
            throw new IOException("Cannot create " + folder.getAbsolutePath());

        File target = new File(folder, UUID.randomUUID().toString() + extension);
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
        }
        filesToUpload.add(target);

        CustomerScreenResource resource = new CustomerScreenResource();
        resource.customerScreenId = customerScreen.customerScreenId;
        resource.setFileName(target.getName());
        return resource;
    }

    private void renumber() {
        int position = 1;
        for (CustomerScreenResource resource : customerScreen.getResourceList())
            resource.position = position++;
    }

    private File getResourcesFolder() {
        return new File(configuration.getInternalFilesDirPath(), RESOURCES_FOLDER);
    }

    private void audit(String change) {
        globalAuditManager.audit("SHOP - CUSTOMER SCREEN", "Shop " + shopId + ": " + change);
    }

    /**
     * Resource file changes go to the terminal's log as user actions, besides the audit.
     */
    private void log(String change) {
        audit(change);
        try {
            daoLog.addLog(LOG_TYPE_USER_ACTION, "Customer screen of shop " + shopId + ": " + change);
        } catch (ConnectionException ignored) {
            // the audit above already holds the change
        }
    }
}
