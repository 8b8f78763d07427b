/*
 * Keeps an update interval and distance in one lazily created shared instance, which setUpdateTime
 * changes together; the public constructor can still build separate instances.
 */
package lt.aldeto.libraries.externalgps;

public class UpdateTime {
    private static UpdateTime instance;
    private long update_time;
    private float update_distance;

    public static UpdateTime getInstance(){
        if(instance == null){
            // The first call creates defaults of 5000 and 5f.
            instance = new UpdateTime(5000, 5f);
        }
        return instance;
    }

    public UpdateTime(long update_time, float update_distance) {
        this.update_distance = update_distance;
        this.update_time = update_time;
    }

    public void setUpdateTime(long update_time, float update_distance){
        this.update_time = update_time;
        this.update_distance = update_distance;
    }

    public float getUpdate_distance() {
        return update_distance;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
