/*
 * Response model for a paged list of parking spaces, carrying picture URLs and an access token.
 * The list getters fall back to new empty lists. getData itself returns null when the field is
 * missing, so callers must check it first.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ParkingSpaceListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String accessToken;
        private int pageNo;
        /**
         * Primitive paging fields read 0 when absent, so pageNo 0 with pageCount 0 also means no
         * paging data.
         */
        private int pageCount;
        private List<String> picUrls;
        private List<ParkingSpaceEntity> parkingSpaceList;

        public String getAccessToken(){
            return accessToken;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageCount() {
            return pageCount;
        }

        /**
         * Each call with a null field returns a new empty list, so adding to it has no lasting
         * effect.
         */
        public List<String> getPicUrls() {
            return picUrls == null ? new ArrayList<String>() : picUrls;
        }

        public List<ParkingSpaceEntity> getParkingSpaceList() {
            return parkingSpaceList == null ? new ArrayList<ParkingSpaceEntity>() : parkingSpaceList;
        }

        public static class ParkingSpaceEntity{
            private long spaceId;
            private String spaceNo;
            private int status;
            /**
             * parkId, lockId and connId are boxed Long and can be null, unlike spaceId, which
             * defaults to 0; auto-unboxing a missing one throws NullPointerException.
             */
            private Long parkId;
            private Long lockId;
            private Long connId;
            private String lockNo;

            public long getSpaceId() {
                return spaceId;
            }

            public String getSpaceNo() {
                return spaceNo;
            }

            public int getStatus() {
                return status;
            }

            public Long getParkId() {
                return parkId;
            }

            public Long getLockId() {
                return lockId;
            }

            public Long getConnId() {
                return connId;
            }

            public String getLockNo() {
                return lockNo;
            }
        }
    }
}
