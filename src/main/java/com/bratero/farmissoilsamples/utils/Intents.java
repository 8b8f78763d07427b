package com.bratero.farmissoilsamples.utils;

//use for checking result on activity started by startActivityForResult(intent, key)
//collision (two different activities from one use same int) is possible
public class Intents {
    /**
     * Request codes must stay distinct within this class so results can be told apart.
     */
    public static final int SAVE_DISTANCE = 1;
    public static final int SAVE_AREA = 2;
    public static final int EDIT = 3;
    public static final int CHOOSE_DIRECTORY = 4;
}
