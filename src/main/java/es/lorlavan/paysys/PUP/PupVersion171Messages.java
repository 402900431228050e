package es.lorlavan.paysys.PUP;

// SHELL
public class PupVersion171Messages {
}
