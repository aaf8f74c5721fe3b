/*
 * Holds a response whose data carries two picture strings, vehiclePic and vehicleSecondPic,
 * returned unchanged.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;


public class DrivingLicensePicEntity extends BaseEntity{


    private Data data;

    /**
     * May return null; there is no empty Data fallback.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        private String vehiclePic;
        private String vehicleSecondPic;

        public String getVehiclePic() {
            return vehiclePic;
        }

        public String getVehicleSecondPic() {
            return vehicleSecondPic;
        }

    }
}
