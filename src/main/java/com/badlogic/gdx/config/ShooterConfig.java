/*
 * Enumerates shooter types, each with a numeric id and a display name, and looks one up by id
 * through a map built from all the constants.
 */
package com.badlogic.gdx.config;

import java.util.HashMap;

public enum ShooterConfig {

    Beetle( 0, "Beetle"),
    Bow(1, "Bow"),
    SteelGun( 2, "Steel Gun"),
    Tribe(3, "Tribe"),
    Cicada(4, "Cicada"),
    HeartSeeker(5, "Heart Seeker"),
    Legend(6, "Legend"),
    ;

    /**
     * Enum constants are created before this static field, so values() is complete here. get
     * returns null for an id that has no constant.
     */
    private static final HashMap<Integer, ShooterConfig> idConfigMap = new HashMap<Integer, ShooterConfig>() {{
        for (ShooterConfig itemConfig : ShooterConfig.values()) {
            put(itemConfig.getId(), itemConfig);
        }
    }};

    private final int id;
    private final String name;

    ShooterConfig(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static ShooterConfig get(int id) {
        return idConfigMap.get(id);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // For example, SteelGun prints as ShooterConfig.SteelGun(id=2, name=Steel Gun).
        return ShooterConfig.class.getSimpleName() + "." + name() +
                "(id=" + getId() +
                ", name=" + getName() +
                ")";
    }
}
