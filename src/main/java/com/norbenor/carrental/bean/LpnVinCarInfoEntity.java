/*
 * Holds a response whose data carries one car record, reusing the ReserveAllListEntity.Data.Cars
 * type.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class LpnVinCarInfoEntity extends BaseEntity {




    private Data data;



    /**
     * Null data becomes an empty Data, whose getCarInfo then returns null.
     */
    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {

        private ReserveAllListEntity.Data.Cars carInfo;

        public ReserveAllListEntity.Data.Cars getCarInfo() {
            return carInfo;
        }
    }



}
