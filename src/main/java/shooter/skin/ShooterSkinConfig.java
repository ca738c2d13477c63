/*
 * Immutable description of one shooter skin: its id, picture and spine paths, unlock cost and
 * ad-free time, with all five values listed by toString.
 */
package shooter.skin;

public class ShooterSkinConfig {
    public final int id;
    public final String picPath;
    public final String spinePath;
    public final int unlockCost;
    public final int adFreeTime;

    public ShooterSkinConfig(int id, String picPath, String spinePath, int unlockCost, int adFreeTime) {
        this.id = id;
        this.picPath = picPath;
        this.spinePath = spinePath;
        this.unlockCost = unlockCost;
        this.adFreeTime = adFreeTime;
    }

    @Override
    public String toString() {
        return "ShooterSkinConfig [id=" + id + ", picPath=" + picPath + ", spinePath=" + spinePath
            + ", unlockCost=" + unlockCost + ", adFreeTime=" + adFreeTime + "]";
    }
}
