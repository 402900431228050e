package icg.android.database.models.statistics;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.StatisticsService;
import icg.android.database.services.cloud.central.events.OnStatisticsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.filters.DateFilter;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.YearFilter;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.statistics.reports.ReportContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

/**
 * The statistics reports the cloud makes: it loads the report on screen (its type and filters) by
 * pages, gives each type its default filters and ordering, and sends the report by e-mail as the
 * PDF the cloud draws. Report types from 400 on are dashboards.
 */
public class ReportFactory implements OnStatisticsServiceListener, OnEMailServiceListener {

    private static final int PAGE_SIZE = 100;
    private static final int FIRST_DASHBOARD_TYPE = 400;
    private static final int LAST_DASHBOARD_TYPE = 499;

    private final IConfiguration configuration;
    private final User user;
    private final StatisticsService statisticsService;
    private final EMailService eMailService;
    private OnReportFactoryListener listener;

    private int currentReportType = 0;
    private ReportFilters currentFilters;
    private int currentPage = 0;
    private int totalPages = 0;
    private String emailAddress;
    private String emailSubject;
    private File reportFile;

    @Inject
    public ReportFactory(IConfiguration configuration, User user) {
        this.configuration = configuration;
        this.user = user;
        this.statisticsService = new StatisticsService(configuration.getLocalConfiguration());
        this.statisticsService.setOnStatisticsServiceListener(this);
        this.eMailService = new EMailService(configuration);
        this.eMailService.setOnEMailServiceListener(this);
    }

    public void setOnReportFactoryListener(OnReportFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the first page of the report; onReportLoaded follows.
     */
    public void loadReport(int reportType, ReportFilters filters) {
        currentReportType = reportType;
        currentFilters = filters;
        currentPage = 0;
        totalPages = 0;
        if (listener != null)
            listener.onLoading();
        statisticsService.loadReport(reportType, 0, PAGE_SIZE, filters);
    }

    /**
     * Loads the page after the last one loaded, when the report has more.
     */
    public void loadNextReportPage() {
        if (currentReportType == 0 || currentPage + 1 >= totalPages)
            return;
        if (listener != null)
            listener.onLoading();
        statisticsService.loadReport(currentReportType, currentPage + 1, PAGE_SIZE, currentFilters);
    }

    /**
     * Forgets the report on screen.
     */
    public void clearCurrentReport() {
        currentReportType = 0;
        currentFilters = null;
        currentPage = 0;
        totalPages = 0;
    }

    /** The type of the report on screen; 0 when there is none. */
    public int getCurrentReportType() {
        return currentReportType;
    }

    public boolean isCurrentReportADashboard() {
        return currentReportType >= FIRST_DASHBOARD_TYPE && currentReportType <= LAST_DASHBOARD_TYPE;
    }

    /**
     * The filters a report starts with: the shop of the terminal (fixed when the user sees only
     * his own shop), amounts with taxes, and today, or the current year for a dashboard.
     */
    public ReportFilters getDefaultFilters(int reportType) {
        ReportFilters filters = new ReportFilters();
        filters.isTaxIncluded = true;
        if (configuration.getShop() != null) {
            filters.setShopFilter(configuration.getShop().shopId, configuration.getShop().getName());
            filters.getShopFilter().isFixed = user.getShopLevelAccess() == User.SHOP_LEVEL_OWN_SHOP;
        }
        if (reportType >= FIRST_DASHBOARD_TYPE && reportType <= LAST_DASHBOARD_TYPE) {
            YearFilter yearFilter = filters.getYearFilter();
            yearFilter.year = Calendar.getInstance().get(Calendar.YEAR);
            yearFilter.isEmpty = false;
        } else {
            DateFilter dateFilter = new DateFilter();
            Date today = new Date();
            dateFilter.setStartDate(today);
            dateFilter.setEndDate(today);
            filters.add(dateFilter);
        }
        return filters;
    }

    /**
     * Orders the report by its first column, the largest values first.
     */
    public void setDefaultOrdering(int reportType, ReportFilters filters) {
        filters.reportOrderColumn = 0;
        filters.reportOrderDirection = 1;
    }

    /**
     * Sends the report on screen by e-mail, as the file of the type asked (SendReportActivity's
     * FILE_TYPE_*: CSV, Excel or PDF) the cloud makes of it; onReportSaved follows.
     */
    public void saveReport(String email, String subject, int fileType) {
        if (currentReportType == 0) {
            sendException(new Exception(MsgCloud.getMessage("IncompleteData")));
            return;
        }
        emailAddress = email;
        emailSubject = subject == null || subject.isEmpty() ? MsgCloud.getMessage("Report") : subject;
        String directory = configuration.getInternalFilesDirPath();
        reportFile = new File(directory, "report_" + currentReportType + (fileType == 1 ? ".csv" : fileType == 2 ? ".xlsx" : ".pdf"));
        ReportFormat format = new ReportFormat();
        format.fileType = fileType;
        statisticsService.saveReport(directory, reportFile.getName(), currentReportType, currentFilters, format, configuration.getDefaultLanguageId());
    }

    @Override
    public void onReportLoaded(ReportContainer report) {
        if (report != null) {
            currentPage = report.pageNumber;
            totalPages = report.totalNumPages;
        }
        if (listener != null)
            listener.onReportLoaded(report == null ? new ReportContainer() : report);
    }

    @Override
    public void onReportSaved() {
        try {
            byte[] pdf = Files.readAllBytes(reportFile.toPath());
            eMailService.sendEmail(emailAddress, emailSubject, reportFile.getName(), pdf);
        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public void onEmailSent(String message) {
        if (listener != null)
            listener.onReportSaved();
    }

    @Override
    public void onEmailSendFailed(String message) {
        sendException(new Exception(message));
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        sendException(new Exception(message));
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
