/*
 * Enumerates level goal kinds, each with a fixed numeric id that getById maps back to its
 * constant.
 */
package app.model;

public enum LevelTargetType {

    // 限时
    TIME(0),

    // 收集
    COLLECT(1),

    // 消光
    CLEAR_ALL(2),

    // BOSS
    BOSS(3),

    GOLD_WOKER(4);


    public final int id;

    LevelTargetType(int id) {
        this.id = id;
    }

    /**
     * Ids outside 0 to 4 throw IllegalStateException rather than returning null.
     */
    public static LevelTargetType getById(int id) {
        switch (id) {
            case 0:
                return TIME;
            case 1:
                return COLLECT;
            case 2:
                return CLEAR_ALL;
            case 3:
                return BOSS;
            case 4:
                return GOLD_WOKER;
            default:
                throw new IllegalStateException("Unexpected value: " + id);
        }
    }

    @Override
    public String toString() {
        // Includes the id, e.g. BOSS gives the prefix followed by BOSS(id=3).
        return "ConfigLevel.LevelTargetType." + this.name() + "(id=" + this.id + ")";
    }
}
