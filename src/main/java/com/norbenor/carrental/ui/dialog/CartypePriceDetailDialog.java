/*
 * Shows a car model's picture and name together with its price rules in a dialog that closes on
 * any tap. The rules are the day and night time spans and prices, the mileage price and the low
 * amount. Either a reservation list entry or an order's car info can supply the data: the
 * constructor used stores one source and sets flag, and onCreate finds the views and then binds
 * from the matching source. Both bind methods fill the same views the same way and differ only in
 * the source object.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.OrderInfoEntity;
import com.norbenor.carrental.bean.ReserveAllListEntity;

public class CartypePriceDetailDialog extends Dialog {

    private ImageView cartypeimg;
    private TextView cartypename;
    private TextView daystarttime;
    private TextView dayendtime;
    private TextView daypricenum;
    private TextView nightstarttime;
    private TextView nightendtime;
    private TextView nightpricenum;
    private TextView kmpricenum;
    private TextView lowfeenum;
    private Context context;

    private ReserveAllListEntity.Data.Cars cars=null;
    private OrderInfoEntity.Data.OrderInfo.CarInfo carInfo=null;
    /**
     * 0 means bind from cars and 1 means bind from carInfo. Each constructor leaves the other
     * source null, so flag must match the source that was set.
     */
    private int flag = 0;

    public CartypePriceDetailDialog(Context context, OrderInfoEntity.Data.OrderInfo.CarInfo carInfo) {
        super(context, R.style.loading_dialog);
        this.context=context;
        this.carInfo =carInfo;
        this.flag=1;
    }

    public CartypePriceDetailDialog(Context context, ReserveAllListEntity.Data.Cars cars) {
        super(context, R.style.loading_dialog);
        this.context=context;
        this.cars=cars;
        this.flag=0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_detailed_layout);
        // With both settings on, Back and taps outside the window also close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The views must be found before binding, because both bind methods write into them.
        initViews();
        switch (flag){
            case 0:
                bindDataCars();
                break;
            case 1:
                bindDataCarinfo();
                break;
            default:
                break;
        }


    }

    /**
     * Dialog receives touch events that no view inside it consumed. Every such event dismisses the
     * dialog and is reported as handled by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        dismiss();
        return true;
    }

    private void initViews() {
            cartypeimg = (ImageView)findViewById(R.id.pricedetailed_carimg);
            cartypename = (TextView)findViewById(R.id.pricedetailed_cartypename);
            daystarttime =(TextView) findViewById(R.id.pricedetailed_daystarttime);
            dayendtime = (TextView)findViewById(R.id.pricedetailed_dayendtime);
            daypricenum = (TextView)findViewById(R.id.pricedetailed_dayprice);
            nightstarttime = (TextView)findViewById(R.id.pricedetailed_nightstarttime);
            nightendtime = (TextView)findViewById(R.id.pricedetailed_nightendtime);
            nightpricenum = (TextView)findViewById(R.id.pricedetailed_nightprice);
            kmpricenum = (TextView)findViewById(R.id.pricedetailed_kmprice);
            lowfeenum = (TextView)findViewById(R.id.pricedetailed_lowfee);
    }

    private void bindDataCars(){
        // Only model ids 3 and 4 map to a picture. For any other id, the image view keeps whatever
        // the layout gave it.
        switch (cars.getCarModel().getCarModelId()){
            case 3:
                cartypeimg.setImageResource(R.mipmap.test_car);
                break;
            case 4:
                cartypeimg.setImageResource(R.mipmap.test_iev5);
                break;
            default:
                break;
        }
        cartypename.setText(cars.getCarModel().getCarModelName());
        daystarttime.setText(cars.getPrice().getDayStartTime());
        dayendtime.setText(cars.getPrice().getDayEndTime());
        daypricenum.setText(cars.getPrice().getDayPrice());
        nightstarttime.setText(cars.getPrice().getNightStartTime());
        nightendtime.setText(cars.getPrice().getNightEndTime());
        nightpricenum.setText(cars.getPrice().getNightPrice());
        kmpricenum.setText(cars.getPrice().getMileagePrice());
        lowfeenum.setText(cars.getPrice().getLowAmount());
    }

    private void bindDataCarinfo(){
        // Uses the same id-to-picture mapping as bindDataCars, so ids other than 3 and 4 leave the
        // layout's image in place.
        switch (carInfo.getCarModel().getCarModelId()){
            case 3:
                cartypeimg.setImageResource(R.mipmap.test_car);
                break;
            case 4:
                cartypeimg.setImageResource(R.mipmap.test_iev5);
                break;
            default:
                break;
        }
        cartypename.setText(carInfo.getCarModel().getCarModelName());
        daystarttime.setText(carInfo.getPrice().getDayStartTime());
        dayendtime.setText(carInfo.getPrice().getDayEndTime());
        daypricenum.setText(carInfo.getPrice().getDayPrice());
        nightstarttime.setText(carInfo.getPrice().getNightStartTime());
        nightendtime.setText(carInfo.getPrice().getNightEndTime());
        nightpricenum.setText(carInfo.getPrice().getNightPrice());
        kmpricenum.setText(carInfo.getPrice().getMileagePrice());
        lowfeenum.setText(carInfo.getPrice().getLowAmount());
    }
}
