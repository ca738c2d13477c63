package events;

/**
 * Receives a purchase that no purchase request waits for (one found by restoring purchases).
 */
public interface RewardInfo {
    void onRestored(String productId);
}
