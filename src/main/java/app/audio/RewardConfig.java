/*
 * Loads reward definitions from conf/rewards.txt into a map from reward id to RewardItem and
 * serves lookups from it. The first getReward builds the single instance, whose constructor runs
 * load before any lookup. An id absent from the file gives null. load either accepts every line or
 * throws after reading the whole file, so all bad lines are logged before the failure.
 */
package app.audio;

import com.badlogic.gdx.data.RewardItem;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

import app.json.ArrayParser;
import app.util2.Log;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.files.FileHandle;

public class RewardConfig {
    /**
     * Stays null if load throws inside the constructor, so the next getReward tries the whole load
     * again.
     */
    private static RewardConfig instance;

    public static RewardItem getReward(int rewardId){
        return getInstance().rewards.get(rewardId);
    }

    private static RewardConfig getInstance(){
        if(instance == null){
            instance = new RewardConfig();
        }

        return instance;
    }

    private RewardConfig(){
        load();
    }

    Map<Integer, RewardItem> rewards = new HashMap<>();

    /**
     * Skips the header line, then reads tab-separated lines of id, item type id and count.
     * Throws once the whole file is read if any line was invalid.
     */
    private void load() {
        boolean error = false;
        rewards.clear();

        FileHandle fileHandle = ResourceManager.readFile("conf/rewards.txt");
        // The buffer is 4*256*1024 = 1,048,576 characters, and try-with-resources closes the
        // reader even when a line fails.
        try (BufferedReader reader = fileHandle.reader(4*256*1024,"UTF-8")) {
            String s = reader.readLine();
            String line;
            int id;
            int typeId;
            int count;
            while((line = reader.readLine()) != null){
                s = line;
                String[] vs = s.split("\t");
                id = ArrayParser.getInt(vs, 0, 0);
                typeId = ArrayParser.getInt(vs, 1, 0);
                count = ArrayParser.getInt(vs, 2, 0);
                // All three fields must be positive; for example the line "5\t3\t0" is rejected
                // for its zero count.
                if(id <= 0 || typeId <= 0 || count <= 0) {
                    Log.error(this, "配置解析出错 line[", s, "]");
                    error = true;
                } else {
                    ItemType type = ItemType.getItemTypeById(typeId);
                    if(type != ItemType.NONE){
                        // A repeated id replaces the earlier entry, so the last matching line
                        // wins.
                        rewards.put(id, new RewardItem(type, count));
                    } else {
                        Log.error(this, "未知道具ID[", typeId, "] line[", s, "]");
                        error = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
        }

        if(error) {
            throw new RuntimeException("通用奖励配置存在错误!");
        }
    }
}
