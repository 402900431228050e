package es.lorlavan.paysys.Operative.Managers.premia;

// SHELL
public class RedCLSPremiaResponse {
}
