package com.badlogic.gdx.data;

import app.json.RewardParser;

import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.*;

/** The reward cells of the config tables: "kind+param,amount[,scope]" lines and (id, count) cell pairs. */
public class RewardCellRulesTest {
    @BeforeClass
    public static void app() {
        Headless.start(); // item types read their saved counts when their class loads
    }

    @Test
    public void linesMergeByTypeAndGroupByScopeInOrder() {
        Array<RewardGroup> groups = RewardGroup.parseGroups("I5,1,5;G0,100;I5,2;I5,1,3_7;G0,50;I5,4,3_7", ";", ",", "_");
        assertEquals("[(0-0)[1_150,5_2], (3-7)[5_5], (5-5)[5_1]]", groups.toString());
        // every line scoped: no empty group without a scope
        assertEquals("[(2-2)[1_10]]", RewardGroup.parseGroups("G0,10,2", ";", ",", "_").toString());
    }

    @Test
    public void malformedLinesAreSkipped() {
        assertNull(RewardGroup.parseGroups("", ";", ",", "_"));
        assertNull(RewardGroup.parseGroups(null, ";", ",", "_"));
        // an unknown item id, an unknown kind, a lone field, an empty line, four fields
        Array<RewardGroup> groups = RewardGroup.parseGroups("I999,1;X1,2;G0;;I5,1,2,9;G0,7", ";", ",", "_");
        assertEquals("[(0-0)[1_7]]", groups.toString());
        // an unreadable amount counts 0
        assertEquals(0, RewardItem.parse(new String[]{"G0", "ten"}).getCount());
    }

    @Test
    public void cellPairsFromTheStartIndexAndAnOddCellThrows() {
        List<RewardItem> items = RewardParser.parseRewards(new String[]{"3", "day", " 1", "20 ", "999", "2"}, 2);
        assertEquals("[1_20, 0_2]", items.toString());
        try {
            RewardParser.parseRewards(new String[]{"1", "20", "5"}, 0);
            fail("odd cell count read");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
