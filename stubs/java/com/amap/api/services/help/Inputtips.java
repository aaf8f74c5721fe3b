// Stand-in for AMap (search web service): input tips answered on the main thread from the stand-in's place list.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Places whose name, address or district holds the words; none for empty words or another city (city limit). */
    public void requestInputtipsAsyn() {
        final InputtipsQuery q = query;
        StandInPlaces.post(new Runnable() {
            @Override
            public void run() {
                InputtipsListener l = listener;
                if (l == null) return;
                if (q == null || q.getKeyword() == null || q.getKeyword().trim().isEmpty()) {
                    l.onGetInputtips(new ArrayList<Tip>(), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<Tip> tips = new ArrayList<>();
                // Tips come from the local place list, not the AMap service; with the city limit
                // on and a city outside that list's city, the list stays empty and the code is
                // still success.
                if (!q.getCityLimit() || StandInPlaces.inCity(q.getCity())) {
                    for (StandInPlaces.Place p : StandInPlaces.all()) {
                        if (StandInPlaces.matches(p, q.getKeyword())) {
                            tips.add(new Tip(p.id, p.name, p.address, StandInPlaces.PROVINCE + StandInPlaces.CITY + p.district,
                                    p.adcode, p.point()));
                        }
                    }
                }
                l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
