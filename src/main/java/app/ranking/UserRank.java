package app.ranking;

import app.config.ConfigSetStr;

import app.json.SceneUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRank implements Serializable, Comparable<UserRank>{

  private static final long serialVersionUID = 3204122093959838183L;

  /**
   * userId
   */
  @SerializedName("uid") private int uid;

  /**
   * rank
   */
  @SerializedName("rank") private int rank;

  /**
   * current avatar Id
   */
  @SerializedName("avatar") private int avatar;

  /**
   * current avatar Box
   */
  @SerializedName("avatarBox") private int avatarBox;

  @SerializedName("score1") private int score1;

  @SerializedName("score2") private int score2;

  @SerializedName("score3") private int score3;

  @SerializedName("score4") private int score4;

  /**
   * the mills when score updated
   */
  @SerializedName("time") private long updateTime;

  /**
   * player name, "Player" when none is set
   */
  @SerializedName("name") private String name;

  /**
   * Parses a '|'-separated row; returns null when the uid is not positive.
   */
  public static UserRank fromNetSet(String rowString){
    // The '|' sits in a regex character class so it is matched literally. A bare "|" would be
    // alternation and would not split on the bar.
    ConfigSetStr netSet = new ConfigSetStr(rowString, "[|]");

    // Fields are read in fixed wire order: uid, rank, avatar, avatarBox, score1 to score4, time,
    // name. For example "7|3|12|2|500|40|0|0|1000|x" gives uid 7, rank 3, score1 500 and name "x".
    // Reordering these reads shifts every later field.
    int uid = netSet.nextValue(0);
    int rank = netSet.nextValue(0);

    int avatar = netSet.nextValue(0);
    int avatarBox = netSet.nextValue(0);

    int score1 = netSet.nextValue(0);
    int score2 = netSet.nextValue(0);
    int score3 = netSet.nextValue(0);
    int score4 = netSet.nextValue(0);

    long updateTime = netSet.nextValue(0L);
    String name = netSet.nextValue("");
    // A uid of 0 or below yields null, so callers building lists must skip nulls.
    if(uid > 0){
      UserRank simpUser = new UserRank();
      simpUser.uid = uid;
      simpUser.rank = rank;
      simpUser.avatar = avatar;
      simpUser.avatarBox = avatarBox;
      simpUser.score1 = score1;
      simpUser.score2 = score2;
      simpUser.score3 = score3;
      simpUser.score4 = score4;
      simpUser.updateTime = updateTime;
      simpUser.name = name;
      if(SceneUtils.isNullOrEmpty(name)){
        simpUser.name = "Player";
      }

      return simpUser;
    }

    return null;
  }

  /**
   * @return the avatar
   */
  public int getAvatar(){
    return avatar;
  }

  /**
   * @return the avatarBox
   */
  public int getAvatarBox(){
    return avatarBox;
  }

  /**
   * @return the name
   */
  public String getName(){
    return name;
  }

  /**
   * @return the rank
   */
  public int getRank(){
    return rank;
  }

  /**
   * @return the score1
   */
  public int getScore1(){
    return score1;
  }

  /**
   * @return the score2
   */
  public int getScore2(){
    return score2;
  }

  /**
   * @return the score3
   */
  public int getScore3(){
    return score3;
  }

  /**
   * @return the score4
   */
  public int getScore4(){
    return score4;
  }

  /**
   * @return the uid
   */
  public int getUid(){
    return uid;
  }

  /**
   * @return the updateTime
   */
  public long getUpdateTime(){
    return updateTime;
  }

  /**
   * @param avatar
   *          the avatar to set
   */
  public void setAvatar(int avatar){
    this.avatar = avatar;
  }

  /**
   * @param avatarBox
   *          the avatarBox to set
   */
  public void setAvatarBox(int avatarBox){
    this.avatarBox = avatarBox;
  }

  /**
   * @param name
   *          the name to set
   */
  public void setName(String name){
    this.name = name;
  }

  /**
   * @param rank
   *          the rank to set
   */
  public void setRank(int rank){
    this.rank = rank;
  }

  /**
   * @param score1
   *          the score1 to set
   */
  public void setScore1(int score1){
    this.score1 = score1;
  }

  /**
   * @param score2
   *          the score2 to set
   */
  public void setScore2(int score2){
    this.score2 = score2;
  }

  /**
   * @param score3
   *          the score3 to set
   */
  public void setScore3(int score3){
    this.score3 = score3;
  }

  /**
   * @param score4
   *          the score4 to set
   */
  public void setScore4(int score4){
    this.score4 = score4;
  }

  /**
   * @param uid
   *          the uid to set
   */
  public void setUid(int uid){
    this.uid = uid;
  }

  /**
   * @param updateTime
   *          the updateTime to set
   */
  public void setUpdateTime(long updateTime){
    this.updateTime = updateTime;
  }

  /**
   * Best entry first: higher score1 wins, and ties fall through to score2, score3 and score4. Next
   * the earlier updateTime wins, and the lower uid decides last. For example scores (100,5) sort
   * before (100,3).
   */
  @Override public int compareTo(UserRank user){
    if(this.score1 > user.score1){
      return -1;
    }

    if(this.score1 < user.score1){
      return 1;
    }

    if(this.score2 > user.score2){
      return -1;
    }

    if(this.score2 < user.score2){
      return 1;
    }

    if(this.score3 > user.score3){
      return -1;
    }

    if(this.score3 < user.score3){
      return 1;
    }

    if(this.score4 > user.score4){
      return -1;
    }

    if(this.score4 < user.score4){
      return 1;
    }

    if(this.updateTime < user.updateTime){
      return -1;
    }

    if(this.updateTime > user.updateTime){
      return 1;
    }

    // With uid as the final key, two entries compare equal only when every score, the time and the
    // uid all match.
    return Integer.compare(this.uid, user.uid);
  }

}
