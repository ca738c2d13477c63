/*
 * Holds one configuration record as plain public fields that Gson fills from the matching JSON
 * keys. toString prints every field on one line for logging.
 */
package app.ranking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveConfigs implements Serializable{
  /**
   * Serialized instances stay readable only while this UID is left unchanged.
   */
  private static final long serialVersionUID = -3025186195530021550L;

  @SerializedName("activeType") public int activeType;

  @SerializedName("activeId") public int activeId;

  @SerializedName("startTime") public long startTime;

  @SerializedName("endTime") public long endTime;

  @SerializedName("dataVersion") public int dataVersion;

  @SerializedName("dataSet") public String dataSet;

  @Override public String toString(){
    return "ActiveConfigs("
               + "activeType=" + activeType
               + ", activeId=" + activeId
               + ", startTime=" + startTime
               + ", endTime=" + endTime
               + ", dataVersion=" + dataVersion
               + ", dataSet=" + dataSet
               + ")";
  }
}
