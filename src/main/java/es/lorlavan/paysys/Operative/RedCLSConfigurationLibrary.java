package es.lorlavan.paysys.Operative;

// SHELL
public class RedCLSConfigurationLibrary {
}
