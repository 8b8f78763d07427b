package com.bratero.farmissoilsamples.gps;

/**
 * Singleton class for storing update rate settings
 */
public class UpdateTime {

    private static UpdateTime instance =null;

    private long update_time;
    private float update_distance;

    /**
     * Lazily creates the shared instance with 1500 and 5 on first call. Later calls return that
     * same object.
     */
    public static UpdateTime getInstance(){
        if(instance == null)
            instance = new UpdateTime(1500,5);
        return instance;
    }

    /**
     * Set update interval
     * @param update_time update time
     * @param update_distance update distance
     */
    public void setUpdateTime(long update_time,float update_distance){
        this.update_time = update_time;
        this.update_distance =  update_distance;
    }

    public UpdateTime(long update_time,float update_distance) {
        this.update_distance = update_distance;
        this.update_time = update_time;
    }

    public float getUpdate_distance() {
        return update_distance;
    }

    public long getUpdate_time(){
        return update_time;
    }

}
