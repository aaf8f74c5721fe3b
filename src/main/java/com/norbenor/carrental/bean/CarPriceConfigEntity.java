/*
 * Holds a response whose data is six strings in two groups of three, minuteMsg1 to minuteMsg3 and
 * dayMsg1 to dayMsg3, each returned unchanged.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;


public class CarPriceConfigEntity extends BaseEntity {


    private Data data;

    /**
     * Returns null when the response had no data, unlike entities here that substitute an empty
     * Data.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * None of the six getters supplies default text, so each may return null.
         */
        private String minuteMsg1;
        private String minuteMsg2;
        private String minuteMsg3;
        private String dayMsg1;
        private String dayMsg2;
        private String dayMsg3;

        public String getMinuteMsg1() {
            return minuteMsg1;
        }

        public String getMinuteMsg2() {
            return minuteMsg2;
        }

        public String getMinuteMsg3() {
            return minuteMsg3;
        }

        public String getDayMsg1() {
            return dayMsg1;
        }

        public String getDayMsg2() {
            return dayMsg2;
        }

        public String getDayMsg3() {
            return dayMsg3;
        }

    }
}
