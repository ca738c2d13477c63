package app.audio;

import app.user.ShopGoods;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.service.shop.ShopGoodsConfigsService;

import desktop.DesktopLauncher;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.*;

/** The configuration tables of resource/conf/ are parsed into their rows; a bad row is handled as each parser does. */
public class ConfigTablesTest {
    @BeforeClass
    public static void app() {
        DesktopLauncher.setUp();
        Headless.start();
    }

    @Test
    public void shopTableGivesOneOfferARow() {
        List<ShopGoods> goods = ShopGoodsConfigsService.getShopGoodsList();
        assertEquals(3, goods.size());
        // the one-time bundle: skills and timed props, no props and no unlimited life
        ShopGoods bundle = goods.get(0);
        assertEquals("mbs_coin_199", bundle.getSkuName());
        assertEquals(1000, bundle.getCoins().getCount());
        assertEquals(3, bundle.getSkills().size());
        assertEquals(3, bundle.getTimeLimitedProps().size());
        assertTrue(bundle.getProps().isEmpty());
        assertEquals(0, bundle.getInfinityLifeTime().getCount());
        // nine columns: each count goes to the three items of its kind
        ShopGoods big = goods.get(2);
        assertEquals(10000, big.getCoins().getCount());
        assertEquals(3, big.getSkills().size());
        assertEquals(ItemType.GP_2_BOMB, big.getSkills().get(1).getType());
        assertEquals(2, big.getSkills().get(1).getCount());
        assertEquals(ItemType.TIME_LIMITED_TNT, big.getTimeLimitedProps().get(2).getType());
        assertEquals(60, big.getTimeLimitedProps().get(2).getCount());
        assertEquals(120, big.getInfinityLifeTime().getCount());
    }

    @Test
    public void badRewardRowFailsTheTableUntilTheFileIsRight() throws Exception {
        File bad = File.createTempFile("rewards", ".txt");
        java.nio.file.Files.write(bad.toPath(), "id\titemTypeId\tcount\n1\t1\t100\n2\tx\t5\n3\t999\t1\n".getBytes(StandardCharsets.UTF_8));
        Files real = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class}, (p, m, a) ->
                m.getName().equals("internal") && "conf/rewards.txt".equals(a[0]) ? real.absolute(bad.getPath()) : m.invoke(real, a));
        try {
            RewardConfig.getReward(1);
            fail("a table with bad rows must not load");
        } catch (RuntimeException expected) {
            assertNull(expected.getCause()); // the parser's own error, thrown after every row was read
        } finally {
            Gdx.files = real;
        }
        // nothing was kept: the next look-up reads the table again
        RewardItem coins = RewardConfig.getReward(1);
        assertEquals(ItemType.COIN, coins.getType());
        assertEquals(100, coins.getCount());
        assertEquals(ItemType.TIME_LIFE_UNLIMITED, RewardConfig.getReward(4).getType());
        assertNull(RewardConfig.getReward(5));
    }
}
