package com.norbenor.carrental.bean;

import com.norbenor.carrental.http.BaseResponse;

public class OneCarInfoEntity extends BaseResponse{
    private Data data;

    /**
     * Returns null when the response has no data, unlike BackAreaListEntity.
     */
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
