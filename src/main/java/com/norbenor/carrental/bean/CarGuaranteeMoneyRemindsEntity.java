/*
 * Holds a response whose data carries a plain first message and a styled second message. The
 * styled message is a title plus a list of entries, and each entry pairs a Range (location,
 * length) with six-character hex colour text. getData, getFirstMsg, getTitle and getPosition turn
 * null or empty values into empty ones, so callers can chain them without checks. getSecondMsg can
 * still return null. The styled message and its nested types implement Parcelable, and each Parcel
 * constructor reads fields in the same order that writeToParcel writes them.
 */
package com.norbenor.carrental.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;


public class CarGuaranteeMoneyRemindsEntity extends BaseEntity {


    private Data data;

    /**
     * A missing data object yields a new empty Data rather than null. That instance is not stored,
     * so each call on a null field builds another one.
     */
    public Data getData() {
        if (data == null) return new Data();
        return data;
    }

    public static class Data {

        private String firstMsg;
        private StrColorConfigEntity secondMsg;

        /**
         * Null and empty text both come back as "".
         */
        public String getFirstMsg() {
            if (TextUtils.isEmpty(firstMsg))
                return "";
            return firstMsg;
        }

        /**
         * Unlike the other getters here, this passes null through, so callers must check it before
         * calling getTitle or getPosition.
         */
        public StrColorConfigEntity getSecondMsg() {
            return secondMsg;
        }

        public static class StrColorConfigEntity implements Parcelable {

            private String title;
            private List<PositionAndColor> position;

            public String getTitle() {
                if (TextUtils.isEmpty(title))
                    return "";
                return title;
            }

            /**
             * When the list is absent, a new empty list is returned and not stored, so items added
             * to it do not reach this object.
             */
            public List<PositionAndColor> getPosition() {
                if (position == null)
                    return new ArrayList<>();
                return position;
            }

            /**
             * Reads the title, then the typed list, in exactly the order writeToParcel writes
             * them. Changing one side without the other misreads every later field.
             */
            protected StrColorConfigEntity(Parcel in) {
                title = in.readString();
                position = in.createTypedArrayList(PositionAndColor.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeTypedList(position);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The Parcelable contract requires a static field named CREATOR, which Android uses to
             * rebuild instances from a Parcel.
             */
            public static final Creator<StrColorConfigEntity> CREATOR = new Creator<StrColorConfigEntity>() {
                @Override
                public StrColorConfigEntity createFromParcel(Parcel in) {
                    return new StrColorConfigEntity(in);
                }

                @Override
                public StrColorConfigEntity[] newArray(int size) {
                    return new StrColorConfigEntity[size];
                }
            };

            public static class PositionAndColor implements Parcelable {

                private Range range;
                private String color;

                public Range getRange() {
                    return range;
                }

                /**
                 * Splits the six characters into three two-digit hex pairs, so "FF8000" gives
                 * {255, 128, 0}. Null, empty or wrong-length text returns the fixed fallback
                 * triplet, and so does any pair that fails to parse. A new array is built on every
                 * call.
                 */
                public int[] getColor() {
                    if (!TextUtils.isEmpty(color) && color.length() == 6) {
                        try {
                            int r = Integer.parseInt(color.substring(0, 2), 16);
                            int g = Integer.parseInt(color.substring(2, 4), 16);
                            int b = Integer.parseInt(color.substring(4), 16);
                            // Integer.parseInt accepts a leading sign, so a pair such as "-1"
                            // parses to -1. This check sends such values to the fallback.
                            if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255) {
                                return new int[]{r, g, b};
                            } else {
                                return new int[]{26, 147, 244};
                            }
                        } catch (Exception e) {
                            // A NumberFormatException from a non-hex pair such as "ZZ" ends here.
                            return new int[]{26, 147, 244};
                        }
                    } else {
                        return new int[]{26, 147, 244};
                    }
                }

                /**
                 * Reads range with Range's class loader and then the colour string, matching
                 * writeToParcel's order.
                 */
                protected PositionAndColor(Parcel in) {
                    range = in.readParcelable(Range.class.getClassLoader());
                    color = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeParcelable(range, flags);
                    dest.writeString(color);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<PositionAndColor> CREATOR = new Creator<PositionAndColor>() {
                    @Override
                    public PositionAndColor createFromParcel(Parcel in) {
                        return new PositionAndColor(in);
                    }

                    @Override
                    public PositionAndColor[] newArray(int size) {
                        return new PositionAndColor[size];
                    }
                };

                /**
                 * Start position and length stored as two ints, with no check that they are
                 * non-negative.
                 */
                public static class Range implements Parcelable {

                    private int location;
                    private int length;

                    public int getLocation() {
                        return location;
                    }

                    public int getLength() {
                        return length;
                    }

                    /**
                     * Reads location and then length, mirroring writeToParcel.
                     */
                    protected Range(Parcel in) {
                        location = in.readInt();
                        length = in.readInt();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(location);
                        dest.writeInt(length);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    public static final Creator<Range> CREATOR = new Creator<Range>() {
                        @Override
                        public Range createFromParcel(Parcel in) {
                            return new Range(in);
                        }

                        @Override
                        public Range[] newArray(int size) {
                            return new Range[size];
                        }
                    };
                }
            }
        }
    }
}
