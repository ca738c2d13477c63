/*
 * Gson mapping for the level data that LevelNetManager parses, with short JSON keys. parseLevels
 * reads only hd and levels. hd holds comma-separated level ids, and each id pairs by index with an
 * entry in levels.
 */
package app.evdanor;

import com.badlogic.gdx.level.LevelConfig;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LevelNetData {
    @SerializedName("s")
    private long startTime = 0L;
    @SerializedName(value="e")
    private long endTime = 0L;
    @SerializedName(value="r1")
    private int rankOne = 0;
    @SerializedName(value="r2")
    private int rankTwo = 0;
    @SerializedName(value="r3")
    private int rankThree = 0;
    @SerializedName(value="r4")
    private int rankFour = 0;
    @SerializedName(value="rd")
    private String rdKey = "";
    @SerializedName(value="hd")
    private String hd = "";
    @SerializedName(value="crd")
    private String crdKey = "";
    @SerializedName(value="gd")
    private String gdKey = "";
    @SerializedName(value="lvr")
    private int levelVersion = 166;
    /**
     * Has no initializer, so it is null when the JSON has no "la" key.
     */
    @SerializedName(value="la")
    private ArrayList<LevelConfig> levels;
    public String getHd() {
        return this.hd;
    }
    public ArrayList<LevelConfig> getLevels() {
        return this.levels;
    }
}
