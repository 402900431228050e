package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

// SHELL
public class PetitionData {
}
