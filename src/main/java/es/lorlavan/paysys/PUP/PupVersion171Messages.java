package es.lorlavan.paysys.PUP;

// The tree holds no layout of the version 171 messages, so this version uses the one known layout (PupDefaultVersionMessages).
class PupVersion171Messages extends PupDefaultVersionMessages {

    private PupVersion171Messages() {
    }
}
