package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import com.google.gson.Gson;

import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

/**
 * Builds the petitions of the transparent login: the data of the petition as JSON in the
 * "mensaje" field and, in "firma", its SHA-256 or, when the device has its signing key, its
 * HMAC with that key.
 */
final class LTPetition {

    private LTPetition() {
    }

    static String build(Object data, String signingKey) {
        Gson gson = new Gson();
        String mensaje = gson.toJson(data);
        PetitionData petition = new PetitionData();
        petition.setMensaje(mensaje);
        petition.setFirma(signingKey != null ? CifradoUtil.firmaDatosHMAC(mensaje, signingKey) : CifradoUtil.sha256(mensaje));
        return gson.toJson(petition);
    }
}
