package collect;

import app.activity.ActivityManager;
import app.audio.ResourceManager;
import app.json.ArrayParser;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.RewardGroup;

public class RedBallActivity extends CollectActivity {

    /**
     * Create a collect activity with its owner, type-id, end time, start time and the
     * preferences that store its progress.
     *
     * @param owner     the owner activity manger.
     * @param typeId    type id of this activity.
     * @param endTime   represents when this activity should end.
     * @param startTime represents when this activity can be started.
     * @param batch     the preferences storing the progress.
     */
    public RedBallActivity(ActivityManager<RedBallActivity> owner, int typeId, long endTime, long startTime, Preferences batch) {
        super(owner, typeId, endTime, startTime, batch);
        this.imagePath = "images/texture2d/activity/collection/redBall.png";
    }

    private RewardGroup parseRewards(String[] parts) {
        RewardGroup rewards = new RewardGroup();
        // Reward columns must come in pairs after the first three.
        for (int i = 3; i < parts.length; i += 2) { // 从索引3开始，每次增加2来处理每对奖励
            rewards.add(ArrayParser.parseItem(parts[i], parts[i + 1]));
        }
        return rewards;
    }

    @Override
    protected void loadRewards() {
        var path = "conf/redBallRewards.txt";
        var file = ResourceManager.readFile(path);
        var fileString = file.readString();
        String[] lines = fileString.split("\n");
        for (int i = 1; i < lines.length; i++) { // 从1开始，跳过标题行
            // trim drops a trailing carriage return from CRLF files; a blank row fails parseInt.
            String line = lines[i].trim();
            String[] parts = line.split("\t"); // 使用制表符分割

            int id = Integer.parseInt(parts[0]);
            int cost = Integer.parseInt(parts[1]);
            int time = Integer.parseInt(parts[2]);
            RewardGroup rewards = parseRewards(parts);

            var milestone = new Milestone<CollectActivity>(id, cost, time, rewards);
            milestones.add(milestone);
        }
    }
}
