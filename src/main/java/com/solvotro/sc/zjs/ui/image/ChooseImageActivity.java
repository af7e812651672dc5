/*
 * Shows a three-column grid of device images and lets the user pick some, returning their file
 * paths to the caller as the "imageList" extra of a RESULT_OK intent. Once storage permission is
 * granted, a background thread reads MediaStore image paths, newest first, into allImagePaths. It
 * then posts message 0 to the main-thread handler, which dismisses the loading dialog and installs
 * the adapter. Taps on tiles toggle paths in selectedImagePaths and post message 1 or 2 to refresh
 * the confirm button. The cap on picks is maxCount minus preselectedCount, both read from the
 * launching intent.
 */
package com.solvotro.sc.zjs.ui.image;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;
import com.solvotro.sc.zjs.permissions.PermissionCallback;
import com.solvotro.sc.zjs.permissions.PermissionUtils;
import com.solvotro.sc.zjs.ui.BaseNetWorkActivity;
import com.solvotro.sc.zjs.util.ScreenUtils;
import com.solvotro.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义相册
 */

public class ChooseImageActivity extends BaseNetWorkActivity implements View.OnClickListener
{

	/**
	 * Overwritten in onCreate by the "imageAllSize" extra, which defaults to 9 when absent.
	 */
	private int maxCount = 9; // 最多选9张
	
	/**
	 * Filled only by the loader thread; the grid reads it after message 0 arrives.
	 */
	private List<String> allImagePaths = new ArrayList<String>();
	
	/**
	 * Holds paths in the order they were tapped, which is also the order returned to the caller.
	 */
	public List<String> selectedImagePaths = new ArrayList<String>();
	
	private MaterialDialog loadingDialog;
	
	private GridView imageGrid;

	private Button confirmButton;

	/**
	 * Side length in pixels of each square tile, a third of the screen width (1080 px gives 360
	 * px).
	 */
	private int columnWidth = 0;
	
	/**
	 * Images the caller already holds. They count toward maxCount but never appear in
	 * selectedImagePaths.
	 */
	private int preselectedCount;
	
	private DisplayImageOptions displayOptions;

	private RelativeLayout barLeftLayout;
	
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			// Message 0 comes from the loader thread, and messages 1 and 2 come from tile clicks.
			// All of them run on the thread that created the handler, so views are touched there.
			switch(msg.what)
			{
				case 0: //图片列表加载完成
					
					if (loadingDialog != null) loadingDialog.dismiss();
					ImageAdapter imagaAdapter = new ImageAdapter();
					imageGrid.setAdapter(imagaAdapter);
					break;
				case 1: //图片取消选中
					
					// The button is disabled at zero picks so that an empty list cannot be
					// confirmed.
					if (selectedImagePaths.size() == 0)
					{
						confirmButton.setEnabled(false);
						confirmButton.setText("完成");
					}
					else
					{
						confirmButton.setEnabled(true);
						// The label shows picks over remaining room: with maxCount 9,
						// preselectedCount 3 and two picks it reads 完成(2/6).
						confirmButton.setText("完成" + "(" + selectedImagePaths.size()+ "/" + (maxCount - preselectedCount) + ")");
					}
					break;
				case 2: //图片选中
					
					confirmButton.setEnabled(true);
					confirmButton.setText("完成" + "(" + selectedImagePaths.size() + "/" + (maxCount - preselectedCount)+ ")");
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_choose_image);
		// Both extras must be read before any click can check the limit.
		preselectedCount = getIntent().getIntExtra("imageSize", 0);
		maxCount = getIntent().getIntExtra("imageAllSize", 9);
		
		columnWidth = ScreenUtils.getScreenWidth(this) / 3;

		initViews();

		initPage();

		initImageOptions();

		PermissionUtils.requestStoragePermission(ChooseImageActivity.this, new PermissionCallback()
		{
			@Override
			public void onGranted()
			{
				loadImages();
			}
			@Override
			public void onDenied(String permission)
			{
				ToastUtils.show(getString(R.string.Permissons_Not_Camra));
			}
		});
	}

	@Override
	protected void initWidgets()
	{
	}
	
	private void initViews()
	{
		// Calls the base class's widget setup directly, because this class's own initWidgets
		// override is empty.
		super.initWidgets();
        
		barLeftLayout = findViewById(R.id.bar_left);
		barLeftLayout.setOnClickListener(this);
		imageGrid = findViewById(R.id.imageGrid);
		imageGrid.setOnScrollListener(new ImageScrollListener(activity));
		confirmButton = findViewById(R.id.bar_btn);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("完成");
		confirmButton.setEnabled(false);
	}
	
	@Override
	protected void initData(){}

	@Override
	protected void initListeners(){}
	
	private void loadImages()
	{
		// Without mounted external storage, no query runs, no dialog is shown and the grid stays
		// empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		}
		else
		{
			loadingDialog = new MaterialDialog.Builder(activity).content(R.string.loading).progress(true, 0).show();
			new Thread(new Runnable(){ 
	             @Override
	             public void run()
	             {
	            	Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	         		ContentResolver mContentResolver = ChooseImageActivity.this.getContentResolver();
	         		String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " desc";
	         		// No projection is given, so all columns are read. Sorting by DATE_MODIFIED
	         		// descending puts the newest images first.
	         		Cursor mCursor = mContentResolver.query(mImageUri, null, null,null, sortOrder);
	         		// If the cursor is null, the list stays empty but message 0 is still sent, so
	         		// the dialog is dismissed and an empty grid is shown.
	         		if (mCursor != null)
	         		{
	                     while (mCursor.moveToNext())
	                     {
	                         String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
	                         allImagePaths.add(path);
	                     }
	                     mCursor.close();
	         		}
	         		handler.sendEmptyMessage(0);
	             } 
	        }).start();
		}
	}
	
	private void initImageOptions()
	{
		// Images are cached on disk but not in memory and are decoded as RGB_565, which keeps grid
		// thumbnails light. The default image covers loading, failure and empty URIs.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.image_defalut)
				.showImageOnFail(R.mipmap.image_defalut)
				.showImageForEmptyUri(R.mipmap.image_defalut)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		   case R.id.bar_left:
			   finish();
			   break;
		   case R.id.bar_btn:

			  // Disabled at once so that a second tap cannot deliver the result twice before
			  // finish takes effect.
			  confirmButton.setEnabled(false);
			  Intent in = new Intent();
			  in.putStringArrayListExtra("imageList", (ArrayList<String>)selectedImagePaths);
			  setResult(RESULT_OK, in);
			  finish();
			  break;
		  }
	}

	/**
	 * Backed directly by allImagePaths. Selection state is read from selectedImagePaths on each
	 * bind, so recycled views always show the current state.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return allImagePaths.size();
		}

		@Override
		public Object getItem(int position)
		{
			return allImagePaths.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.image_choose_image_item, null);
				holder.imageView = convertView.findViewById(R.id.id_item_image);
				holder.selectButton = convertView.findViewById(R.id.id_item_select);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Forces each tile to a columnWidth square regardless of the inflated layout.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
			holder.imageView.setLayoutParams(param);
			
			// Empty paths are not passed to the loader.
			if(!TextUtils.isEmpty(allImagePaths.get(position)))
				ImageLoader.getInstance().displayImage("file:///" + allImagePaths.get(position), holder.imageView, displayOptions);
			holder.imageView.setColorFilter(null);
			// A new listener is bound on each getView with the current position, so a recycled
			// view toggles the item it now shows.
			holder.imageView.setOnClickListener(new ItemClickListener(holder.imageView, holder.selectButton, position));
			if (selectedImagePaths.contains(allImagePaths.get(position)))
			{
				holder.selectButton.setImageResource(R.mipmap.pictures_selected);
				holder.imageView.setColorFilter(Color.parseColor("#73000000"));
			}
			else
			{
				holder.selectButton.setImageResource(R.mipmap.picture_unselected);
				holder.imageView.setColorFilter(null);
			}
			return convertView;
		}
	}
	
	class ViewHolder
	{
		ImageView imageView;
		ImageButton selectButton;
	}
	
	/**
	 * Toggles one grid item and updates its tile in place, without redrawing the whole grid.
	 */
	class ItemClickListener implements View.OnClickListener
	{
		private int position;
		private ImageView imageView;
		private ImageButton selectButton;

		public ItemClickListener(ImageView image, ImageButton icon, int position)
		{
			this.imageView = image;
			this.selectButton = icon;
			this.position = position;
		}

		public void onClick(View v)
		{
			// Membership is by string equality, so two grid entries with the same path share one
			// selection state.
			if (selectedImagePaths.contains(allImagePaths.get(position)))
			{
				selectedImagePaths.remove(allImagePaths.get(position));
				selectButton.setImageResource(R.mipmap.picture_unselected);
				imageView.setColorFilter(null);
				handler.sendEmptyMessage(1); //取消选中图片
			}
			else
			{
				// Blocks a new pick once the total reaches maxCount: with maxCount 9 and
				// preselectedCount 3, the seventh tap finds 6 + 3 >= 9 and shows the dialog, whose
				// text is given the remaining room of 6.
				if (selectedImagePaths.size() + preselectedCount >= maxCount)
				{
					new MaterialDialog.Builder(activity)
					.content(String.format(getResources().getString(R.string.image_choose_images_tips), maxCount - preselectedCount))
					.positiveText(R.string.image_choose_images_sure_tips).show();
				}
				else
				{
					selectedImagePaths.add(allImagePaths.get(position));
					selectButton.setImageResource(R.mipmap.pictures_selected);
					imageView.setColorFilter(Color.parseColor("#77000000"));
					handler.sendEmptyMessage(2);   //添加图片
				}
			}
		}
	}

	@Override
	public void networkCallBack(AsyncTaskMessage message){}
	
}
