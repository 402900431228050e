/*
 * Builds the byte messages sent to a pinpad, choosing a generator class by the PUP version held in
 * the pinpad configuration. Each MSG method reads getPupVersion() once, switches on it, and passes
 * its arguments to the matching generate method of PupVersion14Messages, PupVersion15Messages,
 * PupVersion16Messages, PupVersion171Messages, PupVersion190Messages or PupDefaultVersionMessages,
 * returning that result directly. In most methods, versions 184 to 187, 190, 191 and 202 share the
 * default generator. A version that a method does not list raises RedCLSProcesoErroneoException
 * with code 1020. The class keeps no state, so its methods can be called in any order; the
 * finalizacion helpers pick a generator without reading any configuration.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

/**
 * A stateless static dispatcher. Support for a new PUP version must be added as a case in each
 * method that should accept it; any method left without that case keeps throwing code 1020 for
 * that version.
 */
public class RedCLSPupGenerationManager {
    /**
     * Outcome codes grouped for MSG0112 results. The value 2 is declared before the value 1, so
     * compare against the constants or their values and not their declaration order.
     */
    public static final int MSG0112_ERROR = 0;
    public static final int MSG0112_RECIBIDO_CON_FIRMA = 2;
    public static final int MSG0112_RECIBIDO_SIN_FIRMA = 1;

    /**
     * Passes both timeouts through unchanged, user timeout first. MSG2000 differs: it reads its
     * timeouts from pinpadconfig instead of taking them as arguments. For example, version 186
     * goes to PupDefaultVersionMessages.generateMsg0020, while version 99 throws code 1020.
     */
    public static byte[] MSG0020(RedCLSConfigurationPinPadData pinpadconfig, int timeoutUser, String TimeoutMsg) throws RedCLSProcesoErroneoException {
        // A null pinpadconfig fails with a NullPointerException here, before any version check.
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0020(timeoutUser, TimeoutMsg);
            case 15:
                return PupVersion15Messages.generateMsg0020(timeoutUser, TimeoutMsg);
            case 16:
                return PupVersion16Messages.generateMsg0020(timeoutUser, TimeoutMsg);
            // These grouped labels have no statements of their own, so they fall through to the
            // single default-generator return below.
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0020(timeoutUser, TimeoutMsg);
            case 171:
                return PupVersion171Messages.generateMsg0020(timeoutUser, TimeoutMsg);
            // Any version not listed above ends here. Callers get code 1020, and no bytes are
            // produced.
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The generators for this message take no arguments, so the returned bytes depend only on
     * which version class is selected.
     */
    public static byte[] MSG0030(RedCLSConfigurationPinPadData pinpadconfig, String pan) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0030();
            case 15:
                return PupVersion15Messages.generateMsg0030();
            case 16:
                return PupVersion16Messages.generateMsg0030();
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0030();
            case 171:
                return PupVersion171Messages.generateMsg0030();
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The amount stays a String and is passed as given; any formatting or padding is left to the
     * selected generator.
     */
    public static byte[] MSG0050(RedCLSConfigurationPinPadData pinpadconfig, String amount) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0050(amount);
            case 15:
                return PupVersion15Messages.generateMsg0050(amount);
            case 16:
                return PupVersion16Messages.generateMsg0050(amount);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0050(amount);
            case 171:
                return PupVersion171Messages.generateMsg0050(amount);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Routes the card string to the version's MSG0070 builder. The same version set as MSG0020
     * applies here, including 171.
     */
    public static byte[] MSG0070(RedCLSConfigurationPinPadData pinpadconfig, String tarjetaPrimaria) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0070(tarjetaPrimaria);
            case 15:
                return PupVersion15Messages.generateMsg0070(tarjetaPrimaria);
            case 16:
                return PupVersion16Messages.generateMsg0070(tarjetaPrimaria);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0070(tarjetaPrimaria);
            case 171:
                return PupVersion171Messages.generateMsg0070(tarjetaPrimaria);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The TLV payload is passed as a single String without being parsed here, so its encoding must
     * already match what the version's builder expects.
     */
    public static byte[] MSG0110(RedCLSConfigurationPinPadData pinpadconfig, String tlv) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0110(tlv);
            case 15:
                return PupVersion15Messages.generateMsg0110(tlv);
            case 16:
                return PupVersion16Messages.generateMsg0110(tlv);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0110(tlv);
            case 171:
                return PupVersion171Messages.generateMsg0110(tlv);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Forwards the numeric basic status and its accompanying data unchanged to the version's
     * MSG0111 builder.
     */
    public static byte[] MSG0111(RedCLSConfigurationPinPadData pinpadconfig, int basicStatus, String statusData) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0111(basicStatus, statusData);
            case 15:
                return PupVersion15Messages.generateMsg0111(basicStatus, statusData);
            case 16:
                return PupVersion16Messages.generateMsg0111(basicStatus, statusData);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0111(basicStatus, statusData);
            case 171:
                return PupVersion171Messages.generateMsg0111(basicStatus, statusData);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The ticket string and basicStatus go straight to the generator. The MSG0112 constants above
     * are not applied here; callers supply basicStatus themselves.
     */
    public static byte[] MSG0112(RedCLSConfigurationPinPadData pinpadconfig, int basicStatus, String ticket) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0112(basicStatus, ticket);
            case 15:
                return PupVersion15Messages.generateMsg0112(basicStatus, ticket);
            case 16:
                return PupVersion16Messages.generateMsg0112(basicStatus, ticket);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0112(basicStatus, ticket);
            case 171:
                return PupVersion171Messages.generateMsg0112(basicStatus, ticket);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }


    /**
     * Same routing and argument order as MSG0111, but it calls each version's generateMsg0210.
     */
    public static byte[] MSG0210(RedCLSConfigurationPinPadData pinpadconfig, int basicStatus, String statusData) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0210(basicStatus, statusData);
            case 15:
                return PupVersion15Messages.generateMsg0210(basicStatus, statusData);
            case 16:
                return PupVersion16Messages.generateMsg0210(basicStatus, statusData);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0210(basicStatus, statusData);
            case 171:
                return PupVersion171Messages.generateMsg0210(basicStatus, statusData);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Routes basicStatus and generalStatus to the MSG0310 builder. Versions 14, 15, 16 and 171
     * still have a case here, unlike MSG0330 below.
     */
    public static byte[] MSG0310(RedCLSConfigurationPinPadData pinpadconfig, int basicStatus, String generalStatus) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg0310(basicStatus, generalStatus);
            case 15:
                return PupVersion15Messages.generateMsg0310(basicStatus, generalStatus);
            case 16:
                return PupVersion16Messages.generateMsg0310(basicStatus, generalStatus);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0310(basicStatus, generalStatus);
            case 171:
                return PupVersion171Messages.generateMsg0310(basicStatus, generalStatus);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Only the default-generator versions are accepted here. Versions 14, 15, 16 and 171 reach the
     * default branch and throw 1020, even though they succeed for MSG0310.
     */
    public static byte[] MSG0330(RedCLSConfigurationPinPadData pinpadconfig, int basicStatus, String generalStatus) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0330(basicStatus, generalStatus);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Like MSG0330, this has no case for versions 14, 15, 16 or 171, so those versions throw 1020
     * instead of producing a message.
     */
    public static byte[] MSG0410(RedCLSConfigurationPinPadData pinpadconfig, int basicStatus, String taskData) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg0410(basicStatus, taskData);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The amount arrives as a double together with a currency string. Both are handed unchanged to
     * the selected generator, which does any conversion to text or minor units.
     */
    public static byte[] MSG1000(RedCLSConfigurationPinPadData pinpadconfig, double monto, String moneda) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg1000(monto, moneda);
            case 15:
                return PupVersion15Messages.generateMsg1000(monto, moneda);
            case 16:
                return PupVersion16Messages.generateMsg1000(monto, moneda);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg1000(monto, moneda);
            case 171:
                return PupVersion171Messages.generateMsg1000(monto, moneda);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * This is the one method where the default version group splits. Versions 191 and 202 go to
     * PupVersion190Messages, while 190 and 184 to 187 go to PupDefaultVersionMessages. Versions 14
     * and 15 receive only baseStatus and statusData, and the other versions also get isBoltOnHere.
     * For example, version 202 calls PupVersion190Messages.generateMsg1001(baseStatus,
     * isBoltOnHere, statusData).
     */
    public static byte[] MSG1001(RedCLSConfigurationPinPadData pinpadconfig, int baseStatus, String isBoltOnHere, String statusData) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg1001(baseStatus, statusData);
            case 15:
                return PupVersion15Messages.generateMsg1001(baseStatus, statusData);
            case 16:
                return PupVersion16Messages.generateMsg1001(baseStatus, isBoltOnHere, statusData);
            case 171:
                return PupVersion171Messages.generateMsg1001(baseStatus, isBoltOnHere, statusData);
            // Only 191 and 202 reach PupVersion190Messages. Version 190 takes the default branch
            // below, so moving a case between these groups changes which generator builds MSG1001.
            case 191:
            case 202:
                return PupVersion190Messages.generateMsg1001(baseStatus, isBoltOnHere, statusData);
            case 190:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg1001(baseStatus, isBoltOnHere, statusData);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Version 171 has no case here, although it has one in most other methods, so it throws 1020
     * for MSG1002.
     */
    public static byte[] MSG1002(RedCLSConfigurationPinPadData pinpadconfig, String taskData) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg1002(taskData);
            case 15:
                return PupVersion15Messages.generateMsg1002(taskData);
            case 16:
                return PupVersion16Messages.generateMsg1002(taskData);
            case 190:
            case 191:
            case 202:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg1002(taskData);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The parameter order here (textScreen, baseStatus, ICCData) differs from the generator's
     * order (baseStatus, textScreen, ICCData). The call below reorders them, so keep the two in
     * step if either signature changes.
     */
    public static byte[] MSG1003(RedCLSConfigurationPinPadData pinpadconfig, String textScreen, int baseStatus, String ICCData) throws RedCLSProcesoErroneoException{
        switch (pinpadconfig.getPupVersion()) {

            case 190:
            case 191:
            case 202:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg1003(baseStatus, textScreen, ICCData);

            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Accepts only the default-generator versions. The task data string is forwarded unchanged,
     * and every other version throws 1020.
     */
    public static byte[] MSG1004(RedCLSConfigurationPinPadData pinpadconfig, String taskdata) throws RedCLSProcesoErroneoException{
        switch (pinpadconfig.getPupVersion()) {
            case 190:
            case 191:
            case 202:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg1004(taskdata);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Both timeouts come from pinpadconfig, not from arguments. Message timeout is passed first
     * and user timeout second, which is the reverse of MSG0020's argument order, so check the
     * order when changing either call.
     */
    public static byte[] MSG2000(RedCLSConfigurationPinPadData pinpadconfig, String statusError) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg2000(pinpadconfig.getTimeOutMsg(), pinpadconfig.getTimeOutUser(), statusError);
            case 15:
                return PupVersion15Messages.generateMsg2000(pinpadconfig.getTimeOutMsg(), pinpadconfig.getTimeOutUser(), statusError);
            case 16:
                return PupVersion16Messages.generateMsg2000(pinpadconfig.getTimeOutMsg(), pinpadconfig.getTimeOutUser(), statusError);
            case 190:
            case 191:
            case 202:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg2000(pinpadconfig.getTimeOutMsg(), pinpadconfig.getTimeOutUser(), statusError);
            case 171:
                return PupVersion171Messages.generateMsg2000(pinpadconfig.getTimeOutMsg(), pinpadconfig.getTimeOutUser(), statusError);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Forwards the pinpad identifier string unchanged to the version's MSG2001 builder, with the
     * same version coverage as MSG0020.
     */
    public static byte[] MSG2001(RedCLSConfigurationPinPadData pinpadconfig, String idPinPad) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg2001(idPinPad);
            case 15:
                return PupVersion15Messages.generateMsg2001(idPinPad);
            case 16:
                return PupVersion16Messages.generateMsg2001(idPinPad);
            case 190:
            case 191:
            case 202:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg2001(idPinPad);
            case 171:
                return PupVersion171Messages.generateMsg2001(idPinPad);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Passes the card string to the version's MSG2002 builder. Unlisted versions throw 1020 before
     * any card data is used.
     */
    public static byte[] MSG2002(RedCLSConfigurationPinPadData pinpadconfig, String tarjeta) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg2002(tarjeta);
            case 15:
                return PupVersion15Messages.generateMsg2002(tarjeta);
            case 16:
                return PupVersion16Messages.generateMsg2002(tarjeta);
            case 190:
            case 191:
            case 202:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg2002(tarjeta);
            case 171:
                return PupVersion171Messages.generateMsg2002(tarjeta);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The entry string is forwarded as given to generateMsg2003 of the selected version class.
     */
    public static byte[] MSG2003(RedCLSConfigurationPinPadData pinpadconfig, String entrada) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg2003(entrada);
            case 15:
                return PupVersion15Messages.generateMsg2003(entrada);
            case 16:
                return PupVersion16Messages.generateMsg2003(entrada);
            case 190:
            case 191:
            case 202:
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateMsg2003(entrada);
            case 171:
                return PupVersion171Messages.generateMsg2003(entrada);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The CVV string goes unchanged to the selected generator. This class never stores or
     * transforms it.
     */
    public static byte[] MSG3000(RedCLSConfigurationPinPadData pinpadconfig, String cvv) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg3000(cvv);
            case 15:
                return PupVersion15Messages.generateMsg3000(cvv);
            case 16:
                return PupVersion16Messages.generateMsg3000(cvv);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg3000(cvv);
            case 171:
                return PupVersion171Messages.generateMsg3000(cvv);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * This message has no dedicated builder. It calls generateWithoutHeaders, the same call made
     * by MSG4003 and MSGSWithoutHeaders, and covers the same versions, so all three route a given
     * string to the same generator method.
     */
    public static byte[] MSG4001(RedCLSConfigurationPinPadData pinpadconfig, String proceso) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateWithoutHeaders(proceso);
            case 15:
                return PupVersion15Messages.generateWithoutHeaders(proceso);
            case 16:
                return PupVersion16Messages.generateWithoutHeaders(proceso);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateWithoutHeaders(proceso);
            case 171:
                return PupVersion171Messages.generateWithoutHeaders(proceso);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The boolean is passed next to the message text so that the version's generateMsg4002 can
     * vary its output on it.
     */
    public static byte[] MSG4002(RedCLSConfigurationPinPadData pinpadconfig, String mensaje, boolean bajoCara) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateMsg4002(mensaje, bajoCara);
            case 15:
                return PupVersion15Messages.generateMsg4002(mensaje, bajoCara);
            case 16:
                return PupVersion16Messages.generateMsg4002(mensaje, bajoCara);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateMsg4002(mensaje, bajoCara);
            case 171:
                return PupVersion171Messages.generateMsg4002(mensaje, bajoCara);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Like MSG4001, this calls generateWithoutHeaders with the given text rather than a
     * message-specific builder.
     */
    public static byte[] MSG4003(RedCLSConfigurationPinPadData pinpadconfig, String problema) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateWithoutHeaders(problema);
            case 15:
                return PupVersion15Messages.generateWithoutHeaders(problema);
            case 16:
                return PupVersion16Messages.generateWithoutHeaders(problema);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateWithoutHeaders(problema);
            case 171:
                return PupVersion171Messages.generateWithoutHeaders(problema);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Generación de mensajes sin cabecera.
     */
    public static byte[] finalizacionMSGSinCabecera(String message, boolean addFillZero) {
        // Always uses the version-14 finaliser. No pinpad configuration is read and no version
        // exception can be raised here.
        return PupVersion14Messages.finalizeWithoutHeader(message, addFillZero);
    }

    /**
     * Selects the finaliser by maxLg instead of by PUP version: exactly 5 selects the default
     * generator, and any other value selects version 14. For example, maxLg 5 calls
     * PupDefaultVersionMessages.finalizeWithoutHeader(message, addFillZero, 5), and maxLg 4 calls
     * the version-14 class.
     */
    public static byte[] finalizacionMSGSinCabecera(String message, boolean addFillZero, int maxLg) {
        if (maxLg == 5) {
            return PupDefaultVersionMessages.finalizeWithoutHeader(message, addFillZero, maxLg);
        } else {
            return PupVersion14Messages.finalizeWithoutHeader(message, addFillZero, maxLg);
        }
    }

    /**
     * A second variant that always goes to the version-14 class, through its
     * finalizeWithoutHeader2 method rather than finalizeWithoutHeader.
     */
    public static byte[] finalizacionMSGSinCabecera2(String message, boolean addFillZero) {
        return PupVersion14Messages.finalizeWithoutHeader2(message, addFillZero);
    }


    /**
     * Covers the same versions as MSG4001, but its error message appends the rejected version. For
     * example, version 99 gives the message "GenerationMSG: PUP Version Incorrect, 99" with code
     * 1020.
     */
    public static byte[] MSGSWithoutHeaders(RedCLSConfigurationPinPadData pinpadconfig, String message) throws RedCLSProcesoErroneoException {
        switch (pinpadconfig.getPupVersion()) {
            case 14:
                return PupVersion14Messages.generateWithoutHeaders(message);
            case 15:
                return PupVersion15Messages.generateWithoutHeaders(message);
            case 16:
                return PupVersion16Messages.generateWithoutHeaders(message);
            // This group and the one below make the identical default-generator call. Both lists
            // matter: removing a version from either makes it throw 1020.
            case 190:
            case 191:
            case 202:
                return PupDefaultVersionMessages.generateWithoutHeaders(message);
            case 184:
            case 185:
            case 186:
            case 187:
                return PupDefaultVersionMessages.generateWithoutHeaders(message);
            case 171:
                return PupVersion171Messages.generateWithoutHeaders(message);
            default:
                // The version is read a second time only to build the error text; it is the same
                // value the switch tested.
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect, "+ pinpadconfig.getPupVersion(), 1020);
        }
    }


}
