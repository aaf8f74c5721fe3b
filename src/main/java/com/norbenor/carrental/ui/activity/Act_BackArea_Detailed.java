/*
 * Shows one return area (a parking lot) passed in through the Intent, with its paged list of
 * parking spaces and navigation to its coordinates. onCreate reads the extras, binds the views and
 * fills the static fields. Each time the activity starts, the swipe list is refreshed, and its
 * refresh and load-more callbacks drive loadParkingSpaces with a 1-based page number. Every
 * successful response replaces the access token and appends spaces to the adapter; only the first
 * successful response builds the picture pager. Tapping a space opens the lock control screen with
 * that token, but only while the account has an order in progress and the space has a lock in
 * state 1. The navigation button opens a chooser whose callbacks launch Amap, Baidu or Tencent
 * navigation.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.MyPagerAdapter;
import com.norbenor.carrental.adapter.ParkingSpaceAdapter;
import com.norbenor.carrental.bean.BackAreaListEntity;
import com.norbenor.carrental.bean.ParkingSpaceListEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.navi.MapNavigationUtils;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.NaviChooseDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.NewViewPager;
import com.norbenor.carrental.utils.ScreenUtils;
import com.norbenor.carrental.utils.SwipeRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Serves as click handler, retry target for the loading view, receiver of the map-app choice, and
 * source of list refresh and paging events.
 */
public class Act_BackArea_Detailed extends BaseActivity implements View.OnClickListener, LoadingHelper.LoadingListener,NaviChooseDialog.NaviChooseListener,
        SwipeRefreshListView.onScrollChangeListener{

    private ImageView returnButton;
    private NewViewPager imagePager;
    private TextView feeTypeText;
    private TextView parkNameText;
    private TextView addressText;
    private LinearLayout naviButton;
    private TextView distanceText;
    private TextView allParkNumText;
    private RelativeLayout privateStateLayout;
    private TextView privateParkNumText;
    private RelativeLayout feeScaleLayout;
    private TextView feeScaleText;
    private TextView lockedNumText;
    private ListView spaceListView;
    private ParkingSpaceAdapter spaceAdapter = null;
    private LoadingHelper loadingController;
    /**
     * Makes sure the image pager is built from the first successful response only, not again on
     * later pages or refreshes.
     */
    private boolean isFirstLoad = true;
    /**
     * Replaced by each successful load and forwarded to the lock control screen. It stays empty
     * until a load succeeds.
     */
    private String accessToken = "";
    private ListViewEmptyHelper emptyViewHelper;
    private SwipeRefreshListView swipeRefreshList;
    /**
     * 1-based page to request. It is incremented before a load-more and rolled back if that load
     * fails.
     */
    private int pageNo = 1;
    private BackAreaListEntity.Data.BackAreaEntity backArea = null;
    private String distance = "---";
    /**
     * Destination coordinates passed to the navigation apps as longitude and then latitude.
     */
    private double endLat = 0.0;
    private double endLng = 0.0;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backarea_detailed_layout);
        // The extras must be present; the backArea entity is required by fillData, the loads and
        // the navigation callbacks.
        backArea = (BackAreaListEntity.Data.BackAreaEntity) this.getIntent().getExtras().getSerializable("backAreaDetailed");
        distance = this.getIntent().getExtras().getString("backAreaDetailed_distance");
        endLat = this.getIntent().getExtras().getDouble("backAreaDetailed_endlat");
        endLng = this.getIntent().getExtras().getDouble("backAreaDetailed_endlng");

        initViews();
        // fillData writes into the views, so it must run after initViews.
        fillData();
    }

    /**
     *初始化视图
     */
    private void initViews(){

        returnButton = (ImageView) findViewById(R.id.backarea_detailed_returnbtn);
        returnButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(Act_BackArea_Detailed.this);

        imagePager = (NewViewPager) findViewById(R.id.backarea_detailed_ViewPager);
        feeTypeText = (TextView) findViewById(R.id.backarea_detailed_tvIsfee);
        parkNameText = (TextView) findViewById(R.id.backarea_detailed_tvName);
        addressText = (TextView) findViewById(R.id.backarea_detailed_tvAddress);

        naviButton = (LinearLayout) findViewById(R.id.backarea_detailed_naviBgBtn);
        naviButton.setOnClickListener(this);

        distanceText = (TextView) findViewById(R.id.backarea_detailed_tvDistance);
        allParkNumText = (TextView) findViewById(R.id.backarea_detailed_allparknum);
        privateStateLayout = (RelativeLayout) findViewById(R.id.backarea_detailed_park_private_stateshow);
        privateParkNumText = (TextView) findViewById(R.id.backarea_detailed_private_parknum);
        feeScaleLayout = (RelativeLayout) findViewById(R.id.backarea_detailed_park_feescale_stateshow);
        feeScaleText = (TextView) findViewById(R.id.backarea_detailed__park_feescale_showtext);
        lockedNumText = (TextView) findViewById(R.id.backarea_detailed_lockednum);

        loadingController = new LoadingHelper(this, findViewById(R.id.loading_container));
        loadingController.setOnRefreshListener(this);

        emptyViewHelper = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));

        swipeRefreshList  = (SwipeRefreshListView) findViewById(R.id.backarea_detailed_lockedList);
        swipeRefreshList.setOnScrollChangeListener(this);

        spaceListView = swipeRefreshList.getListView();
        // An empty header takes list position 0, which shifts every item position by one relative
        // to the adapter.
        spaceListView.addHeaderView(new View(this));
        spaceAdapter = new ParkingSpaceAdapter(Act_BackArea_Detailed.this);
        spaceListView.setAdapter(spaceAdapter);
    }

    /**
     * 填充数据
     */
    private void fillData(){
        distanceText.setText(distance);

        // An isCharge of 0 shows the private space count, and 1 shows the fee remark instead. Any
        // other value leaves the texts and visibilities as the layout defines them.
        if(backArea.getIsCharge()==0){//免费
            feeTypeText.setText("免费");
            privateStateLayout.setVisibility(View.VISIBLE);
            feeScaleLayout.setVisibility(View.GONE);
            privateParkNumText.setText(backArea.getPrivateParkNum()+"个");
        }else if(backArea.getIsCharge()==1){
            feeTypeText.setText("收费");
            privateStateLayout.setVisibility(View.GONE);
            feeScaleLayout.setVisibility(View.VISIBLE);
            feeScaleText.setText(backArea.getRemark());
        }
        parkNameText.setText(backArea.getParkName());
        // Empty or null addresses show a placeholder.
        if (!TextUtils.isEmpty(backArea.getAddress())) {
            addressText.setText(backArea.getAddress());
        } else {
            addressText.setText("---");
        }

        allParkNumText.setText(backArea.getParkNum()+"个");

        spaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This skips the header at position 0 and anything past the adapter's items. With
                // 3 items, positions 1 to 3 are accepted and map to adapter indices 0 to 2.
                if(!(position > 0) || !(position <= spaceAdapter.getCount())){
                    return;
                }
                // 列表有一个头部视图，位置需减一
                ParkingSpaceListEntity.Data.ParkingSpaceEntity parkingSpace = (ParkingSpaceListEntity.Data.ParkingSpaceEntity) spaceAdapter.getItem(position-1);

                // A non-zero in-progress order ID means the user has a vehicle in use. With an
                // order, a space that has no lock or whose status is not 1 does nothing on tap.
                if(AccountManager.getInstance().getProgressOrderID()!=0){
                    if (parkingSpace.getLockId() != null && parkingSpace.getStatus() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("accessToken", accessToken);
                        bundle.putString("lockNo", parkingSpace.getLockNo());
                        bundle.putString("spaceNo", parkingSpace.getSpaceNo());
                        bundle.putString("spaceId",""+parkingSpace.getSpaceId());
                        JumpActControl.jumpActivity(Act_BackArea_Detailed.this, "ActParkingLockControll", bundle);
                    }
                }else{
                    Toast.makeText(Act_BackArea_Detailed.this,"您尚未有使用中的车辆，无法使用地锁",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backarea_detailed_returnbtn:
                finish();
                break;
            case R.id.backarea_detailed_naviBgBtn:
                // The chooser is offered only if some map app is installed; otherwise a toast
                // explains why navigation is unavailable.
                if(MapNavigationUtils.hasMapApp(Act_BackArea_Detailed.this)){
                    NaviChooseDialog navigationDialog = new NaviChooseDialog(Act_BackArea_Detailed.this);
                    navigationDialog.setNaviChooseListener(this);
                    navigationDialog.show();
                }else{
                    Toast.makeText(Act_BackArea_Detailed.this,"您的手机没有地图APP,暂无法进行导航！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the park id and the current pageNo. Results are appended, so callers must clear the
     * adapter themselves when starting again from page 1.
     */
    private void loadParkingSpaces() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("parkId", backArea.getParkId()+"");
        params.put("pageNo", pageNo+"");
        HttpRequestManager.postRequest(loadingController, "https://app.rental.example/regionPark/parkingSpace", params, new NetWorkCallBack<ParkingSpaceListEntity>(ParkingSpaceListEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                Toast.makeText(Act_BackArea_Detailed.this, message, Toast.LENGTH_SHORT).show();
                if (pageNo > 1) {
                    pageNo--;
                }
                swipeRefreshList.onRefreshFinish();
                loadingController.hide();
            }

            @Override
            public void doSuccess(ParkingSpaceListEntity response) {
                // Each response carries a fresh token, which is kept for the lock control screen.
                accessToken = response.getData().getAccessToken();
                if (isFirstLoad) {
                    setupImagePager(response.getData().getPicUrls());
                    isFirstLoad = false;
                }

                loadingController.hide();

                List<ParkingSpaceListEntity.Data.ParkingSpaceEntity> list = response.getData().getParkingSpaceList();
                // A non-empty page is appended. The list reports "no more" once pageNo reaches the
                // page count; for example, with 3 pages that happens on page 3.
                if (list.size() > 0) {
                    emptyViewHelper.hide();
                    spaceAdapter.addItems(list);
                    swipeRefreshList.onRefreshFinish(pageNo >= response.getData().getPageCount(), "没有更多了");
                } else {
                    // An empty page shows the empty view only if nothing has been loaded yet, so
                    // an empty later page keeps the existing rows.
                    if (spaceAdapter.isEmpty()) {
                        emptyViewHelper.show();
                    }
                    swipeRefreshList.onRefreshFinish();
                }

            }
        });
    }

    /**
     * 显示图片
     */
    private void setupImagePager(List<String> picUrls){
        // Builds one pager page per picture URL, each image sized to 13/24 of the screen width
        // (1080 px wide gives 585 px). Relative paths are prefixed with the server base and passed
        // through URLConstant.resolve before loading.
        List<View> pagerItems = new ArrayList<View>();
        if (picUrls.size() > 0) {
            for (int i =0; i< picUrls.size(); i++) {
                View adapterView = LayoutInflater.from(this).inflate(R.layout.parkingspace_viewpager_adapter_view, null);
                ImageView image = (ImageView) adapterView.findViewById(R.id.parkingspace_img);

                ViewGroup.LayoutParams layoutParams;
                layoutParams = image.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenWidth(this) * 13 / 24;
                image.setLayoutParams(layoutParams);

                ImageOptions imgoption = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setLoadingDrawableId(R.mipmap.parking_space_img_default)
                        .build();
                x.image().bind(image, URLConstant.resolve("https://app.rental.example" + picUrls.get(i)),imgoption);
                pagerItems.add(adapterView);
            }
            MyPagerAdapter adapter = new MyPagerAdapter(pagerItems);
            imagePager.setAdapter(adapter);
        } else {
            View adapterView = LayoutInflater.from(this).inflate(R.layout.parkingspace_viewpager_adapter_view, null);
            ImageView image = (ImageView) adapterView.findViewById(R.id.parkingspace_img);

            ViewGroup.LayoutParams layoutParams;
            layoutParams = image.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenWidth(this) * 13 / 24;
            image.setLayoutParams(layoutParams);

            image.setImageResource(R.mipmap.parking_space_img_default);
            pagerItems.add(adapterView);
            MyPagerAdapter adapter = new MyPagerAdapter(pagerItems);
            imagePager.setAdapter(adapter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing on every start reloads the spaces, including after returning from the lock
        // control screen.
        swipeRefreshList.refresh();
    }

    @Override
    public void onRefresh() {
        swipeRefreshList.refresh();
    }

    @Override
    public void onLoadMoreData() {
        // This advances to the next page and appends its results.
        pageNo++;
        loadParkingSpaces();
    }

    @Override
    public void onRefreshData() {
        // Clearing the adapter before reloading page 1 makes the refresh replace the rows rather
        // than duplicate them.
        pageNo = 1;
        spaceAdapter.clearData();
        loadParkingSpaces();
    }

    @Override
    public void onAmapChosen() {
        // Amap and Baidu receive the coordinates as strings, while the Tencent variant takes
        // doubles. Each app is given its own driving-mode argument.
        MapNavigationUtils.navigateByAmap(Act_BackArea_Detailed.this,"",endLng+"",endLat+"",backArea.getParkName(),"0",false);
    }

    @Override
    public void onBaiduChosen() {
        MapNavigationUtils.navigateByBaidu(Act_BackArea_Detailed.this,"",endLng+"",endLat+"",backArea.getParkName(),"driving",false);
    }

    @Override
    public void onTencentChosen() {
        MapNavigationUtils.navigateByTencent(Act_BackArea_Detailed.this,"",endLng,endLat,backArea.getParkName(),"drive",false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking needs matching onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
