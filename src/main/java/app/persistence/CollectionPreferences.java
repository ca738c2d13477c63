/*
 * Persists the active collection type and two flags about the last collection reward, in the store
 * registered as COLLECTION. Unclaimed rewards are kept apart, in a local JSON file.
 * loadUnclaimedRewards reads that file and settleUnclaimedRewards deletes it, so a load after
 * settling returns an empty RewardGroup.
 */
package app.persistence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import registry.ActivityRegistry;
import app.collection.CollectionType;
import app.json.SceneUtils;
import app.prefs.BooleanPref;
import app.prefs.IntPref;

import com.badlogic.gdx.data.RewardGroup;

public class CollectionPreferences {

    private static final Preferences collectionPrefs = ActivityRegistry
            .getStore("COLLECTION");

    private static final BooleanPref lastRewardWaitForClaimPref =
            new BooleanPref("isLastRewardWaitForClaim", collectionPrefs);
    private static final BooleanPref lastRewardClaimedPref =
            new BooleanPref("isLastRewardClaimed", collectionPrefs);
    private static final IntPref activePref =
            new IntPref("active", collectionPrefs);

    public static void settleUnclaimedRewards() {
        // A reward still waiting for a claim is marked claimed here. The waiting flag itself is
        // not cleared.
        if (isLastRewardWaitForClaim()) {
            setLastRewardClaimed(true);
        }
        // The file is deleted whether or not a reward was waiting.
        Gdx.files.local("persistence/collection/unclaimedRewards.json").delete();
    }

    public static CollectionType getCollectionType() {
        // Returns the type with id 2 when no active id has been stored.
        return CollectionType.getCollectionTypeById(activePref.getValueOr(2));
    }

    public static boolean isLastRewardClaimed() {
        return lastRewardClaimedPref.getValueOr(false);
    }

    private static boolean isLastRewardWaitForClaim() {
        return lastRewardWaitForClaimPref.getValueOr(false);
    }

    public static RewardGroup loadUnclaimedRewards() {
        try {
            String tempContent = Gdx.files
                    .local("persistence/collection/unclaimedRewards.json").readString("UTF-8");
            return SceneUtils.gson.fromJson(tempContent, RewardGroup.class);
        } catch (Exception e) {
            // Missing or unreadable file: fall back to an empty instance.
        }
        return new RewardGroup();
    }

    public static void setCollectionType(CollectionType collectionType) {
        // Stores only the numeric id, which getCollectionType maps back through
        // CollectionType.getCollectionTypeById.
        activePref.setValue(collectionType.id);
    }

    public static void setLastRewardClaimed(boolean isLastRewardClaimed) {
        lastRewardClaimedPref.setValue(isLastRewardClaimed);
    }

    public static void setLastRewardWaitForClaim(boolean isLastRewardWaitForClaim) {
        lastRewardWaitForClaimPref.setValue(isLastRewardWaitForClaim);
    }
}
