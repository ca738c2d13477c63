/*
 * Reads conf/drareZoConfigs.txt into a list when the class is first used. Each row holds an id, a
 * sku, a purchase type, a chest id and rewards. Lookups scan the list, and the remaining count
 * compares ids with the next purchase id from PurchaseIdStore.
 */
package com.badlogic.gdx.service.drarezo;

import app.audio.ResourceManager;
import app.drarezo.PurchaseIdStore;
import app.json.RewardParser;
import app.user.DrareZoConfig;

import com.badlogic.gdx.data.RewardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 链状宝物配置表
 */
public class DrareZoConfigsService {

	private static final Logger logger = Logger.getLogger("DrareZoConfigsService");

	private static final List<DrareZoConfig> drareZoConfigsList = new ArrayList<>();

	static {
		read();
	}

	private DrareZoConfigsService() {
	}

	public static DrareZoConfig getDrareZoConfigs(int id) {
		// This is a linear scan. A duplicate id returns the first match, and a missing id returns
		// null.
		return drareZoConfigsList.stream()
				.filter(c -> c.getId() == id).findFirst().orElse(null);
	}

	/**
	 * 获得链状宝物配置表集合
	 */
	public static List<DrareZoConfig> getDrareZoConfigsList() {
		return new ArrayList<>(drareZoConfigsList);
	}

	public static int getDrareZoLastId() {
		// Returns 0 when the list is empty.
		return drareZoConfigsList.stream().map(DrareZoConfig::getId).max(Integer::compareTo).orElse(0);
	}

	private static void read() {
		logger.info("读取链状宝物配置");
		final String[] lines = ResourceManager.readFile("conf/drareZoConfigs.txt").readString().split("\r\n");
		for (String line : lines) {
			// Only the sku column is trimmed, so stray spaces around a numeric column make
			// parseInt throw. Rewards are read from column 4 onward.
			final String[] column = line.split("\t");
			final int id = Integer.parseInt(column[0]);
			final String sku = column[1].trim();
			final DrareZoConfig.PurchaseType purchaseType = DrareZoConfig.PurchaseType.getPurchaseType(Integer.parseInt(column[2]));
			final int chestId = Integer.parseInt(column[3]);
			final List<RewardItem> itemData = RewardParser.parseRewards(column, 4);
			drareZoConfigsList.add(new DrareZoConfig(id, sku, purchaseType, chestId, itemData));
		}
	}

	/**
	 * 链状宝物剩余数量
	 */
	public static int remainDrareZoCount() {
		final int purchaseId = PurchaseIdStore.getNextPurchaseId();
		// With ids 1 to 5 and a next purchase id of 3, this counts ids 3, 4 and 5, giving 3.
		return (int) drareZoConfigsList.stream().map(DrareZoConfig::getId).filter(i -> i >= purchaseId).count();
	}
}
