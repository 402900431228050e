package icg.tpv.entities.production;

/**
 * Data read while a label is being made, such as the weight the scale gives (kg).
 */
public class LabelLiveData {

    public double weight;
}
