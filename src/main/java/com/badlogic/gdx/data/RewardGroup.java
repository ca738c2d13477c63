/*
 * Collects reward items into a group covering a from..to range, merging entries of the same item
 * type by adding their counts. parseGroups splits a text of reward entries into such groups. It
 * puts entries without a range into a 0-0 base group and returns the groups sorted by range.
 * scaled and doubled build multiplied copies.
 */
package com.badlogic.gdx.data;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.util2.StringUtil;

public class RewardGroup {

    /**
     * When filled through add or addAll, this holds copies of the caller's items with at most one
     * entry per type id.
     */
    public final Array<RewardItem> items = new Array<>();
    public int from, to;
    /**
     * Stored, and copied by scaled, but not applied to item counts anywhere in this class.
     */
    protected int multiplier = 1;

    /**
     * Sorts ascending by from, then by to. Groups with equal ranges compare as 0, such as the base
     * group and a parsed 0-0 group.
     */
    public static final Comparator<RewardGroup> ORDER = new Comparator<RewardGroup>() {
        //以奖励组范畴的奖励分段排序
        @Override
        public int compare(RewardGroup left, RewardGroup right) {
            int f1 = left.from, f2 = right.from;
            if (f1 < f2) return -1;
            if (f1 > f2) return 1;
            int t1 = left.to, t2 = right.to;
            if (t1 < t2) return -1;
            if (t1 > t2) return 1;
            return 0;
        }
    };

    public static RewardGroup fromCollection(Collection<RewardItem> items) {
        return of(items.toArray(new RewardItem[0]));
    }

    public static RewardGroup of(RewardItem... items) {
        RewardGroup g = new RewardGroup();
        g.addAll(items);
        return g;
    }

    public static Array<RewardGroup> parseGroups(String text, String itemSep, String countSep, String multiSep) {
        // Returns null, not an empty Array, when SceneUtils.isNullOrEmpty accepts the text.
        if (SceneUtils.isNullOrEmpty(text)) return null;
        Map<String, RewardGroup> cache = new HashMap<>();
        RewardGroup basic = new RewardGroup();
        basic.from = basic.to = 0;
        // A scoped entry with range 0 gets key 0-0, not 0. It therefore lands in a second group
        // with the same bounds rather than in this one.
        cache.put("0", basic); // group for items without a range
        // String.split treats itemSep and countSep as regular expressions, so a separator such as
        // | or . must arrive already escaped.
        String[] groupLines = text.split(itemSep);
        for (String line : groupLines) {
            if (SceneUtils.isNullOrEmpty(line)) continue;
            String[] texts = line.split(countSep);
            RewardItem item = RewardItem.parse(texts);
            if (item == null) continue;
            // Lines with more than three parts parse but fall into neither branch, so they are
            // dropped.
            if (texts.length == 2) {
                // add direct for basic
                basic.add(item);
            } else if (texts.length == 3) {
                // 按范围分组
                String scope = texts[2];
                int index = scope.indexOf(multiSep);
                int from, to;
                // The test is index > 0, not >= 0, so a scope starting with multiSep is parsed as
                // a single number. With multiSep '-', scope 1-5 gives from 1 and to 5, and scope 3
                // gives from = to = 3.
                if (index > 0) { //from-to
                    from = StringUtil.parseInt(scope.substring(0, index), 0);
                    to = StringUtil.parseInt(scope.substring(index + multiSep.length()), 0);
                } else {
                    from = to = StringUtil.parseInt(scope, 0);
                }
                // Equal range text means the same group, so repeated scopes merge. With ':' and
                // '-', G0:100:1-5 and G0:50:1-5 both map to key 1-5 and add into one coin entry of
                // 150.
                String key = from + "-" + to;
                RewardGroup group = cache.get(key);
                if (group == null) {
                    group = new RewardGroup();
                    group.from = from;
                    group.to = to;
                    cache.put(key, group);
                }
                group.add(item);
            }
        }

        Array<RewardGroup> groups = new Array<>();
        for (RewardGroup group : cache.values()) {
            // Only the base group can be empty here, since range groups are created right before
            // an item is added to them.
            if (group.items.isEmpty()) continue;
            groups.add(group);
        }

        // HashMap.values() has no defined order, so this sort is what makes the result ordered.
        groups.sort(ORDER);

        return groups;
    }

    /**
     * Merges by type id into the first entry with that id by adding counts. Otherwise it stores a
     * copy, so later changes to the passed item don't reach the group.
     */
    public void add(RewardItem item) {
        for (int i = 0; i < items.size; i++) {
            RewardItem ri = items.get(i);
            if (ri.getType().id != item.getType().id) continue;
            ri.setCount(ri.getCount() + item.getCount());
            return;
        }

        items.add(new RewardItem(item));
    }

    public void addAll(RewardItem... items) {
        // The label lets a merged item skip straight to the next argument. Null arguments are
        // skipped.
        outer:
        for (RewardItem item : items) {
            if (item == null) continue;
            for (int i = 0; i < this.items.size; i++) {
                RewardItem ri = this.items.get(i);
                if (ri.getType().id != item.getType().id) continue;
                ri.setCount(ri.getCount() + item.getCount());
                continue outer;
            }
            this.items.add(new RewardItem(item));
        }
    }

    /**
     * Counts multiply in int arithmetic and wrap on overflow, and multiplier is copied, not
     * multiplied. For example, a coin entry of 100 under scaled(3) becomes 300 in the new group,
     * while this group stays unchanged.
     */
    public RewardGroup scaled(int multi) {
        RewardGroup group = new RewardGroup();
        for (int i = 0; i < items.size; i++) {
            RewardItem item = items.get(i);
            RewardItem scaled = new RewardItem(item.getType(), item.getCount() * multi);
            group.add(scaled);
        }
        group.from = this.from;
        group.to = this.to;
        group.multiplier = this.multiplier;
        return group;
    }

    public RewardGroup doubled() {
        return scaled(2);
    }

    public RewardItem get(int index) {
        // An out-of-range index yields null instead of throwing.
        if (index < 0 || index >= items.size) return null;
        return items.get(index);
    }

    public int size() {
        return items.size;
    }

    public int getFrom() {
        return from;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    public String toString() {
        // Produces the format (from-to)[id_count,...], using RewardItem.toString for each entry.
        StringBuilder s = new StringBuilder("(" + from + '-' + to + ")[");
        for (int i = 0; i < items.size; i++) {
            s.append(items.get(i));
            if (i < items.size - 1) s.append(',');
        }
        return s.append(']').toString();
    }
}
