/*
 * Holds the list of trip cards a user can choose from, each with an id, a name, a remaining count
 * and a use time. Both getData and getTripCardList substitute a new empty object when the stored
 * one is null, so a missing list reads as empty.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectTripCardListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // The fallback is not stored, so each call on a null field builds a new Data.
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<SelectTripCardEntity> tripCardList;

        public List<SelectTripCardEntity> getTripCardList() {
            // A present list is returned as stored, so edits to it change this entity. The empty
            // fallback does not.
            if (tripCardList == null) {
                return new ArrayList<>();
            }
            return tripCardList;
        }

        public static class SelectTripCardEntity {
            private long cardId;
            private String cardName;
            private int surplusTimes;
            private int useTime;

            public long getCardId() {
                return cardId;
            }

            public String getCardName() {
                return cardName;
            }

            public int getSurplusTimes() {
                return surplusTimes;
            }

            public int getUseTime() {
                return useTime;
            }
        }
    }
}
