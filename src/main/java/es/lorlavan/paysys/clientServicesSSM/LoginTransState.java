package es.lorlavan.paysys.clientServicesSSM;

/**
 * State of the transparent login of the device. The preferences keep its ordinal, so the
 * order of the values is fixed: 0 not available, 1 access requested, 2 code activated.
 */
public enum LoginTransState {
    NO_DISPONIBLE,
    SOLICITUD_ENVIADA,
    CODIGO_ACTIVADO
}
