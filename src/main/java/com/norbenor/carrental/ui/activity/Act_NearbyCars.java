/*
 * Shows a list of cars passed in by the caller, lets the user re-sort it from a title-bar
 * drop-down, and hands the tapped car's id back to the caller. The cars arrive as a parcelable
 * list extra. In onCreate they are sorted ascending by range and loaded into the list adapter
 * once. After that, each drop-down choice re-sorts that same list in place and refills the
 * adapter. The drop-down's visibility is shared state: the outside area and the title-right toggle
 * can close it, and both the return button and the system back key close an open drop-down before
 * they leave the screen.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.ReserveAllListAdapter;
import com.norbenor.carrental.adapter.OptionListAdapter;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 附近可预订车辆列表页
 */
public class Act_NearbyCars extends BaseActivity {

    private TextView returnButton = null;
    private LinearLayout titleRightLayout = null;
    private TextView titleRightText = null;
    private ImageView titleRightImage = null;
    private ListView carsListView = null;
    private FrameLayout popupContainer = null;
    private FrameLayout maskView = null;
    private ListView popupListView = null;

    private ReserveAllListAdapter carsAdapter = null;
    private OptionListAdapter popupAdapter = null;
    /**
     * Menu labels; the tapped row's position indexes this array for the title text and also picks
     * the sort in the item click handler, so position 0 must stay the range sort and position 1
     * the mileage sort.
     */
    private String[] sortOptions = {"距离优先","续航优先"};
    /**
     * Cars from the launching intent, null when the extra is absent; it is sorted in place and
     * stays the source for looking up the tapped car by list position.
     */
    private ArrayList<ReserveAllListEntity.Data.Cars> cars = null;
    /**
     * Opaque ARGB colors for the title-bar label, one while the drop-down is open and one while it
     * is closed.
     */
    private final static int COLOR_SELECTED = 0xff1a93f4;
    private final static int COLOR_UNSELECTED = 0xff333333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_nearbycars);
        // Must run before initViews, which sorts and displays this list.
        cars = getIntent().getParcelableArrayListExtra("nearbyCars");
        initViews();
    }

    /**
     * Binds the views, fills both adapters and wires every click handler; the initial sort here is
     * the same ascending-range order that menu option 0 applies.
     */
    private void initViews(){
        returnButton = (TextView)findViewById(R.id.nearbycars_returnbtn);
        titleRightLayout = (LinearLayout)findViewById(R.id.nearbycars_title_right);
        titleRightText = (TextView)findViewById(R.id.nearbycars_title_right_text);
        titleRightImage = (ImageView)findViewById(R.id.nearbycars_title_right_img);
        carsListView = (ListView)findViewById(R.id.nearbycars_cars_listView);
        carsAdapter = new ReserveAllListAdapter(this);
        carsListView.setAdapter(carsAdapter);
        popupContainer = (FrameLayout)findViewById(R.id.nearbycars_cars_popuViews);
        maskView = (FrameLayout) findViewById(R.id.nearbycars_cars_maskView);
        //下拉菜单
        popupListView = (ListView)findViewById(R.id.nearbycars_cars_popuViews_listView);
        //popuListView的适配器
        popupAdapter = new OptionListAdapter(this, Arrays.asList(sortOptions));
        popupListView.setAdapter(popupAdapter);

        // Without the extra the car list stays empty and no sort runs; a single car needs no sort
        // but is still added.
        if(this.cars != null){
            if(this.cars.size() > 1){
                Collections.sort(this.cars, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByRange((ReserveAllListEntity.Data.Cars)o1, (ReserveAllListEntity.Data.Cars)o2);
                    }

                    // Ascending by range: a car with range 5 against one with range 8 returns -1,
                    // so the car with range 5 comes first.
                    public int compareByRange(ReserveAllListEntity.Data.Cars car1, ReserveAllListEntity.Data.Cars car2) {
                        if (car1.getRange() > car2.getRange()) {
                            return 1;
                        } else if (car1.getRange() == car2.getRange()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
            }
            carsAdapter.addItems(this.cars);
        }

        popupContainer.setOnClickListener(new View.OnClickListener() {     //下拉菜单以外区域的点击事件
            @Override
            public void onClick(View view) {
                hideDropMenu();
            }
        });

        // Records the choice, relabels the title and closes the menu before re-sorting; the cars
        // adapter is cleared before each refill.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {      //下拉菜单项的点击事件
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                popupAdapter.setSelectedPosition(position);
                titleRightText.setText(sortOptions[position]);
                hideDropMenu();

                // With zero or one car nothing is reordered and the adapter keeps its current
                // rows.
                if(cars != null && cars.size() > 1){
                    carsAdapter.clearData();
                    if(position == 0){
                        Collections.sort(cars, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByRange((ReserveAllListEntity.Data.Cars)o1, (ReserveAllListEntity.Data.Cars)o2);
                            }

                            public int compareByRange(ReserveAllListEntity.Data.Cars car1, ReserveAllListEntity.Data.Cars car2) {
                                if (car1.getRange() > car2.getRange()) {
                                    return 1;
                                } else if (car1.getRange() == car2.getRange()) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        carsAdapter.addItems(cars);
                    } else if(position == 1){
                        Collections.sort(cars, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByMileage((ReserveAllListEntity.Data.Cars)o1, (ReserveAllListEntity.Data.Cars)o2);
                            }

                            // Descending by the device's lifeMileage: mileage 120 against 80
                            // returns -1, so the car with 120 is listed first.
                            public int compareByMileage(ReserveAllListEntity.Data.Cars car1, ReserveAllListEntity.Data.Cars car2) {
                                if (car1.getDevice().getLifeMileage() < car2.getDevice().getLifeMileage()) {
                                    return 1;
                                } else if (car1.getDevice().getLifeMileage() == car2.getDevice().getLifeMileage()) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        carsAdapter.addItems(cars);
                    }
                }
            }
        });

        // Toggles the drop-down according to the container's current visibility.
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupContainer.getVisibility() == View.VISIBLE){
                    hideDropMenu();
                } else {
                    showDropMenu();
                }
            }
        });

        // Looks the car up in the cars list by row position, which relies on the adapter having
        // been filled from this same list after its latest sort; result code 81 with the
        // nearbyCarId extra goes back to the launching activity.
        carsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int carId = cars.get(position).getCarId();
                Intent intent = new Intent();
                intent.putExtra("nearbyCarId", carId);
                setResult(81,intent);
                finish();
            }
        });

        //返回按钮
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes an open drop-down instead of leaving, the same rule onBackPressed applies
                // to the system back key.
                if(popupContainer.getVisibility() == View.VISIBLE){
                    hideDropMenu();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 显示下拉菜单
     */
    private void showDropMenu()  {
        titleRightText.setTextColor(COLOR_SELECTED);   //标题栏上的文字颜色变化
        titleRightImage.setImageDrawable(getResources().getDrawable(R.mipmap.coupon_dropup_img));       //标题栏上的箭头变化
        // The mask and the menu container are both made visible with enter animations;
        // hideDropMenu reverses the color, icon and both visibility changes.
        maskView.setVisibility(View.VISIBLE);
        maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
        popupContainer.setVisibility(View.VISIBLE);
        popupContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
    }

    /**
     * 隐藏下拉菜单
     */
    public void hideDropMenu()  {
        // Called on outside taps, after every menu choice and on back presses; calling it while
        // the menu is already hidden simply reapplies the same hidden state.
        titleRightText.setTextColor(COLOR_UNSELECTED);
        titleRightImage.setImageDrawable(getResources().getDrawable(R.mipmap.coupon_dropdown_img));
        maskView.setVisibility(View.GONE);
        maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));
        popupContainer.setVisibility(View.GONE);
        popupContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
    }

    @Override
    public void onBackPressed() {
        if(popupContainer.getVisibility() == View.VISIBLE){
            hideDropMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking; each onResume report is paired with the onPause report
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
