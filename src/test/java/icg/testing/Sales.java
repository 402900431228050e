package icg.testing;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.inject.Provider;

import icg.android.cashdroPayment.CashTransactionGenerator;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.start.StartActivity;
import icg.guice.HiltApplication;
import icg.tpv.entities.document.Document;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Sales as the sale screen builds them, through the program's own SaleEditor, for the screens a sale is handed to
 * (payment, split, returns). Use after Terminal.configured(...).
 */
public final class Sales {

    private Sales() {
    }

    /** The application's sale editor, as the component builds it for the sale screen. */
    public static SaleEditor editor() throws Exception {
        return (SaleEditor) built(((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent(), "saleEditor");
    }

    /** A new sale holding the given units of the terminal's product (1.50 each, tax included). */
    public static Document newSale(double units) throws Exception {
        return filled(units).getDocument();
    }

    /** A new sale kept open in the local database, as the sale screen leaves it before a split or a return. */
    public static Document savedSale(double units) throws Exception {
        SaleEditor editor = filled(units);
        if (!editor.save(editor.getDocument()))
            throw new IllegalStateException("sale not saved");
        return editor.getDocument();
    }

    /** A past ticket, closed with the given serie and number, as a totalization leaves it in the database. */
    public static Document closedTicket(double units, String serie, int number) throws Exception {
        SaleEditor editor = filled(units);
        Document document = editor.getDocument();
        document.getHeader().documentTypeId = 1;
        document.getHeader().setSerie(serie);
        document.getHeader().number = number;
        document.getHeader().isClosed = true;
        if (!editor.save(document))
            throw new IllegalStateException("ticket not saved");
        return document;
    }

    private static SaleEditor filled(double units) throws Exception {
        SaleEditor editor = editor();
        editor.newSale();
        if (units != 0)
            editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, units);
        // as the sale screen's edits do, the payment lines follow the new total (a default line holds it)
        editor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        return editor;
    }

    /**
     * What the sync, the start and the seller's log-in leave for the sale screens: the ticket series, the shared cash
     * machine payment, the cloud found offline, and the logged user (the terminal's seller, with the super user's
     * rights as the configuration mode gives them).
     */
    public static User session() throws Exception {
        // the ticket and the return ticket, with their series on this terminal, as the sync leaves them
        Terminal.insert("DocumentType", "DocumentTypeId", 1, "Name", "Ticket", "Kind", 1);
        Terminal.insert("DocumentType", "DocumentTypeId", 3, "Name", "Return", "Kind", 1);
        Terminal.insert("Serie", "SerieId", 1, "PosId", Terminal.POS, "DocumentTypeId", 1, "Serie", "T1", "MinNumber", 1, "MaxNumber", 999999, "UseResolutionNumber", 0);
        Terminal.insert("Serie", "SerieId", 3, "PosId", Terminal.POS, "DocumentTypeId", 3, "Serie", "R1", "MinNumber", 1, "MaxNumber", 999999, "UseResolutionNumber", 0);
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        User user = (User) provided(component, "getSingletonComponentProvider");
        new UserLoader(user, new DaoSeller()).loadSuperUser();
        user.setSellerId(Terminal.SELLER);
        IConfiguration configuration = (IConfiguration) provided(component, "provideIConfigurationProvider");
        CashTransactionGenerator generator = new CashTransactionGenerator(configuration, new DaoCashType(),
                new DaoSeller(), new DaoPaymentMean(), (DaoCashTransaction) built(component, "daoCashTransaction"), user);
        CashdroPayment.INSTANCE = new CashdroPayment(configuration, generator, new DaoCashdro(),
                (DaoSale) built(component, "daoSale"));
        // the connection monitor has found the cloud unreachable: the screens take their offline paths
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        return user;
    }

    /** The modules' XML builder, made once by the start from its own injected parts (StartActivity.onCreate). */
    public static void xmlBuilder() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).get();
        Method inject = start.getClass().getSuperclass().getDeclaredMethod("inject");
        inject.setAccessible(true);
        inject.invoke(start);
        Constructor<?> constructor = XMLBuilder.class.getConstructors()[0];
        Object[] parts = new Object[constructor.getParameterCount()];
        for (int i = 0; i < parts.length; i++)
            for (Class<?> type = StartActivity.class; parts[i] == null && type != null; type = type.getSuperclass())
                for (Field field : type.getDeclaredFields())
                    if (parts[i] == null && field.getType() == constructor.getParameterTypes()[i]) {
                        field.setAccessible(true);
                        parts[i] = field.get(start);
                    }
        XMLBuilder.INSTANCE = (XMLBuilder) constructor.newInstance(parts);
    }

    private static Object provided(Object component, String providerField) throws Exception {
        Field field = component.getClass().getDeclaredField(providerField);
        field.setAccessible(true);
        return ((Provider<?>) field.get(component)).get();
    }

    private static Object built(Object component, String method) throws Exception {
        Method builder = component.getClass().getDeclaredMethod(method);
        builder.setAccessible(true);
        return builder.invoke(component);
    }
}
