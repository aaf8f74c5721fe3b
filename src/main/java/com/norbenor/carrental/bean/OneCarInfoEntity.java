/*
 * Response model wrapping one car record that reuses ReserveAllListEntity's Cars type; unlike the
 * list models, getData and getCarInfo return null when their fields are absent.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class OneCarInfoEntity extends BaseEntity{
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data{
        private ReserveAllListEntity.Data.Cars carInfo;

        public ReserveAllListEntity.Data.Cars getCarInfo(){
            return carInfo;
        }
    }
}
