/*
 * Shows the About Us screen with a title and the app's version name. The version comes from the
 * package manager, with a fixed fallback message if the lookup throws. The back action closes the
 * screen.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;

public class Act_AboutUS extends BaseActivity {

    private ImageView returnbtn;
    private TextView titlebar;

    private TextView versionnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutuslayout);

        returnbtn = (ImageView)findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("关于我们");

        versionnum = (TextView)findViewById(R.id.aboutus_versionnum);
        // Reads the installed package's versionName at creation, so it reflects the running build.
        versionnum.setText(getAppInfo());
    }

    /**
     * Receives the clicked view and finishes the screen.
     */
    public void onTitleViewClick(View view) {
        this.finish();
    }

    private String getAppInfo(){
        // Returned unchanged when getPackageInfo throws, since the catch block is empty.
        String versionname = "暂未获取到版本号";
        try{
            String pkName = this.getPackageName();
            versionname = this.getPackageManager().getPackageInfo(pkName,0).versionName;
        }
        catch (Exception e){
        }
        return versionname;
    }
}
