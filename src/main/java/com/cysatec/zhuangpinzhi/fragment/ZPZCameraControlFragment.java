/*
 * Offers three buttons: take a photo with the camera, pick an image from the gallery, or cancel,
 * which removes this fragment. Results return through onActivityResult as request code 1
 * (gallery), 2 (camera) or 3 (crop). When the "cut" argument is set, the chosen file goes to
 * CropImageActivity and the path that returns is reported. Otherwise the image is decoded at about
 * a third of the screen width, saved as a PNG in the temp directory, and that path is reported.
 * Every report goes to the host activity as ISelectImageListener, numbered by a static counter.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.camera.CropImageActivity;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ZPZCameraControlFragment extends Fragment
{
	/**
	 * Static, so numbering is shared by all instances for the life of the process; it starts at 1
	 * and rises by one per reported image.
	 */
	static private int mPhotoIndex = 1;
	
	private String TAG_PHOTO = "[zpimages_%d]";
	
	private View group;
	private Activity mParent;
	private ZPZFacePanelFragment.ISelectImageListener mselectListener;
	private boolean bCut = false;
	
	/**
	 * Set when the camera is launched and read back for request code 2, because the camera writes
	 * to this file rather than returning data.
	 */
	private File mTempImageFile;
	
	public static ZPZCameraControlFragment newInstance(boolean cut)
	{
		ZPZCameraControlFragment f = new ZPZCameraControlFragment();
		Bundle args = new Bundle();
		args.putBoolean("cut", cut);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// Expects the arguments bundle from newInstance.
		bCut = getArguments().getBoolean("cut");
		// The camera may outlive this process; the file it writes to is kept in the saved state.
		if (savedInstanceState != null)
		{
			mTempImageFile = (File) savedInstanceState.getSerializable("temp");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so the camera result can still find its file after the fragment is recreated.
		outState.putSerializable("temp", mTempImageFile);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View group = inflater.inflate(R.layout.layout_camera_control, container, false);
		group.findViewById(R.id.btn_open_camera).setOnClickListener(btnlistener);
		group.findViewById(R.id.btn_choose_img).setOnClickListener(btnlistener);
		group.findViewById(R.id.btn_cancel).setOnClickListener(btnlistener);
		return group;
	}
	
	
	@Override
	public void onAttach(Activity activity)
	{
		// The host activity must implement ISelectImageListener; if the cast fails the exception
		// is swallowed and both fields stay null.
		try 
		{
			mselectListener = (ZPZFacePanelFragment.ISelectImageListener) activity;
			mParent = activity;
		} 
		catch (Exception e)
		{
			
		}
		super.onAttach(activity);
	}
	
	private View.OnClickListener btnlistener = new View.OnClickListener()
	{
		
		Intent intent = null;
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_open_camera:
				{
					try
					{
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						
						// Named to the second, so two captures within the same second get the same
						// file name.
						String TempImageFileName = format.format(new Date()).toString() + ".jpg";
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						mTempImageFile = new File(AppUtil.getImageTempDir() + File.separator + TempImageFileName);
						Uri imageUri = Uri.fromFile(mTempImageFile);
						intent.putExtra("orientation", 0);
						// The camera writes the full image to this file; the result intent's data
						// is not read for request code 2.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 2);
					}
					catch (ActivityNotFoundException e)
					{
						// Thrown when no app can handle the capture action.
						Toast.makeText(getActivity(), "没有找到相机", Toast.LENGTH_SHORT).show();
					}
				}
					break;
				case R.id.btn_choose_img:
				{
					// Uses the listener's own intent field, unlike the camera branch, which
					// declares a local one.
					intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, 1);
				}
					break;
				case  R.id.btn_cancel:
				{
					// Cancel removes this fragment from its manager in a single transaction.
					FragmentManager fm = getFragmentManager();					
					FragmentTransaction trans=fm.beginTransaction();
					trans.remove(ZPZCameraControlFragment.this);
					trans.commit();
				}
					break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			if (resultCode != Activity.RESULT_OK)
				return;

			if (data != null)
			{
				Uri uri = data.getData();
				String path;

				// A URI with an authority is resolved to a file path through the DATA column; one
				// without an authority is read directly as a path.
				if (!TextUtils.isEmpty(uri.getAuthority()))
				{
					Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor)
					{
						Toast.makeText(getActivity(), "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// Path stays null if the cursor is empty or lacks the column, which ends in
					// the not-found toast.
					path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
					cursor.close();
					if (null == path)
					{
						Toast.makeText(getActivity(), "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
				{
					path = uri.getPath();
				}
				
				// In crop mode the path is handed to CropImageActivity, and the report waits for
				// request code 3.
				if(bCut)
				{
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent,3);
					return;
				}				
					
				DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
				int def_image_width_actual = dm.widthPixels; //屏幕宽
				int def_image_height_actual = dm.heightPixels;//屏幕高
				
				// Keeps the screen's aspect ratio: on a 1080x1920 screen, scale is about 1.778, so
				// the target is 360 wide by (int)(360*1.778) = 640 high.
				float sacle = (float)def_image_height_actual/def_image_width_actual;
				
				Bitmap bitmap = AppUtil.decodeBitmap(path, def_image_width_actual/3, (int)((def_image_width_actual/3)*sacle));
				if (bitmap != null)
				{
					String photo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString() + ".png";
					File smallPhoto = new File(AppUtil.getImageTempDir() + File.separator + photo);
					AppUtil.saveToLocal(bitmap, smallPhoto);
					// Passes the current index and then increments it, so the first image reports
					// 1.
					mselectListener.OnShootingFinish(mPhotoIndex++, smallPhoto.getAbsolutePath());
				}
			}
		}
		else if(requestCode == 2)
		{
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			
			// The file comes from the camera launch or from the saved state restored in onCreate.
			if(bCut)
			{
				Intent intent = new Intent(getActivity(), CropImageActivity.class);
				intent.putExtra("path", mTempImageFile.getAbsolutePath());
				startActivityForResult(intent,3);
				return;
			}				
				
			DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
			int def_image_width_actual = dm.widthPixels; //屏幕宽
			int def_image_height_actual = dm.heightPixels;//屏幕高
			
			float sacle = (float)def_image_height_actual/def_image_width_actual;
				
			Bitmap bitmap = AppUtil.decodeBitmap(mTempImageFile.getAbsolutePath(),def_image_width_actual/3, (int)((def_image_width_actual/3)*sacle));
			if (bitmap != null)
			{
				String photo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString() + ".png";
				File smallPhoto = new File(AppUtil.getImageTempDir() + File.separator + photo);
				AppUtil.saveToLocal(bitmap, smallPhoto);
				mselectListener.OnShootingFinish(mPhotoIndex++, smallPhoto.getAbsolutePath());
			}
		}
		else if(requestCode == 3)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				if (data != null)
				{
					String path = data.getStringExtra("path");
					// The cropped path is reported as returned, with no further resizing.
					mselectListener.OnShootingFinish(mPhotoIndex++, path);
				}
			}
		}
	}

}
