/*
 * Shows cars available for reservation as list rows. Each row has an image chosen by model id,
 * plate, battery and range, model, seats, a discount mark, day, night and mileage prices,
 * distance, and an address found by reverse geocoding the car's position. Each row holder owns its
 * own GeocodeSearch, whose listener writes into that row's address view. bindData clears the
 * address, stores the query it sends as currentQuery, and the listener accepts only a result whose
 * query equals it, so late replies from earlier binds are dropped. The price button opens a dialog
 * built from the currently bound car.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.ui.dialog.CartypePriceDetailDialog;

import java.util.List;

public class ReserveAllListAdapter extends BaseListAdapter<ReserveAllListEntity.Data.Cars> {

    public ReserveAllListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        ReserveAllViewHolder reserveAllViewHolder;

        if (convertView == null) {

            view = mInflater.inflate(R.layout.reserveall_list_adapterview, null);
            reserveAllViewHolder = new ReserveAllViewHolder(view);
            view.setTag(reserveAllViewHolder);
        } else {

            reserveAllViewHolder = (ReserveAllViewHolder) convertView.getTag();
        }
        reserveAllViewHolder.bindData(getItem(position));
        return view;
    }

    class ReserveAllViewHolder {

        private ImageView tvcarimg;
        private TextView tvcarcard;
        private TextView tvkmmeter;
        private TextView tvcartype;
        private TextView tvseatnum;
        private ImageView showCarIsDiscount;//列表是否打折
        private TextView tvdayprice;
        private TextView tvnightprice;
        private TextView tvkmprice;
        private ImageView pricedetailedbtn;
        private TextView tvcaraddress;
        private TextView tvdistance;

        /**
         * Each holder gets its own search object, created with the adapter's context when the
         * holder is built, so the queries of different rows go to different listeners.
         */
        private GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);//get the address

        /**
         * Holds the last query sent from bindData. Replies to any other query are ignored, because
         * a recycled row may be rebound before an earlier reply arrives.
         */
        private RegeocodeQuery currentQuery;

        ReserveAllViewHolder(View v) {

            tvcarimg = (ImageView) v.findViewById(R.id.carshow_carimg);
            tvcarcard = (TextView) v.findViewById(R.id.carshow_carvin);
            tvkmmeter = (TextView) v.findViewById(R.id.carshow_kilometer);
            tvcartype = (TextView) v.findViewById(R.id.carshow_cartype);
            tvseatnum = (TextView) v.findViewById(R.id.carshow_carseat);
            showCarIsDiscount = (ImageView) v.findViewById(R.id.carinfo_discountimg);
            tvdayprice = (TextView) v.findViewById(R.id.price_moneynum);
            tvnightprice = (TextView) v.findViewById(R.id.price_nightmoneynum);
            tvkmprice = (TextView) v.findViewById(R.id.price_kmmoneynum);
            pricedetailedbtn = (ImageView) v.findViewById(R.id.price_xxinfo);
            tvcaraddress = (TextView) v.findViewById(R.id.reserve_list_address);
            tvdistance = (TextView) v.findViewById(R.id.reserve_list_distance);

            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                    // 1000 is the success code. Any other code leaves the address blank, as
                    // bindData cleared it.
                    if (i == 1000) {//成功执行
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                && currentQuery != null && currentQuery.equals(regeocodeResult.getRegeocodeQuery())) {
                            List<AoiItem> listaoi = regeocodeResult.getRegeocodeAddress().getAois();
                            List<PoiItem> listpoi = regeocodeResult.getRegeocodeAddress().getPois();
                            // An area (AOI) name is preferred. If there is none, the title of the
                            // first nearby point of interest is used. With neither, the address
                            // stays blank.
                            if (listaoi.size() > 0) {
                                //添加aoi 内容
                                tvcaraddress.setText(listaoi.get(0).getAoiName());
                            } else if (listpoi.size() > 0) {
                                //如果aoi为空，取poi 内容
                                tvcaraddress.setText(listpoi.get(0).getTitle());
                            }
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        }

        public void bindData(final ReserveAllListEntity.Data.Cars reserveAllEntity) {

            //填充显示数据
            switch (reserveAllEntity.getCarModel().getCarModelId()) {

                case 3:
                    tvcarimg.setImageResource(R.mipmap.test_car);
                    break;

                case 4:
                    tvcarimg.setImageResource(R.mipmap.test_iev5);
                    break;

                default:
                    tvcarimg.setImageResource(R.drawable.ph_image);
                    break;
            }
            tvcarcard.setText(reserveAllEntity.getLpn());
            // Battery 80 with a life mileage of 150 shows "80% (约150km)", where 约 means "about".
            tvkmmeter.setText(reserveAllEntity.getDevice().getRemainBattery() + "% " + "(约" + reserveAllEntity.getDevice().getLifeMileage() + "km)");
            tvcartype.setText(reserveAllEntity.getCarModel().getCarModelName());
            tvseatnum.setText(reserveAllEntity.getCarModel().getSeat() + "座");
            // Visibility is set in both cases because the view may be recycled. Values other than
            // 0 or 1 leave the previous visibility in place.
            if (reserveAllEntity.getIsDiscount() == 0) {
                showCarIsDiscount.setVisibility(View.INVISIBLE);
            } else if (reserveAllEntity.getIsDiscount() == 1) {
                showCarIsDiscount.setVisibility(View.VISIBLE);
            }
            tvdayprice.setText(reserveAllEntity.getPrice().getDayPrice());
            tvnightprice.setText(reserveAllEntity.getPrice().getNightPrice());
            tvkmprice.setText(reserveAllEntity.getPrice().getMileagePrice());
            double getrange = reserveAllEntity.getRange();
            // Ranges up to 1 are shown in metres, truncated to a whole number: 0.25 becomes "250m"
            // and 1 becomes "1000m". Above 1 the raw value is printed with "km", so 2.5 shows
            // "2.5km".
            if (getrange <= 1) {
                tvdistance.setText(((int) (getrange * 1000)) + "m");
            } else {
                tvdistance.setText(reserveAllEntity.getRange() + "km");
            }

            //逆向地址获取
            LatLonPoint latLonPoint = new LatLonPoint(reserveAllEntity.getDevice().getLat(), reserveAllEntity.getDevice().getLng());
            // The latitude and longitude come from the car's device. GeocodeSearch.GPS marks them
            // as GPS coordinates, and 500 is the search radius.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.GPS);
            // Clearing first keeps the previous car's address off a recycled row until the new
            // reply arrives. currentQuery is set before the async call so that the reply can be
            // matched against it.
            tvcaraddress.setText("");
            currentQuery = query;
            geocodeSearch.getFromLocationAsyn(query);

            // A new listener is set on each bind, so the dialog shows the car now in this row
            // rather than the one the view held before.
            pricedetailedbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CartypePriceDetailDialog detailDialog = new CartypePriceDetailDialog(mContext, reserveAllEntity);//传入该车的原始数据
                    detailDialog.show();
                }
            });
        }
    }
}
