/*
 * Shows the signed-in user's account details, opens editor screens for each field, and replaces
 * the avatar. On each onStart, AccountManager refreshes the user info; on success, updateViews
 * fills the rows from the cached user. Row clicks start another screen with a Bundle naming the
 * field to change, or open a bottom dialog for the avatar. The avatar flow runs from camera or
 * gallery, through the system crop activity, to onActivityResult, which hands the cropped bitmap
 * to the upload; a successful upload calls onStart again to reload the data. One onClick serves
 * both the page rows and the dialog buttons, told apart by view id.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.CircleImageView;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Registered as the click listener for the page rows and for the buttons inside headimgDialog, so
 * onClick must handle every one of those ids.
 */
public class Act_AccountInformation extends BaseActivity implements View.OnClickListener{
	
	private ImageView returnbtn;
	private TextView titlebar;
	
	private RelativeLayout headImagebgbtn;
	private CircleImageView headview;
	private RelativeLayout nicknamebgbtn;
	private TextView tvnickname;
	private RelativeLayout idAuthbgbtn;
	private TextView tvidauth;
	private RelativeLayout emailbgbtn;
	private TextView tvemail;
	private TextView tvphone;
	private RelativeLayout industrybgbtn;
	private TextView tvindustry;
	private RelativeLayout professionbgbtn;
	private TextView tvprofession;
	
	//回调方法和编码
	private static final int CODE_GALLERY_REQUEST = 0xb0;	
	/**
	 * With CODE_GALLERY_REQUEST above, these request codes tell onActivityResult which stage of
	 * the avatar flow has just returned.
	 */
	private static final int CODE_CAMERA_REQUEST = 0xb1;
	private static final int CODE_RESULT_REQUEST = 0xb2;
	/**
	 * Pixel width and height asked of the crop activity, so the returned square bitmap is 240 by
	 * 240.
	 */
	private static int output_X = 240;
	private static int output_Y = 240;
	
	//存放头像图片的临时文件名
	private final static String IMAGE_FILE_NAME ="temp_head_image.jpg";
	/**
	 * Rebuilt on each avatar-row click and kept here so onClick can dismiss it when one of its
	 * buttons is pressed; it stays null until showHeadimgSelectDialog first runs.
	 */
	private Dialog headimgDialog;
	
	/**
	 * Must run after setContentView, because every lookup reads the current layout; the phone row
	 * gets no listener, so it cannot be edited here.
	 */
	private void initViews() {
		returnbtn=(ImageView) findViewById(R.id.top_title_back);
		titlebar=(TextView) findViewById(R.id.top_title_title);
		titlebar.setText("账号信息");
		
		headImagebgbtn=(RelativeLayout)findViewById(R.id.account_information_touxiangbg);
		headview=(CircleImageView)findViewById(R.id.account_information_touxiangimg);
		nicknamebgbtn=(RelativeLayout)findViewById(R.id.account_information_nichengbg);
		tvnickname=(TextView)findViewById(R.id.account_information_nichengtext);
		idAuthbgbtn=(RelativeLayout)findViewById(R.id.account_information_reallynamebg);
		tvidauth=(TextView)findViewById(R.id.account_information_reallynametext);
		emailbgbtn=(RelativeLayout)findViewById(R.id.account_information_emailbg);
		tvemail=(TextView)findViewById(R.id.account_information_emailtext);
		tvphone=(TextView)findViewById(R.id.account_information_cellphonetext);
		industrybgbtn=(RelativeLayout)findViewById(R.id.account_information_hangyebg);
		tvindustry=(TextView)findViewById(R.id.account_information_hangyetext);
		professionbgbtn=(RelativeLayout)findViewById(R.id.account_information_zhiyebg);
		tvprofession=(TextView)findViewById(R.id.account_information_zhiyetext);
		
		headImagebgbtn.setOnClickListener(this);
		nicknamebgbtn.setOnClickListener(this);
		idAuthbgbtn.setOnClickListener(this);
		emailbgbtn.setOnClickListener(this);
		industrybgbtn.setOnClickListener(this);
		professionbgbtn.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_information);
		initViews();
	}
	/**
	 * 给界面上各个控件赋值的方法
	 */
	private void updateViews(UserInfoEntity.Data.User user){
		// The portrait is a server path, which is appended to the host and passed through
		// URLConstant.resolve; an empty or null path leaves the current image as it is.
		String urlhead=user.getPortrait();
		if(!TextUtils.isEmpty(urlhead)){
			String picurl=URLConstant.resolve("http://203.0.113.10"+urlhead);
			// xUtils loads the drawable asynchronously; errors and cancellation only log, so the
			// previous avatar stays visible.
			x.image().loadDrawable(picurl, null, new Callback.CommonCallback<Drawable>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
					Log.w("bbbbbPic", "onCancelled");
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Log.w("bbbbbPic", "onError");
				}

				@Override
				public void onFinished() {
					Log.w("bbbbbPic", "onFinished");
				}

				@Override
				public void onSuccess(Drawable result) {
					Log.w("bbbbbPic", "success");
					headview.setImageDrawable(result);
				}
				
			});
		}
		
		tvnickname.setText(user.getNickName());		
		// Maps the licence authentication status to a label (100, 101, 102 and 199 each have one);
		// any other value leaves the text from the last refresh.
		int authstatus=user.getAuthLicense().getStatus();
		switch(authstatus){
		case 102:
			tvidauth.setText("认证失败");
			break;
		case 199:
			tvidauth.setText("认证成功");
			break;
		case 100:
			tvidauth.setText("未认证");
			break;
		case 101:
			tvidauth.setText("认证中");
			break;
		}
		
		// An empty value shows a grey prompt instead; the colour is set on both branches because
		// the same view can switch between states on later refreshes.
		if(TextUtils.isEmpty(user.getEmail())){
			tvemail.setText("请输入");
			tvemail.setTextColor(getResources().getColor(R.color.textgray));
		}else{
			tvemail.setText(user.getEmail());
			tvemail.setTextColor(getResources().getColor(R.color.textblack));
		}
		
		if(!TextUtils.isEmpty(user.getMobile())){
			StringBuffer buffer=new StringBuffer(user.getMobile());
			// Masks the 4th to 7th characters: "12345678901" becomes "123****8901". If the number
			// is shorter than 7 characters, the end is clipped to its length; if it is shorter
			// than 3, StringBuffer.replace throws.
			buffer.replace(3, 7, "****");
			tvphone.setText(buffer.toString());
		}
		
		if(TextUtils.isEmpty(user.getBusinessName())){
			tvindustry.setText("请选择");
			tvindustry.setTextColor(getResources().getColor(R.color.textgray));
		}else{
			tvindustry.setText(user.getBusinessName());
			tvindustry.setTextColor(getResources().getColor(R.color.textblack));
		}
		
		if(TextUtils.isEmpty(user.getJobName())){
			tvprofession.setText("请选择");
			tvprofession.setTextColor(getResources().getColor(R.color.textgray));
		}else{
			tvprofession.setText(user.getJobName());
			tvprofession.setTextColor(getResources().getColor(R.color.textblack));
		}	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//更新用户信息
		AccountManager.getInstance().updateUserInfo(this, new AccountManager.ActionAfterUpdateUserInfo() {
			
			@Override
			public void doIfAccountStatusCorrect() {
				Log.w("bbbbbAccountInformation", "运行");
				UserInfoEntity.Data.User user=AccountManager.getInstance().getUserInfo();
				updateViews(user);
			}
			
			@Override
			public void doFailure() {
				Toast.makeText(Act_AccountInformation.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * 弹出更换头像Dialog
	 */
	private void showHeadimgSelectDialog(){
		// A new Dialog is built on each call, and the reference overwrites the previous one.
		headimgDialog=new Dialog(this,R.style.ActionSheetDialogStyle);
		LayoutInflater inflater =LayoutInflater.from(this);
		View headimageview = inflater.inflate(R.layout.replace_headimag_dialogview, null);
		TextView fromcamerabtn=(TextView)headimageview.findViewById(R.id.fromcamerabtn);
		TextView frompicturebtn=(TextView)headimageview.findViewById(R.id.frompicturebtn);
		TextView canclebtn=(TextView)headimageview.findViewById(R.id.cameracancelbtn);
		//将布局设置给Dialog 
		headimgDialog.setContentView(headimageview);
		//获取Dialog所在的窗体
		Window dialogWindow = headimgDialog.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		//获得窗体的属性
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置窗口宽度为充满全屏
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置窗口高度为包裹内容
		// 将属性设置给窗体
		lp.y = 20;//设置Dialog距离底部的距离
		dialogWindow.setAttributes(lp);
		headimgDialog.show();//显示对话框
		
		// The listeners are attached after show; clicks reach onClick through these three ids.
		fromcamerabtn.setOnClickListener(this);
		frompicturebtn.setOnClickListener(this);
		canclebtn.setOnClickListener(this);
	}
	
	/**
	 * 从相机获取
	 */
	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (AppUtils.isExternalStorageMounted()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(FileUtils.getDefaultFile()));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}
	
	/**
	 * 从图库中获取
	 */
	private void choseHeadImageFromGallery() {
		
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
	}
	
	/**
	 * 设置切图拍照功能
	 * @param uri 待裁剪图片的地址
	 */
	public void cropRawPhoto(Uri uri) {

		// Asks for a 1:1 crop scaled to output_X by output_Y; with return-data set to true, the
		// cropped bitmap comes back in the result extras under "data", which setImageToHeadView
		// and uploadHeadimage both read.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例(输入时这里是正方形)
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}
	
	/**
	 * 上传头像
	 */
	private void uploadHeadimage(Intent picintent){		
		// Reads the bitmap under "data" from the crop result, turns it into bytes with
		// AppUtils.getBitmapByte, and posts them as the "file" part along with the userId field.
		if(picintent!=null){
			Bundle extras = picintent.getExtras();
			if(extras!=null){
				 Bitmap photo = extras.getParcelable("data");
				 byte[] ss=AppUtils.getBitmapByte(photo);
				 HashMap<String,String> postparams=new HashMap<String,String>();
				 postparams.put("userId", AccountManager.getInstance().getUserId());
				 
				 HashMap<String,byte[]> postbytearr=new HashMap<String,byte[]>();
				 postbytearr.put("file", ss);
				 // On success, onStart is called again to reuse its refresh, which fetches the
				 // user info so the new portrait path gets loaded.
				 HttpRequestManager.postRequest(null,"http://203.0.113.10/account/portrait",postparams,null,postbytearr, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
					 @Override
					public Dialog getDialog() {
						return null;
					}
					 @Override
					public void doFailure(int reason, String errorcode,String message) {
						 Log.w("bbbbgenggaitouxiang", "shibai");
						 Toast.makeText(Act_AccountInformation.this, message, Toast.LENGTH_SHORT).show();
					}
					 @Override
					public void doSuccess(BaseEntity result) {
						 Log.w("bbbbbgenggaitouxiang", "chenggong");
						 //上传完头像更新数据
						 Act_AccountInformation.this.onStart();
					}
				}); 
			}
		}
	}
	
	/** 
	 * 处理裁剪之后的图片数据并上传
	 * @param intent
	 */
	private void setImageToHeadView(Intent intent) {
		// The upload runs only when the extras and the "data" bitmap are both present.
		Bundle extras = intent.getExtras();
	    if (extras != null) {
	        Bitmap photo = extras.getParcelable("data");
	        if(photo!=null){
	        	@SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(photo);
	        	try {
	        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    		} catch (OutOfMemoryError e) {
	    		}
	        	uploadHeadimage(intent);
	        }
	    }
	    
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// resultCode 0 is Activity.RESULT_CANCELED, so backing out of the camera, gallery or crop
		// ends the flow here with a toast.
		if(resultCode ==0){
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
			return;
		}
		// Each finished stage starts the next: gallery or camera leads to crop, and crop leads to
		// upload.
		switch (requestCode) {
		//从相册返回的数据
		case CODE_GALLERY_REQUEST:
			cropRawPhoto(data.getData());
			break;
		//从相机返回的数据
		case CODE_CAMERA_REQUEST:
			cropRawPhoto(Uri.fromFile(FileUtils.getDefaultFile()));
			break;
		//切图之后保存显示图片	
		case CODE_RESULT_REQUEST:
			if(data!=null){
				setImageToHeadView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		
		Bundle bundleemail;
		switch(v.getId()){
		case R.id.account_information_touxiangbg:
			showHeadimgSelectDialog();
			break;
		case R.id.account_information_nichengbg:
            // Nickname and email share one text editor screen, which learns the field from
            // "modifytype" and the current value from "oldstring".
            Bundle bundlenickname=new Bundle();
            bundlenickname.putString("modifytype", "nickname");
            bundlenickname.putString("oldstring", AccountManager.getInstance().getUserInfo().getNickName());
            JumpActControl.jumpActivity(this, "ActModifyTextPersoninfo",bundlenickname);
			break;
		case R.id.account_information_reallynamebg:
			Intent idauthintent=new Intent(this,Act_IdAuth.class);
			startActivity(idauthintent);
			break;
		case R.id.account_information_emailbg:
			bundleemail=new Bundle();
			bundleemail.putString("modifytype", "email");
			bundleemail.putString("oldstring", AccountManager.getInstance().getUserInfo().getEmail());
			JumpActControl.jumpActivity(this, "ActModifyTextPersoninfo",bundleemail);
			break;
		case R.id.account_information_hangyebg:
			Bundle bundleindustry=new Bundle();
			// Industry and profession use a picker screen keyed by "modifyType"; the current code
			// is passed as a string, or as an empty string when the user has none.
			bundleindustry.putString("modifyType", "industry");
			Integer industrycode=AccountManager.getInstance().getUserInfo().getBusiness();
			if(industrycode==null){
				bundleindustry.putString("dictcode", "");
			}else{
				bundleindustry.putString("dictcode", industrycode.toString());
			}
			JumpActControl.jumpActivity(this, "ActModifyPersoninfo",bundleindustry);
			break;
		case R.id.account_information_zhiyebg:
			Bundle bundlejob=new Bundle();
			bundlejob.putString("modifyType", "profession");
			Integer jobcode=AccountManager.getInstance().getUserInfo().getJob();
			if(jobcode==null){
				bundlejob.putString("dictcode", "");
			}else{
				bundlejob.putString("dictcode", jobcode.toString());
			}
			JumpActControl.jumpActivity(this, "ActModifyPersoninfo",bundlejob);
			break;
		// The picker is launched first and the dialog is dismissed after; these ids can only be
		// clicked once showHeadimgSelectDialog has set headimgDialog.
		case R.id.fromcamerabtn:
			choseHeadImageFromCameraCapture();
			headimgDialog.dismiss();
			break;
		case R.id.frompicturebtn:
			choseHeadImageFromGallery();
			headimgDialog.dismiss();
		    break;
		case R.id.cameracancelbtn:
			headimgDialog.dismiss();
		    break;
		}
	}
	
	/**
	 * Only finishes the activity; it sets no result for the caller.
	 */
	public void onTitleViewClick(View view){
        Act_AccountInformation.this.finish();
    }
}
