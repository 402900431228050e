package icg.android.database.models.pos;


/**
 * Events of the PosResolutionNumberSerie.
 */
public interface OnPosResolutionNumberSerie {

    void onShowResolutionNumberSerie(int serieId, int resolutionNumber);
}
