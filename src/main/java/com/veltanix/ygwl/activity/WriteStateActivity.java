/*
 * An Android screen for writing a post with text and up to six pictures, then uploading it as one
 * multipart POST. The pictures live in two parallel lists, bits for display and files for upload,
 * kept in slot order. updateFF redraws the six slot frames from bits. Tapping a slot records its
 * number in current and opens a popup offering the gallery or the camera. onActivityResult decodes
 * the chosen image, saves a copy under SDCARD, puts it at index current-1 and redraws. The publish
 * button checks the text, shows a load dialog and calls approveRequest, whose response handler
 * closes the dialog and, on the success code, finishes the activity.
 */
package com.veltanix.ygwl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.BaseViewUtils;
import com.veltanix.ygwl.util.CameraUtilsLister;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.ImageUtil;
import com.veltanix.ygwl.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;

public class WriteStateActivity extends BaseActivity implements android.view.View.OnClickListener{
	EditText et_state_comment;
	private ImageView fabu_image1;
	private ImageView fabu_image1_delete;
	private ImageView fabu_image2;
	private ImageView fabu_image2_delete;
	private ImageView fabu_image3;
	private ImageView fabu_image3_delete;
	private ImageView fabu_image4;
	private ImageView fabu_image4_delete;
	private ImageView fabu_image5;
	private ImageView fabu_image5_delete;
	private ImageView fabu_image6;
	private ImageView fabu_image6_delete;
	ImageView myselfPic;
	ImageView myselfPic_delete;
	//SD卡中的路径
	public static String SDCARD = Environment.getExternalStorageDirectory() + "/Android/data/evmanager/iamge/";
	private PopupWindow popupWindow;
	FrameLayout ff_1,ff_2,ff_3,ff_4,ff_5,ff_6;
	/**
	 * One-based number of the slot tapped last; onActivityResult writes the new picture at index
	 * current-1.
	 */
	int current = 1;
	/**
	 * ffs, ivs and ivds are parallel: initView fills them in slot order 1 to 6, so index i in each
	 * list belongs to the same slot.
	 */
	List<FrameLayout> ffs = new ArrayList<FrameLayout>();
	List<ImageView> ivs = new ArrayList<ImageView>();
	List<ImageView> ivds = new ArrayList<ImageView>();
	//照相
		private static final int TAKE_PICTURE = 0;
		//相册图片
		private static final int CHOOSE_PICTURE = 1;
		File currentPhotoFile;
		/**
		 * bits and files stay aligned index by index, because every add and remove in this class
		 * touches both lists together.
		 */
		List<Bitmap> bits = new ArrayList<Bitmap>();
		List<File> files = new ArrayList<File>();
		CameraUtilsLister camera;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_state);
		camera = new CameraUtilsLister(WriteStateActivity.this);
		initTitle();
		initView();
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		TextView tv_right = (TextView) findViewById(R.id.tv_head_right);
		// The right-hand header text becomes the publish button; its clicks reach the
		// tv_head_right case in onClick.
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("发布");
		tv_right.setOnClickListener(this);
		title.setText("发布动态");
		back.setOnClickListener(this);
	}

	private void initView() {
		et_state_comment = (EditText) findViewById(R.id.et_state_comment);
		
		fabu_image1 = (ImageView) findViewById(R.id.fabu_image1);
		fabu_image2 = (ImageView) findViewById(R.id.fabu_image2);
		fabu_image3 = (ImageView) findViewById(R.id.fabu_image3);
		fabu_image4 = (ImageView) findViewById(R.id.fabu_image4);
		fabu_image5 = (ImageView) findViewById(R.id.fabu_image5);
		fabu_image6 = (ImageView) findViewById(R.id.fabu_image6);
		
		fabu_image1_delete = (ImageView) findViewById(R.id.fabu_image1_delete);
		fabu_image2_delete = (ImageView) findViewById(R.id.fabu_image2_delete);
		fabu_image3_delete = (ImageView) findViewById(R.id.fabu_image3_delete);
		fabu_image4_delete = (ImageView) findViewById(R.id.fabu_image4_delete);
		fabu_image5_delete = (ImageView) findViewById(R.id.fabu_image5_delete);
		fabu_image6_delete = (ImageView) findViewById(R.id.fabu_image6_delete);
		
		fabu_image1.setOnClickListener(this);
		fabu_image2.setOnClickListener(this);
		fabu_image3.setOnClickListener(this);
		fabu_image4.setOnClickListener(this);
		fabu_image5.setOnClickListener(this);
		fabu_image6.setOnClickListener(this);
		
		fabu_image1_delete.setOnClickListener(this);
		fabu_image2_delete.setOnClickListener(this);
		fabu_image3_delete.setOnClickListener(this);
		fabu_image4_delete.setOnClickListener(this);
		fabu_image5_delete.setOnClickListener(this);
		fabu_image6_delete.setOnClickListener(this);
		
		ff_1 = (FrameLayout) findViewById(R.id.ff_1);
		ff_2 = (FrameLayout) findViewById(R.id.ff_2);
		ff_3 = (FrameLayout) findViewById(R.id.ff_3);
		ff_4 = (FrameLayout) findViewById(R.id.ff_4);
		ff_5 = (FrameLayout) findViewById(R.id.ff_5);
		ff_6 = (FrameLayout) findViewById(R.id.ff_6);
		// The order of these adds defines the slot index that updateFF and the delete cases rely
		// on, so it must match ff_1..ff_6 and the delete icons.
		ivs.add(fabu_image1);
		ivs.add(fabu_image2);
		ivs.add(fabu_image3);
		ivs.add(fabu_image4);
		ivs.add(fabu_image5);
		ivs.add(fabu_image6);
		ivds.add(fabu_image1_delete);
		ivds.add(fabu_image2_delete);
		ivds.add(fabu_image3_delete);
		ivds.add(fabu_image4_delete);
		ivds.add(fabu_image5_delete);
		ivds.add(fabu_image6_delete);
		ffs.add(ff_1);
		ffs.add(ff_2);
		ffs.add(ff_3);
		ffs.add(ff_4);
		ffs.add(ff_5);
		ffs.add(ff_6);
	}
	
	/**
	 * Hides every slot first, then shows one frame per picture, then one empty "add" frame. For
	 * example, with two pictures, frames 0 and 1 show their bitmaps and delete icons, frame 2
	 * shows the add icon, and frames 3 to 5 stay hidden.
	 */
	private void updateFF(){
		int i = 0;
		for(i = 0; i < ffs.size(); i++){
			ffs.get(i).setVisibility(View.GONE);
			ivs.get(i).setImageResource(R.drawable.add);
			ivds.get(i).setVisibility(View.GONE);
		}
		
		for(i = 0; i < bits.size(); i++){
			ffs.get(i).setVisibility(View.VISIBLE);
			ivs.get(i).setImageBitmap(bits.get(i));
			ivds.get(i).setVisibility(View.VISIBLE);
		}
		// With six pictures there is no add slot, and this guard keeps ffs.get(6) from going out
		// of range.
		if(bits.size() < 6){
			ffs.get(bits.size()).setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.fabu_image1:
			hideInputMethod();
			myselfPic = fabu_image1;
			myselfPic_delete = fabu_image1_delete;
			// Remembers which slot was tapped, so that the picture coming back from the gallery or
			// camera lands there.
			current = 1;
			showPopuWindow();
			break;
			// Removes index 0 from both lists. Later pictures shift down one place, and updateFF
			// redraws them, so slot 2's image moves into slot 1.
			case R.id.fabu_image1_delete:
				myselfPic.setImageBitmap(null);
				myselfPic_delete.setVisibility(View.GONE);
				bits.remove(0);
				files.remove(0);
				updateFF();
				break;
			case R.id.fabu_image2:
				hideInputMethod();
				myselfPic = fabu_image2;
				myselfPic_delete = fabu_image2_delete;
				current = 2;
				showPopuWindow();
				break;
				case R.id.fabu_image2_delete:
					myselfPic.setImageBitmap(null);
					myselfPic_delete.setVisibility(View.GONE);
					bits.remove(1);
					files.remove(1);
					updateFF();
					break;
			case R.id.fabu_image3:
				hideInputMethod();
				myselfPic = fabu_image3;
				myselfPic_delete = fabu_image3_delete;
				current = 3;
				showPopuWindow();
				break;
				case R.id.fabu_image3_delete:
					myselfPic.setImageBitmap(null);
					myselfPic_delete.setVisibility(View.GONE);
					bits.remove(2);
					files.remove(2);
					updateFF();
					break;
			case R.id.fabu_image4:
				hideInputMethod();
				myselfPic = fabu_image4;
				myselfPic_delete = fabu_image4_delete;
				current = 4;
				showPopuWindow();
				break;
				case R.id.fabu_image4_delete:
					myselfPic.setImageBitmap(null);
					myselfPic_delete.setVisibility(View.GONE);
					bits.remove(3);
					files.remove(3);
					updateFF();
					break;
			case R.id.fabu_image5:
				hideInputMethod();
				myselfPic = fabu_image5;
				myselfPic_delete = fabu_image5_delete;
				current = 5;
				showPopuWindow();
				break;
				case R.id.fabu_image5_delete:
					myselfPic.setImageBitmap(null);
					myselfPic_delete.setVisibility(View.GONE);
					bits.remove(4);
					files.remove(4);
					updateFF();
					break;
			case R.id.fabu_image6:
				hideInputMethod();
				myselfPic = fabu_image6;
				myselfPic_delete = fabu_image6_delete;
				current = 6;
				showPopuWindow();
				break;
				case R.id.fabu_image6_delete:
					myselfPic.setImageBitmap(null);
					myselfPic_delete.setVisibility(View.GONE);
					bits.remove(5);
					files.remove(5);
					updateFF();
					break;
		case R.id.tv_head_right:
			hideInputMethod();
			// Only the exact empty string is rejected; text made only of spaces still gets posted.
			if(et_state_comment.getText().toString().equals("")){
				showToast("请填写您的内容", false);
			}else{
				DialogUtil.showLoadDialog(this);
				HashMap<String, String> map = new HashMap<String, String>();
				// Form fields for the post: the user id from AppGlobal and the typed text.
				// approveRequest adds the pictures from files.
				map.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
				map.put("comment",et_state_comment.getText().toString());
				approveRequest(map, files);
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Builds a new PopupWindow on each call and stores it in popupWindow, so the cancel button and
	 * onActivityResult can dismiss the one currently shown.
	 */
	private void showPopuWindow() {

		View view = LayoutInflater.from(WriteStateActivity.this).inflate(R.layout.mh_info_crapimg, null);

		Button button1 = (Button) view.findViewById(R.id.fromCallery);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gallery();
			}
		});
		Button button2 = (Button) view.findViewById(R.id.fromCamera);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera();
			}
		});

		Button button3 = (Button) view.findViewById(R.id.cancel);
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The last argument true makes the popup focusable, so it takes touches and key events
		// while it is open.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		// Anchored to the focused view, centred, with a vertical offset taken from
		// BaseViewUtils.getWindowsHeight.
		popupWindow.showAtLocation(getCurrentFocus(), Gravity.CENTER, 0, BaseViewUtils.getWindowsHeight(this));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}
	/**
	 * Opens the system picker for external images; the result returns to onActivityResult under
	 * CHOOSE_PICTURE.
	 */
	public void gallery() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);  
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  "image/*");  
		startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);  
	}

	/**
	 * Asks the camera to write to the fixed file image.jpg in the external storage root, so each
	 * capture overwrites the last one. The TAKE_PICTURE branch reads its EXIF data from the same
	 * path.
	 */
	public void camera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		
		String fileName = "image.jpg";
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));  
		//指定照相机拍照；照片路径；完成后保存在指定的目录中  
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		openCameraIntent.putExtra("return-data",false);  // 不在结果中返回图片数据  
		openCameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 1);// 竖屏拍照  
		startActivityForResult(openCameraIntent, TAKE_PICTURE);  
	}
	
	//上传
		public void approveRequest(HashMap<String, String> map, List<File> fileList) {

			// Every map entry becomes a plain text form field.
			RequestParams param = new RequestParams();
			Iterator<Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = iter.next();
				String key = entry.getKey().toString();// 键值
				String val = entry.getValue().toString();// 内容
				param.put(key, val);
			}
			try {
				File file = null;
				for(int i = 0 ; i < fileList.size(); i++){
					file = fileList.get(i);
					// Files go under keys numbered by list position. For example, three files
					// become image0, image1 and image2, matching slot order.
					param.put("image"+i , file);
				}
				for(int i = 0 ; i < fileList.size(); i++){
					file = fileList.get(i);
					param.put("image"+i , file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AsyncHttpClient client = new AsyncHttpClient();
			// The request runs asynchronously, and these callbacks fire later, after onClick has
			// returned with the load dialog still showing.
			client.post(com.veltanix.ygwl.common.UrlConstants.WRITE_STATE_URL, param, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					showToast(com.veltanix.ygwl.common.CommonConfig.MSG, false);
					DialogUtil.dismissLoadDialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					// The JSON "code" field decides the outcome. SUCCESS_CODE closes the screen,
					// and ERROR_CODE shows the server's "msg" text.
					int code = JsonUtil.getIntValue(result, "code");
					if(code == CommonConfig.SUCCESS_CODE){
						Log.e("result", result);
						showToast("发布成功", true);
						// Sets the shared AppGlobal.ifState flag before this screen finishes.
						AppGlobal.ifState = true;
						DialogUtil.dismissLoadDialog();
						finish();
					}else if(code == CommonConfig.ERROR_CODE){
						String message = JsonUtil.getStrValue(result, "msg");
						showToast(message, false);
						DialogUtil.dismissLoadDialog();
					}
				}
			});
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 只处理成功返回的结果
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				//获取图片的Uri地址
				Uri originalUri = data.getData();
				// A null bitmap skips the whole branch, so nothing is stored and the popup stays
				// open.
				Bitmap bitmap = CameraUtilsLister.getRightBitmap(originalUri);
				if (bitmap != null) {
					//定义文件名
					String fileName = String.valueOf(System.currentTimeMillis());
					//以SD卡路径和文件名为参数新建一个文件
					File file = new File(SDCARD + fileName + ".jpg");
					currentPhotoFile = file;
					int degree = 0;
					try {
						degree = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						CameraUtilsLister.rotateBitMap(bitmap,degree);
					} catch (IOException e) {
						e.printStackTrace();
					}					
					ImageUtil.savePhotoToSDCard(bitmap,SDCARD , fileName);
					// If the tapped slot already holds a picture, it is removed first so that the
					// add replaces it instead of shifting the others. For example, with size 3 and
					// current 2, index 1 is removed and the new picture goes in at 1, leaving size
					// 3. The add slot always sits at index bits.size(), so tapping it skips the
					// removal and simply appends.
					if(bits.size() > current-1){
						bits.remove(current-1);
						files.remove(current-1);
					}
					
					bits.add(current-1, bitmap);
					files.add(current-1, file);
					
					updateFF();
					
					// The popup is dismissed only after a picture has been stored.
					popupWindow.dismiss();

				}
				break;
			case TAKE_PICTURE:
				//获取摄像头照的照片并且转换为Bitmap
				Bitmap captBitmap = CameraUtilsLister.getRightBitmap();			
				if (captBitmap != null) {
					//定义文件名
					String fileName = String.valueOf(System.currentTimeMillis());
					File file = new File(SDCARD + fileName + ".jpg");
					currentPhotoFile = file;
					int degree = 0;
					try {
						// The orientation comes from the camera's own output file at the path set
						// in camera(), and the bitmap is replaced by the rotated copy.
						degree = new ExifInterface(new File(Environment.getExternalStorageDirectory(), "image.jpg").getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						captBitmap = CameraUtilsLister.rotateBitMap(captBitmap,degree);
					} catch (IOException e) {
						e.printStackTrace();
					}					
					ImageUtil.savePhotoToSDCard(captBitmap,SDCARD , fileName);
					if(bits.size() > current-1){
						bits.remove(current-1);
						files.remove(current-1);
					}
					// Same replace-then-insert step as the gallery branch, keeping bits and files
					// aligned.
					bits.add(current-1, captBitmap);
					files.add(current-1, file);
					updateFF();
					
					popupWindow.dismiss();
				}
				break;
			}
		}
	}
	@Override
	protected void onPause() {
		// Hides the keyboard using the comment field's window token, so it does not stay up while
		// the gallery or camera is in front.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_state_comment.getWindowToken(), 0);
		super.onPause();
	}
	/**
	 * Uses the window token of the view that currently has focus; HIDE_NOT_ALWAYS leaves a
	 * keyboard up if the user opened it explicitly.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}
}
