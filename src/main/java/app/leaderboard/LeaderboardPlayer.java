/*
 * Immutable leaderboard entry with public final fields, built directly or by parse from a
 * pipe-separated record.
 */
package app.leaderboard;

public class LeaderboardPlayer {
    public final int uid;

    public final int ranking;

    public final int avatarId;

    public final int levels;

    public final int stars;

    public final String name;

    public LeaderboardPlayer(int uid, int ranking, int avatarId, int levels, int stars, String name) {
        this.uid = uid;
        this.ranking = ranking;
        this.avatarId = avatarId;
        this.levels = levels;
        this.stars = stars;
        this.name = name;
    }

    /**
     * Splits on '|' and reads fields 0, 1, 2, 4 and 5 as ints and field 9 as the name, so
     * "7|3|12|x|40|95|a|b|c|Ann" gives uid 7, ranking 3, avatarId 12, levels 40, stars 95 and name
     * Ann. Fewer than ten fields throws ArrayIndexOutOfBoundsException, and so does an empty
     * trailing name, because split drops it.
     */
    public static LeaderboardPlayer parse(String json) {
        String[] parts = json.split("\\|");
        int uid = Integer.parseInt(parts[0]);
        int ranking = Integer.parseInt(parts[1]);
        int avatarId = Integer.parseInt(parts[2]);
        int levels = Integer.parseInt(parts[4]);
        int stars = Integer.parseInt(parts[5]);
        String name = parts[9];
        return new LeaderboardPlayer(uid, ranking, avatarId, levels, stars, name);
    }

    @Override
    public String toString() {
        return "LeaderboardPlayer(uid=" + this.uid + ", ranking=" + this.ranking + ", avatarId=" + this.avatarId + ", levels=" + this.levels + ", stars=" + this.stars + ", name=" + this.name + ")";
    }
}
