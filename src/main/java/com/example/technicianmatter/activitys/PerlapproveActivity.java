/*
 * Collects an ID card number and four groups of photos, lets the user fill each group from the
 * camera or an in-app album screen, trim it through a viewer screen, and posts everything to the
 * approve URL. Each group pairs a thumbnail list backing a GridView adapter with an Item list at
 * the same indexes, and the shared placeholder bitmap at index 0 marks a group as empty. The field
 * code records which group opened the picker, so camera and album results land in that group.
 * Submission runs on getDateThread, which is given the shared handler and 500; the handler's case
 * 500 reads the JSON reply, and a zero errorCode stores a preference and returns to the home page.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.technicianmatter.R;
import com.example.technicianmatter.beans.UserInfo;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.photo.AddImageGridAdapter;
import com.example.technicianmatter.photo.Item;
import com.example.technicianmatter.photo.PhotoAlbumActivity;
import com.example.technicianmatter.photo.PictureManageUtil;
import com.example.technicianmatter.photo.SelectPicPopupWindow;
import com.example.technicianmatter.photo.ViewPagerDeleteActivity;
import com.example.technicianmatter.threads.getDateThread;
import com.example.technicianmatter.tools.ImageLruCache;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.LoadDialogDao;
import com.example.technicianmatter.tools.Preference;
import com.example.technicianmatter.tools.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 类描述：个人认证页面
 */
public class PerlapproveActivity extends Activity implements OnClickListener {
	/* 请求识别码 */
	private final int CAMERA_WITH_DATA = 3023;
	/* 请求识别码 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	
	/**
	 * Request codes for ViewPagerDeleteActivity, one per grid in layout order: 2016 for the first
	 * grid up to 2019 for the fourth; onActivityResult matches on them to know which pair of lists
	 * to trim.
	 */
	private final int PIC_VIEW_CODE=2016;
	
	private final int  PIC_VIEW_CODE1=2017;
	
	private final int  PIC_VIEW_CODE2=2018;
	
	private final int  PIC_VIEW_CODE3=2019;
	// 照片存储目录
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/Android/data/com.photo.choosephotos");

	private ImageView iv_photo;
	// 声明一个拍照的临时文件路径
	private File mCurrentPhotoFile; 

	private LinearLayout mLayout;

	private ScrollView sView;

	/**
	 * One adapter per grid, each built on the thumbnail list of the same index, so
	 * notifyDataSetChanged after editing that list redraws the matching grid.
	 */
	private AddImageGridAdapter imgAdapter, imgAdapter1, imgAdapter2,
			imgAdapter3;
	private GridView gridView;
	private GridView gridView1, gridView2, gridView3;

	/**
	 * Thumbnails on screen for each group; while a group holds no photo, its only entry is
	 * addNewPic, and the click handlers and the submit check test index 0 against it.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList1= new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList2= new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList3= new ArrayList<Bitmap>();

	/**
	 * Placeholder tile decoded once in initPhoto; every check compares it by reference with ==, so
	 * this same instance must be the one added to every list.
	 */
	private Bitmap addNewPic;

	/**
	 * Item lists kept parallel to the thumbnail lists: index i here must describe thumbnail i,
	 * because deletion removes the same index from both.
	 */
	private ArrayList<Item> photoList= new ArrayList<Item>();
	private ArrayList<Item> photoList1= new ArrayList<Item>();
	private ArrayList<Item> photoList2= new ArrayList<Item>();
	private ArrayList<Item> photoList3= new ArrayList<Item>();
	
	/**
	 * Maps each request field name to its group's Item list; at submit time each flagged key
	 * uploads the file of its first Item.
	 */
	Map<String,ArrayList<Item>> list=new HashMap<String,ArrayList<Item>>();
	
	/**
	 * The four thumbnail lists in grid order; submit walks them to require at least one real photo
	 * per group.
	 */
	List<ArrayList<Bitmap>> list1=new ArrayList<ArrayList<Bitmap>>();
	
	private ArrayAdapter<String> adapter;
	
	private ImageLruCache lruCache;
	
	 
	 private SelectPicPopupWindow menuWindow;
	 
	 /**
	  * Group that opened the picker, 1 to 4 in grid order, 0 until a group is tapped; it is saved
	  * across recreation because the camera app may cause the activity to be rebuilt before the
	  * result arrives.
	  */
	 private int code=0;
	 /**
	  * Keys whose group got a newly taken or picked photo; only these upload a file, so groups
	  * filled from the saved user profile are not sent again.
	  */
	 private Map<String,Boolean> ok=new HashMap<String,Boolean>();

	Button bt_cbrz,bt_grqueren;
	EditText et_idcard;
	/**
	 * 初始化页面
	 */
	public void init() {
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		bt_grqueren = (Button) findViewById(R.id.bt_grqueren);
		bt_cbrz = (Button) findViewById(R.id.bt_cbrz);
		bt_grqueren.setOnClickListener(this);
		bt_cbrz.setOnClickListener(this);
		
		// Same key-to-list mapping that initMap rebuilds after every activity result.
		list.put("uandp", photoList);
		list.put("cardpic", photoList1);
		list.put("cardpic1", photoList2);
		list.put("workpic", photoList3);
		
		// Order must match the grids, since submit relies only on every list being present here.
		list1.add(microBmList);
		list1.add(microBmList1);
		list1.add(microBmList2);
		list1.add(microBmList3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 拍照期间页面被重建时，取回照片文件和分组
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
			code = savedInstanceState.getInt("code");
		}
		// init must run first for et_idcard and the maps, and initPhoto before initView, so that
		// addNewPic exists and each list already holds the placeholder that initView may replace.
		setContentView(R.layout.activity_personal);
		lruCache=ImageLruCache.getInstance();
		init();
		initPhoto();
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The photo file path must survive recreation; the camera branch of onActivityResult reads
		// it back from mCurrentPhotoFile.
		outState.putSerializable("photoFile", mCurrentPhotoFile);
		outState.putInt("code", code);
	}

	/**
	 * The grid click handlers assign fresh ArrayLists to the photoList fields, so without
	 * re-putting them the map would still point at the old lists and submit would read stale
	 * Items.
	 */
	public  void initMap(){
		list.put("uandp", photoList);
		list.put("cardpic", photoList1);
		list.put("cardpic1", photoList2);
		list.put("workpic", photoList3);
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens HomePageActivity and finishes this screen instead of returning to
		// whatever was below it.
		Intent intent=new Intent();
		intent.setClass(PerlapproveActivity.this, HomePageActivity.class);
		startActivity(intent);
		finish();
	}

	public void initView() {

		// Prefills from the logged-in user: for each of the four saved image addresses, a cached
		// bitmap replaces the placeholder directly, otherwise the address, list and placeholder go
		// to StringUtil.returnBitMap; either way an Item with index 1 to 4 and the address is
		// appended so photo and thumbnail stay aligned.
		UserInfo user=DemoApplication.user;
		if(user!=null)
		{
			if(StringUtil.isNotBlank(user.getCardcode()))
			{
				et_idcard.setText(user.getCardcode());
			}

			if(StringUtil.isNotBlank(user.getUandp()))
			{
				String uandp=user.getUandp();
				if(lruCache.getLruCache(uandp)==null)
				{
					StringUtil.returnBitMap(user.getUandp(),microBmList,addNewPic);
				}
				else
				{
					Log.i("123","1111111111");	
					// Clearing drops the placeholder added by initPhoto, so index 0 is the real
					// image and the grid no longer counts as empty.
					microBmList.clear();
					microBmList.add(lruCache.getLruCache(uandp));
				}
				photoList.add(new Item(1,user.getUandp()));
			}

			if(StringUtil.isNotBlank(user.getCardpic()))
			{
				String cardpic=user.getCardpic();
				if(lruCache.getLruCache(cardpic)==null)
				{
				StringUtil.returnBitMap(user.getCardpic(),microBmList1,addNewPic);
				}
				else
				{
					Log.i("123","222222222");
					microBmList1.clear();
					microBmList1.add(lruCache.getLruCache(cardpic));
				}
				photoList1.add(new Item(2,user.getCardpic()));
			}

		
            if(StringUtil.isNotBlank(user.getCardpic1()))
            {
                String cardpic1=user.getCardpic1();
                if(lruCache.getLruCache(cardpic1)==null)
                {
                StringUtil.returnBitMap(user.getCardpic1(),microBmList2,addNewPic);
                }
                else
                {
                	Log.i("123","33333333");
                    microBmList2.clear();
                    microBmList2.add(lruCache.getLruCache(cardpic1));
                }
                photoList2.add(new Item(3,user.getCardpic1()));
            }

            if(StringUtil.isNotBlank(user.getWorkpic()))
            {
            	String workpic=user.getWorkpic();
            	if(lruCache.getLruCache(workpic)==null)
                {
                StringUtil.returnBitMap(user.getWorkpic(),microBmList3,addNewPic);
                }
            	else
            	{
            		Log.i("123","444444444444");
                    microBmList3.clear();
                    microBmList3.add(lruCache.getLruCache(workpic));
            	}
                
                photoList3.add(new Item(4,user.getWorkpic()));
            }

		}
	}

	public void initPhoto() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PerlapproveActivity.this, HomePageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		iv_photo = (ImageView) findViewById(R.id.iv_photo);

		// Camera output is written under this external storage folder, so it is created up front;
		// the result of mkdirs is not checked.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();// 用来创建此抽象路径名指定的目录，包括所有必须但不存在的父目录。
		}
		gridView = (GridView) findViewById(R.id.allPic);
		gridView1 = (GridView) findViewById(R.id.zmidcard);
		gridView2 = (GridView) findViewById(R.id.bmidcard);
		gridView3 = (GridView) findViewById(R.id.jnrenzheng);

		// Each grid starts with exactly one add tile, which is the state the click handlers read
		// as empty.
		if (addNewPic == null) {
			addNewPic = BitmapFactory.decodeResource(getResources(),
					R.drawable.add);
			microBmList.add(addNewPic);
			microBmList1.add(addNewPic);
			microBmList2.add(addNewPic);
			microBmList3.add(addNewPic);
		}

		imgAdapter = new AddImageGridAdapter(this, microBmList);
		gridView.setAdapter(imgAdapter);
		imgAdapter1 = new AddImageGridAdapter(this, microBmList1);
		gridView1.setAdapter(imgAdapter1);
		imgAdapter2 = new AddImageGridAdapter(this, microBmList2);
		gridView2.setAdapter(imgAdapter2);
		imgAdapter3 = new AddImageGridAdapter(this, microBmList3);
		gridView3.setAdapter(imgAdapter3);

		// When index 0 is the placeholder, the group is empty: its Item list is reset, code
		// becomes 1 and the picker popup opens at the bottom of the layout; otherwise the viewer
		// opens on this group's Items at the tapped position and later returns the indexes to
		// delete.
		gridView.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{					
				if (microBmList.size() > 0
						&& microBmList.get(0) == addNewPic) {
					photoList=new ArrayList<Item>();
					 code=1;
					 menuWindow = new SelectPicPopupWindow(PerlapproveActivity.this, itemsOnClick);
					    //显示窗口
					    menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutp), 
					      Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				} 
				else {
					Intent intent=new Intent(PerlapproveActivity.this,ViewPagerDeleteActivity.class);
					
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE); 
				}
			}
		});

		// Same flow as the first grid, for the second group with code 2 and PIC_VIEW_CODE1.
		gridView1.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{					
				if (microBmList1.size() > 0
						&& microBmList1.get(0) == addNewPic) {
					photoList1=new ArrayList<Item>();
					 code=2;
					 menuWindow = new SelectPicPopupWindow(PerlapproveActivity.this, itemsOnClick);
					    //显示窗口
					    menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutp1), 
					      Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				} 
				else {
					Intent intent=new Intent(PerlapproveActivity.this,ViewPagerDeleteActivity.class);
					
					intent.putParcelableArrayListExtra("files", photoList1);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE1); 
				}
			}
		});

		// Same flow for the third group, with code 3 and PIC_VIEW_CODE2.
		gridView2.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (microBmList2.size() > 0
						&& microBmList2.get(0) == addNewPic) {
					photoList2=new ArrayList<Item>();
					 code=3;
					 menuWindow = new SelectPicPopupWindow(PerlapproveActivity.this, itemsOnClick);
					    //显示窗口
					    menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutp2), 
					      Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				} 
				else {
					Intent intent=new Intent(PerlapproveActivity.this,ViewPagerDeleteActivity.class);
					
					intent.putParcelableArrayListExtra("files", photoList2);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE2); 
				}
			}
		});
		// Same flow for the fourth group, with code 4 and PIC_VIEW_CODE3.
		gridView3.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{					
				if (microBmList3.size() > 0
						&& microBmList3.get(0) == addNewPic) {
					photoList3=new ArrayList<Item>();
					 code=4;
					 menuWindow = new SelectPicPopupWindow(PerlapproveActivity.this, itemsOnClick);
					    //显示窗口
					    menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutp3), 
					      Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				} 
				else {
					Intent intent=new Intent(PerlapproveActivity.this,ViewPagerDeleteActivity.class);
					
					intent.putParcelableArrayListExtra("files", photoList3);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE3); 
				}
			}
		});
	}

    /**
     * Popup button handler: the popup is dismissed first, and the camera path runs only when
     * external storage is mounted, since the photo file lives there.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){
                public void onClick(View v) {
                        menuWindow.dismiss();
                        switch (v.getId()) {
                        case R.id.btn_take_photo:
                                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                {
                                        doTakePhoto();// 用户点击了从照相机获取
                                }else
                                {
                                        Toast.makeText(getApplicationContext(), "没有SD卡", Toast.LENGTH_LONG).show();                      
                                }
                                break;
                        case R.id.btn_pick_photo:
                                doPickPhotoFromGallery();
                                break;
                        default:
                                break;
                        }                        
                }
     };

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// A fresh UUID name each time avoids overwriting an earlier shot; the file is kept in
			// mCurrentPhotoFile for the camera result.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	// 使用随机UUID作为照片的名称
	public String getPhotoFileName() {
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpg";
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT the camera app writes the full image to this file URI, which is why
		// the result branch reads the file instead of the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/*
	 * 从图库选取照片
	 */
	protected void doPickPhotoFromGallery() {
		try 
		{			
			// The spinner is dismissed by a timer after 1000 ms, whether or not the album screen
			// has finished loading.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置进度条的形式为圆形转动的进度条
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow();
			View view = window.getDecorView();

			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, 1000);

			// The album screen is expected to return its chosen Items under the extra fileNames.
			Intent intent = new Intent(PerlapproveActivity.this,
					PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		
		case PIC_VIEW_CODE: 
		{
			// The viewer returns positions under deleteIndexs; intValue forces remove(int),
			// removing by position rather than by Integer object. Walking from the end keeps
			// ascending indexes valid: thumbnails [a,b,c] with indexes [0,2] remove c, then a,
			// leaving b.
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
		     if(deleteIndex.size()>0)
		     {
		    	 for(int i=deleteIndex.size()-1;i>=0;i--)
		    	 {
		    		 microBmList.remove(deleteIndex.get(i).intValue());
		    		 photoList.remove(deleteIndex.get(i).intValue());
		    	 }
		    	 // If every photo was deleted, the placeholder is index 0 again and the group
		    	 // reads as empty; otherwise it trails the remaining photos.
		    	 microBmList.add(addNewPic);
		    	 imgAdapter.notifyDataSetChanged();
		     }
			break;
		}
		
		// Same trimming for the second group; the next two cases repeat it for the third and
		// fourth.
		case PIC_VIEW_CODE1: 
		{
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
		     if(deleteIndex.size()>0)
		     {
		    	 for(int i=deleteIndex.size()-1;i>=0;i--)
		    	 {
		    		 microBmList1.remove(deleteIndex.get(i).intValue());
		    		 photoList1.remove(deleteIndex.get(i).intValue());
		    	 }
		    	 microBmList1.add(addNewPic);
		    	 imgAdapter1.notifyDataSetChanged();
		     }
			break;
		}
		
		case PIC_VIEW_CODE2: 
		{
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
		     if(deleteIndex.size()>0)
		     {
		    	 for(int i=deleteIndex.size()-1;i>=0;i--)
		    	 {
		    		 microBmList2.remove(deleteIndex.get(i).intValue());
		    		 photoList2.remove(deleteIndex.get(i).intValue());
		    	 }
		    	 microBmList2.add(addNewPic);
		    	 imgAdapter2.notifyDataSetChanged();
		     }
			break;
		}
		
		case PIC_VIEW_CODE3: 
		{
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
		     if(deleteIndex.size()>0)
		     {
		    	 for(int i=deleteIndex.size()-1;i>=0;i--)
		    	 {
		    		 microBmList3.remove(deleteIndex.get(i).intValue());
		    		 photoList3.remove(deleteIndex.get(i).intValue());
		    	 }
		    	 microBmList3.add(addNewPic);
		    	 imgAdapter3.notifyDataSetChanged();
		     }
			break;
		}
		
		case CAMERA_WITH_DATA: {
			// 取消拍照时没有照片
			if (resultCode != RESULT_OK) {
				break;
			}
			// The runnable goes through the handler at once when a photo file is held, and only
			// after 500 ms when none is held at this point.
			long    delayMillis=0;
			if (mCurrentPhotoFile == null) 
			{
				delayMillis= 500;
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Builds an Item for the file, loads a compressed bitmap and rotates it by the
					// photo's stored orientation, then appends both to the group chosen by code,
					// removing the placeholder first.
					Item item=new Item();
					item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
					
					Bitmap bitmap = PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath());
					int rotate=PictureManageUtil.getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
					bitmap=PictureManageUtil.rotateBitmap(bitmap, rotate);
					
					switch (code)
					{
						case 1:
						{
							microBmList.remove(addNewPic);
							photoList.add(item);
							microBmList.add(bitmap);
							ok.put("uandp", true);
							break;
						}
						
						case 2:
						{
							microBmList1.remove(addNewPic);
							photoList1.add(item);
							microBmList1.add(bitmap);
							ok.put("cardpic", true);
							break;
						}
						
						case 3:
						{
							microBmList2.remove(addNewPic);
							photoList2.add(item);
							microBmList2.add(bitmap);
							ok.put("cardpic1", true);
							break;
						}
						
						case 4:
						{

							microBmList3.remove(addNewPic);
							photoList3.add(item);
							microBmList3.add(bitmap);
							ok.put("workpic", true);
							break;
						}
					}
			        // Message 1 makes the handler refresh the adapter for the current code.
			        Message msg = handler.obtainMessage(1);
					msg.sendToTarget();
				}
			}, delayMillis);

			break;
		}
		// 从图库中获得照片
		case PHOTO_PICKED_WITH_DATA: {
			// Returning early when there is no data also skips initMap and the super call at the
			// end of this method.
			if (data == null || "".equals(data)) {
				return;
			}
			if (data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<Item> tempFiles=data.getParcelableArrayListExtra("fileNames");
			
				if (tempFiles != null) 
				{
					for (int i = 0; i < tempFiles.size(); i++) 
					{

						// Each picked Item gets a micro thumbnail from MediaStore by its photo ID,
						// rotated by the orientation read from its path; remove(addNewPic) only
						// has an effect on the first pass, once the placeholder is gone.
						Bitmap  bitmap = MediaStore.Images.Thumbnails
								.getThumbnail(getContentResolver(), tempFiles.get(i).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND,
										null);
						
						int rotate=PictureManageUtil.getCameraPhotoOrientation(tempFiles.get(i).getPhotoPath());
						bitmap=PictureManageUtil.rotateBitmap(bitmap, rotate);
						
							switch (code) {
							case 1: {
								microBmList.remove(addNewPic);
								microBmList.add(bitmap);
								photoList.add(tempFiles.get(i));
								ok.put("uandp", true);
								break;
							}
							case 2: {
								microBmList1.remove(addNewPic);
								microBmList1.add(bitmap);
								photoList1.add(tempFiles.get(i));
								ok.put("cardpic", true);
								break;
							}
							case 3: {
								microBmList2.remove(addNewPic);
								microBmList2.add(bitmap);
								photoList2.add(tempFiles.get(i));
								ok.put("cardpic1", true);
								break;
							}
							case 4: {
								microBmList3.remove(addNewPic);
								microBmList3.add(bitmap);
								photoList3.add(tempFiles.get(i));
								ok.put("workpic", true);
								break;
							}
						}

						
					}
					
					// Only the active group's adapter is refreshed, once, after all picked photos
					// are added.
					switch (code) {
					case 1: {
						imgAdapter.notifyDataSetChanged();
						break;
					}
					case 2: {
						imgAdapter1.notifyDataSetChanged();
						break;
					}
					case 3: {
						imgAdapter2.notifyDataSetChanged();
						break;
					}
					case 4: {
						imgAdapter3.notifyDataSetChanged();
						break;
					}
				}

				}
				else
				{
					return;
				}
			}
		}
			break;
			
		}
		// Rebinds the map to the current list objects, which a grid tap may have replaced.
		initMap();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the main thread: what 1 comes from the camera runnable, what 500 carries the server
	 * reply as the bundle string result.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			   case 1: 
			   {
				   switch (code)
					{
						case 1:
						{
							imgAdapter.notifyDataSetChanged();
							break;
						}
					    case 2:
						{
							imgAdapter1.notifyDataSetChanged();
							break;
						}
	      				case 3:
						{
							imgAdapter2.notifyDataSetChanged();
							break;
						}
			    		case 4:
						{
							imgAdapter3.notifyDataSetChanged();
							break;
						}
					}
				   	break;
			   }
			   
			   case 500:
			   {
				  String result = msg.getData().getString("result");
					try 
					{
						// errorCode 0 means accepted: a toast, usercertified set to 1, then home
						// and finish; any other code shows the server's eMsg. A JSONException is
						// only logged.
						if(JsonDealTool.getOnedata(result, "errorCode").equals("0"))
						{
					    Toast.makeText(getApplicationContext(), "认证材料已经提交。我们会审核您的资料并在2个工作日内回复您是否通过认证。", Toast.LENGTH_SHORT).show();
						Preference.SetPreference(getApplicationContext(),"usercertified","1");
						Intent in1=new Intent();
						in1.setClass(getApplicationContext(),HomePageActivity.class);
						startActivity(in1);
						finish();
					    } 
					else
					{							
						String message=JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				break;
			   }
			}
		}
	};

	private Runnable infos = new Runnable() {

		@Override
		public void run() {
			// Scrolls by how far the content exceeds the viewport: content 1200 px high in an 800
			// px ScrollView scrolls to y 400; nothing happens when it fits.
			int off = mLayout.getMeasuredHeight() - sView.getHeight();
			if (off > 0) {
				sView.scrollTo(0, off);
			}
		}
	};

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.ib_back:
		{
			Intent in2=new Intent();
			in2.setClass(getApplicationContext(),HomePageActivity.class);
			startActivity(in2);
			break;
		}
		case R.id.bt_grqueren:
		{
			try 
			{		 
				// Submit first checks that the ID number is not blank and that no group still
				// starts with the placeholder; break and return both end the click with only a
				// toast.
				String userid=Preference.GetPreference(getApplicationContext(), "userid");
				String usertype=Preference.GetPreference(getApplicationContext(), "usertype");
				String cardcode=et_idcard.getText().toString().trim();
				if(cardcode.equals(""))
				{
					Toast.makeText(getApplicationContext(), "请将内容填写完整", Toast.LENGTH_SHORT).show();
				    break;
				}
				
				// 每一组都必须至少选了一张照片
				for(ArrayList<Bitmap> bitmaps:list1)
				{
					if(bitmaps.get(0)==addNewPic)
					{
						Toast.makeText(PerlapproveActivity.this, "请将内容填写完整", Toast.LENGTH_LONG).show();
						return ;
					}
				}
			
			AjaxParams params = new AjaxParams();
			
			params.put("usertype", usertype);
			params.put("userid", userid);
			params.put("cardcode", cardcode);
			
			 
			// HashMap order does not matter because each part is named by its key; only groups
			// flagged in ok send their first Item's file, and a FileNotFoundException is logged
			// with that part left out.
			for(String str:list.keySet())
			{
				ArrayList<Item> img=list.get(str);
				if(ok.get(str)!=null&&ok.get(str)==true)
				{
					try {
						params.put(str, (new File(img.get(0).getPhotoPath())));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
						
			String path = UrlConstants.IP + UrlConstants.approve;
			LoadDialogDao dialg = new LoadDialogDao(this,"加载中...");
		    // The thread is given the handler with 500 and 501; the reply for 500 is handled in
		    // the handler above, which ends this screen on success.
		    getDateThread baseThread = new getDateThread(this, handler, dialg,500,501);
			baseThread.thread(path, params);
			}
			catch(Exception e)
		    {
				e.printStackTrace();
				
		    }
			break;
		}
		case R.id.bt_cbrz:
		{
			// Goes to the home page without finishing this screen, unlike the back arrow and back
			// key.
			Intent in1=new Intent();
			in1.setClass(getApplicationContext(),HomePageActivity.class);
			startActivity(in1);
			break;
		}
		default:
			break;
		}
	}
}
