// Stand-in for AMap (search web service): a driving route (parcelable, as the app passes it between screens).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path implements Parcelable {
    private List<DriveStep> steps = new ArrayList<>();

    public DrivePath() {
    }

    /**
     * Only distance, duration and steps are parcelled, read in writeToParcel's order; the AMap
     * class parcels more route data.
     */
    protected DrivePath(Parcel in) {
        setDistance(in.readFloat());
        setDuration(in.readLong());
        in.readTypedList(steps, DriveStep.CREATOR);
    }

    public List<DriveStep> getSteps() { return steps; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getDistance());
        dest.writeLong(getDuration());
        dest.writeTypedList(steps);
    }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel in) {
            return new DrivePath(in);
        }

        @Override
        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };
}
