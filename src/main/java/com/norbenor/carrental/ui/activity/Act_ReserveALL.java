/*
 * Shows the cars available near the user, lets the user narrow them by car model or seat count
 * through drop-down popups, and turns a confirmed pick into a rental order. onCreate binds the
 * views and loads the car models first. The model success handler builds cartypelist, then asks
 * the list view to refresh, and onRefreshData fetches the cars with getData. The full car list
 * stays in list, and every filter builds its own copy for the adapter, so switching filters never
 * needs another request. The seat popup also narrows tempcartypelist, which is what the model
 * popup offers.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.ReserveAllListAdapter;
import com.norbenor.carrental.adapter.ReserveAll_PopupList_Adapter;
import com.norbenor.carrental.bean.CarTypeListEntity;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.bean.SubmitOrderEntivity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.RemindDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * "马上预约"主界面
 */
public class Act_ReserveALL extends BaseActivity implements View.OnClickListener,SwipeRefreshListView.onScrollChangeListener,LoadingHelper.LoadingListener{
    private ImageView returnbtn;
    private TextView titlebar;
    private RelativeLayout selectcartypebtn;
    private TextView selectcartypetext;
    private ImageView selectcartypeimg;
    private RelativeLayout selectseatbtn;
    private TextView selectseattext;
    private ImageView selectseatimg;
    private ListView reservealllistview;
    private ReserveAllListAdapter adapter = null;
    private LoadingHelper helper;
    private ListViewEmptyHelper emptyHelper;
    /**
     * Full, unfiltered car list from the latest successful getData. The filters only read it,
     * which is why choosing an unlimited option can restore every car without a network call. It
     * is null until the first success.
     */
    private List<ReserveAllListEntity.Data.Cars>list = null;
    /**
     * Every model from the server, with an added first entry whose id is 1000 and whose name is
     * "不限车型". It is null until getCarTypeData succeeds and is rebuilt from scratch on each
     * success.
     */
    private List<CarTypeListEntity.Data.CarTypeEntity> cartypelist = null;
    /**
     * Models the model popup currently offers, rebuilt by setcartypelist from cartypelist
     * according to the chosen seat filter. It starts empty, so the popup has no rows until getData
     * has run setcartypelist(0).
     */
    private List<CarTypeListEntity.Data.CarTypeEntity> tempcartypelist = null;

    /**
     * Pull-to-refresh wrapper around reservealllistview. This activity is registered as its
     * scroll-change listener in initViews.
     */
    private SwipeRefreshListView swipeRefreshListView;

    /**
     * Binds the views and creates the helpers, adapter and tempcartypelist. It must run before
     * getCarTypeData, because every network callback uses helper, adapter, emptyHelper or
     * tempcartypelist.
     */
    private void initViews(){
        returnbtn = (ImageView)findViewById(R.id.top_title_back);
        titlebar = (TextView)findViewById(R.id.top_title_title);
        titlebar.setText("马上预约");
        helper = new LoadingHelper(this, findViewById(R.id.loading_container));
        emptyHelper = new ListViewEmptyHelper(this,findViewById(R.id.list_emptyview));

        selectcartypebtn = (RelativeLayout)findViewById(R.id.reserveall_selectcartype);
        selectcartypebtn.setOnClickListener(this);
        selectcartypetext = (TextView)findViewById(R.id.reserveall_selectcartypetext);
        selectcartypeimg = (ImageView)findViewById(R.id.reserveall_selectcartypeimg);
        selectseatbtn = (RelativeLayout)findViewById(R.id.reserveall_selectseat);
        selectseatbtn.setOnClickListener(this);
        selectseattext = (TextView)findViewById(R.id.reserveall_selectseattext);
        selectseatimg = (ImageView)findViewById(R.id.reserveall_selectseatimg);

        swipeRefreshListView = (SwipeRefreshListView)findViewById(R.id.reserveall_listView);
        reservealllistview = swipeRefreshListView.getListView();
        swipeRefreshListView.setOnScrollChangeListener(this);
        adapter = new ReserveAllListAdapter(this);
        reservealllistview.setAdapter(adapter);
        // Created here rather than at the field, and getData clears it unconditionally, so it must
        // exist before any car list arrives.
        tempcartypelist = new ArrayList<>();

        reservealllistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the adapter's count are ignored, so only rows backed by a
                // car open the dialog.
                if (position < adapter.getCount()) {
                    final int carId = ((ReserveAllListEntity.Data.Cars) adapter.getItem(position)).getCarId();
                    final RemindDialog dialog = new RemindDialog(Act_ReserveALL.this);
                    dialog.setClicklistener(new RemindDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            // Logged-in users go straight to order creation. Others are sent to
                            // login with no bundle, so the chosen carId is not carried along and
                            // the car must be tapped again afterwards.
                            if (AccountManager.getInstance().isLogined())
                                getOrderIdData(carId);
                            else
                                JumpActControl.jumpActivity(Act_ReserveALL.this,"LoginActivityByMainActivity",null);
                            dialog.dismiss();
                        }
                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Posts the coordinates from Constans.MYLNG and MYLAT and, on success, replaces the whole car
     * list. Both filter labels reset to unlimited and the model menu resets to all models, because
     * the new list is shown unfiltered.
     */
    private void getData(){
        HashMap<String,String>param = new HashMap<>();
        param.put("lng",""+Constans.MYLNG);
        param.put("lat",""+Constans.MYLAT);
        HttpRequestManager.postRequest("http://203.0.113.10/car/list",param, new NetWorkCallBack<ReserveAllListEntity>(ReserveAllListEntity.class)
        {
            @Override
            public void doSuccess(ReserveAllListEntity entity) {
                Log.w("bbbbbReserveAll","success");
                selectcartypetext.setText("不限车型");
                selectseattext.setText("不限座位");
                list=null;
                tempcartypelist.clear();
                // The adapter is cleared before the new cars are added, so rows from an earlier
                // load or filter do not linger.
                adapter.clearData();
                list = entity.getData().getCars();
                if (list.size()>0) {
                    emptyHelper.hide();
                    adapter.addItems(list);
                    // The whole list arrives in one response and onLoadMoreData fetches nothing,
                    // so the refresh finishes with the no-more-cars text.
                    swipeRefreshListView.onRefreshFinish(true,"没有更多车辆了");
                } else {
                    if(adapter.isEmpty()){
                        emptyHelper.show();
                    }
                    swipeRefreshListView.onRefreshFinish();
                }
                // Reads cartypelist. If getCarTypeData has not succeeded, the car-type menu is left
                // empty. onCreate loads car types first and only refreshes the car list from
                // their success handler.
                setcartypelist(0);
            }

            @Override
            public void doFailure(int reason, String errorcode, String errorMessage) {
                // On failure, list and the adapter keep their previous contents; only the refresh
                // indicator is stopped and the server message is shown.
                Log.w("bbbbReserveAll","failed");
                Toast.makeText(Act_ReserveALL.this,errorMessage,Toast.LENGTH_SHORT).show();
                swipeRefreshListView.onRefreshFinish();
            }
            @Override
            public Dialog getDialog(){
                return null;
            }
        });
    }

    /**
     * Rebuilds tempcartypelist from cartypelist. Position 0 copies every model, including the
     * unlimited entry; 1 keeps models with 2 seats; 2 keeps models with 5 seats; any other value
     * leaves it empty. Example: for [unlimited, A with 2 seats, B with 5 seats, C with 5 seats],
     * position 2 gives [B, C]. The unlimited entry's seat is never set here, so it appears under 1
     * or 2 only if its default getSeat matches.
     */
    private void setcartypelist(int position){
        // Cleared before the null check, so a missing cartypelist gives an empty menu rather than
        // entries from an earlier filter.
        tempcartypelist.clear();
        if (cartypelist == null) return;
        switch (position){
            case 0:
                for(int i=0;i<cartypelist.size();i++){
                    tempcartypelist.add(cartypelist.get(i));
                }
                break;
            case 1:
                for(int i=0;i<cartypelist.size();i++){
                    if(cartypelist.get(i).getSeat()==2)
                        tempcartypelist.add(cartypelist.get(i));
                }
                break;
            case 2:
                for(int i=0;i<cartypelist.size();i++){
                    if(cartypelist.get(i).getSeat()==5)
                        tempcartypelist.add(cartypelist.get(i));
                }
                break;
        }
    }

    private void getCarTypeData(){
        // Unlike getData, this passes helper to postRequest, and both callbacks hide it again.
        HttpRequestManager.postRequest(helper,"http://203.0.113.10/car/carModel/list",null, new NetWorkCallBack<CarTypeListEntity>(CarTypeListEntity.class)
        {
            @Override
            public void doSuccess(CarTypeListEntity entity) {
                Log.w("bbbbbCarType","success");
                helper.hide();
                List<CarTypeListEntity.Data.CarTypeEntity> mylist = entity.getData().getCarModelList();
                // A fresh list on every success keeps repeated loads from duplicating models.
                cartypelist = new ArrayList<>();
                // The added entry's id 1000 is the marker the model popup checks to show every car
                // instead of filtering by model.
                CarTypeListEntity.Data.CarTypeEntity tempcartype = new CarTypeListEntity.Data.CarTypeEntity();
                tempcartype.setCarModelId(1000);
                tempcartype.setCarModelName("不限车型");
                cartypelist.add(tempcartype);
                for(int i=0;i<mylist.size();i++){
                    cartypelist.add(mylist.get(i));
                }
                // The car list is refreshed only after cartypelist exists, so the
                // setcartypelist(0) at the end of getData has models to copy.
                swipeRefreshListView.refresh();
            }

            @Override
            public void doFailure(int reason, String errorcode, String errorMessage) {
                Log.w("bbbbCartype","failed");
                Toast.makeText(Act_ReserveALL.this,errorMessage,Toast.LENGTH_SHORT).show();
                // On failure cartypelist keeps its old value (null on the first load), and no car
                // list refresh is started.
                helper.hide();
            }
            @Override
            public Dialog getDialog(){
                return null;
            }
        });
    }

    /** 获取订单数据 **/
    private void getOrderIdData(int carId){
        HashMap<String,String>orderparam = new HashMap<>();
        orderparam.put("userId",AccountManager.getInstance().getUserId());
        orderparam.put("carId",""+carId);
        HttpRequestManager.postRequest(helper,"http://203.0.113.10/order/rent",orderparam, new NetWorkCallBack<SubmitOrderEntivity>(SubmitOrderEntivity.class)
        {
            @Override
            public void doSuccess(SubmitOrderEntivity entity) {
                Log.w("bbbbbMainOrder", "success");
                helper.hide();
                String tempstr = entity.getData().getOrderId();
                if (!TextUtils.isEmpty(tempstr)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",tempstr);
                    JumpActControl.jumpActivity(Act_ReserveALL.this,"ActLeaseDetailed",bundle);
                    finish();
                }
            }

            @Override
            public void doFailure(int reason, String errorcode, String errorMessage) {
                Log.w("bbbbMainOrder", "failed");
                Toast.makeText(Act_ReserveALL.this, errorMessage, Toast.LENGTH_SHORT).show();
                helper.hide();
            }

            @Override
            public Dialog getDialog(){
                return null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.reservealllayout);
        initViews();
        getCarTypeData();
    }

    /**
     * Fills the popup from tempcartypelist, so the model menu reflects the current seat filter.
     * The popup is 40 px narrower than the anchor and offset 20 px right, which leaves equal
     * margins. For example, a 720 px anchor gives a 680 px popup spanning 20 to 700.
     */
    private void showCarModelPopupWindow(View anchorView) {
        View popuview = LayoutInflater.from(Act_ReserveALL.this).inflate(R.layout.reserveall_popupview, null);
        final ListView listview = (ListView)popuview.findViewById(R.id.popup_select_listview);
        ReserveAll_PopupList_Adapter mAdapter = new ReserveAll_PopupList_Adapter(this);
        listview.setAdapter(mAdapter);
        mAdapter.addItems(tempcartypelist); // 1.需要创建PopWindow在指定的位置
        final PopupWindow popupWindow = new PopupWindow(popuview,anchorView.getWidth()-40, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 1.1 设置弹窗内可点击
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");
                return false;// 这里如果返回true的话，touch事件将被拦截, 拦截后 PopupWindow的onTouchEvent不被调用
            }
        }); // 1.在这里处理item点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the popup's own adapter, so it is one of the tempcartypelist
                // entries added above.
                CarTypeListEntity.Data.CarTypeEntity tempcartype = (CarTypeListEntity.Data.CarTypeEntity)parent.getAdapter().getItem(position);
                String cartypename = tempcartype.getCarModelName();
                int carmodelid = tempcartype.getCarModelId();
                selectcartypetext.setText(cartypename);
                // The unlimited marker restores the full list and resets the seat label.
                // tempcartypelist is left as it is, so the seat narrowing of the menu stays in
                // effect.
                if(carmodelid==1000){
                    selectseattext.setText("不限座位");
                    adapter.clearData();
                    adapter.addItems(list);
                    if (list.size()>0) {
                        emptyHelper.hide();
                        swipeRefreshListView.onRefreshFinish(true,"没有更多车辆了");
                    } else {
                        if(adapter.isEmpty()){
                            emptyHelper.show();
                        }
                        swipeRefreshListView.onRefreshFinish(true);
                    }
                }else{
                    // A real model sets the seat label from that model and keeps only cars whose
                    // model id equals the chosen one. Example: choosing model 7 with 5 seats shows
                    // "5座" and only the cars of model 7.
                    selectseattext.setText(""+tempcartype.getSeat()+"座");
                    List<ReserveAllListEntity.Data.Cars> templist = new ArrayList<ReserveAllListEntity.Data.Cars>();
                    for(int i=0;i<list.size();i++){
                        int modelid = list.get(i).getCarModel().getCarModelId();
                        if(carmodelid==modelid){
                            templist.add(list.get(i));
                        }
                    }
                    adapter.clearData();
                    adapter.addItems(templist);
                    if (templist.size()>0) {
                        emptyHelper.hide();
                        swipeRefreshListView.onRefreshFinish(true,"没有更多车辆了");
                    } else {
                        if(adapter.isEmpty()){
                            emptyHelper.show();
                        }
                        swipeRefreshListView.onRefreshFinish(true);
                    }
                }
                popupWindow.dismiss(); // 弹窗消失
            }
        }); // 3.设置PopupWindow背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.reserveall_popupbg)); // 4.相对目标控件布局显示
        popupWindow.showAsDropDown(anchorView,20,1);// 6.设置popuwindow关闭监听
        // Switches the indicator back to xt_reservexiala, undoing the xt_reserveshangla that
        // onClick set before opening the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectcartypeimg.setImageResource(R.mipmap.xt_reservexiala);
            }
        });
    }

    /**
     * Offers three fixed seat options. Each option resets the model label to unlimited, filters
     * list by the seat count of each car's own model, and narrows tempcartypelist to match. The
     * next model popup then offers only models with that seat count.
     */
    private void showCarSeatPopupWindow(View anchorView) {
        View carseatpopuview = LayoutInflater.from(Act_ReserveALL.this).inflate(R.layout.reserveall_seatpopupview, null);
        TextView tvUnlimit = (TextView)carseatpopuview.findViewById(R.id.popup_seat_Unlimited);
        TextView tvSeatTwo = (TextView)carseatpopuview.findViewById(R.id.popup_seat_two);
        TextView tvSeatFive = (TextView)carseatpopuview.findViewById(R.id.popup_seat_five);
        final PopupWindow seatPopupWindow = new PopupWindow(carseatpopuview,anchorView.getWidth()-40, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 1.1 设置弹窗内可点击
        seatPopupWindow.setTouchable(true);
        seatPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");
                return false;// 这里如果返回true的话，touch事件将被拦截, 拦截后 PopupWindow的onTouchEvent不被调用
            }
        }); // 1.在这里处理item点击事件
        tvUnlimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any car list has loaded there is nothing to filter, so the popup just
                // closes.
                if (list == null) { seatPopupWindow.dismiss(); return; }
                selectcartypetext.setText("不限车型");
                selectseattext.setText("不限座位");
                adapter.clearData();
                adapter.addItems(list);
                if (list.size()>0) {
                    emptyHelper.hide();
                    swipeRefreshListView.onRefreshFinish(true,"没有更多车辆了");
                } else {
                    if(adapter.isEmpty()){
                        emptyHelper.show();
                    }
                    swipeRefreshListView.onRefreshFinish(true);
                }
                setcartypelist(0);
                seatPopupWindow.dismiss();
            }
        });
        tvSeatTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list == null) { seatPopupWindow.dismiss(); return; }
                selectcartypetext.setText("不限车型");
                selectseattext.setText("2座");
                List<ReserveAllListEntity.Data.Cars> templist = new ArrayList<ReserveAllListEntity.Data.Cars>();
                for(int i=0;i<list.size();i++){
                    ReserveAllListEntity.Data.Cars tempcar = list.get(i);
                    // Filtering reads the seat count from each car's own model, not from
                    // cartypelist, so cars still match even if their model is absent from the
                    // loaded types.
                    if(tempcar.getCarModel().getSeat()==2){
                        templist.add(tempcar);
                    }
                }
                adapter.clearData();
                adapter.addItems(templist);
                if (templist.size()>0) {
                    emptyHelper.hide();
                    swipeRefreshListView.onRefreshFinish(true,"没有更多车辆了");
                } else {
                    if(adapter.isEmpty()){
                        emptyHelper.show();
                    }
                    swipeRefreshListView.onRefreshFinish(true);
                }
                // Position 1 makes setcartypelist keep the 2-seat models, matching the cars just
                // shown.
                setcartypelist(1);
                seatPopupWindow.dismiss();
            }
        });
        tvSeatFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list == null) { seatPopupWindow.dismiss(); return; }
                selectcartypetext.setText("不限车型");
                selectseattext.setText("5座");
                List<ReserveAllListEntity.Data.Cars> templist = new ArrayList<ReserveAllListEntity.Data.Cars>();
                for(int i=0;i<list.size();i++){
                    ReserveAllListEntity.Data.Cars tempcar = list.get(i);
                    if(tempcar.getCarModel().getSeat()==5){
                        templist.add(tempcar);
                    }
                }
                adapter.clearData();
                adapter.addItems(templist);
                if (templist.size()>0) {
                    emptyHelper.hide();
                    swipeRefreshListView.onRefreshFinish(true,"没有更多车辆了");
                } else {
                    if(adapter.isEmpty()){
                        emptyHelper.show();
                    }
                    swipeRefreshListView.onRefreshFinish(true);
                }
                setcartypelist(2);
                seatPopupWindow.dismiss();
            }
        }); // 3.设置PopupWindow背景
        seatPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.reserveall_popupbg)); // 4.相对目标控件布局显示
        seatPopupWindow.showAsDropDown(anchorView,20,1);// 6.设置popuwindow关闭监听
        // Restores the seat indicator image, the same way the model popup's dismiss listener does.
        seatPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectseatimg.setImageResource(R.mipmap.xt_reservexiala);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Flips the row's indicator to xt_reserveshangla and opens the matching popup below the
        // tapped row; the popup's dismiss listener flips it back.
        switch(view.getId()){
            case R.id.reserveall_selectcartype:
                selectcartypeimg.setImageResource(R.mipmap.xt_reserveshangla);
                showCarModelPopupWindow(selectcartypebtn);
                break;
            case R.id.reserveall_selectseat:
                selectseatimg.setImageResource(R.mipmap.xt_reserveshangla);
                showCarSeatPopupWindow(selectseatbtn);
                break;
            default:
                break;
        }
    }

    public void onTitleViewClick(View v) {
        finish();
    }

    /**
     * Left empty: the whole car list comes from one request, so there is no further page to load.
     */
    @Override
    public void onLoadMoreData() {
    }

    @Override
    public void onRefreshData() {
        // A refresh reloads only the cars. The loaded models are kept, and getData resets both
        // filters to unlimited.
        getData();
    }

    @Override
    public void onRefresh() {
        // Reloads the models. On success they trigger a car list refresh, so this amounts to a
        // full reload of the screen.
        getCarTypeData();
    }


}
