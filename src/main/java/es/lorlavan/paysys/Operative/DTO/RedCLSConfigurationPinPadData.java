package es.lorlavan.paysys.Operative.DTO;

// SHELL
public class RedCLSConfigurationPinPadData {
}
