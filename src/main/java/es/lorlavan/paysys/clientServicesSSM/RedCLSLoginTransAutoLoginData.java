package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinTerminalData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RedCLSLoginTransAutoLoginData implements Serializable {


    /**
     * informacion de mensaje generado para el cliente
     */
    private Message messageData;
    /**
     * Login respuesta
     */
    public RedCLSLoginSsmResponse loginResponse;

    /**
     * Informcion de firma
     */
    private String msgfirma;

    /**
     * Datos de login
     */
    private RedCLSLoginData loginData;

    /**
     * version de serializable
     */
    private static final long serialVersionUID = 8730856959016539376L;


    /**
     * Constructor que admite los datos de un login para generar una informacion de mensajes de login
     *
     * @param mContext        contexto
     * @param terminals       terminales
     * @param loginData       datos de login
     * @param loginResponse   respuesta de login
     * @param enviarFicheroLg valor del indicador envioMail del mensaje
     */
    public RedCLSLoginTransAutoLoginData(Context mContext, List<RedCLSTerminalData> terminals, RedCLSLoginData loginData, RedCLSLoginSsmResponse loginResponse, boolean enviarFicheroLg) {
        RedCLSLoginSsmData data = new RedCLSLoginSsmData(loginData, false);
        this.messageData = new Message(enviarFicheroLg, data.getControlDigit(), terminals, System.currentTimeMillis());
        this.loginData = loginData;
        this.loginResponse = loginResponse;

        this.msgfirma = RedCLSConfigurationLibrary.getAppLicense() + terminals.get(0).getUser().getUniqueDispositiveIdentifier(mContext) +terminals.get(0).getUser().getAppBundle(mContext)+ terminals.get(0).getUser().getActivationCode(mContext) + terminals.get(0).getUserSignature();
    }

    /**
     * implementacion de clase message para objeto json devuelto para el cliente
     */
    class Message{

        private String modelo;
        private String marca;
        private boolean envioMail;
        private int dc;
        private List <RedCLSLoginTransAutologinTerminalData> listadoTerminales;
        private long timestamp;

        Message( boolean envioMail, int digitoControl, List<RedCLSTerminalData> terminales, long timestamp){
            super();
            this.envioMail = envioMail;
            this.marca = convertToUTF8(Build.MANUFACTURER);
            this.modelo = convertToUTF8(Build.MODEL);
            if(this.marca.length() >= 25)
                this.marca = this.marca.substring(0, 24);
            if(this.modelo.length() >= 25)
                this.modelo = this.modelo.substring(0, 24);
            this.dc = digitoControl;
            this.listadoTerminales = new ArrayList<>();
            for(RedCLSTerminalData term:terminales ){
                this.listadoTerminales.add(new RedCLSLoginTransAutologinTerminalData(term.getFuc(), term.getTerminal(), term.getType()));
            }
            this.timestamp = timestamp;
        }
    }

    /**
     * Conversion de la cadena recibida
     *
     * @param textToConvert Cadena a convertir
     * @return texto convertido
     */
    String convertToUTF8(String textToConvert) {

        // Codificamos y decodificamos la cadena en UTF-8
        return new String(textToConvert.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /**
     * desencriptamos el mensaje de respuesta del login transparente para comprobar que viene informado
     *
     * @param mContext contexto
     * @param msg      mensaje encriptado
     * @return mensaje en claro
     */
    public String getMSG(Context mContext, String msg) {
        // Definimos la variable en la que guardaremos la clave
        final StringBuilder keyPwdBuilder = new StringBuilder();
        // Definimos los elementos para generar la clave.
        // Agregamos la licencia
        keyPwdBuilder.append(RedCLSConfigurationLibrary.getAppLicense());
        // Agregamos el identificador único del dispositivo
        keyPwdBuilder.append(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(mContext));
        // Agregamos el BundleID
        keyPwdBuilder.append(RedCLSClientServicesSSMUtils.getAppBundle(mContext));
        // Agregamos el código de activación del usuario
        keyPwdBuilder.append(RedCLSUserInfoManager.getInfo(mContext, loginData.getUser()).getCodAct());
        keyPwdBuilder.append(this.loginResponse.getPwd());
        return RedCLSCifradoUtil.decipherTdes(msg,  keyPwdBuilder.toString());
    }

    /**
     * Generar la peticon a informar a servicios de cliente con el formato correcto y con la firma aplicada
     * @return peticion en formato JSON con el mensaje y su firma
     */
    public String getPetition(){
        String res;
        String sinchroniza;
        Gson gson;
        PetitionData pet;

        gson = new Gson();
        res = gson.toJson(this.messageData);
        String textoFirma = res +  this.msgfirma;
        try {
            sinchroniza = CifradoUtil.sha256(textoFirma);
        } catch (Exception e) {//NOSONAR
            sinchroniza = "";
            Log.e("error generating sing", "cannot generate sign");
        }

        pet = new PetitionData();
        pet.setMensaje( res );
        pet.setFirma(sinchroniza);
        res = gson.toJson(pet);
        return res;
    }
}
