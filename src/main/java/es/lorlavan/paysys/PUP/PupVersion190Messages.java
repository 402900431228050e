package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 190 messages, so this version uses the one known layout (PupDefaultVersionMessages).
class PupVersion190Messages extends PupDefaultVersionMessages {

    private PupVersion190Messages() {
    }
}
