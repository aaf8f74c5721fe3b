/*
 * Holds a response listing global parameters as triples of type, name and value strings.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;


public class GlobalParamsEntity extends BaseEntity {


    private Data data;

    public Data getData() {
        if (data == null) return new Data();
        return data;
    }

    public static class Data {
        private List<GlobalParamList> globalParamList;

        /**
         * Returns a new empty list when absent. Entries are neither deduplicated nor indexed, so
         * finding one by name means scanning the list.
         */
        public List<GlobalParamList> getGlobalParamList() {
            if (globalParamList == null) return new ArrayList<>();
            return globalParamList;
        }

        public static class GlobalParamList {
            private String type;
            private String name;
            private String value;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            /**
             * The value is untyped text, and any conversion is left to the reader.
             */
            public String getValue() {
                return value;
            }
        }
    }
}
