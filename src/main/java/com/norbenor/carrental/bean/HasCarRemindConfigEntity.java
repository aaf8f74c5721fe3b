/*
 * Holds a reminder configuration of three int arrays: alarm distances, mileages and alarm minutes.
 * Each array is paired with an int default number. The list getters wrap each array element in its
 * own item type (RemindDistanceEntity, RemindMileagesEntity or RemindTimeAgoEntity) and keep the
 * array order.
 */
package com.norbenor.carrental.bean;

import java.util.ArrayList;
import java.util.List;


/**
 * Does not extend BaseEntity; it only wraps a UseCarRemindConfig.
 */
public class HasCarRemindConfigEntity {


    private UseCarRemindConfig useCarRemindConfig;

    /**
     * A null config yields a new empty UseCarRemindConfig, whose list getters then return empty
     * lists and whose default numbers are 0.
     */
    public UseCarRemindConfig getUseCarRemindConfig() {
        if (useCarRemindConfig == null) return new UseCarRemindConfig();
        return useCarRemindConfig;
    }

    public static class UseCarRemindConfig {

        private int[] alarmDistances;
        private int alarmDistancesDefNum;
        private int[] mileages;
        private int mileagesDefNum;
        private int[] alarmMins;
        private int alarmMinsDefNum;

        /**
         * Builds a new list on each call, with one RemindDistanceEntity per array value in order.
         * For example, {500, 1000} yields two items built from 500 and 1000. A null or empty array
         * gives an empty list.
         */
        public List<RemindDistanceEntity> getAlarmDistancesPicker() {
            List<RemindDistanceEntity> remindDistanceEntities = new ArrayList<>();
            if (alarmDistances != null && alarmDistances.length > 0) {
                for (int i = 0; i < alarmDistances.length; i++) {
                    remindDistanceEntities.add(new RemindDistanceEntity(alarmDistances[i]));
                }
            }
            return remindDistanceEntities;
        }

        /**
         * Returned as stored and not checked against the length of alarmDistances.
         */
        public int getAlarmDistancesDefNum() {
            return alarmDistancesDefNum;
        }

        /**
         * Uses the same conversion as getAlarmDistancesPicker, applied to the mileages array.
         */
        public List<RemindMileagesEntity> getMileagesPicker() {
            List<RemindMileagesEntity> remindMileagesEntities = new ArrayList<>();
            if (mileages != null && mileages.length > 0) {
                for (int i = 0; i < mileages.length; i++) {
                    remindMileagesEntities.add(new RemindMileagesEntity(mileages[i]));
                }
            }
            return remindMileagesEntities;
        }

        public int getMileagesDefNum() {
            return mileagesDefNum;
        }

        /**
         * Despite the field name, this returns a converted list of RemindTimeAgoEntity built the
         * same way, not the raw array.
         */
        public List<RemindTimeAgoEntity> getAlarmMins() {
            List<RemindTimeAgoEntity> remindTimeAgoEntities = new ArrayList<>();
            if (alarmMins != null && alarmMins.length > 0) {
                for (int i = 0; i < alarmMins.length; i++) {
                    remindTimeAgoEntities.add(new RemindTimeAgoEntity(alarmMins[i]));
                }
            }
            return remindTimeAgoEntities;
        }

        /**
         * Returned as stored and not checked against the length of alarmMins.
         */
        public int getAlarmMinsDefNum() {
            return alarmMinsDefNum;
        }
    }
}
