// Stand-in for AMap (search web service): one driving step; the stand-in's route has one straight step.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep implements Parcelable {
    private String instruction = "", road = "";
    private float distance, duration;
    private List<LatLonPoint> polyline = new ArrayList<>();

    public DriveStep() {
    }

    /**
     * Reads in writeToParcel's order, the polyline as a count then latitude and longitude pairs;
     * only these five fields travel, fewer than the AMap class carries.
     */
    protected DriveStep(Parcel in) {
        instruction = in.readString();
        road = in.readString();
        distance = in.readFloat();
        duration = in.readFloat();
        int n = in.readInt();
        for (int i = 0; i < n; i++) polyline.add(new LatLonPoint(in.readDouble(), in.readDouble()));
    }

    public void setInstruction(String instruction) { this.instruction = instruction; }

    public void setDistance(float distance) { this.distance = distance; }

    public void setDuration(float duration) { this.duration = duration; }

    public List<LatLonPoint> getPolyline() { return polyline; }

    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instruction);
        dest.writeString(road);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeInt(polyline.size());
        for (LatLonPoint p : polyline) {
            dest.writeDouble(p.getLatitude());
            dest.writeDouble(p.getLongitude());
        }
    }

    public static final Creator<DriveStep> CREATOR = new Creator<DriveStep>() {
        @Override
        public DriveStep createFromParcel(Parcel in) {
            return new DriveStep(in);
        }

        @Override
        public DriveStep[] newArray(int size) {
            return new DriveStep[size];
        }
    };
}
