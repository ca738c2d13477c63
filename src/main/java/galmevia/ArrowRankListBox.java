/*
 * Adapts the generic rank panel to this activity. The score and stored rank come from the activity
 * item, while the rank level, cache key and rank refresh come from the arrow-rank activity in
 * ActivityRegistry. The owning dialog is told when the rank panel is ready and when the rank has
 * been updated.
 */
package galmevia;

import app.ui4.RankPanel;
import app.weldano.CynoMexItem;
import com.badlogic.gdx.data.RewardGroup;
import registry.ActivityRegistry;
import ui.json.ActorStyleRegistry;

/**
 * 排行榜
 */
public class ArrowRankListBox extends RankPanel {

    ArrowRankDialog controller;
    CynoMexItem data;

    public ArrowRankListBox(final ArrowRankDialog dialog, final CynoMexItem data, final ActorStyleRegistry registry, final float width, final float height) {
        super(registry, width, height);

        this.controller = dialog;
        this.data = data;
    }

    @Override
    public void onRankReady() {
        // The dialog's onOpen runs before the rank refresh is requested with the panel's inherited
        // callback.
        this.controller.onOpen();
        ActivityRegistry.getArrowRankActivity().updateRank(this.rankCallback);
    }

    @Override
    protected int getTargetRank() {
        return ActivityRegistry.getArrowRankActivity().getRankLevel();
    }

    @Override
    protected RewardGroup getRankInfo(final int rank) {
        return this.data.getRankForLevel(rank);
    }

    @Override
    protected int getScore() {
        return this.data.getPoint();
    }

    @Override
    protected void setPlayerRank(final int rank) {
        this.data.setRank(rank);
    }

    @Override
    protected void clearRankList() {
        // Writes the rank stored on the item back to the activity's rank level.
        ActivityRegistry.getArrowRankActivity().setRankLevel(this.data.getRank());
    }

    @Override
    protected void onRankUpdated() {
        this.controller.scheduleFinish();
    }

    @Override
    public String getLogTag() {
        return "AMCynoMex";
    }

    @Override
    protected String getItemStyle() {
        return "pages/active/galmevia/pageBoxRankNormal.json";
    }

    @Override
    protected String getTopItemStyle() {
        return "pages/active/galmevia/pageBoxRankSelf.json";
    }

    @Override
    public String getCacheName() {
        return ActivityRegistry.getArrowRankActivity().getRankKey();
    }
}
