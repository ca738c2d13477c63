/*
 * Keeps the player's name and avatar texture path in the "Profile" preferences, falling back to
 * "Player" and the avatar1 image when unset. Each setter stores the value and then fires its
 * matching listener. The UID is read from WebRequestPreferences, not from this store.
 */
package com.badlogic.gdx.service;

import com.badlogic.gdx.Preferences;

import app.persistence.WebRequestPreferences;

import app.platform2.PrefCache;

import app.prefs.StringPref;

import util.events.MulticastVoidListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// ======================================================================================================
// 玩家个人信息
// ======================================================================================================

public class ProfileService {
    private static final Preferences PREFERENCES = PrefCache.getPrefs("Profile", false);
    private static final StringPref NAME = new StringPref("name", PREFERENCES);
    public static final MulticastVoidListener afterNameChange = new MulticastVoidListener();

    private static final StringPref AVATAR_TEXTURE_PATH = new StringPref("avatarTexturePath", PREFERENCES);

    public static final MulticastVoidListener afterAvatarTexturePathChange = new MulticastVoidListener();

    private ProfileService() { }

    /**
     * Takes the last run of digits in the path, e.g. "images/texture2d/avatar/avatar12.png" gives
     * 12. The earlier "2" in "texture2d" is why only the last match is used. A path with no digits
     * leaves the list empty, and get(-1) throws IndexOutOfBoundsException.
     */
    public static int getAvatarId() {
        String avatarTexturePath = getAvatarTexturePath();
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(avatarTexturePath);
        List<Integer> numbers = new ArrayList<>();
        while (matcher.find()) {
            numbers.add(Integer.parseInt(matcher.group()));
        }
        return numbers.get(numbers.size() - 1);
    }

    public static String getAvatarTexturePath() {
        return AVATAR_TEXTURE_PATH.getValueOr("images/texture2d/avatar/avatar1.png");
    }

    /**
     * Builds a path whose last number is id, so getAvatarId() reads back the same id.
     */
    public static String getAvatarTexturePathById(int id) {
        return "images/texture2d/avatar/avatar" + id + ".png";
    }

    public static String getName() {
        return NAME.getValueOr("Player");
    }

    public static int getUID() {
        return WebRequestPreferences.uidPref.getValue();
    }

    public static void setAvatarTexturePath(String avatarTexturePath) {
        // The value is stored before invoke() so listeners read the new path.
        AVATAR_TEXTURE_PATH.setValue(avatarTexturePath);
        afterAvatarTexturePathChange.invoke();
    }

    public static void setName(String name) {
        NAME.setValue(name);
        afterNameChange.invoke();
    }
}
