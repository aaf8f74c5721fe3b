/*
 * Holds a response whose data is an index number and a list of document strings.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;


public class ChangePhoneNumTipsEntity extends BaseEntity {



    private Data data;

    /**
     * May return null; there is no empty Data fallback.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        private int index;
        private List<String> documents;

        /**
         * A null list becomes a new empty list that is not stored.
         */
        public List<String> getDocuments() {
            if (documents == null)
                return new ArrayList<>();
            return documents;
        }

        /**
         * Returned as stored and not checked against the size of documents.
         */
        public int getIndex() {
            return index;
        }
    }
}
