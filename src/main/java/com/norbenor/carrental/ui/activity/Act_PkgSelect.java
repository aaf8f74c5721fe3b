/*
 * Shows a list of packages passed in by the caller together with usage directions, and sets the
 * title and bottom button by page mode. The package list and pageState come from Intent extras.
 * The directions come from the static Constans.pkgUseDirctions, which is filled by
 * AccountManager.loadAppConfig when it is absent. The content area becomes visible only once the
 * directions are settled. The button either just closes the page or also returns result code 1538
 * with a pkgId.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.PkgListAdapter;
import com.norbenor.carrental.adapter.PkgTipsAdapter;
import com.norbenor.carrental.bean.PkgListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.MyListView;

import java.util.List;

public class Act_PkgSelect extends BaseActivity {

    /**
     * Set from the "pageState" extra: 1, 2 and 3 select modes, and 0 or any other value gets the
     * same title and button as 1.
     */
    private int pageState = 0;                   // 页面类型
    private LinearLayout totalBgLayout;
    private MyListView pkgListView;
    private MyListView directionsListView;
    private LinearLayout sureBtnTipLayout;
    private TextView functionButton;

    /**
     * Parcelable list from the "pkgEntityList" extra; it may be null or empty.
     */
    private List<PkgListEntity.Data.PkgEntity> pkgEntities = null;
    private PkgListAdapter pkgAdapter = null;
    private PkgTipsAdapter directionsAdapter = null;

    private LoadingDialog requestTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pkg_select);

        if (getIntent() != null) {
            pageState = getIntent().getIntExtra("pageState", 0);
            pkgEntities = getIntent().getParcelableArrayListExtra("pkgEntityList");
        }

        // Must run after the extras are read, because it switches on pageState, and before the
        // block below, because it creates both adapters.
        initViews();

        // With a missing or empty package list, nothing is filled in and totalBgLayout is never
        // made visible here.
        if (pkgEntities != null && pkgEntities.size() > 0) {
            pkgAdapter.clearData();
            pkgAdapter.addItems(pkgEntities);

            // Cached directions from an earlier config load are reused without a network call.
            if (Constans.pkgUseDirctions != null && Constans.pkgUseDirctions.getPkgTipsList().size() > 0) {
                directionsAdapter.clearData();
                directionsAdapter.addItems(Constans.pkgUseDirctions.getPkgTipsList());
                totalBgLayout.setVisibility(View.VISIBLE);
            } else {
                // Both outcomes reveal the page; on failure it is shown with an empty directions
                // list.
                AccountManager.getInstance().loadAppConfig(requestTag, new AccountManager.ConfigLoadListener() {
                    @Override
                    public void onLoadFailed() {
                        directionsAdapter.clearData();
                        totalBgLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadSuccess() {
                        directionsAdapter.clearData();
                        // Checked again, because a successful load may still leave the directions
                        // null or empty.
                        if(Constans.pkgUseDirctions != null && Constans.pkgUseDirctions.getPkgTipsList().size() > 0) {
                            directionsAdapter.addItems(Constans.pkgUseDirctions.getPkgTipsList());
                        }
                        totalBgLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void initViews() {
        TextView titleLabel = (TextView) findViewById(R.id.top_title_title);

        requestTag = new LoadingDialog(this);

        totalBgLayout = (LinearLayout) findViewById(R.id.pkgSelect_totalBg);
        pkgListView = (MyListView) findViewById(R.id.pkgSelect_pkgListView);
        pkgListView.setFocusable(false);
        pkgAdapter = new PkgListAdapter(this);
        pkgListView.setAdapter(pkgAdapter);
        directionsListView = (MyListView) findViewById(R.id.pkgSelect_dirctionsListView);
        directionsListView.setFocusable(false);
        directionsAdapter = new PkgTipsAdapter(this);
        directionsListView.setAdapter(directionsAdapter);
        sureBtnTipLayout = (LinearLayout) findViewById(R.id.pkgSelect_sureBtnTip);
        functionButton = (TextView) findViewById(R.id.pkgSelect_functionBtn);


        // For example, pageState 2 gives the title "套餐详情", shows the confirm tip, and labels the
        // button "使用套餐".
        switch (pageState) {
            case 1:
                titleLabel.setText("可选套餐");
                sureBtnTipLayout.setVisibility(View.GONE);
                functionButton.setText("确定");
                break;
            case 2:
                titleLabel.setText("套餐详情");
                sureBtnTipLayout.setVisibility(View.VISIBLE);
                functionButton.setText("使用套餐");
                break;
            case 3:
                titleLabel.setText("套餐详情");
                sureBtnTipLayout.setVisibility(View.GONE);
                functionButton.setText("暂不使用");
                break;
            default:
                titleLabel.setText("可选套餐");
                sureBtnTipLayout.setVisibility(View.GONE);
                functionButton.setText("确定");
                break;
        }

        functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pageState) {
                    case 1: {
                        finish();
                    } break;
                    case 2: {
                        if (pkgEntities != null && pkgEntities.size() > 0) {
                            Intent intent = new Intent();
                            // Only the first package's id is returned, turned into a string by
                            // concatenation; for example, id 7 becomes "7".
                            intent.putExtra("pkgId", ""+pkgEntities.get(0).getPkgId());
                            Act_PkgSelect.this.setResult(1538, intent);
                        }
                        finish();
                    } break;
                    case 3: {
                        if (pkgEntities != null && pkgEntities.size() > 0) {
                            Intent intent = new Intent();
                            // Returns the same result code 1538 but with an empty pkgId string; as
                            // in case 2, no result is set when the list is empty.
                            intent.putExtra("pkgId", "");
                            Act_PkgSelect.this.setResult(1538, intent);
                        }
                        finish();
                    } break;
                }
            }
        });
    }

    /**
     * Title-bar back action; closes the page without setting a result.
     */
    public void onTitleViewClick(View view) {
        finish();
    }


}
