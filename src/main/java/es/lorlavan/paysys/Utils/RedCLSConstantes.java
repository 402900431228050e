package es.lorlavan.paysys.Utils;

// SHELL
public class RedCLSConstantes {
}
