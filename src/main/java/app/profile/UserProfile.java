/*
 * Holds a player profile backed by a preferences store: a persistent UUID created on first need,
 * purchase and ad-removal flags, and ad show counters. The constructor ensures the UUID exists and
 * passes it to the analytics sink as a tag. When no sink is registered yet, that step is deferred
 * to a posted runnable. Each setter flushes right away.
 */
package app.profile;

import analytics2.GameEvents;
import app.util2.UuidUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.t_2;

public class UserProfile {
    public static final String[] itemNames = {
            "meteorite", "bomb", "lightning", "rainbowball", "arrow",
            "back", "slow", "stop", "revive", "score20", "VX3v4hBq",
            "gsrocket", "gsbomb"
    };

    /**
     * Empty until getUuid loads it from preferences or generates a fresh value.
     */
    private String uuid = "";
    private String nickname = "";
    private String country = "";
    private String language = "";
    private String avatar = "";
    private String region = "";
    private String token = "";
    private int level = 0;

    public int bannerCount;
    public int nativeCount;
    public int interCount;
    public String rewardCount;

    public Preferences preferences;

    public UserProfile() {
        this.preferences = t_2.q.p();
        getUuid();
    }

    public void resetAdShowCounts() {
        preferences.putInteger("bannerAdShows", 0);
        preferences.putInteger("nativeAdShows", 0);
        preferences.putInteger("interAdShows", 0);
        // Only the last put is followed by flush, which writes all four pending counters together.
        preferences.putInteger("rewardAdShows", 0).flush();
    }

    public String getUuid() {
        // A missing key and a stored empty string both lead to a new random UUID, which setUuid
        // stores and flushes.
        if (!preferences.contains("uuid")) {
            setUuid(UuidUtil.randomUuid());
        } else {
            uuid = preferences.getString("uuid", "");
            if (uuid.length() == 0) {
                setUuid(UuidUtil.randomUuid());
            }
        }
        if (GameEvents.getSink() != null) {
            GameEvents.getSink().setTag(uuid);
        } else {
            final UserProfile self = this;
            // Retried once on a later frame; if there is still no sink then, no tag is set.
            Gdx.app.postRunnable(() -> {
                if (GameEvents.getSink() != null) {
                    GameEvents.getSink().setTag(self.uuid);
                }
            });
        }
        return uuid;
    }

    public boolean isBuyRemoveAutomaticAd() {
        return preferences.getBoolean("isBuyRemoveAutomaticAd", false);
    }

    public boolean isBuyer() {
        return preferences.getBoolean("isBuyer", false);
    }

    public boolean isRemoveAdForever() {
        return preferences.getBoolean("isRemoveADForever", false);
    }

    public boolean isRemoveAutomaticAd() {
        return preferences.getBoolean("isRemoveAutomaticAd", false);
    }

    public void setBuyRemoveAutomaticAd(boolean b) {
        preferences.putBoolean("isBuyRemoveAutomaticAd", b).flush();
    }

    public void setBuyer(boolean b) {
        preferences.putBoolean("isBuyer", b).flush();
    }

    public void setRemoveAutomaticAd(boolean isRemove) {
        preferences.putBoolean("isRemoveAutomaticAd", isRemove).flush();
    }

    /**
     * Updates the field before writing, so getUuid can return it without reading preferences
     * again.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
        preferences.putString("uuid", uuid).flush();
    }
}
