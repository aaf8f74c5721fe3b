/*
 * Shows the parking-fee reimbursement screen for one order. On create it reads the order id from
 * the intent extras, builds the views and posts a request for the reimbursement record, whose
 * check status then sets the status icon and text, photo grid, remark box and submit button.
 * Photos come from the camera or the gallery through the photo-choice dialog. Each chosen image is
 * decoded in RGB_565 and saved as a copy in the external storage root under the "ljparkinvoice"
 * prefix, and those copy paths are what submission uploads. After a successful submit, and on
 * finish, files with that prefix in the storage root are deleted.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.PicGridAdapter;
import com.norbenor.carrental.bean.ReimburseParkfeeInfoEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.PhotoChooseDialog;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Act_Reimburse_Parkingfee extends BaseActivity implements
		PhotoChooseDialog.OnPhotoChooseListener {
	private ImageView titleBackView;
	private TextView titleView, titleRightView;
	private GridView gridView;
	private TextView submitButton;
	private PicGridAdapter adapter = null;
	private ReimburseParkfeeInfoEntity reimburseInfo = null;
	private LoadingDialog loadingDialog = null;
	private PhotoChooseDialog photoDialog;
	/**
	 * Read from the launching intent and sent with both the info request and the submit request.
	 */
	private String orderId = "";
	/**
	 * Stays true until the first image result arrives; it decides whether results replace or
	 * extend the grid and which gallery select limit is set.
	 */
	private boolean firstPick = true;
	private EditText remarkEdit;
	private ImageView stateImage;
	private TextView stateText;
	/**
	 * Paths of the saved copies in the order they were added, indexed in step with the grid so the
	 * remove listener can drop the same position.
	 */
	private List<String> imagePaths = null;

	/**
	 * Needs setContentView to have run first, and creates imagePaths before any listener can touch
	 * it.
	 */
	private void initViews() {
		imagePaths = new ArrayList<String>();
		titleBackView = (ImageView) findViewById(R.id.top_title_back);
		titleView = (TextView) findViewById(R.id.top_title_title);
		titleView.setText("报销停车费");

		titleRightView = (TextView) findViewById(R.id.top_title_right);
		titleRightView.setText("报销说明");
		titleRightView.setVisibility(View.VISIBLE);
		loadingDialog = new LoadingDialog(this);
		stateImage = (ImageView) findViewById(R.id.reimburse_parkfee_state_img);
		stateText = (TextView) findViewById(R.id.reimburse_parkfee_state_text);
		gridView = (GridView) findViewById(R.id.reimburse_parkfee_gridView);
		remarkEdit = (EditText) findViewById(R.id.reimburse_parkfee_et_Explain);
		submitButton = (TextView) findViewById(R.id.reimburse_parkfee_submitbtn);
		adapter = new PicGridAdapter(this);
		gridView.setAdapter(adapter);
		photoDialog = new PhotoChooseDialog(this);
		photoDialog.setOnPhotoChooseListener(this);
		adapter.setAddPicListener(new PicGridAdapter.AddPicListener() {
			@Override
			public void onAddPic() {
				photoDialog.show();
			}
		});

		adapter.setRemovePicListener(new PicGridAdapter.RemovePicListener() {
			@Override
			public void onRemovePic(int i) {
				// The size check only guards the empty list; index i is taken to match the grid
				// position.
				if (imagePaths.size() > 0) {
					imagePaths.remove(i);
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null picture list shows the failure toast; otherwise at least one saved copy
				// is needed before uploading.
				if (adapter.getPicList() != null) {
					if (imagePaths.size() > 0) {
						submitReimbursement(imagePaths);
					} else {
						Toast.makeText(Act_Reimburse_Parkingfee.this, "请添加发票图片",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Act_Reimburse_Parkingfee.this, "审核失败，请重新选择图片上传",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reimburse_parking_fee_layout);
		// Requires the launching intent to carry an orderId extra.
		Bundle bdle = getIntent().getExtras();
		orderId = bdle.getString("orderId");
		initViews();
		loadParkingFeeInfo();

	}

	/**
	 * Posts userId and orderId; the callback hands the shared loading dialog to the request
	 * through getDialog.
	 */
	private void loadParkingFeeInfo() {
		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("userId", AccountManager.getInstance().getUserId());
		pars.put("orderId", orderId);

		HttpRequestManager.postRequest("http://app.carrental.example/order/parkFee/get", pars,
				new NetWorkCallBack<ReimburseParkfeeInfoEntity>(
						ReimburseParkfeeInfoEntity.class) {

					@Override
					public void doFailure(int reason, String errorCode, String msg) {
						Toast.makeText(Act_Reimburse_Parkingfee.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void doSuccess(ReimburseParkfeeInfoEntity data) {
						// A response with no data body leaves the screen as it is.
						if (data.getData() != null) {
							reimburseInfo = data;
							if (data.getData().getCanReimbursement()) {
								List<String> images = new ArrayList<String>();
								// Each relative picture path is appended to the host and passed
								// through URLConstant.resolve, so "/a.jpg" becomes the host plus
								// "/a.jpg" before resolving.
								List<String> temp = data.getData().getPicUrls();
								for (int i = 0; i < temp.size(); i++) {
									images.add(URLConstant.resolve("http://app.carrental.example"
											+ temp.get(i)));
								}
								// Status 0 allows a fresh upload with an empty grid; 1 and 2 show
								// the uploaded pictures and remark read-only with submit hidden; 3
								// shows the server's check remark as the status text, loads the
								// earlier pictures and lets the user resubmit. Any other value
								// leaves the views untouched.
								switch (data.getData().getCheckStatus()) {
								case 0:
									stateImage
											.setImageResource(R.mipmap.reimburse_parkfee_state_init);
									stateText.setText("结束订单"
											+ Constans.parkFeeReimburseDays
											+ "天之内可上传");
									submitButton.setVisibility(View.VISIBLE);
									remarkEdit.setEnabled(true);
									break;
								case 1:
									stateImage
											.setImageResource(R.mipmap.reimburse_parkfee_state_ing);
									stateText.setText("审核中");
									submitButton.setVisibility(View.GONE);
									// The status code is passed to the adapter as the second
									// argument along with the image URLs.
									adapter.setPaths(images, 1);
									if (!TextUtils.isEmpty(data.getData()
											.getPicRemark()))
										remarkEdit.setText(data.getData()
												.getPicRemark());
									remarkEdit.setEnabled(false);
									break;
								case 2:
									stateImage
											.setImageResource(R.mipmap.reimburse_parkfee_state_suc);
									stateText.setText("审核成功，停车费已返还至来贝余额");
									submitButton.setVisibility(View.GONE);
									adapter.setPaths(images, 2);
									if (!TextUtils.isEmpty(data.getData()
											.getPicRemark()))
										remarkEdit.setText(data.getData()
												.getPicRemark());
									remarkEdit.setEnabled(false);
									break;
								case 3:
									stateImage
											.setImageResource(R.mipmap.reimburse_parkfee_state_failed);
									stateText.setText(data.getData()
											.getCheckRemark());
									submitButton.setVisibility(View.VISIBLE);
									adapter.setPaths(images, 3);
									if (!TextUtils.isEmpty(data.getData()
											.getPicRemark()))
										remarkEdit.setText(data.getData()
												.getPicRemark());
									remarkEdit.setEnabled(true);
									break;
								}
							} else {
								// Past the reimbursement window the submit button is disabled
								// rather than hidden, and the remark box is locked.
								stateImage
										.setImageResource(R.mipmap.reimburse_parkfee_state_failed);
								stateText.setText("超出上传报销期限，无法报销");
								remarkEdit.setEnabled(false);
								submitButton.setEnabled(false);
							}

						}
					}

					@Override
					public Dialog getDialog() {
						return loadingDialog;
					}

				});
	}

	/**
	 * The remark is sent only when non-empty; files are keyed invoicePic1 to invoicePicN, so three
	 * paths become invoicePic1, invoicePic2 and invoicePic3.
	 */
	private void submitReimbursement(List<String> uploadImgs) {
		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("userId", AccountManager.getInstance().getUserId());
		pars.put("orderId", orderId);
		if (!TextUtils.isEmpty(remarkEdit.getText().toString()))
			pars.put("remark", remarkEdit.getText().toString());

		HashMap<String, File> imgs = new HashMap<String, File>();
		for (int i = 0; i < uploadImgs.size(); i++) {
			imgs.put("invoicePic" + (i + 1), new File(uploadImgs.get(i)));
		}
		HttpRequestManager.postRequest(null, "http://app.carrental.example/order/parkFee/reimbursement", pars, imgs, null, 0, null,
				new NetWorkCallBack<BaseEntity>(BaseEntity.class) {

					@Override
					public void doFailure(int reason, String errorCode, String msg) {
						Toast.makeText(Act_Reimburse_Parkingfee.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void doSuccess(BaseEntity data) {
						// Reloads the record so the screen moves to the new status, then shows the
						// server message and removes the saved copies.
						loadParkingFeeInfo();
						Toast.makeText(Act_Reimburse_Parkingfee.this,
								data.getErrorMessage(), Toast.LENGTH_SHORT)
								.show();
						deleteTempImages();
					}

					@Override
					public Dialog getDialog() {
						return loadingDialog;
					}

				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every non-cancelled result is handled; both branches decode with RGB_565 and save a copy
		// named from the prefix plus the original file name, so IMG_1.jpg becomes
		// ljparkinvoiceIMG_1.jpg in the storage root.
		if (resultCode != RESULT_CANCELED) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			String destSDPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// The gallery result is recognised by result code 1004 and carries its picked items
			// under "extra_result_items".
			if (resultCode == 1004) {
				// 添加图片返回
				if (data != null) {
					boolean isOrigin = data.getBooleanExtra(
							"isOrigin", false); // 是否选中原图
					@SuppressWarnings("unchecked")
					ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
							.getSerializableExtra("extra_result_items");
					List<String> selects = new ArrayList<String>();
					for (ImageItem tempImg : images) {
						selects.add(tempImg.path);
						Bitmap mBitmap = BitmapFactory.decodeFile(tempImg.path,
								options);
						String finalPath = destSDPath + File.separator
								+ "ljparkinvoice" + tempImg.name;
						// saveBitmap's returned path is kept rather than the requested one, so the
						// upload uses whatever path was actually written.
						finalPath = FileUtils.saveBitmap(mBitmap, finalPath);
						imagePaths.add(finalPath);
					}
					// The first result replaces the grid content; later results are appended to
					// it.
					if (firstPick) {
						adapter.setPaths(selects, 0);
					} else {
						adapter.addPaths(selects, 0);
					}
					firstPick = false;
				}
			} else if (requestCode == 1001) {
				ImagePicker imagePicker = ImagePicker.getInstance();
				ImagePicker.galleryAddPic(Act_Reimburse_Parkingfee.this,
						imagePicker.getTakeImageFile());
				ImageItem imageItem = new ImageItem();
				imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
				imageItem.name = imagePicker.getTakeImageFile().getName();
				imagePicker.clearSelectedImages();
				imagePicker.addSelectedImageItem(0, imageItem, true);
				List<ImageItem> images = imagePicker.getSelectedImages();
				List<String> selects = new ArrayList<String>();
				for (ImageItem tempImg : images) {
					selects.add(tempImg.path);
					Bitmap mBitmap = BitmapFactory.decodeFile(tempImg.path,
							options);
					String finalPath = destSDPath + File.separator
							+ "ljparkinvoice" + tempImg.name;
					finalPath = FileUtils.saveBitmap(mBitmap, finalPath);
					imagePaths.add(finalPath);
				}
				if (firstPick) {
					adapter.setPaths(selects, 0);
				} else {
					adapter.addPaths(selects, 0);
				}
				firstPick = false;
			}
		}
	}

	/**
	 * Opens the reimbursement explanation page in the web view activity.
	 */
	public void onTitleRightClick(View v) {
		Intent in = new Intent(this, Act_WebView.class);
		in.putExtra("key_url", "http://app.carrental.example/pages/parkingFeeDesc.html");
		startActivity(in);
	}

	/**
	 * The title back control closes the screen, which also runs the cleanup in finish.
	 */
	public void onTitleViewClick(View v) {
		finish();
	}

	@Override
	public void takePhoto() {
		ImagePicker.getInstance().takePicture(this,
				1001);
	}

	@Override
	public void pickFromGallery() {
		// Keeps the total at four pictures: with three already in the grid the picker allows only
		// one more.
		if (firstPick) {
			ImagePicker.getInstance().setSelectLimit(4);
		} else {
			ImagePicker.getInstance().setSelectLimit(4 - adapter.getPicCount());
		}
		Intent intent1 = new Intent(this, ImageGridActivity.class);
		startActivityForResult(intent1, 100);
	}

	/**
	 * Lists the storage root and deletes every file whose name starts with the prefix, including
	 * copies left from earlier sessions; nothing happens when external storage is not mounted or
	 * the listing returns null.
	 */
	public void deleteTempImages() {
		// Read image list
		if (AppUtils.isExternalStorageMounted()) {
			File path = new File(Environment.getExternalStorageDirectory()
					.getPath());
			String[] list = path.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					if (filename.startsWith("ljparkinvoice")) {
						return true;
					} else {
						return false;
					}
				}
			});
			if (list != null)
				for (String file : list) {
					File temp = new File(path, file);
					// The delete result is not checked, so a file that cannot be removed is
					// skipped silently.
					temp.delete();
				}
		}
	}

	/**
	 * Removes the saved copies before the activity closes, whichever way it is closed through
	 * finish.
	 */
	@Override
	public void finish() {
		deleteTempImages();
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics library records the time this screen is
		// shown.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
