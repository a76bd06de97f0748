/*
 * Shows the photos filed for one household, village or county under one category, and lets users
 * with edit rights add photos by camera or album and delete them by long press. On start the
 * screen loads the file list. A camera shot or album choice puts local paths in the static
 * Bimp.drr, onResume uploads them, and a successful upload or delete reloads the list. The grid
 * shows the server photos, plus a final add cell while the user may add and slots remain.
 * serverPhotoNum, maxNum and fileList together decide how many more photos may be picked.
 */
package com.bribetor.jzfp.ui.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.FileUtils;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 认定留档：标题取 extra "titleName"，说明取 "content"；照片为 "houseId"（户、村或县编号）下 "povertyType" 类的文件。
 * 有编辑权限时可拍照或从相册添加照片（选中即上传），长按照片可删除；点击照片看大图
 */
public class FamilyPoorProveActivity extends BaseActivity {
	/**
	 * Request code that marks the camera result in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	protected String bizId;
	protected String bizType;
	// 照片上限；服务器现有照片数先取调用方传入的 rdtpNum，列表加载后为列表长度
	protected int maxNum = 9;
	/**
	 * Number of photos already on the server; freeSlots subtracts it from maxNum.
	 */
	private int serverPhotoNum;
	/**
	 * Path of the file the camera was asked to write. It is kept here because the result intent
	 * does not carry it back to onActivityResult.
	 */
	private String path = "";
	private boolean canAdd;
	private boolean canDelete;
	/**
	 * Replaced as a whole by showFiles. Grid positions index into it, and position fileList.size()
	 * means the add cell.
	 */
	protected List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
	private GridView imageGV;
	private LinearLayout nodataIV;
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_poor_prove);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("titleName")), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		((TextView) findViewById(R.id.content_tv)).setText(StringHelper.convertToString(getIntent().getStringExtra("content")));
		// bizId and bizType key both the file query and the upload and delete calls.
		bizId = getIntent().getStringExtra("houseId");
		bizType = getIntent().getStringExtra("povertyType");
		serverPhotoNum = getIntent().getIntExtra("rdtpNum", 0);
		// Rights are read once here, so a change in rights needs the screen to be reopened.
		canAdd = getRightInfo(addRight()).isHasRight();
		canDelete = getRightInfo(deleteRight()).isHasRight();
		// Bimp 为静态，先清空别处留下的选择
		Bimp.drr.clear();
		// Also drops cached bitmaps and the local photo folder's files, so old captures cannot be
		// uploaded under this record.
		Bimp.bmp.clear();
		FileUtils.deleteDir();

		imageGV = (GridView) findViewById(R.id.image_gv);
		nodataIV = (LinearLayout) findViewById(R.id.nodata_iv);
		adapter = new GridAdapter();
		imageGV.setAdapter(adapter);
		imageGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell is the only position equal to fileList.size(), and getCount shows
				// it only while adding is allowed.
				if (position == fileList.size()) {// 添加照片
					new PopupWindows(FamilyPoorProveActivity.this, imageGV);
				} else {
					// Every photo URL is passed joined by ';' together with the tapped index, so
					// the viewer can open at that photo and page through the rest.
					String[] urls = new String[fileList.size()];
					for (int i = 0; i < urls.length; i++)
						urls[i] = StringHelper.convertToString(fileList.get(i).get("fileUrl"));
					Intent intent = new Intent(activity, ShowBigImageList.class);
					intent.putExtra("urls", StringUtils.join(urls, ";"));
					intent.putExtra("currtNum", position);
					startActivity(intent);
				}
			}
		});
		imageGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false for the add cell or without delete rights lets the normal click
				// run instead.
				if (!canDelete || position >= fileList.size())
					return false;
				showDeleteDialog(fileList.get(position));
				return true;
			}
		});
		loadFiles();
	}

	/** 添加照片所需权限 */
	protected String addRight() {
		return Constants.RIGHT_FAMILY_PICTURE_EDIT;
	}

	/** 删除照片所需权限 */
	protected String deleteRight() {
		return Constants.RIGHT_FAMILY_PICTURE_EDIT;
	}

	/** 还可添加的照片数 */
	protected int freeSlots() {
		// For example, maxNum 9 with 4 photos on the server leaves 5. A negative result hides the
		// add cell in the same way as 0.
		return maxNum - serverPhotoNum;
	}

	protected void loadFiles() {
		new GetFiles().execute();
	}

	protected void showFiles(List<Map<String, Object>> list) {
		// A null list shows as empty, and the server count becomes the list length, replacing the
		// rdtpNum extra.
		fileList = list == null ? new ArrayList<Map<String, Object>>() : list;
		serverPhotoNum = fileList.size();
		nodataIV.setVisibility(fileList.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** 上传成功后重新加载 */
	protected void uploaded() {
		loadFiles();
	}

	protected void deleteFile(Map<String, Object> file) {
		new DeleteFile().execute(StringHelper.convertToString(file.get("fileId")));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从相机或相册返回时上传选中的照片
		if (Bimp.drr.size() > 0)
			upload();
	}

	private void upload() {
		progressDialog = CustomProgressDialog.show(activity, "", "照片上传中,请稍候...", true);
		// The upload needs a user id; loadCache is relied on to fill Cache.USER_ID when it is
		// blank.
		if (StringUtils.isBlank(Cache.USER_ID))
			loadCache();
		AjaxParams params = new AjaxParams();
		params.put("bizId", bizId);
		params.put("bizType", bizType);
		params.put("userId", Cache.USER_ID);
		try {
			// Each local path becomes a multipart part named file0, file1 and so on, in selection
			// order.
			for (int i = 0; i < Bimp.drr.size(); i++)
				params.put("file" + i, new File(Bimp.drr.get(i)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared before sending so a later onResume cannot upload the same paths again, whether
		// this upload succeeds or fails.
		Bimp.drr.clear();
		FinalHttp fh = new FinalHttp();
		// Sets the client's request timeout to 600000.
		fh.configTimeout(600000);
		fh.configCharset("UTF-8");
		// Callbacks run after the response; only resCode "000" counts as success, and any other
		// code shows the server's message without reloading.
		fh.post(Configuration.getServerUrl() + Constants.UPLOAD_FILE, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				if (progressDialog != null)
					progressDialog.dismiss();
				Map<String, String> resMap = JSONUtil.readJsonMap(t);
				if ("000".equals(resMap.get("resCode"))) {
					showToast("照片上传成功");
					// Reloading resets serverPhotoNum from the new list, so the free slots shrink
					// by the number of photos just uploaded.
					uploaded();
				} else {
					showToast(StringHelper.convertToString(resMap.get("resMsg")));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (progressDialog != null)
					progressDialog.dismiss();
				showToast("照片上传失败");
			}
		});
	}

	public void photo() {
		// The camera writes into a folder on external storage, so without a mounted card no
		// capture is started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(FileUtils.SDPATH);
			if (!dir.exists())
				dir.mkdirs();
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The current time in milliseconds names the file, so each capture gets its own file.
			File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			// Saved before starting the camera because onActivityResult only learns of success,
			// not the file location.
			path = file.getPath();
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The shot is kept only while under the free-slot limit. onActivityResult runs before
		// onResume, so the path added here is uploaded straight away.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Bimp.drr.size() < freeSlots())
			Bimp.drr.add(path);
	}

	private void showDeleteDialog(final Map<String, Object> file) {
		// The confirmation dialog is created per long press and deletes nothing until OK is
		// tapped.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		((TextView) dialog.findViewById(R.id.iv_content)).setText("您确定删除该照片吗?");
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteFile(file);
			}
		});
		dialog.findViewById(R.id.btn_cannel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 拍照或从相册选择 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Builds and shows itself at once from the constructor, filling the screen above the grid,
		 * so creating the object is enough to open it.
		 */
		public PopupWindows(Context mContext, View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.item_popupwindows_new, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			view.findViewById(R.id.ll_popup).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			// Only the camera and album choices are offered; the video entry is hidden.
			view.findViewById(R.id.item_popupwindows_video).setVisibility(View.GONE);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(FamilyPoorProveActivity.this, TestPicActivity.class);
					// The album screen gets the remaining slot count as its limit. Any paths left
					// in Bimp.drr on return are uploaded by onResume.
					intent.putExtra("maxNum", freeSlots());
					startActivity(intent);
					dismiss();
				}
			});
			view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/** 照片宫格，有添加权限且未满时末尾为添加格 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// For example, with 3 photos, add rights and 6 free slots there are 4 cells. At 9
			// photos with maxNum 9 the add cell is gone.
			return fileList.size() + (canAdd && freeSlots() > 0 ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position < fileList.size() ? fileList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			ImageView image = (ImageView) item.findViewById(R.id.item_grida_image);
			// The cell at position fileList.size() is the add cell and shows the add icon instead
			// of a photo.
			if (position == fileList.size()) {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				// The URL is stored as the view tag so loadImage knows which image to fetch for
				// this view.
				image.setTag(StringHelper.convertToString(fileList.get(position).get("fileUrl")));
				loadImage(image);
			}
			return item;
		}
	}

	/**
	 * Fetches the file list for bizId and bizType. Success hands data to showFiles; otherwise a
	 * toast shows the server message or the exception text.
	 */
	class GetFiles extends AsyncTask<String, Integer, Boolean> {
		private Map<String, Object> resInfo;
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog still open, such as the first-load dialog, before showing a new
			// one, so only one is visible.
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// resInfo is set only when the call returns, so onPostExecute reads it only when
				// result is true.
				resInfo = new FamilyClient().getFileByIdType(bizId, bizType);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			// Only resCode "000" updates the grid; any other outcome leaves the current photos in
			// place.
			if (result && "000".equals(resInfo.get("resCode"))) {
				showFiles((List<Map<String, Object>>) resInfo.get("data"));
			} else if (result) {
				showToast(StringHelper.convertToString(resInfo.get("resMsg")));
			} else {
				showToast(StringHelper.isBlank(msg) ? "数据获取失败！" : msg);
			}
		}
	}

	/**
	 * Deletes one file by its id on the server, then reloads the list so counts and the add cell
	 * follow the new total.
	 */
	class DeleteFile extends AsyncTask<String, Integer, Boolean> {
		private Map<String, Object> resInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "照片删除中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The server delete needs the user id; it is loaded when blank before the call.
				if (StringUtils.isBlank(Cache.USER_ID))
					loadCache();
				// bizId and bizType are sent with the file id along with the user id.
				resInfo = new FamilyClient().deleteFileInfoByFileId(params[0], Cache.USER_ID, bizId, bizType);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			// A failure keeps the current grid and shows the server message, or a generic message
			// if the call threw.
			if (result && "000".equals(resInfo.get("resCode"))) {
				showToast("照片删除成功");
				loadFiles();
			} else {
				showToast(result ? StringHelper.convertToString(resInfo.get("resMsg")) : "照片删除失败");
			}
		}
	}
}
