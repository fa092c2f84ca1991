/*
 * Fixed-size table of AET slots indexed by integer. Each slot receives a new AET at construction,
 * so get never returns null for a valid index.
 */
package com.tj.cn.commonutils.scan;

public class NET {
    private int captity ;
    private static final int MAXINDEX = 500;
    private static final float LOAD_FACTOR = 0.75f;
    private AET[] net;

    public NET() {
        this(MAXINDEX);
    }

    public NET(int maxCapity) {
        // Example: the default 500 gives (int)(500 / 0.75) = 666 slots, valid indices 0 to 665.
        this.captity = (int) (maxCapity / LOAD_FACTOR);

        net = new AET[captity];
        for(int i = 0; i<captity; i++){
            AET list = new AET();
            net[i] = list;
        }
    }

    /**
     * Returns the internal array itself, so changes to it are seen by get.
     */
    public AET[] getAll(){
        return net;
    }

    public  AET get(int i){
        // Valid indices run from 0 to captity - 1; anything else throws IllegalArgumentException.
        if(i < 0 || i >= captity){
            throw new IllegalArgumentException("NET index must > 0 and < "+captity);
        }
        return net[i];
    }
}
