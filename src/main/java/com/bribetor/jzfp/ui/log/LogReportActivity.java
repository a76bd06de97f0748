/*
 * Collects a visit log for one household and posts it, with its photos or a video, as a multipart
 * form to the log upload URL. onCreate reads the household id, name and year from the intent,
 * starts DataInit to fetch the two person lists, and registers a location callback that fills in
 * the address and coordinates. Media is added through PopupWindows; camera and video results
 * arrive in onActivityResult, and onRestart re-decodes Bimp.drr into Bimp.bmp through
 * GridAdapter.loading1. The static Cache.LOG_FILE_TYPE (1 photo, 2 video) and the static Bimp
 * lists are shared with other screens and decide what the grid draws and what dataCommit sends.
 * Submitting needs non-blank content and a chosen person.
 */
package com.bribetor.jzfp.ui.log;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bribetor.jzfp.adapter.PoorGridAdapter;
import com.bribetor.jzfp.adapter.SimpleTreeAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.FileUtils;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.ui.log.image.GetMapActivity;
import com.bribetor.jzfp.utils.BaseLocationClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.widget.tree.bean.FileBean;
import com.bribetor.jzfp.widget.tree.bean.Node;
import com.bribetor.jzfp.widget.tree.bean.TreeListViewAdapter;
import com.bribetor.jzfp_yn.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * 日志上报
 */
public class LogReportActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * onActivityResult matches against this constant, but PopupWindows starts the video capture
	 * with its own field of the same name, so both must keep the same value.
	 */
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * Comes from the "familyId" extra and is posted as orgId.
	 */
	private String objectId;
	private String objectName;
	/**
	 * Starts as the "familyYear" extra; DataInit replaces it with the server's year when that one
	 * is not blank.
	 */
	private String year;
	// 日志页面
	private EditText logContentView;
	private GridView gridView;
	private TextView uploadView;
	private TextView poorSelectView;
	private TextView orgSelectView;

	// 日志类型（1:通知类型；2:上报类型）
	private String logType = "2";
	// @人及所属组织
	private String userId;
	private String userName;
	private String userType;
	/**
	 * Row index within whichever list userType names; openPoorDialog uses it to highlight the
	 * submitted row again.
	 */
	private int selectedPosition;
	// @组织
	private String orgId = "";
	private String orgName = "";
	// 定位地址
	private String location = "";
	// 帮扶责任人聚合
	private List<Map> helperList;
	// 驻村队员聚合
	private List<Map> zhucunList;
	/**
	 * Last row tapped in the person dialog; it only reaches userId, userName and userType when
	 * submit is pressed.
	 */
	private Map selectedTempMap;
	// 添加多媒体
	private static final int TAKE_PICTURE = 0;
	/**
	 * Person dialog, built on the first openPoorDialog call and reused afterwards.
	 */
	private AlertDialog dlg;
	private Button addView;
	private String logContent;
	private GridAdapter adapter;// 照片九宫格
	private int pointPhotoNum; // 证明照片数量
	/**
	 * Output file of the last camera or video launch; the TAKE_PICTURE result adds this path to
	 * Bimp.drr.
	 */
	private String path = "";
	public static List<Bitmap> bmp_camera = new ArrayList<Bitmap>();

	// 经纬度
	private String latitude = "";
	private String longitude = "";

	// 记录是否选中
	boolean selected = false;

	// 照片
	private List<ImageItem> photoList = new ArrayList<ImageItem>();
	// 九宫格

	List<Bitmap> list = new ArrayList<Bitmap>();
	private boolean isOver = false;
	/**
	 * Starts as an empty map, so if the fetch in DataInit throws, the resCode check in
	 * onPostExecute fails and no lists are set.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	PoorGridAdapter helperAdapter;
	PoorGridAdapter zhucunAdapter;

	private String videoName;
	private File videoFile;
	/**
	 * Videos captured in this screen, each sent as file0, file1 … when in video mode.
	 */
	List<File> videolist = new ArrayList<File>();

	// 组织相应的data数组
	private ListView mTree;
	/**
	 * Flat id/parent list that initDatas fills and SimpleTreeAdapter shows as a tree.
	 */
	private List<FileBean> orgNodes = new ArrayList<FileBean>();
	private SimpleTreeAdapter mAdapter;

	/**
	 * Recomputed on each dataCommit call: 0 when there are no files to send, otherwise the current
	 * Cache.LOG_FILE_TYPE.
	 */
	private int fileType = 0;// 默认为0（无多媒体），图片为1，视频为2

	/**
	 * Stays 0 in this class, so the photo limit maxNum - serverPhotoNum works out to 9.
	 */
	private int serverPhotoNum = 0; // 服务器现有照片数量

	private int maxNum = 9;
	// 是否正在提交
	private boolean committing = false;

	// 定位操作返回
	private BaseLocationClient.LocationHandle locationHandle = new BaseLocationClient.LocationHandle()
	{
		@Override
		public void handle(BDLocation location)
		{
			boolean noAddress = StringHelper.isBlank(location.getAddrStr());
			if(!noAddress)
			{
				orgSelectView.setText(location.getAddrStr().toString());
				latitude =StringHelper.convertToString(location.getLatitude());
				longitude = StringHelper.convertToString(location.getLongitude());
			}
			else
			{
				orgSelectView.setText("暂无定位信息");
				latitude = "0";
				longitude = "0";
			}
		}
	};
	private Bitmap videoBitmap;
	/**
	 * Kept as a field so the upload loop can read it; it is filled only in photo mode.
	 */
	List<File> fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logreport);

		// The three extras name the household the log is about; the server request in DataInit
		// depends on objectId and year.
		objectId = this.getIntent().getStringExtra("familyId");
		objectName = this.getIntent().getStringExtra("familyName");
		year = this.getIntent().getStringExtra("familyYear");

		// Runs in the background; helperList and zhucunList stay null until its onPostExecute runs
		// on the UI thread.
		DataInit dataInit = new DataInit();
		dataInit.execute();

		initTopPanel(R.id.topPanel, "走访上报", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);

		this.activity = this;

		logContentView = (EditText) this.findViewById(R.id.et_logcontent);
		gridView = (GridView) this.findViewById(R.id.gv_photo);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		uploadView = (TextView) this.findViewById(R.id.tv_upload);
		poorSelectView = (TextView) this.findViewById(R.id.tv_poor_select);
		orgSelectView = (TextView) this.findViewById(R.id.tv_org_select);

		uploadView.setOnClickListener(this);
		poorSelectView.setOnClickListener(this);
		
		BaseLocationClient baseLocationClient = new BaseLocationClient(activity);
		baseLocationClient.setLocationHandle(locationHandle);
		// The mode is static and shared, so it is reset to photo mode; otherwise a video mode left
		// over from an earlier screen would carry over.
		Cache.LOG_FILE_TYPE=1;

		// The Bimp lists are static and shared with the photo screens; they are cleared so that
		// each new log starts with no media.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.videoBmp.clear();
		Bimp.max = 0;
		FileUtils.deleteDir();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{// 给GridView添加方法

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// GridAdapter adds one trailing "add" cell after the bitmaps, so position ==
				// list.size() means that cell; any other position opens PhotoActivity at that
				// index under "ID".
				if(position == list.size())
				{// 点击了添加图片
					closeSofeInput(logContentView);
					// Rebuilt from Bimp.drr on every open so that the album screen gets exactly
					// the current picks.
					photoList.clear();
					if(Bimp.drr != null && Bimp.drr.size() > 0)
					{
						for (int i = 0; i < Bimp.drr.size(); i++)
						{
							ImageItem imageItem = new ImageItem();
							imageItem.setImageId(Bimp.drr.get(i));
							imageItem.setImagePath(Bimp.drr.get(i));
							imageItem.setIsSelected(true);
							imageItem.setThumbnailPath(Bimp.drr.get(i));
							photoList.add(imageItem);
						}
					}
					new PopupWindows(LogReportActivity.this,gridView);
				}
				else
				{
					Intent intent = new Intent(activity, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
				
			}
		});
		
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// list is the same object as Bimp.bmp (Bimp.videoBmp in video mode), not a copy, so the
		// click handler's list.size() always matches what the adapter draws.
		list = Cache.LOG_FILE_TYPE==2 ? Bimp.videoBmp : Bimp.bmp;
		// A new adapter is made on each resume with the current mode, so media added in other
		// screens or in onActivityResult shows up, and a switch to video mode changes which list
		// is drawn.
		adapter = new GridAdapter(this, list,Cache.LOG_FILE_TYPE);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_upload:
				// Content is checked before the person; on either failure only a toast is shown
				// and nothing is posted.
				logContent = logContentView.getText().toString().trim();

				// This text is set only by the person dialog's submit, so a blank value means no
				// person has been chosen.
				String poorObj = poorSelectView.getText().toString().trim();
				if(StringUtils.isBlank(logContent))
				{
					showToast("请填写日志信息");
					break;
				}
				if(StringUtils.isBlank(poorObj))
				{
					showToast("请选择帮扶责任人");
					break;
				}
				this.dataCommit();

				break;
			case R.id.tv_poor_select:
				this.openPoorDialog();
				break;
			case R.id.tv_org_select:
				Intent intent = new Intent();
				intent.setClass(this, GetMapActivity.class);
				startActivityForResult(intent,1);
				break;
			default:
				break;
		}
	}

	// 数据提交
	public void dataCommit()
	{
		// With no network, only a toast is shown; no dialog opens and no state changes.
		if(!NetworkHelper.isConnected(this))
		{
			showToast("网络异常，请检查网络连接~");
		}
		else
		{

			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);

			// In photo mode the decoded bitmaps are written to JPEG files now; video mode sends
			// the files already recorded in videolist.
			if(Cache.LOG_FILE_TYPE==1)
			{
				 fileList = saveBitmapFile(Bimp.bmp);

			}

			Log.d("======fileList",""+(fileList == null ? 0 : fileList.size()));
			AjaxParams params = new AjaxParams();
			if(StringUtils.isBlank(Cache.USER_ID))
			{
				this.loadCache();
			}
			// 设置上传文件标记
			if((fileList !=null&& fileList.size() > 0)||videolist.size()>0)
			{
				fileType = Cache.LOG_FILE_TYPE;
			}
			else
			{
				fileType = 0;
			}
			// 传递参数
			params.put("userId", userId);// 选中的责任人
			params.put("userName", userName);
			params.put("userType", userType); // 责任人类型（help：帮扶责任人；zhucun：驻村队员）
			params.put("logContent", logContent);
			params.put("logType", logType);// （1：通知类型；2：上报类型）
			params.put("atUser", objectName);// @人
			params.put("orgId", objectId); // 当前户ID
			params.put("atOrgId", orgId); // @组织ID
			params.put("atOrgName", orgName); // @组织名称
			params.put("fileType", StringHelper.convertToString(fileType)); // 文件类型
			// （0无多媒体，1图片，2视频）
			params.put("location", orgSelectView.getText().toString().trim()); // 定位地址
			params.put("latvalue", latitude); // 纬度
			params.put("longvalue", longitude);// 经度
			params.put("year", year);
			try
			{
				// Files are keyed by list order, so two photos become file0 and file1.
				if(Cache.LOG_FILE_TYPE==1)
				{
					for (int i = 0; i < fileList.size(); i++)
					{
						params.put("file" + i, fileList.get(i));
					}
				}
				else if(Cache.LOG_FILE_TYPE==2)
				{
					for (int i = 0; i < videolist.size(); i++)
					{
						params.put("file" + i, videolist.get(i));
					}
				}

				FinalHttp fh = new FinalHttp();
				String url = Configuration.getLogUploadUrl();
				// 600000 ms is a ten-minute timeout, applied to the whole multipart post.
				fh.configTimeout(600000);
				fh.configCharset("UTF-8");

				// post returns at once. From here on the dialog is dismissed and committing is
				// reset only inside these callbacks.
				fh.post(url, params, new AjaxCallBack<String>()
				{
					@Override
					public void onLoading(long count, long current)
					{
						committing = true;
					}

					@Override
					public void onSuccess(String t)
					{
						super.onSuccess(t);
						Log.d("t=======", t);
						if(progressDialog != null)
						{
							progressDialog.dismiss();
						}
						// Success means resCode "000"; for any other code resMsg is shown and the
						// screen stays open, so the user can submit again.
						Map<String, String> resMap = JSONUtil.readJsonMap(t);
						if("000".equals(resMap.get("resCode")))
						{
							showToast("日志发布成功~");
							// The photos are dropped only once the server has the log, so that
							// after a failure a retry still sends them.
							Bimp.drr.clear();
							Bimp.bmp.clear();
							if(progressDialog != null)
							{
								progressDialog.dismiss();
							}
							finish();
						}
						else
						{
							showToast(StringHelper.convertToString(resMap.get("resMsg")));
						}
						committing = false;
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						if(progressDialog != null)
						{
							progressDialog.dismiss();
						}
						showToast("日志发布失败");
						committing = false;
					}
				});

			} catch (Exception e)
			{
				e.printStackTrace();
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				showToast("日志发布失败");
			}

		}

	}

	/**
	 * Writes each non-null bitmap as a JPEG under /jzfp/images/ on external storage, named by the
	 * current time in milliseconds, and returns the files in input order. An IOException stops the
	 * loop, and the files written up to that point are still returned.
	 */
	public List<File> saveBitmapFile(List<Bitmap> bmps)
	{
		List<File> fileList = new ArrayList<File>();

		try
		{
			for(Bitmap bitmap : bmps)
			{
				// A photo that could not be decoded has a null bitmap and is left out.
				if(bitmap == null)
				{
					continue;
				}
				String uuidStr = String.valueOf(System.currentTimeMillis());

				File dirFile = new File(Environment.getExternalStorageDirectory(), "/jzfp/images/");
				if(!dirFile.exists())
				{
					dirFile.mkdirs();

				}
				File file = new File(Environment.getExternalStorageDirectory() + "/jzfp/images/" + uuidStr + ".jpg");
				if(!file.exists())
				{
					file.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// The quality comes from the pixel memory in KiB, using integer division: up to
				// 200 gives 100, below 1024 gives 60, below 2048 gives 40, below 4096 gives 12,
				// and anything above gives 10. For example, a 1080×1920 ARGB_8888 bitmap is
				// 8,294,400 bytes, or 8100 KiB, so it gets quality 10, while a 400×300 one is 468
				// KiB and gets 60.
				if(getBitmapsize(bitmap) / 1024 <= 200)
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				}
				else if(getBitmapsize(bitmap) / 1024 >= 200 && getBitmapsize(bitmap) / 1024 < 1024)
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				}
				else if(getBitmapsize(bitmap) / 1024 >= 1024 && getBitmapsize(bitmap) / 1024 < 2048)
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				}
				else if(getBitmapsize(bitmap) / 1024 >= 2048 && getBitmapsize(bitmap) / 1024 < 4096)
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 12, bos);
				}
				else
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
				}
				bos.flush();
				bos.close();
				fileList.add(file);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return fileList;
	}
	
	/** 获取Bitmap的大小 */
	public long getBitmapsize(Bitmap bitmap)
	{
		long size = 0;
		// API 12 Bitmap 加入了 getByteCount()方法
		if(Build.VERSION.SDK_INT >= 12)
		{
			size = bitmap.getByteCount();
		}
		else
		{
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return size;
	}
	
	// 显示帮扶责任人
	private void openPoorDialog()
	{
		closeSofeInput(logContentView);
		// The first call builds and shows the dialog; later calls restore the highlight from the
		// last submitted choice. For example, if zhucun row 2 was submitted, then help row 0 was
		// tapped and the dialog cancelled, reopening highlights zhucun row 2 again.
		if(dlg == null)
		{
			this.initPoorDialog();
		}
		else
		{
			if("help".equals(userType))
			{
				helperAdapter.setSeclection(this.selectedPosition);
				zhucunAdapter.setSeclection(-1);
			}
			else if("zhucun".equals(userType))
			{
				helperAdapter.setSeclection(-1);
				zhucunAdapter.setSeclection(this.selectedPosition);
			}
			helperAdapter.notifyDataSetChanged();
			zhucunAdapter.notifyDataSetChanged();
			dlg.show();
		}
	}

	// 驻村责任人、帮扶责任人聚合
	private void initPoorDialog()
	{
		// show() comes before the window is configured, because AlertDialog installs its own
		// content when it is first shown; setting the content view afterwards replaces that
		// content.
		dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		Window window = dlg.getWindow();

		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// 设置高度
		lParams.height = (int) (display.getHeight() * 0.6);
		// 设置宽度
		lParams.width = (int) (display.getWidth() * 0.85);
		window.setAttributes(lParams);
		window.setContentView(R.layout.activity_log_poor);

		// 帮扶责任人
		GridView helperGridView = (GridView) window.findViewById(R.id.gv_poor1);
		// 驻村责任人
		GridView zhucunGridView = (GridView) window.findViewById(R.id.gv_poor2);
		helperAdapter = new PoorGridAdapter(activity, helperList);
		zhucunAdapter = new PoorGridAdapter(activity, zhucunList);
		helperGridView.setAdapter(helperAdapter);
		zhucunGridView.setAdapter(zhucunAdapter);

		helperGridView.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Map tempMap;
				// Clearing the other grid first keeps at most one highlighted row across both
				// lists.
				zhucunAdapter.setSeclection(-1);
				zhucunAdapter.notifyDataSetChanged();
				helperAdapter.setSeclection(position);
				helperAdapter.notifyDataSetChanged();
				// Tapping only tags the row map with its list ("help" or "zhucun") and its
				// position. Nothing is committed until submit is pressed, and the tags stay on the
				// map inside its list.
				tempMap = helperList.get(position);
				tempMap.put("userType", "help");
				tempMap.put("position", position);
				selectedTempMap = tempMap;
			}
		});
		zhucunGridView.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Map tempMap;
				helperAdapter.setSeclection(-1);
				helperAdapter.notifyDataSetChanged();
				zhucunAdapter.setSeclection(position);
				zhucunAdapter.notifyDataSetChanged();
				tempMap = zhucunList.get(position);
				tempMap.put("userType", "zhucun");
				tempMap.put("position", position);
				selectedTempMap = tempMap;
			}
		});

		// 取消
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Before any submit, closing drops the highlights; after one, they stay, and
				// openPoorDialog resets them to the submitted row anyway.
				if(!selected){
					helperAdapter.setSeclection(-1);
					helperAdapter.notifyDataSetChanged();
					zhucunAdapter.setSeclection(-1);
					zhucunAdapter.notifyDataSetChanged();
				}
				dlg.cancel();
			}

		});
		// 提交
		Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// With no row tapped, submit just closes the dialog. Otherwise the id and name
				// come from the row keys "AAA001" and "AAD001", and position is read back as the
				// Integer that the click handler stored.
				if(selectedTempMap != null)
				{
					userId = StringHelper.convertToString(selectedTempMap.get("AAA001"));
					userName = StringHelper.convertToString(selectedTempMap.get("AAD001"));
					userType = StringHelper.convertToString(selectedTempMap.get("userType"));
					selectedPosition = (Integer) selectedTempMap.get("position");
					poorSelectView.setText(userName);
					selected = true;
				}
				dlg.cancel();
			}
		});
	}

	// 显示组织机构对话框
	private void openOrgDialog()
	{

		// A local dialog, rebuilt on every call, unlike the reused person dialog.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// 设置高度
		lParams.height = (int) (display.getHeight() * 0.7);
		// 设置宽度
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.activity_log_org);
		// 取消
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				dlg.cancel();
			}
		});
		// 提交
		Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Shows the name of the last tree node clicked, which is empty if none has been
				// clicked yet.
				orgSelectView.setText(orgName);
				dlg.cancel();
			}
		});
		// 组织机构树
		this.mTree = (ListView) window.findViewById(R.id.lv_tree);
		try
		{
			// If the constructor throws, the exception is only printed, and mAdapter keeps its
			// previous value for setAdapter below.
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, orgNodes, 1);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
			{
				@Override
				public void onClick(Node node, int position)
				{
					// A node click only records the id and name; the displayed text changes only
					// when submit is pressed.
					orgId = node.getId();
					orgName = node.getName();
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		mTree.setAdapter(mAdapter);
	}

	/**
	 * 初始化组织机构载入到treeNode中;
	 * 
	 * @param orgList0
	 *            组织机构0层级
	 * @param orgList1
	 *            组织机构1层级
	 * @param orgList2
	 *            组织机构2层级
	 */
	private void initDatas(List<Map> orgList0, List<Map> orgList1, List<Map> orgList2)
	{
		// Only the first level-0 entry becomes the root, with parent "0". Level-1 entries whose
		// PARENT_ID equals the root's ORG_ID follow it, each directly followed by its level-2
		// children. For example, root A, B1 under A and C1 under B1 give [A, B1, C1]. Entries not
		// linked this way are dropped, and orgNodes is appended to without being cleared.
		if(orgList0 != null && orgList0.size() > 0)
		{
			Map org0 = orgList0.get(0);
			if(!org0.isEmpty())
			{
				orgNodes.add(new FileBean(StringHelper.convertToString(org0.get("ORG_ID")), "0", StringHelper.convertToString(org0.get("ORG_NAME"))));
				for (Map org1 : orgList1)
				{
					if(!org1.isEmpty() && org0.get("ORG_ID").equals(org1.get("PARENT_ID")))
					{
						orgNodes.add(new FileBean(StringHelper.convertToString(org1.get("ORG_ID")), (String) org0.get("ORG_ID"), StringHelper.convertToString(org1
								.get("ORG_NAME"))));
						for (Map org2 : orgList2)
						{
							if(!org2.isEmpty() && org1.get("ORG_ID").equals(org2.get("PARENT_ID")))
							{
								orgNodes.add(new FileBean(StringHelper.convertToString(org2.get("ORG_ID")), (String) org1.get("ORG_ID"), StringHelper.convertToString(org2
										.get("ORG_NAME"))));
							}
						}
					}
				}
			}
		}
	}
	
	public String getString(String s) 
	{  
        String path = null;  
            if(s == null) 
            {  
                return "";  
            }  
        for(int i = s.length()-1;i>0;i--){  
            s.charAt(i);  
        }  
    return path;  
	}
	@Override
	protected void onRestart()
	{
		// When the user comes back from another screen, Bimp.drr is decoded again in the
		// background; onResume then runs and rebinds the grid to Bimp.bmp, which the handler
		// refills in place.
		adapter.update1();
		super.onRestart();
	}
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public void photo() {
		
		// Needs mounted external storage; the shot goes to a millisecond-named file in
		// /jzfp/images/, and that path is saved before the launch because the result handler reads
		// it from the field.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			File dir = new File(Environment.getExternalStorageDirectory()+"/jzfp/images/");
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			// 保存path以便给小图
			path = file.getPath(); 
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}else {
				Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case TAKE_PICTURE:

				// A shot is kept only if the result is OK and fewer than maxNum - serverPhotoNum
				// paths are already held; with the limit of 9 and 9 paths, a tenth shot is
				// dropped. Only the path is stored here; GridAdapter.loading1 makes its bitmap
				// later.
				if(Bimp.drr.size() < maxNum-serverPhotoNum&& resultCode == RESULT_OK)
				{
					Bimp.drr.add(path);
					ImageItem imageItem = new ImageItem();
					imageItem.setImageId(path);
					imageItem.setImagePath(path);
					imageItem.setIsSelected(true);// 设置为是被选择的
					imageItem.setThumbnailPath(path);
					photoList.add(imageItem);
				}
				break;
			case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
				if(resultCode == RESULT_OK)
				{
					// 视频路径: the output file named before the camera was started, since the
					// result intent may be null or hold a content URI
					String fileName = videoName;
					// The file is rebuilt from videoName, which the video button stored; its
					// thumbnail goes to Bimp.videoBmp, which onResume shows in video mode.
					File file=new File(Environment.getExternalStorageDirectory()+"/jzfp/videos/"+fileName);  

					videoBitmap=ThumbnailUtils.createVideoThumbnail(Environment.getExternalStorageDirectory()+"/jzfp/videos/"+fileName, 3);
					Bimp.videoBmp.add(videoBitmap);
					videolist.add(file);

				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * A full-screen popup shown from its own constructor; each button closes it, and the camera,
	 * album and video buttons also set the shared Cache.LOG_FILE_TYPE.
	 */
	public class PopupWindows extends PopupWindow {

		private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

		private Intent intent = null;

		private Uri fileUri=null;

		public PopupWindows(Context mContext, View parent) {

			super(mContext);

			View view = View
					.inflate(mContext, R.layout.item_popupwindows_new, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on an
			// outside touch.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			this.setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button cameraBtn = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button albumBtn = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button cancelBtn = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			Button videoBtn = (Button) view
					.findViewById(R.id.item_popupwindows_video);
			cameraBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					Cache.LOG_FILE_TYPE=1;
					dismiss();
				}
			});
			albumBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The album screen receives the current picks and the remaining slot count,
					// which is 9 here because serverPhotoNum stays 0.
					Intent intent = new Intent(LogReportActivity.this, TestPicActivity.class);
					intent.putExtra("imagelist", (Serializable)photoList);
					intent.putExtra("maxNum", maxNum-serverPhotoNum);
					startActivity(intent);
					Cache.LOG_FILE_TYPE=1;
					dismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			videoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {


					// Switches to video mode before launching, so the next onResume draws
					// Bimp.videoBmp; the name is kept in videoName for onActivityResult, and
					// quality 1 asks the recorder for high quality.
					Cache.LOG_FILE_TYPE=2;
					File videoFolder = new File(Environment.getExternalStorageDirectory()+"/jzfp/videos/");
					if(!videoFolder.exists())
					{
						videoFolder.mkdirs();

					}

					videoName=String.valueOf(System.currentTimeMillis()) + ".mp4";
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					File file = new File(videoFolder, videoName);
					path = file.getPath();
					Uri videoUri = Uri.fromFile(file);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
					dismiss();

				}
			});
		}
	}

	/**
	 * Draws the given bitmaps followed by one "add" cell; list is the same object as the outer
	 * list, so changes to Bimp.bmp show after notifyDataSetChanged.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		
		private boolean shape;

		private LayoutInflater inflater; // 视图容器
		private int fileType;

		private int selectedPosition = -1;// 选中的位置

		List<Bitmap> list = new ArrayList<Bitmap>();

		public GridAdapter(Context context, List<Bitmap> list, int type) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			fileType = type;
		}
		
		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update1() {

			loading1();
		}
		@Override
		public int getCount() {
			// Nine items give nine cells and no add cell; otherwise one extra cell is added, so 3
			// photos give 4 cells with the add cell last.
			if (list.size() == 9) {
				return list.size();
			}
			return (list.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset on each call because recycled views may come back hidden from an
			// earlier position.
			holder.image.setVisibility(View.VISIBLE);
			if (position == list.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				// The add cell and its parent are hidden when its position reaches the remaining
				// limit (9 here) or when no slots are left.
				if (position == maxNum-serverPhotoNum||maxNum-serverPhotoNum<=0) {
					holder.image.setVisibility(View.GONE);
					((View)holder.image.getParent()).setVisibility(View.GONE);
				}
			} else if (position <= list.size()){
					holder.image.setImageBitmap(list.get(position));

			}
			// In video mode, position 1 is the add cell once one thumbnail exists, so its image is
			// hidden.
			if (fileType == 2&&position==1) {
				holder.image.setVisibility(View.GONE);
			}

			if (position==9)
			{
				holder.image.setVisibility(View.GONE);
			}

			return convertView;
		}

		public  class ViewHolder {
			public  ImageView image;
		}

		/**
		 * A no-argument Handler binds to the looper of the thread that creates it. The adapter is
		 * created in onResume on the UI thread, so handleMessage also runs there.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 1:
						Bimp.bmp.clear();
						// The list is refilled in place rather than replaced, so the adapter's and
						// activity's references to Bimp.bmp stay valid.
						Bimp.bmp.addAll((List<Bitmap>) msg.obj);
						adapter.notifyDataSetChanged();
						break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes the paths in Bimp.drr off the UI thread; the handler then puts the bitmaps into
		 * Bimp.bmp on the UI thread, which the grid draws. A path whose decode throws IOException
		 * still adds a null, so bitmap indices keep matching drr indices.
		 */
		public void loading1() {
			new Thread(new Runnable() {
				public void run() {
					List<Bitmap> bmp = new ArrayList<Bitmap>();
					if(Bimp.drr != null && Bimp.drr.size() > 0)
					{
						for (int i = 0; i < Bimp.drr.size(); i++)
						{
							ImageItem imageItem = new ImageItem();
							imageItem.setImageId(Bimp.drr.get(i));
							imageItem.setImagePath(Bimp.drr.get(i));
							imageItem.setIsSelected(true);
							imageItem.setThumbnailPath(Bimp.drr.get(i));
							// Appends one item per path without clearing; the grid's add-cell
							// click clears photoList and rebuilds it before it is used.
							photoList.add(imageItem);
							Bitmap bm = null;
							try
							{
								bm = Bimp.revitionImageSize(Bimp.drr.get(i));
							} catch (IOException e)
							{
								e.printStackTrace();
							}
							bmp.add(bm);
						}
					}
					Message message = new Message();
					message.what = 1;
					message.obj = bmp;
					handler.sendMessage(message);
				}
			}).start();
		}
	}
	
	
	@Override
	public boolean prepareBack()
	{
		// While an upload is in progress, this returns true instead of deferring to BaseActivity.
		return	committing?true:super.prepareBack();
	}

	// 数据初始化
	class DataInit extends AsyncTask<String, Integer, String>
	{
		private LogClient client;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			client = new LogClient();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// The request uses objectId and year as they are when the task starts, which is
				// the intent's year.
				resInfo = client.getPoorAndOrgList(objectId,year);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// On "000", the data map's poorList1 becomes helperList and poorList2 becomes
			// zhucunList.
			if("000".equals(resInfo.get("resCode")))
			{
				Map map = (Map) resInfo.get("data");
				helperList = (List) map.get("poorList1");
				zhucunList = (List) map.get("poorList2");
				if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("year"))))
				{
					year = StringHelper.convertToString(map.get("year"));
				}

			}
			// When both lists are null or empty, the selector is disabled and shows a hint, so its
			// text stays blank and submit keeps refusing with the choose-a-person toast.
			if((helperList==null || helperList.size()==0) &&( zhucunList==null || zhucunList.size()==0))
			{
				poorSelectView.setHint("暂无帮扶责任人和驻村工作队人员!");
				poorSelectView.setHintTextColor(getResources().getColor(R.color.pool));
				poorSelectView.setEnabled(false);
			}
		}
	}

}
