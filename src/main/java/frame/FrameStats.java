/*
 * Collects frame timing samples: getCurrent lazily creates one Sample, and each Sample holds
 * bucket counts plus a history of value pairs.
 */
package frame;

import java.util.ArrayList;

import com.badlogic.gdx.utils.Array;

public class FrameStats {
    private Sample current;

    public Sample getCurrent() {
        if(current == null){
            current = new Sample();
        }
        return current;
    }

    public final ArrayList<Sample> samples = new ArrayList<>();

    public static class Sample{
        public final TimingBuckets timings = new TimingBuckets();

        public float minTime = 999999;
    }

    public static class TimingBuckets{
        // 按数值计数: buckets[n - 1] 记录数值 n，超出范围的计入最后一格
        public final int[] buckets = new int[6];

        // 成对记录的数值
        public final Array<int[]> history = new Array<>(1024);

        /**
         * Shifts the value to a zero-based index: values below 1 are dropped and values of 6 or
         * more all land in the last bucket, so 3 increments buckets[2] and 9 increments
         * buckets[5].
         */
        public void recordBucket(int elapseTime){
            elapseTime-=1;
            if(elapseTime<0) return;
            if(elapseTime>=buckets.length) elapseTime=buckets.length-1;
            buckets[elapseTime]++;
        }

        public void recordPair(int time,int workTime){
            history.add(new int[]{time,workTime});
        }
    }
}
