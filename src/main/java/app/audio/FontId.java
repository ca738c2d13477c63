/*
 * Lists nine font identifiers. Each has a fixed public integer id, which toString prints next to
 * its name.
 */
package app.audio;

public enum FontId {
    CHALLENGE_LEVEL(1),
    GAME_SCORE(2),
    LEVEL(3),
    DEFAULT_BOLD(4),
    DEFAULT(5),
    REWARDS(6),
    DEFAULT_GRADIENT(7),
    ORANGE_GRADIENT(8),
    DEFAULT72(9);

    public final int id;

    FontId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "FontId." + name() + "(id=" + this.id + ")";
    }
}
