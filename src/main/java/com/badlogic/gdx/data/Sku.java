/*
 * Lists the purchasable product ids as enum constants, each with a product name and a price
 * number. getSKUs returns those names followed by extra names read from a semicolon-separated
 * file. updateNetSKUs overwrites the file at the path earlier given to setSaveFilePath.
 * valueOfName looks up a constant by its product name.
 */
package com.badlogic.gdx.data;

import java.io.File;
import java.util.Arrays;
import java.util.Optional;

import com.badlogic.gdx.utils.Array;
import app.util2.Log;
import com.badlogic.gdx.files.FileHandle;

public enum Sku {
    SPECIAL_GIFT("mbs_oncegift_399", 399),
    PRIMARY_TREASURE("mbs_gift_399", 399),
    INTERMEDIATE_TREASURE("mbs_gift_999", 999),
    ADVANCED_TREASURE("mbs_gift_1999", 1999),
    EXCELLENT_TREASURE("mbs_gift_3999", 3999),
    EPIC_TREASURE("mbs_gift_7999", 7999),
    LEGENDARY_TREASURE("mbs_gift_9999", 9999),
    COIN1_000("mbs_coin_199", 199),
    COIN5_000("mbs_coin_799", 799),
    COIN10_000("mbs_coin_1499", 1499),
    COIN25_000("mbs_coin_2999", 2999),
    COIN50_000("mbs_coin_5499", 5499),
    COIN100_000("mbs_coin_9999", 9999),
    BEGINNERS_GIFT_999("mbs_thgift_999", 999),
    PASS_SPECIAL_REWARDS("mbs_bpass_999", 999),
    NO_ADS("mbs_noads_399", 399),
    VIP_ACCESS_1_WEEK("mbs_vip_799", 799),
    VIP_ACCESS_1_MONTH("mbs_vip_1999", 1999),
    VIP_ACCESS_1_YEAR("mbs_vip_9999", 9999),
    CHAIN1("mbs_link_399", 399),
    CHAIN2("mbs_link_799", 799),
    CHAIN3("mbs_link_1599", 1599),
    CHAIN4("mbs_link_3199", 3199);

    /**
     * This field is distinct from Enum.name(). name() returns the constant, such as NO_ADS, while
     * this field holds the product id mbs_noads_399.
     */
    public final String name;
    /**
     * Prices are not unique: several constants share 399, 999 and other values, so price cannot
     * identify a Sku.
     */
    public final int price;

    public static final String TAG = "EnumSKU";

    Sku(String name, int price) {
        this.name = name;
        this.price = price;
    }

    public static String[] getSKUs(File file) {
        Sku[] skus = Sku.values();
        // The extra 8 is only a starting capacity; the Array grows for longer files.
        Array<String> names = new Array<>(skus.length + 8);

        for (Sku sku : skus) {
            names.add(sku.name);
        }

        FileHandle fh = new FileHandle(file);
        try {
            if (fh.exists()) {
                String[] s = fh.readString("UTF-8").split(";");
                for (String n : s) {
                    // Empty pieces from ;; or a trailing ; are skipped. Duplicates of built-in
                    // names are kept, so the result can list a name twice.
                    if (n.isEmpty()) continue;
                    names.add(n);
                }
            }
        } catch (Exception e) {
            // On a read failure, the built-in names gathered so far are still returned.
            e.printStackTrace();
            Log.trace(TAG, "getSKUs Exception:", e.getMessage());
        }

        int len = names.size;
        String[] result = new String[len];
        for (int i = 0; i < len; i++) {
            result[i] = names.get(i);
        }

        names.clear();

        Log.trace("SKU", "ReadySize[", len, "]");
        for (int i = 0; i < len; i++) {
            Log.trace("SKU", " ", i, "-", result[i]);
        }

        return result;
    }

    private static String saveFilePath;
    public static final String FILE_NAME = "SKUNets.st";

    public static void setSaveFilePath(String file) {
        saveFilePath = file;
    }

    public static void updateNetSKUs(String anoSku) {
        if (anoSku == null || anoSku.isEmpty()) {
            return;
        }
        // setSaveFilePath must be called first; until then, updates are logged and discarded.
        if (saveFilePath == null || saveFilePath.isEmpty()) {
            Log.trace(TAG, "没有配置存储SKU的文件路径!网络配置无法更新!");
            return;
        }
        FileHandle fh = new FileHandle(saveFilePath);
        try {
            // Passing false for append replaces the whole file with anoSku.
            fh.writeString(anoSku, false, "UTF-8");
            Log.trace(TAG, "更新网络SKU:", anoSku);
        } catch (Exception e) {
            e.printStackTrace();
            Log.trace(TAG, "updateNetSKUs Exception:", e.getMessage());
        }
    }

    public static Sku valueOfName(String name) {
        // Compares against the name field. Names that came only from the file have no constant and
        // give null, as does a null argument.
        Optional<Sku> ret = Arrays.stream(Sku.values()).filter(sku -> sku.name.equals(name)).findFirst();
        return ret.orElse(null);
    }

    @Override
    public String toString() {
        // For example, PRIMARY_TREASURE prints SKU.PRIMARY_TREASURE(name=mbs_gift_399, price=399).
        return "SKU." + name() + "(name=" + name + ", price=" + price + ")";
    }

}
