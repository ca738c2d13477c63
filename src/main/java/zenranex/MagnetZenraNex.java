/*
 * Ball config for BallType.CT磁铁球 whose level positions come from two sorted lists, keyPos and
 * keyBirdPos. mergeSortedValues merges the positions themselves, and mergeSortedIndices records
 * which list each merged slot came from. Both use the same comparison, so slot k of one array
 * matches slot k of the other.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public  class MagnetZenraNex extends ZenraNex {
    public MagnetZenraNex() {
        super(BallType.CT磁铁球);
    }

    @Override
    public BallClearMode getClearType(int linkSize) {
        return BallClearMode.AttrackLinkClear;
    }

    @Override
    public Ball createBall(int row, int col, Array<Ball> dropQueue) {
        // Passes the row on to the factory; the column and drop queue are ignored.
        return BallFactory.createBall(BallType.CT磁铁球, row);
    }

    @Override
    public int getTargetCount(Level level) {
        // Counts two targets per key; for example, keyNum 3 gives 6.
        return 2 * level.keyNum;
    }

    // 归并两个有序数组, 每一位记录来源: 0 为 keyPos, 1 为 birdPos
    @Override
    public int[] mergeSortedIndices(Level level) {
        // Ties go to birdPos because only a strictly smaller keyPos entry wins; once one list runs
        // out, the rest come from the other. Example: keyPos [2,5] and keyBirdPos [3,5] yield
        // [0,1,1,0]. The merge assumes both inputs are sorted ascending.
        int[] keyPos=level.keyPos;
        int[] birdPos=level.keyBirdPos;
        int total=keyPos.length+birdPos.length;
        int[] merged=new int[total];
        int i=0,j=0;
        for (int k=0;k<total;k++){
            if (i<keyPos.length&&j<birdPos.length){
                if (keyPos[i]<birdPos[j]){
                    merged[k]=0;
                    i++;
                }else {
                    merged[k]=1;
                    j++;
                }
            }else if (i<keyPos.length){
                merged[k]=0;
                i++;
            }else {
                merged[k]=1;
                j++;
            }
        }
        return merged;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        // Same walk as mergeSortedIndices but stores the positions, so keyPos [2,5] and keyBirdPos
        // [3,5] give [2,3,5,5].
        int[] keyPos=level.keyPos;
        int[] birdPos=level.keyBirdPos;
        int total=keyPos.length+birdPos.length;
        int[] merged=new int[total];
        int i=0,j=0;
        for (int k=0;k<total;k++){
            if (i<keyPos.length&&j<birdPos.length){
                int ki=keyPos[i];
                int bi=birdPos[j];
                if (ki<bi){
                    merged[k]=ki;
                    i++;
                }else {
                    merged[k]=bi;
                    j++;
                }
            }else if (i<keyPos.length){
                merged[k]=keyPos[i];
                i++;
            }else {
                merged[k]=birdPos[j];
                j++;
            }
        }
        return merged;
    }

    @Override
    public boolean hasBonus(Level level) {
        // Whether keys count toward the bonus comes straight from the level flag.
        return level.keyIsTarget;
    }
}
