/*
 * Loads the reward configs once, when the class is initialized, from a text resource. Each
 * CRLF-separated line becomes one config, and the configs are kept in a static list. Callers get a
 * copy of that list, look a config up by id, or read the highest id. The highest id, compared with
 * the persisted next-config id, tells whether every config has been claimed. The class also holds
 * the unlock level, the reset span and the claim cooldown that the service uses.
 */
package com.badlogic.gdx.service.fenvinia;

import app.audio.ResourceManager;
import app.json.RewardParser;
import app.prefs2.FenviNiaPrefs;
import app.user.FenviNiaConfig;

import com.badlogic.gdx.data.RewardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class FenviNiaConfigsService {
    static final int AVAILABLE_LEVEL = 10;
    private static final Logger logger = Logger.getLogger("ChainCoinConfigsService");
    /**
     * Filled only by read() during static initialization and never changed afterwards.
     */
    private static final List<FenviNiaConfig> COIN_AD_CONFIGS_LIST;
    public static final long RESET_TIMESPAN = TimeUnit.DAYS.toMillis(2);
    static final long CLAIM_COLD_DOWN_TIME = TimeUnit.SECONDS.toMillis(5);
    private static int maxId;

    static {
        COIN_AD_CONFIGS_LIST = new ArrayList<>();
        read();
    }

    private FenviNiaConfigsService() {
    }

    public static List<FenviNiaConfig> getChainCoinConfigsList() {
        return new ArrayList<>(COIN_AD_CONFIGS_LIST);
    }

    public static FenviNiaConfig getConfigsById(int configsId) {
        // Linear scan: if ids repeat, the first match wins, and an id with no match returns null.
        return COIN_AD_CONFIGS_LIST.stream().filter(config -> config.getId() == configsId)
                                   .findFirst().orElse(null);
    }

    public static int getMaxId() {
        return maxId;
    }

    public static boolean isAllClaimed() {
        // True once the next id to claim is past the highest id, e.g. maxId 5 and next id 6.
        return FenviNiaPrefs.getNextConfigsId() > getMaxId();
    }

    private static void read() {
        logger.info( "读取链状金币配置");
        String[] arr = ResourceManager.readFile("conf/chainCoinConfigs.txt").readString().split("\r\n");
        for (String chainCoinConfigStr : arr) {
            // Columns are tab-separated: column 0 is the id, column 1 the purchase id, and the
            // rewards are parsed from column 2 onward. A non-numeric id throws inside the static
            // initializer, so class initialization fails.
            String[] itemArray = chainCoinConfigStr.split("\t");
            int id = Integer.parseInt(itemArray[0]);
            int purchaseId = Integer.parseInt(itemArray[1]);
            List<RewardItem> rewardItemList = RewardParser.parseRewards(itemArray, 2);
            COIN_AD_CONFIGS_LIST.add(new FenviNiaConfig(id, purchaseId, rewardItemList));
        }
        // Falls back to -1 when no configs were read, which makes isAllClaimed true for any next
        // id of 0 or more.
        maxId = COIN_AD_CONFIGS_LIST.stream().map(FenviNiaConfig::getId)
                                     .max(Integer::compareTo).orElse(-1);
    }

}
