/*
 * Holds a fixed pairing of a level with the number of keys it requires, plus an id.
 */
package app.user;

public class PassLevelKey {
    /**
     * This field has no getter; it is visible only through toString.
     */
    private final int id;
    private final int level;
    private final int requireKeyCount;

    public PassLevelKey(int id, int level, int requireKeyCount) {
        this.id = id;
        this.level = level;
        this.requireKeyCount = requireKeyCount;
    }

    public int getLevel() {
        return level;
    }

    public int getRequireKeyCount() {
        return requireKeyCount;
    }

    @Override
    public String toString() {
        return "PassLevelKey(id=" + this.id + ", level=" + this.getLevel() + ", requireKeyCount=" + this.getRequireKeyCount() + ")";
    }
}
