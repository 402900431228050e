package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 14 messages, so this version uses the one known layout (PupDefaultVersionMessages).
class PupVersion14Messages extends PupDefaultVersionMessages {

    private PupVersion14Messages() {
    }
}
