/*
 * Models a server response listing cards the user already holds; Act_Canuse_CardCoupons loads it
 * for an order. The shape is envelope, then Data, then a list of entries. Getters put fresh empty
 * objects in place of a null data or card list, so getData().getCards().size() can be called
 * without null checks. Unlike the cards for sale, these entries are not Parcelable and carry an
 * sn.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class UsedCardCouponsListEntity extends BaseEntity {
    public static class Data {
        private List<UsedCardCouponsEntity> cards;

        /**
         * A null cards field gives a new empty list on each call; the list is not stored, so items
         * added to it are lost.
         */
        public List<UsedCardCouponsEntity> getCards() {
            return cards == null ? new ArrayList<>() : cards;
        }

        public static class UsedCardCouponsEntity {
            /**
             * The selection screen compares and returns this number, not cardId, to identify which
             * held entry was picked.
             */
            private long sn;
            //卡id
            private long cardId;
            private String cardName;
            //区域
            private String areaCode;
            //区域名
            private String areaName;
            private String cardEndDate;
            //每次免费时长（分钟）
            private int useTime;
            //剩余可用次数
            private int surplusTimes;
            //购卡总价格
            private double price;
            //额度
            private double cardAmount;
            //共购买多少次
            private int cardNum;

            public long getSn() {
                return sn;
            }

            public long getCardId() {
                return this.cardId;
            }

            public String getCardName() {
                return this.cardName;
            }

            public String getAreaCode() {
                return this.areaCode;
            }

            public String getAreaName() {
                return this.areaName;
            }

            public String getCardEndDate() {
                return this.cardEndDate;
            }

            /**
             * 每次免费时长（分钟）
             */
            public int getUseTime() {
                return this.useTime;
            }

            /**
             * 剩余可用次数
             */
            public int getSurplusTimes() {
                return this.surplusTimes;
            }

            /**
             * 购卡总价格
             */
            public double getPrice() {
                return this.price;
            }

            public double getCardAmount() {
                return this.cardAmount;
            }

            /**
             * 共购买多少次
             */
            public int getCardNum() {
                return this.cardNum;
            }
        }
    }

    private Data data;



    public Data getData() {
        // Same null fallback as getCards: a fresh Data object that is not cached.
        return data == null ? new Data() : data;
    }
}
