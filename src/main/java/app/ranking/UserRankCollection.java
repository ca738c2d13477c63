/*
 * Wraps one ranking result: the player's own rank, the ranked users, a data version and the raw
 * row string it was built from. fromNetJson passes parsing to GameApi.parseRank. The three Gson
 * fields use one-letter JSON keys, while the row string is supplied through the constructor or its
 * setter.
 */
package app.ranking;

import app.webapi.GameApi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class UserRankCollection implements Serializable{
  private static final long serialVersionUID = -1862495513546546230L;

	@SerializedName("p") private int playerRank;

	@SerializedName("r") private UserRank[] rankUsers;

	@SerializedName("v") private long rankDataVersion;

  private String rowDataString;

	public UserRankCollection(int playerRank, UserRank[] rankUsers, long rankDataVersion, String rowDataString){
		this.playerRank = playerRank;
		// The array is stored as passed rather than copied, so later changes the caller makes to
		// it show up here.
		this.rankUsers = rankUsers;
		this.rankDataVersion = rankDataVersion;
		this.rowDataString = rowDataString;

	}

	public static UserRankCollection fromNetJson(String json){
		return GameApi.parseRank(json);
	}

	/**
	 * Leaves every field at its default (0 or null) until the setters fill it.
	 */
	public UserRankCollection(){

	}

  /**
   * @return the playerRank
   */
  public int getPlayerRank(){
    return playerRank;
  }

	/**
	 * @return the rankDataVersion
	 */
  public long getRankDataVersion(){
		return rankDataVersion;
	}

	/**
	 * @return the rankUsers
	 */
  public UserRank[] getRankUsers(){
		return rankUsers;
	}

  public String getRowDataString(){
    return this.rowDataString;
  }

  /**
   * @param playerRank
   *          the playerRank to set
   */
  public void setPlayerRank(int playerRank){
    this.playerRank = playerRank;
  }

	/**
	 * @param rankDataVersion
	 *          the rankDataVersion to set
	 */
  public void setRankDataVersion(long rankDataVersion){
		this.rankDataVersion = rankDataVersion;
	}

	/**
	 * @param rankUsers
	 *          the rankUsers to set
	 */
  public void setRankUsers(UserRank[] rankUsers){
		this.rankUsers = rankUsers;
	}

	public void setRowDataString(String rowDataString){
    this.rowDataString = rowDataString;
  }

  @Override public String toString(){
    // Arrays.deepToString prints each UserRank through its own toString, and prints "null" when
    // the array is null.
    return "UserRankCollection(playerRank=" + this.getPlayerRank()
               + ", rankUsers=" + Arrays.deepToString(this.getRankUsers())
               + ", rankDataVersion=" + this.getRankDataVersion()
               + ", rowDataString=" + this.getRowDataString() + ")";
  }
}
