/*
 * Reads a JSON response into an IgniteInfo holding the data.igniteVersion string and a flag
 * telling whether any data.features entry has type GET_PROPERTY, compared without regard to case.
 * Missing keys, nulls or wrong types fall back to an empty version and false. Any exception,
 * including one from a null json argument, is logged and the values gathered up to that point are
 * returned.
 */
package ignite;

import log.Log;

import model.IgniteInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点火版本解析工具类
 */
abstract public class IgniteVersionParser {
    /**
     * 解析 JSON 数据，提取点火版本和业务支持特性
     *
     * @param json 完整的 JSON 响应
     * @return IgniteInfo 对象，包含点火版本和功能特性
     */
    public static IgniteInfo parse(JSONObject json) {
        // These are the defaults returned when a key is absent.
        String version = "";
        boolean feature = false;

        try {
            if (json.has("data")) {
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    // 提取 igniteVersion
                    version = dataObj.optString("igniteVersion", version);

                    // 遍历 features，判断是否存在 type == "GET_PROPERTY"
                    if (dataObj.has("features")) {
                        JSONArray featuresArray = dataObj.optJSONArray("features");
                        if (featuresArray != null) {
                            // Scans from the last entry and stops at the first match. Entries that
                            // are not objects, or that lack "type", are skipped.
                            for (int i = featuresArray.length() - 1; i >= 0; i--) {
                                JSONObject featureObj = featuresArray.optJSONObject(i);
                                if (featureObj != null && featureObj.has("type")) {
                                    String type = featureObj.optString("type", "");
                                    if ("GET_PROPERTY".equalsIgnoreCase(type)) {
                                        feature = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, version may already be filled in while feature is still false.
            Log.error("IgniteVersionParser: exception on parse: %s", e.getMessage());
        }

        return new IgniteInfo(feature, version);
    }
}
