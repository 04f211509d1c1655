/*
 * Hosts the "my home" tab, showing ZPZMyHomeFragment when a uid is stored and ZPZNoLoginFragment
 * when none is. The avatar flow runs as follows. The fragment's camera callback opens a bottom
 * dialog. The camera or gallery result goes to CropImageActivity. The cropped file is uploaded
 * with MyImageUpload while a progress dialog is shown. The upload listener then stores the
 * returned image and updates the fragment. mTempImageFile and mUploadTools are the state shared
 * across these steps and callbacks.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.camera.CropImageActivity;
import com.cysatec.zhuangpinzhi.fragment.ZPZMyHomeFragment;
import com.cysatec.zhuangpinzhi.fragment.ZPZNoLoginFragment;
import com.cysatec.zhuangpinzhi.http.MyImageUpload;
import com.cysatec.zhuangpinzhi.packet.BaseHttpUpConnection;
import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ZPZTabMyHomeActivity extends ZPZBaseFragmentActivity implements ZPZMyHomeFragment.OnCameraOnClickListener {

	private FragmentTransaction transaction;
	/**
	 * Holds the fragment currently shown; init and onActivityResult replace it, and the upload
	 * listener casts it.
	 */
	private Fragment mfragment = null;
	
	private Dialog mProgressDialog = null;
	private Dialog mCameraDialog = null;
	/**
	 * Path the camera writes into; it is set when the camera opens, read on the capture result and
	 * deleted after a crop.
	 */
	private File mTempImageFile = null;
	
	/**
	 * Kept as a field so the listener can read the response body once the upload finishes.
	 */
	private MyImageUpload mUploadTools = null;
	private ProgressBar mUploadProgressBar = null;
	
	private View.OnClickListener btnlistener = new View.OnClickListener() {
		// Only the gallery case uses this field; the camera case declares its own local Intent.
		Intent intent = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_open_camera:
				try{
					//用当前时间给取得的图片命名  
					String TempImageFileName = new StringBuilder(
							new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date()).toString()).append(".jpg").toString();
			
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
				    // The name is a 14-digit timestamp plus ".jpg", so two shots taken in the same
				    // second get the same file name.
				    mTempImageFile = new File(new StringBuilder(AppUtil.getImageTempDir()).append(File.separator)
							.append(TempImageFileName).toString());
							Uri u = Uri.fromFile(mTempImageFile);
							
					intent.putExtra("orientation", 0);  
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);	
					
					// The camera result comes back to onActivityResult under
					// CAPTURE_VALIDTE_COVER.
					startActivityForResult(intent, CAPTURE_VALIDTE_COVER);
					
				}catch(ActivityNotFoundException e){
										
				}				
				// This is reached whether or not a camera app started, because the catch above
				// swallows ActivityNotFoundException.
				if(mCameraDialog != null){
					mCameraDialog.dismiss();
				}
				break;
			case R.id.btn_choose_img:
				intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                /* 取得相片后返回本画面 */
                startActivityForResult(intent, CHOOSE_VALIDTE_COVER);
                
                if(mCameraDialog != null){
    				mCameraDialog.dismiss();
    			}
				break;
			case R.id.btn_cancel:
				if(mCameraDialog != null){
					mCameraDialog.dismiss();
				}
				break;							
			case R.id.btn_unbind_cancel:
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request codes 1 to 3 tell the three image results apart; onActivityResult also uses the
	 * literal codes 4 and 5, so these must stay distinct from them.
	 */
	private final static int CHOOSE_VALIDTE_COVER = 1;
	private final static int CAPTURE_VALIDTE_COVER = 2;
	private final static int CROP_VALIDTE_COVER = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_myhome);
		if(savedInstanceState != null){
			mTempImageFile = (File) savedInstanceState.getSerializable("temp_image");
		}
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this activity; the recreated one needs the file it writes to.
		outState.putSerializable("temp_image", mTempImageFile);
	}
	
	private BaseHttpUpConnection.IUploadListener uplistenter = new BaseHttpUpConnection.IUploadListener() {
		
		@Override
		public void notifyUploadResult(int result) {
			// On 200 the returned "user_img" is both saved to the account preferences and pushed
			// to the fragment; appending "" turns whatever object the body holds into a String.
			if(result == 200){
				Toast.makeText(ZPZTabMyHomeActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				//刷新头像
				AccountPreference.setProfile
				(ZPZTabMyHomeActivity.this, mUploadTools.m_resp_hm_body.get("user_img") + "");
				((ZPZMyHomeFragment)mfragment).updateAvatar(mUploadTools.m_resp_hm_body.get("user_img") + "");
			}else{
				Toast.makeText(ZPZTabMyHomeActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both success and failure.
			mProgressDialog.dismiss();
		}
		
		@Override
		public void notifyUploadProgress(int progress) {
			// Values of zero or below are ignored. upload() is started before the progress dialog
			// is built, so early callbacks can find the bar still null.
			if(progress > 0){
				if(mUploadProgressBar != null){
					mUploadProgressBar.setProgress(progress);
				}
			}
		}
	};

	private void init() {
		
		// A null uid means no stored login, so the no-login fragment is shown. This runs on every
		// onCreate, including after a restore.
		String Uid = AccountPreference.getUid(this);
		if(Uid != null){
			mfragment = ZPZMyHomeFragment.newInstance(Uid);
		}else{
			mfragment = new ZPZNoLoginFragment();
		}
		
		this.transaction = this.getSupportFragmentManager().beginTransaction();
		this.transaction.replace(R.id.fragment_homecontent, mfragment);
		this.transaction.commitAllowingStateLoss();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void showCameraDialog() {
		// Each call builds a new dialog; the field keeps the latest one so the button handlers can
		// dismiss it.
		mCameraDialog = new Dialog(this, R.style.my_dialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_camera_control, null);
		//初始化视图
		root.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
		root.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
		root.findViewById(R.id.btn_cancel).setOnClickListener(btnlistener);

		mCameraDialog.setContentView(root);
		Window dialogWindow = mCameraDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -20; // 新位置Y坐标
		// Full screen width; the height wraps the content.
		lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);

		mCameraDialog.show();

	}
	
	
	private void showUploadProgresDialog() {

		mProgressDialog = new Dialog(this, R.style.my_dialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_upload_progress, null);
		mUploadProgressBar = (ProgressBar) root.findViewById(R.id.progressbar_upload);
		mProgressDialog.setContentView(root);
		root.findViewById(R.id.btn_unbind_cancel)
				.setOnClickListener(btnlistener);
		Window dialogWindow = mProgressDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
		// The height is the screen width divided by 2.618; for example, a width of 1080 px gives
		// (int) 412.5 = 412 px.
		lp.height = (int) (getResources().getDisplayMetrics().widthPixels / 2.618f); // 高度
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);

		mProgressDialog.show();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result OK under code 5 switches to the no-login fragment; a result OK under code 4
		// switches to the home fragment for the stored uid.
		if(requestCode == 5 && resultCode == RESULT_OK){
			String Uid = AccountPreference.getUid(this);
			mfragment = new ZPZNoLoginFragment();
			
			this.transaction = this.getSupportFragmentManager().beginTransaction();
			this.transaction.replace(R.id.fragment_homecontent, mfragment);
			this.transaction.commitAllowingStateLoss();
		}else if (requestCode == 4 && resultCode == RESULT_OK) {
			String Uid = AccountPreference.getUid(this);
			mfragment = ZPZMyHomeFragment.newInstance(Uid);
			
			this.transaction = this.getSupportFragmentManager().beginTransaction();
			this.transaction.replace(R.id.fragment_homecontent, mfragment);
			this.transaction.commitAllowingStateLoss();
		}else if (requestCode == CHOOSE_VALIDTE_COVER && resultCode == RESULT_OK){
			if(data != null){//直接选取图片文件
				Uri uri = data.getData();
				// A URI with an authority, such as a content URI, is looked up in MediaStore for
				// its file path; one with an empty authority, such as a file URI, has its path
				// used directly.
				if(!TextUtils.isEmpty(uri.getAuthority())){
					//查询选择图片  
					Cursor cursor = getContentResolver().query(  
					        uri,   
					        new String[] { MediaStore.Images.Media.DATA },   
					        null,       
					        null,   
					        null);   
							//返回 没找到选择图片  
					if (null == cursor) {   
						Toast.makeText(ZPZTabMyHomeActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();  
					} else if (!cursor.moveToFirst()) {//光标移动至开头 获取图片路径
						cursor.close();
						Toast.makeText(ZPZTabMyHomeActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
					} else{  
					    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
					    cursor.close();  
					    
					    Intent intent = new Intent(ZPZTabMyHomeActivity.this, CropImageActivity.class);
					    intent.putExtra("path", path);
						startActivityForResult(intent, CROP_VALIDTE_COVER);
					}
				}else{//使用绝对路径取得图片  
					Intent intent = new Intent(ZPZTabMyHomeActivity.this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, CROP_VALIDTE_COVER);
				}
			}
		}else if (requestCode == CAPTURE_VALIDTE_COVER && resultCode == RESULT_OK){
				// The camera wrote into mTempImageFile through EXTRA_OUTPUT, so data is not read
				// here; the field survives recreation through onSaveInstanceState.
				Intent intent = new Intent(ZPZTabMyHomeActivity.this, CropImageActivity.class);
				intent.putExtra("path", mTempImageFile.getAbsolutePath());
				startActivityForResult(intent, CROP_VALIDTE_COVER);
		}else if (requestCode == CROP_VALIDTE_COVER && resultCode == RESULT_OK){
					//1.删除图片摄取图片
					if(mTempImageFile != null){
						if(mTempImageFile.exists()){
							mTempImageFile.delete();
						}
					}
					//2.处理剪切图片
					if(data != null){
						// CropImageActivity returns the cropped file's path in the "path" extra.
						File avatar = new File(data.getStringExtra("path"));
						if(avatar != null && avatar.exists()){
						
							//封装参数，上传头像
							mUploadTools = new MyImageUpload(this, CommConfig.REPLACE_FACE_URL);
							
							// Request fields sent with the upload; ver, deviceid and user come
							// from AppUtil and AccountPreference, and req_time is a 14-digit
							// timestamp.
							mUploadTools.putParam("ver", AppUtil.getAppVerName(this));
							mUploadTools.putParam("req_no", "000000000000");
							mUploadTools.putParam("req_deviceid", AppUtil.getDeviceId(this));
							mUploadTools.putParam("req_platform", "00");
							mUploadTools.putParam("req_user", AccountPreference.getUid(this));
							mUploadTools.putParam("req_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
							
							// A fresh random UUID goes with each upload, and the key is computed
							// from the uid and that value by AppUtil.getMD5Key.
							String rand = UUID.randomUUID().toString();
							String md5 = AppUtil.getMD5Key(AccountPreference.getUid(this), rand);
							
							mUploadTools.putParam("rand", rand);
							mUploadTools.putParam("key", md5);
							
							// The file is sent under the form field "userfile" as image/jpeg. The
							// listener is attached before upload() starts, and the progress dialog
							// is shown only after it.
							mUploadTools.putFile("userfile", avatar.getName(), "image/jpeg", avatar);
							//设置监听者
							mUploadTools.setUploadListener(uplistenter);
							//上传头像至服务器
							mUploadTools.upload();
							
							//显示上传进度框
							showUploadProgresDialog();
							
						}
					}
		}
	}

	@Override
	public void OnCameraOnClick() {
		// The fragment calls this when its avatar or camera control is tapped.
		showCameraDialog();
	}
	

}
