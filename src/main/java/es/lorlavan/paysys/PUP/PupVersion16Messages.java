package es.lorlavan.paysys.PUP;

// SHELL
public class PupVersion16Messages {
}
