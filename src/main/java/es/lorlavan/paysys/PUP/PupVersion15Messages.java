package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 15 messages, so this version uses the one known layout (PupDefaultVersionMessages).
class PupVersion15Messages extends PupDefaultVersionMessages {

    private PupVersion15Messages() {
    }
}
