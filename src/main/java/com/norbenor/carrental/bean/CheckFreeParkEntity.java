/*
 * Holds a response whose data carries a single boolean, isFree.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;


public class CheckFreeParkEntity extends BaseEntity{


    private Data data;

    /**
     * Returns null if the response had no data.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean isFree;

        public boolean getIsFree() {
            return isFree;
        }
    }
}
