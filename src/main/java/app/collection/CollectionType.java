/*
 * Lists the collectible kinds, each with a numeric id and a texture path. It supports lookup by id
 * and switching between the two real kinds.
 */
package app.collection;

import java.util.HashMap;
import java.util.Map;

public enum CollectionType {
    NONE(0, ""),
    RED_BALL(1, "images/texture2d/activity/collection/redBall.png"),
    STAR(2, "images/texture2d/activity/collection/xingxing.png");

    // map for lookup by id
    private static final Map<Integer, CollectionType> idMap = new HashMap<>();

    static {
        // This runs after all constants exist, so every id, including NONE's 0, is put in the map.
        for (CollectionType type : values()) {
            idMap.put(type.id, type);
        }
    }

    public final int id;
    public final String texturePath;

    CollectionType(int id, String texturePath) {
        this.id = id;
        this.texturePath = texturePath;
    }

    // get the other collection type
    public static CollectionType getAnotherCollectionType(CollectionType current) {
        // NONE throws IllegalStateException, and a null argument throws NullPointerException from
        // the switch.
        switch (current) {
            case RED_BALL:
                return STAR;
            case STAR:
                return RED_BALL;
            default:
                throw new IllegalStateException("Unexpected value: " + current);
        }
    }

    // lookup by id
    public static CollectionType getCollectionTypeById(int id) {
        // An id with no constant, such as 3, gives null; id 2 gives STAR.
        return idMap.get(id);
    }

    @Override
    public String toString() {
        return "CollectionType." + name() + "(id=" + id + ", texturePath=" + texturePath + ")";
    }
}
