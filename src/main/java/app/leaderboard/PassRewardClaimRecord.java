/*
 * Immutable record of a pass reward id and whether it has been claimed, fixed by the constructor;
 * toString labels the flag isClaim.
 */
package app.leaderboard;

public class PassRewardClaimRecord {
    private final int rewardId;

    private final boolean claimed;

    public PassRewardClaimRecord(int rewardId, boolean claimed) {
        this.rewardId = rewardId;
        this.claimed = claimed;
    }

    public int getRewardId() {
        return this.rewardId;
    }

    public boolean isClaimed() {
        return this.claimed;
    }

    @Override
    public String toString() {
        return "PassRewardClaimRecord(rewardId=" + getRewardId() + ", isClaim=" + isClaimed() + ")";
    }
}
