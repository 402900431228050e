package icg.tpv.entities.production;

/**
 * Row of a nutrition table. The id is the one the production properties keep.
 */
public enum NutritionInfoType {
    NONE(0),
    ENERGY_KJ(1),
    ENERGY_KCAL(2),
    FAT(3),
    SATURED_FAT(4),
    CARBOHIDRATES(5),
    SUGARS(6),
    DIETARY_FIBER(7),
    PROTEINS(8),
    SALT(9);

    private final int id;

    NutritionInfoType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Type with that id, or NONE. */
    public static NutritionInfoType getById(int id) {
        for (NutritionInfoType type : values())
            if (type.id == id)
                return type;
        return NONE;
    }
}
