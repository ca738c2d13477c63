/*
 * Describes one shop bundle: an id, a name, a SKU name and a price, plus contents split into a
 * coin item, skill items, time-limited props, other props and an infinite-life item. All fields
 * are final and set in the constructor, and each getter returns the stored reference.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

public class ShopGoods {
    private final int id;
    private final String name;
    private final String skuName;
    private final int price;
    /**
     * A single RewardItem, unlike skills and the two prop groups, which are lists.
     */
    private final RewardItem coins;
    private final List<RewardItem> skills;
    private final List<RewardItem> timeLimitedProps;
    private final List<RewardItem> props;
    /**
     * Also a single RewardItem rather than a list.
     */
    private final RewardItem infinityLifeTime;

    /**
     * Arguments arrive in field order; a null for any list or item is stored as is, with no
     * default put in its place.
     */
    public ShopGoods(int id, String name, String skuName, int price, RewardItem coins, List<RewardItem> skills, List<RewardItem> timeLimitedProps, List<RewardItem> props, RewardItem infinityLifeTime) {
        this.id = id;
        this.name = name;
        this.skuName = skuName;
        this.price = price;
        this.coins = coins;
        this.skills = skills;
        this.timeLimitedProps = timeLimitedProps;
        this.props = props;
        this.infinityLifeTime = infinityLifeTime;
    }

    public RewardItem getCoins() {
        return this.coins;
    }

    public int getId() {
        return this.id;
    }

    public RewardItem getInfinityLifeTime() {
        return this.infinityLifeTime;
    }

    public String getName() {
        return this.name;
    }

    public int getPrice() {
        return this.price;
    }

    public List<RewardItem> getProps() {
        return this.props;
    }

    public List<RewardItem> getSkills() {
        return this.skills;
    }

    public String getSkuName() {
        return this.skuName;
    }

    public List<RewardItem> getTimeLimitedProps() {
        return this.timeLimitedProps;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for any missing part instead of throwing.
        return "ShopGoods(id=" + this.getId() + ", name=" + this.getName() + ", skuName=" + this.getSkuName() + ", price=" + this.getPrice() + ", coins=" + this.getCoins() + ", skills=" + this.getSkills() + ", timeLimitedProps=" + this.getTimeLimitedProps() + ", props=" + this.getProps() + ", infinityLifeTime=" + this.getInfinityLifeTime() + ")";
    }
}
