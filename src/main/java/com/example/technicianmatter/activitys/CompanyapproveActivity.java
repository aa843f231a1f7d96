/*
 * Collects company verification material and uploads it: an ID-card number, a business-licence
 * number, and one photo each for the ID front, ID back, business premises entrance and business
 * licence. Each of the four photo slots pairs a grid of bitmaps (shown through an
 * AddImageGridAdapter, with a shared placeholder tile while empty) with a parallel list of Item
 * records. The int code remembers which slot a pending camera or gallery request belongs to.
 * Tapping an empty slot opens a camera/gallery popup whose result fills the slot in
 * onActivityResult and marks it in ok; tapping a filled slot opens a viewer whose returned indexes
 * are deleted. Submit checks every slot is filled, attaches only newly chosen files, and sends the
 * request on a worker thread whose reply arrives on handler as message 500.
 */
package com.example.technicianmatter.activitys;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore.Images.Thumbnails;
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
import com.example.technicianmatter.fragments.FragmentHomeOne;
import com.example.technicianmatter.photo.AddImageGridAdapter;
import com.example.technicianmatter.photo.Item;
import com.example.technicianmatter.photo.PhotoAlbumActivity;
import com.example.technicianmatter.photo.PictureManageUtil;
import com.example.technicianmatter.photo.SelectPicPopupWindow;
import com.example.technicianmatter.photo.ViewPagerDeleteActivity;
import com.example.technicianmatter.threads.getDateThread;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.LoadDialogDao;
import com.example.technicianmatter.tools.Preference;
import com.example.technicianmatter.tools.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 企业认证；
 */
@SuppressLint("HandlerLeak")  
public class CompanyapproveActivity extends Activity implements OnClickListener{
	/**
	 * Request codes passed to startActivityForResult; they must stay distinct so onActivityResult
	 * can tell camera, gallery and the four viewer results apart.
	 */
	private final int CAMERA_WITH_DATA = 3023;  
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * One viewer request code per slot, in the same order as code 0 to 3, so a delete result is
	 * applied to the slot that opened the viewer.
	 */
	private final int PIC_VIEW_CODE = 2016;
	private final int PIC_VIEW_CODE1 = 2017;
	private final int PIC_VIEW_CODE2 = 2018;
	private final int PIC_VIEW_CODE3 = 2019;
	EditText et_fridcard;
	EditText et_zhizhao;
	Button bt_querenq;
	/**
	 * Slot the next camera or gallery result goes into: 0 ID front, 1 ID back, 2 premises
	 * entrance, 3 licence; any other value falls to the default branches, which act on slot 0.
	 */
	private int code=0;
	private ArrayAdapter<String> adapter;
	private AddImageGridAdapter imgAdapter;
	private ImageView iv_photo;
	private GridView gridView;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	private AddImageGridAdapter imgAdapter1;
	private AddImageGridAdapter imgAdapter2;
	private AddImageGridAdapter imgAdapter3;
	/**
	 * Set just before the camera starts and read when its result returns; saved in
	 * onSaveInstanceState because the page may be rebuilt while the camera app is in front.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * Created in initPhoto if missing; camera photos are written here under random names.
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+ "/Android/data/com.photo.choosephotos");	// 目录		
	/**
	 * 系统默认显示位图
	 */
	private Bitmap addNewPic;
	
	/** 本地相册选择后的图片集合 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();// 用于Gird显示
	/**
	 * The four bitmap lists back the four grids in slot order; while a slot is empty its first
	 * element is the addNewPic object itself, and that identity check decides between picking and
	 * viewing.
	 */
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();// 用于Gird显示
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();// 用于Gird显示
	private ArrayList<Bitmap> microBmList3 = new ArrayList<Bitmap>();// 用于Gird显示
	/**
	 * Item lists run parallel to the bitmap lists index for index, so a delete index from the
	 * viewer removes the matching entry from both.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private ArrayList<Item> photoList1 = new ArrayList<Item>();
	private ArrayList<Item> photoList2 = new ArrayList<Item>();
	private ArrayList<Item> photoList3 = new ArrayList<Item>();
	
	/** 弹出本地/拍照选择框 */
	private SelectPicPopupWindow menuWindow;
	/** 主布局容器  */
	private LinearLayout mLayout;
	/** 滚动视图  */
	private ScrollView sView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拍照期间页面被重建时，取回照片文件和分组
		if (savedInstanceState != null) {
			// Restored before init so a camera result arriving after a rebuild still knows its
			// file and slot.
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
			code = savedInstanceState.getInt("code");
		}
		setContentView(R.layout.activity_company);
		init();
		initPhoto();
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the ones read back in onCreate.
		outState.putSerializable("photoFile", mCurrentPhotoFile);
		outState.putInt("code", code);
	}
	/**
	 * 重写返回事件；
	 */
	@Override
	public void onBackPressed() {
		// Back always goes to HomePageActivity rather than the previous screen, and this page is
		// finished.
		Intent intent = new Intent();
		intent.setClass(CompanyapproveActivity.this, HomePageActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 初始化方法；
	 */
	Map<String,ArrayList<Item>> list = new HashMap<String, ArrayList<Item>>();//用于添加修改后的图片
	/**
	 * Bitmap lists in slot order; submit rejects the form if any of them still starts with the
	 * placeholder.
	 */
	List<ArrayList<Bitmap>> list1 = new ArrayList<ArrayList<Bitmap>>();//用于检查各栏是否都已选图
	/**
	 * Binds the text fields and submit button and registers the slot lists under their upload
	 * parameter names; must run before initPhoto and initView, which use these fields.
	 */
	public void init(){
		et_fridcard = (EditText) findViewById(R.id.et_fridcard);
		et_zhizhao = (EditText) findViewById(R.id.et_zhizhao);
		bt_querenq = (Button) findViewById(R.id.bt_querenq);
		bt_querenq.setOnClickListener(this);
		list.put("cardpic", photoList);
		list.put("cardpic1", photoList1);
		list.put("uandp", photoList2);
		list.put("licensepic", photoList3);
		list1.add(microBmList);
		list1.add(microBmList1);
		list1.add(microBmList2);
		list1.add(microBmList3);
	}
	/**
	 * The grid click handlers replace photoListN with a new ArrayList before picking, so the map
	 * would still point at the old list; re-putting the current references keeps submit reading
	 * the lists that hold the new Items.
	 */
	public void initMap(){
		list.put("cardpic", photoList);
		list.put("cardpic1", photoList1);
		list.put("uandp", photoList2);
		list.put("licensepic", photoList3);
	}
	/**
	 * 判断最初进入页面是否填入信息；
	 */
	public void initView(){
		// Prefills from DemoApplication.user; runs after initPhoto because it passes addNewPic,
		// which is only decoded there. ok is not set for these server photos, so an unchanged one
		// is not re-uploaded on submit.
		UserInfo userinfo = DemoApplication.user;
		if(userinfo!=null){
			String idcard = userinfo.getCardcode();
			if(StringUtil.isNotBlank(idcard)){
				et_fridcard.setText(idcard);
			}
			String cardpic = userinfo.getCardpic();//身份证正面
			if(StringUtil.isNotBlank(cardpic)){
				StringUtil.returnBitMap(cardpic, microBmList, addNewPic);
				photoList.add(new Item(0,cardpic));
			}
			String cardpic1 = userinfo.getCardpic1();//身份证反面
			if(StringUtil.isNotBlank(cardpic1)){
				StringUtil.returnBitMap(cardpic1, microBmList1, addNewPic);
				photoList1.add(new Item(1,cardpic1));
			}
			String licensecode = userinfo.getLicensecode();//营业执照证号；
			if(StringUtil.isNotBlank(licensecode)){
				et_zhizhao.setText(licensecode);
			}
			String uandp = userinfo.getUandp();//企业营业场所门口照；
			if(StringUtil.isNotBlank(uandp)){
				StringUtil.returnBitMap(uandp, microBmList2, addNewPic);
				photoList2.add(new Item(2,uandp));
			}
			String licensepic = userinfo.getLicensepic();//营业执照；
			if(StringUtil.isNotBlank(licensepic)){
				StringUtil.returnBitMap(licensepic, microBmList3, addNewPic);
				photoList3.add(new Item(3,licensepic));
			}
		}
	}
	
	/***
	 * ======================ImageGrid 照片 相关操作===================
	 */
	public void initPhoto() {
		// Same behaviour as onBackPressed.
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CompanyapproveActivity.this, HomePageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// The camera needs this directory to exist to write its output file.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		gridView = (GridView) findViewById(R.id.zmidcardq);
		gridView1 = (GridView) findViewById(R.id.bmidcardq);
		gridView2 = (GridView) findViewById(R.id.scyyzzcard);
		gridView3 = (GridView) findViewById(R.id.yyzzcardq);
		// addNewPic is null on every new instance, so this runs once from onCreate and seeds all
		// slots with the same object; later code compares it by identity (== and remove(Object)),
		// so this one instance must be used everywhere.
		if (addNewPic == null) {
			addNewPic = BitmapFactory.decodeResource(getResources(),R.drawable.add);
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

		// Same logic in all four grids: a slot holding a real image opens ViewPagerDeleteActivity
		// with the slot's Items and the tapped position; an empty slot starts a fresh Item list,
		// records the slot in code and shows the popup at the bottom of that slot's layout.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, long id) {
				// The size check keeps get(0) off an empty list; an empty list also goes to the
				// viewer.
				if (microBmList.size() <= 0	|| microBmList.get(0) != addNewPic) {
					Intent intent = new Intent(CompanyapproveActivity.this,ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE);
				} else {
					// Replacing the list detaches it from the map until initMap runs in
					// onActivityResult.
					photoList = new ArrayList<Item>();
					code=0;
					menuWindow = new SelectPicPopupWindow(CompanyapproveActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutq),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示窗口
				}
			}
		});
		
		// As the first grid, for slot 1 with PIC_VIEW_CODE1.
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, long id) {
				if (microBmList1.size() <= 0	|| microBmList1.get(0) != addNewPic) {
					Intent intent = new Intent(CompanyapproveActivity.this,ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList1);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE1);
				} else {
					photoList1 = new ArrayList<Item>();
					code=1;
					menuWindow = new SelectPicPopupWindow(CompanyapproveActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutq1),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示窗口
				}
			}
		});
		
		// As the first grid, for slot 2 with PIC_VIEW_CODE2.
		gridView2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, long id) {
				if (microBmList2.size() <= 0	|| microBmList2.get(0) != addNewPic) {
					Intent intent = new Intent(CompanyapproveActivity.this,ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList2);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE2);
				} else {
					photoList2 = new ArrayList<Item>();
					code=2;
					menuWindow = new SelectPicPopupWindow(CompanyapproveActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutq2),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示窗口
				}
			}
		});
		
		// As the first grid, for slot 3 with PIC_VIEW_CODE3.
		gridView3.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, long id) {
				if (microBmList3.size() <= 0	|| microBmList3.get(0) != addNewPic) {
					Intent intent = new Intent(CompanyapproveActivity.this,ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList3);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE3);
				} else {
					photoList3 = new ArrayList<Item>();
					code=3;
					menuWindow = new SelectPicPopupWindow(CompanyapproveActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayoutq3),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示窗口
				}
			}
		});

	}
	/** 为弹出窗口实现监听类 */  
	private OnClickListener itemsOnClick = new OnClickListener() {  
	public void onClick(View v) {
		// The popup closes whichever button was hit; the camera path needs mounted external
		// storage because its output file lives there.
		menuWindow.dismiss();  
		switch (v.getId()) {
			case R.id.btn_take_photo:
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();// 用户点击了从照相机获取
				} else {
					Toast.makeText(getApplicationContext(), "没有SD卡", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();// 从相册中去获取
				break;
			default:
				break;
		}
	}
	};
	// 请求相机拍照
	protected void doTakePhoto() {
		try {
			// A UUID name gives each shot a new file; the reference is kept so the result branch
			// knows where the image was written.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 用随机UUID给取得的图片命名
			
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}
	
	 /**
     * 用随机UUID给取得的图片命名
     * @return
     */
    public  String getPhotoFileName() {
        UUID uuid = UUID.randomUUID();
        return uuid+".jpg";
    }
	  // 启动拍照的intent
		public static Intent getTakePickIntent(File f) {
			// EXTRA_OUTPUT with a file Uri tells the camera app to write the full image to f
			// rather than return it in the result intent.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			return intent;
		}
		
		// 请求相册
		protected void doPickPhotoFromGallery() {
			try {
				// The spinner is shown for a fixed second while the album activity starts; a timer
				// closes it, not the album's result.
				final ProgressDialog dialog = new ProgressDialog(this);
				dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("数据加载中...");
				dialog.setIndeterminate(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.getDecorView();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 1000);
				Intent intent = new Intent(CompanyapproveActivity.this, PhotoAlbumActivity.class);
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			}catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText( this, "图库中找不到照片", Toast.LENGTH_LONG).show();
			}
		}
		
		// 处理拍照后返回数据
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Results are routed by request code; the pick and camera branches then branch again on
		// code to choose the slot.
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: // 相册
			
			if (data == null || "".equals(data)) {
				return;
			}

			// Each returned Item must carry a media ID for the thumbnail lookup and a file path
			// for the orientation read.
			ArrayList<Item> tempFiles = new ArrayList<Item>();
			if (data != null) {
				tempFiles = data.getParcelableArrayListExtra("fileNames");

				if (tempFiles == null) {
					return;
				} else {
					Bitmap bitmap = null;
					for (int i = 0; i < tempFiles.size(); i++) {
						// The grid shows a small MediaStore MICRO_KIND thumbnail turned upright by
						// the photo's orientation, while the Item keeps the path used for upload.
						bitmap = Thumbnails.getThumbnail( getContentResolver(), tempFiles.get(i).getPhotoID(),Thumbnails.MICRO_KIND, null);
						int digree = PictureManageUtil.getCameraPhotoOrientation(tempFiles.get(i).getPhotoPath());
						bitmap = PictureManageUtil.rotateBitmap(bitmap, digree);
						// Each photo removes the placeholder (no effect after the first), appends,
						// and marks the slot in ok. E.g. two photos picked into empty slot 2 give
						// microBmList2 = [p1, p2] and photoList2 = [i1, i2]; submit uploads only
						// i1.
						switch(code){
						case 1:
							microBmList1.remove(addNewPic);
							microBmList1.add(bitmap);
							photoList1.add(tempFiles.get(i));// 添加整个图标到数据源
							ok.put("cardpic1", true);
							break;
						case 2:
							microBmList2.remove(addNewPic);
							microBmList2.add(bitmap);
							photoList2.add(tempFiles.get(i));// 添加整个图标到数据源
							ok.put("uandp", true);
							break;
						case 3:
							microBmList3.remove(addNewPic);
							microBmList3.add(bitmap);
							photoList3.add(tempFiles.get(i));// 添加整个图标到数据源
							ok.put("licensepic", true);
							break;
						default :
							microBmList.remove(addNewPic);
							microBmList.add(bitmap);
							photoList.add(tempFiles.get(i));// 添加整个图标到数据源
							ok.put("cardpic", true);
							break;
						}
						
					}
					// Every branch returns after calling super, so the initMap and super call at
					// the end of the method are not run a second time.
					switch(code){
					case 1:
						imgAdapter1.notifyDataSetChanged();
						initMap();
						super.onActivityResult(requestCode, resultCode, data);
						return;
					case 2:
						imgAdapter2.notifyDataSetChanged();
						initMap();
						super.onActivityResult(requestCode, resultCode, data);
						return;
					case 3:
						imgAdapter3.notifyDataSetChanged();
						initMap();
						super.onActivityResult(requestCode, resultCode, data);
						return;
					default :
						imgAdapter.notifyDataSetChanged();
						initMap();
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
				}
			}
			break;

		case CAMERA_WITH_DATA:
			// 取消拍照时没有照片
			if (resultCode != RESULT_OK) {
				break;
			}
			// The work is posted to handler instead of done inline; with no file reference it
			// waits 500 ms before reading mCurrentPhotoFile.
			long delayMillis = 0;
			if (mCurrentPhotoFile == null) {
				delayMillis = 500;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Item item = new Item();
					item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
					// The full photo is read through getCompressBm for display; the Item holds
					// only the path, which submit uploads.
					Bitmap bitmap = PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath());
					int digree = PictureManageUtil.getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
					bitmap = PictureManageUtil.rotateBitmap(bitmap, digree);
					switch(code){
					case 1:
						microBmList1.remove(addNewPic);
						photoList1.add(item);
						microBmList1.add(bitmap);
						ok.put("cardpic1", true);
						
						break;
					case 2:
						microBmList2.remove(addNewPic);
						photoList2.add(item);
						microBmList2.add(bitmap);
						ok.put("uandp", true);
						break;
					case 3:
						microBmList3.remove(addNewPic);
						photoList3.add(item);
						microBmList3.add(bitmap);
						ok.put("licensepic", true);
						break;
					default :
						microBmList.remove(addNewPic);
						photoList.add(item);
						microBmList.add(bitmap);
						ok.put("cardpic", true);
						
						break;
					}
					
					// Message 1 makes handler refresh the adapter of the slot in code once the
					// lists are updated.
					Message msg = handler.obtainMessage(1);
					msg.sendToTarget();
				}
			}, delayMillis);
			break;

		case PIC_VIEW_CODE:
			// Indexes are removed from last to first, so with ascending indexes [0, 2] index 2
			// goes before 0 and neither shifts; intValue() selects remove(int) rather than
			// remove(Object).
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex.size() > 0) {
				for (int i = deleteIndex.size() - 1; i >= 0; i--) {
					microBmList.remove(deleteIndex.get(i).intValue());
					photoList.remove(deleteIndex.get(i).intValue());
				}
				// After any deletion the placeholder is appended; deleting a slot's only photo
				// leaves [addNewPic], so the slot shows the add tile again.
				microBmList.add(addNewPic);
				imgAdapter.notifyDataSetChanged();
			}
			break;
		case PIC_VIEW_CODE1:
			// As PIC_VIEW_CODE, for slot 1.
			ArrayList<Integer> deleteIndex1 = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex1.size() > 0) {
				for (int i = deleteIndex1.size() - 1; i >= 0; i--) {
					microBmList1.remove(deleteIndex1.get(i).intValue());
					photoList1.remove(deleteIndex1.get(i).intValue());
				}
				microBmList1.add(addNewPic);
				imgAdapter1.notifyDataSetChanged();
			}
			break;
		case PIC_VIEW_CODE2:
			// As PIC_VIEW_CODE, for slot 2.
			ArrayList<Integer> deleteIndex2 = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex2.size() > 0) {
				for (int i = deleteIndex2.size() - 1; i >= 0; i--) {
					microBmList2.remove(deleteIndex2.get(i).intValue());
					photoList2.remove(deleteIndex2.get(i).intValue());
				}
				microBmList2.add(addNewPic);
				imgAdapter2.notifyDataSetChanged();
			}
			break;
		case PIC_VIEW_CODE3:
			// As PIC_VIEW_CODE, for slot 3.
			ArrayList<Integer> deleteIndex3 = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex3.size() > 0) {
				for (int i = deleteIndex3.size() - 1; i >= 0; i--) {
					microBmList3.remove(deleteIndex3.get(i).intValue());
					photoList3.remove(deleteIndex3.get(i).intValue());
				}
				microBmList3.add(addNewPic);
				imgAdapter3.notifyDataSetChanged();
			}
			break;
		}
		// Reached by the camera, viewer and early-exit paths; keeps the map pointing at the
		// current lists.
		initMap();
		 super.onActivityResult(requestCode, resultCode, data); 
	}
	
	/**
	 * Runs on the main thread: message 1 comes from the camera runnable, message 500 from
	 * getDateThread with the reply text under "result".
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				switch(code){
					case 1:
						imgAdapter1.notifyDataSetChanged();
						break;
					case 2:
						imgAdapter2.notifyDataSetChanged();
						break;
					case 3:
						imgAdapter3.notifyDataSetChanged();
						break;
					default :
						imgAdapter.notifyDataSetChanged();
						break;
				}
			break;
			case 500:
				String result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool.getOnedata(result, "errorCode");
					// errorCode "0" means accepted: usercertified is stored as "1",
					// FragmentHomeOne.isReload is set so the home page reloads, and the page
					// closes; any other code shows the server's eMsg. A JSON parse failure is only
					// printed and the page stays open.
					if(errorCode.equals("0")){
						Toast.makeText(getApplicationContext(), "认证材料已经提交。我们会审核您的资料并在2个工作日内回复您是否通过认证。", Toast.LENGTH_SHORT).show();
						Preference.SetPreference(getApplicationContext(), "usercertified", "1");
						FragmentHomeOne.isReload = true;
						finish();
					} else {
						String msgContent = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), msgContent, Toast.LENGTH_SHORT).show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default :
				break;
			}
		}

	};
	/**
	 * Keys match those in list; a slot is true only after a photo was picked or shot for it on
	 * this page, and a missing key counts as false.
	 */
	private Map<String,Boolean> ok = new HashMap<String,Boolean>();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		//保存当前页面数据；
		case R.id.bt_querenq:
			// userid and usertype stored in preferences are sent along with the form.
			String userid = Preference.GetPreference(getApplicationContext(), "userid");
			String usertype = Preference.GetPreference(getApplicationContext(), "usertype");
			String cardcode = et_fridcard.getText().toString().trim();//身份证号；
			String zhizhao = et_zhizhao.getText().toString().trim();//营业执照证号；
			// Only the ID number is required; an empty licence number is sent as is.
			if(cardcode.equals("")) {
				Toast.makeText(getApplicationContext(), "请将内容填写完整", Toast.LENGTH_SHORT).show();
				return; 
			} else {
				// ar.get(0) depends on each bitmap list never being empty, which the placeholder
				// re-adds keep true.
				for (ArrayList<Bitmap> ar: list1) {
					if(ar.get(0)==addNewPic){
						Toast.makeText(this, "请将内容填写完整", Toast.LENGTH_LONG).show();
						return;
					}
				}
				AjaxParams params = new AjaxParams();
				params.put("usertype", usertype);
				params.put("userid", userid);
				params.put("cardcode", cardcode);
				params.put("licensecode", zhizhao);
				// For each newly filled slot only the first Item's file is attached under the slot
				// key; if that file is missing the error is printed and the request is sent
				// without it.
				Iterator<String> iterator = list.keySet().iterator();
				while(iterator .hasNext()){
					String key = iterator.next();
					ArrayList<Item> ar = list.get(key);
					if(ok != null && ok.get(key) != null && ok.get(key)){
						try {
							params.put(key, new File(ar.get(0).getPhotoPath()));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				String url = UrlConstants.IP + UrlConstants.approve;
				LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");
				// Replies are delivered to handler, which acts on message 500; a message with 501
				// falls to its default branch.
				getDateThread baseThread = new getDateThread(this, handler,  dialg, 500, 501);
				baseThread.thread(url, params);
			}
			break;
		}
	}
	
	
	/**
	 * 将滚动视图滚动到底部；
	 */
	private Runnable infos = new Runnable() {

		@Override
		public void run() {
			int scrollHeight = mLayout.getMeasuredHeight()
					- sView.getHeight();
			if (scrollHeight > 0) {
				sView.scrollTo(0, scrollHeight);
			}
		}
	};
}
