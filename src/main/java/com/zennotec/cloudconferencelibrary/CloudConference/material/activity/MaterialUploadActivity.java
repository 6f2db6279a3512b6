/*
 * Shows the meeting materials of one participant at a time and lets the current user add their
 * own, either by picking a local file or by taking a photo. afterViews checks the storage
 * permissions, finds the current user in CloudConference.personList, wires up the adapter and
 * requests that user's uploaded files. loadUploadedFiles and loadPermittedFiles both post their
 * replies to mHandler, which keeps only the shown person's files, redraws the person strip and
 * fills the adapter. The field person is shared by the handler, the broadcast receivers and the
 * lifecycle methods. Conference-state broadcasts patch single adapter items as materials are
 * added, approved, rejected or renamed.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.service.HeartBeatService;
import com.zennotec.cloudconferencelibrary.CloudConference.material.adapter.MaterialUploadAdapter;
import com.zennotec.cloudconferencelibrary.CloudConference.material.data.MaterialData;
import com.zennotec.cloudconferencelibrary.CloudConference.material.http.DownLoadFileHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.material.http.LoadUploadedFilesHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.material.json.MaterialJson;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.MaterialItemView;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.MaterialPerson;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.MaterialPerson_;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.SlidingMenu;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.FileUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.LoadingDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetGenerated_ClassUtils;
import com.zennotec.cloudconferencelibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_material_upload")
public class MaterialUploadActivity extends BasicActivity {
	private static final String TAG = MaterialUploadActivity.class.getSimpleName();
	@ViewById
	protected ListView meterialUpload;
	@ViewById
	protected LinearLayout materialPersonList;
	@ViewById
	protected LinearLayout bottom;
	@ViewById
	protected SlidingMenu faterView;
	@ViewById
	protected TextView materialTitle;
	@Bean
	protected MaterialUploadAdapter adapter;
	@Bean
	protected RequestData requestData;
	/**
	 * Taken from the starting intent in onCreate, then sent in every list request and stamped on
	 * each new local material.
	 */
	private String meetingId = null;
	// materialTitle 当前tab
	public Person person = null;

	private static final int TAKE_PIC_REQUEST_CODE = 0;
	private static final int PICK_LOCAL_FILE_REQUEST_CODE = 1;
	private static final int OPEN_FILE_REQUEST_CODE = 2;
	/**
	 * Photo target created in clickTakePicLay, then read and cleared in onTakePicResult.
	 */
	private File mFile = null;

	protected LoadingDialog loadDialog;
	public YhyConfirmDialog alertDialog;

	/**
	 * These three codes are handed to LoadUploadedFilesHttp and come back as msg.what; FINISH only
	 * closes the loading dialog, kept apart from the success and fail results.
	 */
	private static final int LOAD_UPLOAD_FILES_SUCCESS = 0;
	private static final int LOAD_UPLOAD_FILES_FAIL = 1;
	private static final int LOAD_UPLOAD_FILES_FINISH = 2;

	/**
	 * Handed to DownLoadFileHttp; msg.obj carries the downloaded Material, or null on failure.
	 */
	private static final int DOWNLOAD_PIC_FINISH = 6;

	/**
	 * Built with no looper argument during construction, so messages are handled on the main
	 * thread and the view and adapter calls below run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject json;
			switch (msg.what) {
			case LOAD_UPLOAD_FILES_SUCCESS:
				json = (JSONObject) msg.obj;
				// When Success is false the server's Error.Message is shown instead of a list.
				boolean success = json.getBoolean("Success");
				if (success) {
					JSONObject data = json.getJSONObject("Data");
					// An empty Data object leaves the list, title and person strip as they were;
					// the loading dialog is closed by the separate FINISH message.
					if (data == null || data.isEmpty()) {
						return;
					}

					String listJson = data.getJSONArray("fileList").toJSONString();
					List<Material> fileList = JSON.parseArray(listJson, Material.class);

					// The reply may hold other uploaders' files. For example, items uploaded by A,
					// B and A with person A shown leave two items.
					fileList = filterMaterialList(fileList, person.getParticipantId());

					// The shown person counts as viewed, and the strip is redrawn with them
					// selected.
					person.setMaterialPeek(true);
					initPersonLay(person.getParticipantId());
					// Only for the current user is the upload bar shown and the title set to the
					// "mine" text.
					if (person.getParticipantId().equals(CloudConference.getPerson().getParticipantId())) {
						// 自己的资料，显示底部的上传按键
						bottom.setVisibility(View.VISIBLE);
						materialTitle.setText(getString(R.string.material_mine));
						adapter.updateData(fileList);
					} else {
						// 他人的资料，隐藏底部的上传按键
						bottom.setVisibility(View.GONE);
						materialTitle.setText(person.getName() + getString(R.string.material_of));
						adapter.updateData(fileList);
					}
				} else {
					JSONObject err = json.getJSONObject("Error");
					MyToast.showToast(MaterialUploadActivity.this, err.getString("Message"));
				}
				break;
			case LOAD_UPLOAD_FILES_FAIL:
				MyToast.showToast(MaterialUploadActivity.this, getString(R.string.load_file_err));
				break;
			case LOAD_UPLOAD_FILES_FINISH:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				break;
			case DOWNLOAD_PIC_FINISH:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				// After a successful download the file sits at the download path, so the repeated
				// click takes the branch that opens the local copy.
				Material material = (Material) msg.obj;
				if (material != null) {
					materialUploadItemClick(material);
				} else {
					MyToast.showToast(MaterialUploadActivity.this, getString(R.string.download_file_err));
				}
				break;
			}
		}

	};

	/**
	 * Only reacts while this page is on top of the stack. A lost network raises a non-cancelable
	 * dialog that offers to leave the conference.
	 */
	@Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
	public void netConnectState(Context context, Intent intent) {
		if (!(BasicActivityStackManager.getCurrentActivity() instanceof MaterialUploadActivity)) {
			return;
		}
		if (!Utils.isNetworkAvailable(MaterialUploadActivity.this)) {
			alertDialog.bindDate(View.GONE, getString(R.string.alarm), getString(R.string.net_error_exit_conference));
			alertDialog.setCancelable(false);
			alertDialog.setListener(new OnDialogClickListener() {
				@Override
				public void clickSure(YhyConfirmDialog dialog, Context context) {
					// 取消正在上传的资料，停止心跳并退出会议
					adapter.cancelUpload();
					Intent intent = new Intent();
					intent.setClass(MaterialUploadActivity.this,
							WidgetGenerated_ClassUtils.get(HeartBeatService.class));
					stopService(intent);
					dialog.dismiss();
					List<BasicActivity> listConferenceActivity = BasicActivityStackManager
							.getBasicActivityByClassName(Conference_.class);
					if (listConferenceActivity.size() != 0) {
						BasicActivityStackManager.finishActivity(listConferenceActivity.get(0));
					}
					MaterialUploadActivity.this.finish();
				}

				@Override
				public void clickCancel(YhyConfirmDialog dialog, Context context) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * 会议状态变化
	 * @param context
	 * @param intent
	 */
	@Receiver(actions = "com.zennotec.cloudconferencelibrary.conference.state")
	protected void conferenceState(Context context, Intent intent) {
		// A missing extra gives 0, which falls through every case.
		int operationType = intent.getIntExtra("operationType", 0);

		JSONObject reserved = null;
		switch (operationType) {
		case Constants.INVITE_THE_PARTICIPANTS:// 多个已接受人员加入
			reserved = JSONObject.parseObject(intent.getStringExtra("reserved"));
			// Joiners are added to the shared list only while this page is on top, and not at all
			// when the batch contains the current user.
			if (!(BasicActivityStackManager.getCurrentActivity() instanceof MaterialUploadActivity)) {
				return;
			}
			List<Person> personsJoin = JSON.parseArray(reserved.getJSONArray("participants").toJSONString(),
					Person.class);
			boolean isMySelf = false;
			for (Person person : personsJoin) {
				if (person.getParticipantId().equals(CloudConference.getPerson().getParticipantId())) {
					isMySelf = true;
					break;
				}
			}
			if (isMySelf) {
				return;
			}
			CloudConference.personList.addAll(personsJoin);
			break;
		case Constants.CONFERENCE_STATE_FINISH:// 取消上传并关闭页面
			adapter.cancelUpload();
			finish();
			break;
		case Constants.CONFERENCE_STATE_MATERIAL_UPLOAD_SUCCESS:// 新增文档
			reserved = JSONObject.parseObject(intent.getStringExtra("reserved"));
			Material newMaterial = JSON.parseObject(reserved.toString(), Material.class);
			adapter.addItem(newMaterial);
			break;
		case Constants.CONFERENCE_STATE_MATERIAL_DISAPPROVED:// 文档未通过审核
			reserved = JSONObject.parseObject(intent.getStringExtra("reserved"));
			Material disapprovedMaterial = JSON.parseObject(reserved.toString(), Material.class);
			adapter.updateItemById(disapprovedMaterial);
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 100, 300, 100, 300 }, -1);
			MyToast.showToast(this, getString(R.string.material_disapproved));
			break;
		case Constants.CONFERENCE_STATE_MATERIAL_APPROVED:// 文档通过审核
			reserved = JSONObject.parseObject(intent.getStringExtra("reserved"));
			Material approvedMaterial = JSON.parseObject(reserved.toString(), Material.class);
			adapter.updateItemById(approvedMaterial);
			// The adapter item is updated even in the background. Reloading, the peek flags and
			// the notice happen only while this page is on top and shows a person.
			if (person == null || !(BasicActivityStackManager.getCurrentActivity() instanceof MaterialUploadActivity)) {
				return;
			}
			// The id of the participant whose file was approved, read from the broadcast payload.
			String uploaderId = reserved.getString("uploaderId");
			// 正在查看的是他人的资料，重新加载该人员的资料
			if (person.getParticipantId().equals(uploaderId)
					&& !person.getParticipantId().equals(CloudConference.getPerson().getParticipantId())) {
				clickMaterialPerson(person);
				return;
			}
			// Each getPerson call is a fresh case-insensitive scan of the shared list.
			if (getPerson(uploaderId) == null) {
				return;
			}
			// Clearing the flag makes initPersonLay bind the uploader with isMaterialPeek false,
			// unless they are the selected person.
			getPerson(uploaderId).setMaterialPeek(false);
			// Only the uploader, when it is the current user, gets the vibration and the approval
			// notice.
			if (getPerson(uploaderId).getParticipantId().equals(CloudConference.getPerson().getParticipantId())) {
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 100, 300, 100, 300 },
						-1);
				MyToast.showToast(this, getString(R.string.material_approved));
			}
			initPersonLay(person.getParticipantId());
			break;
		case Constants.CONFERENCE_STATE_MATERIAL_RENAMED:// 文档被重命名
			reserved = JSONObject.parseObject(intent.getStringExtra("reserved"));
			Material renamedMaterial = JSON.parseObject(reserved.toString(), Material.class);
			adapter.updateItemById(renamedMaterial);
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 100, 300, 100, 300 }, -1);
			MyToast.showToast(this, getString(R.string.material_renamed));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a Bundle under "bundle" holding "meetingId".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		meetingId = bundle.getString("meetingId");
		// Made before the checks of afterViews, because back and the network receiver show it.
		alertDialog = new YhyConfirmDialog(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@AfterViews
	public void afterViews() {
		// afterViews can run more than once: from AndroidAnnotations, and again after each granted
		// permission. Read is asked first, so granting it re-enters here and then asks for write.
		if (!checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Constants.PERMISION_READ_EXTERNAL_STORAGE)) {
			return;
		}
		if (!checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.PERMISION_WRITE_EXTERNAL_STORAGE)) {
			return;
		}
		// init() only runs once the current user is found in CloudConference.personList. Until
		// then loadDialog is not created and no list is loaded.
		person = getPerson(CloudConference.getPerson().getParticipantId());
		if(person==null){
			return;	
		}
		// init must come first, because loadUploadedFiles shows the loading dialog that init
		// creates.
		init();
		loadUploadedFiles();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (person == null) {
			return;
		}
		// 初始化人员列表
		initPersonLay(person.getParticipantId());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 标记当前人员的资料已查看
		if (person != null) {
			person.setMaterialPeek(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// The prompt depends on whether any adapter item is still uploading. Confirming starts the
		// Conference activity without finishing this page.
		String alertTxt = this.getString(R.string.material_page_live_confirm);
		if (adapter.uploadingMaterialCount() > 0) {
			alertTxt = this.getString(R.string.file_uploading_sure_live);
		}
		alertDialog.bindDate(View.VISIBLE, this.getString(R.string.alarm), alertTxt);
		alertDialog.setListener(new OnDialogClickListener() {
			@Override
			public void clickSure(YhyConfirmDialog dialog, Context context) {
				Intent conference = new Intent(MaterialUploadActivity.this,
						WidgetGenerated_ClassUtils.get(Conference.class));
				startActivity(conference);
				dialog.dismiss();
			}

			@Override
			public void clickCancel(YhyConfirmDialog dialog, Context context) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Click(resName = "materialBack")
	public void clickMaterialBack() {
		// The on-screen back button goes through the same confirmation as the system back key.
		onBackPressed();
	}

	@Click(resName = "materialOthers")
	public void clickMaterialOthers() {
		// 展开或收起人员列表
		faterView.exchange();
	}

	/**
	 * Opens a material in one of three ways: the local source file while it is uploading or
	 * failed, an already downloaded copy, or a fresh download that reopens it when done.
	 */
	public void materialUploadItemClick(Material material) {
		if (material.getStatus().equals("uploading") || material.getStatus().equals("uploadFail")) {
			// 去预览本地文件
			try {
				startActivityForResult(FileUtils.getFileIntent(this, material, material.getFile().getPath()),
						OPEN_FILE_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				MyToast.showToast(this, "没有找到打开该文件的阅读器");
			}
			return;
		}
		// The download path is derived from the shown person and the material, and it is checked
		// before any new download starts.
		File downFile = FileUtils.getDownFile(this, person, material);
		if (downFile.exists()) {
			try {
				startActivityForResult(FileUtils.getFileIntent(this, material, downFile.getPath()),
						OPEN_FILE_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				MyToast.showToast(this, "没有找到打开该文件的阅读器");
			}
			return;
		}
		// 去下载云文件
		if (TextUtils.isEmpty(material.getDownloadUrl())) {
			MyToast.showToast(this, getString(R.string.file_peek_err));
			return;
		}
		// The dialog is closed again in the DOWNLOAD_PIC_FINISH case of mHandler.
		loadDialog.show();
		DownLoadFileHttp downLoadFileHttp = new DownLoadFileHttp(mHandler, DOWNLOAD_PIC_FINISH, material, downFile);
		MaterialData.downFile(material.getDownloadUrl(), downLoadFileHttp);
	}

	/**
	 * Called from the cancel-upload confirmation; the adapter removes the item.
	 */
	public void delListItem(MaterialItemView item) {
		adapter.deleteItem(item);
	}

	public void cancelUpload(final MaterialItemView cancelItem) {
		// Asks before cancelling; only the sure button removes the item.
		alertDialog.bindDate(View.VISIBLE, getString(R.string.alarm), getString(R.string.cannel_upload_confirm));
		alertDialog.setListener(new OnDialogClickListener() {

			@Override
			public void clickSure(YhyConfirmDialog dialog, Context context) {
				delListItem(cancelItem);
				dialog.dismiss();
			}

			@Override
			public void clickCancel(YhyConfirmDialog dialog, Context context) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Click(resName = "localFileLay")
	public void clickLocalFileLay() {
		// The limit counts every adapter item, including ones still uploading: with 99 items one
		// more pick is allowed, with 100 it is refused.
		if (adapter.getList().size()>= 100) {
			MyToast.showToast(this, getString(R.string.uploaded_file_limite));
			return;
		}
		// Any openable content type may be picked through a chooser; failing to start it only logs
		// the error and shows a toast.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
					PICK_LOCAL_FILE_REQUEST_CODE);
		} catch (Exception e) {
			Log.i(TAG, "chose file err");
			e.printStackTrace();
			MyToast.showToast(this, getString(R.string.select_file_err));
		}
	}

	@OnActivityResult(PICK_LOCAL_FILE_REQUEST_CODE)
	public void onPicLocalFileResult(Intent data, int resultCode) {
		// A cancelled picker returns nothing to upload.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = data.getData();
		// 将uri转为绝对路径
		File file =new File(FileUtils.getPhotoPathFromContentUri(this, uri));
		Material material = new Material();
		material.setFile(file);
		// A random UUID gives the new item an id before the server knows it; the size is stored as
		// a decimal string.
		material.setFileId(UUID.randomUUID().toString());
		material.setFileSize(Long.toString(file.length()));
		material.setChangedFileName(file.getName());
		material.setUploadTime(new Date().toString());
		// The suffix keeps the leading dot, e.g. "report.pdf" gives ".pdf"; a name without a dot is
		// its own suffix, a type the app does not know.
		material.setSuffix(file.getName().substring(Math.max(0, file.getName().lastIndexOf(".")), file.getName().length()));
		material.setMeetingId(meetingId);
		material.setUploaderId(CloudConference.getPerson().getParticipantId());
		material.setStatus("uploading");
		// 检查是否为支持的格式
		if (FileUtils.getFileIntent(this, material, "") == null) {
			MyToast.showToast(this, getString(R.string.file_format_err_connot_upload));
			return;
		}
		// 资料名称中不允许包含等号
		// Names containing "=" are rejected before any upload starts.
		if (material.getChangedFileName().contains("=")) {
			MyToast.showToast(this, getString(R.string.file_name_connot_contain_equal));
			return;
		}
		// The material goes to the adapter, which lists it as uploading.
		uploadMaterial(material);
	}

	@Click(resName = "takePicLay")
	public void clickTakePicLay() {
		// NO_HISTORY keeps the camera out of the back stack, and the photo is written to a path
		// from FileUtils.getPicPath that is remembered in mFile.
		Intent intentOfTakePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentOfTakePic.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		mFile = new File(FileUtils.getPicPath(this));
		intentOfTakePic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
		startActivityForResult(intentOfTakePic, TAKE_PIC_REQUEST_CODE);
	}

	@OnActivityResult(TAKE_PIC_REQUEST_CODE)
	public void onTakePicResult(Intent data, int resultCode) {

		// Without a pending photo target there is nothing to upload.
		if (mFile == null) {
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		Material material = new Material();
		material.setFile(mFile);
		material.setFileId(UUID.randomUUID().toString());
		material.setFileSize(Long.toString(mFile.length()));
		material.setChangedFileName(mFile.getName());
		material.setUploadTime(new Date().toString());
		// The suffix keeps the dot, as for a local file: "IMG1.jpg" gives ".jpg".
		material.setSuffix(mFile.getName().substring(mFile.getName().lastIndexOf("."), mFile.getName().length()));
		material.setMeetingId(meetingId);
		material.setUploaderId(CloudConference.getPerson().getParticipantId());
		material.setStatus("uploading");
		// mFile is cleared before the upload, so a later result without a new capture is ignored.
		mFile = null;
		uploadMaterial(material);
	}

	/**
	 * Upload progress is then tracked by the adapter, which is what uploadingMaterialCount
	 * reports.
	 */
	public void uploadMaterial(Material material) {
		adapter.addUploading(material);
	}

	/**
	 * Switches the shown person. The menu closes first, and switching is refused while any upload
	 * runs. The previous person is marked as viewed before the switch.
	 */
	public void clickMaterialPerson(Person person) {
		faterView.closeMenu();
		// 正在上传资料时不允许切换人员
		if (adapter.uploadingMaterialCount() > 0) {
			MyToast.showToast(MaterialUploadActivity.this, getString(R.string.material_uploading_connot_switch));
			return;
		}
		this.person.setMaterialPeek(true);
		this.person = person;
		// The current user gets their own uploads; anyone else gets the permitted-files request,
		// and both replies go through the same handler codes.
		if (person.getParticipantId().equals(CloudConference.getPerson().getParticipantId())) {
			loadUploadedFiles();
		} else {
			loadPermittedFiles();
		}
	}

	/**
	 * Below Android 6.0 permissions are granted at install time. From 6.0 on, a missing permission
	 * is requested and false is returned; the answer arrives in onRequestPermissionsResult.
	 */
	private boolean checkPermissions(String permission, int code) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			// 6.0及以上需动态申请权限
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { permission }, code);
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Both permission codes are handled alike: a grant re-runs afterViews and a denial shows a
		// notice.
		switch (requestCode) {
		case Constants.PERMISION_READ_EXTERNAL_STORAGE:

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意允许sd读和写权限了,再走一次afterviews方法
				afterViews();
			} else {
				// 拒绝了sd读写权限
				MyToast.showToast(MaterialUploadActivity.this, getString(R.string.sd_right_lose));
			}
			break;
		case Constants.PERMISION_WRITE_EXTERNAL_STORAGE:

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意允许sd读和写权限了,再走一次afterviews方法
				afterViews();
			} else {
				// 拒绝了sd读写权限
				MyToast.showToast(MaterialUploadActivity.this, getString(R.string.sd_right_lose));
			}
			break;
		}
	}

	/**
	 * Fills the injected requestData bean with meetingId, the current user's id and the session
	 * credentials from CloudConference, so each call overwrites what the previous one set.
	 */
	public void loadUploadedFiles() {
		loadDialog.show();
		LoadUploadedFilesHttp loadUploadedFilesHttp = new LoadUploadedFilesHttp(mHandler, LOAD_UPLOAD_FILES_SUCCESS,
				LOAD_UPLOAD_FILES_FAIL, LOAD_UPLOAD_FILES_FINISH);
		requestData.setBizParam(
				MaterialJson.loadUploadedFilesJson(meetingId, CloudConference.getPerson().getParticipantId()));
		requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
		requestData.getSecurityInfo().setSignature(CloudConference.signature);
		MaterialData.loadUploadedFiles(requestData, loadUploadedFilesHttp);
	}

	/**
	 * This request also sends the current user's id rather than the shown person's; narrowing to
	 * the shown person happens in the handler through filterMaterialList.
	 */
	public void loadPermittedFiles() {
		loadDialog.show();
		// 请求结果的处理与loadUploadedFiles相同
		LoadUploadedFilesHttp loadPermittedFilesHttp = new LoadUploadedFilesHttp(mHandler, LOAD_UPLOAD_FILES_SUCCESS,
				LOAD_UPLOAD_FILES_FAIL, LOAD_UPLOAD_FILES_FINISH);
		requestData.setBizParam(
				MaterialJson.loadPermittedFilesJson(meetingId, CloudConference.getPerson().getParticipantId()));
		requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
		requestData.getSecurityInfo().setSignature(CloudConference.signature);
		MaterialData.loadPermittedFiles(requestData, loadPermittedFilesHttp);
	}

	/**
	 * Works in place on the given list, and a null list gives null. Items to drop are gathered
	 * first and removed afterwards, since removing inside the for-each would throw
	 * ConcurrentModificationException.
	 */
	private List<Material> filterMaterialList(List<Material> fileList, String id) {
		// 只保留该人员上传的资料
		if (fileList == null) {
			return null;
		}
		List<Material> del = new ArrayList<Material>();
		for (Material material : fileList) {
			if (!material.getUploaderId().equals(id)) {
				del.add(material);
			}
		}
		fileList.removeAll(del);
		return fileList;
	}

	/**
	 * Attaches the adapter, starts with the person menu closed, and creates the loading dialog
	 * that every load and download shows.
	 */
	private void init() {
		meterialUpload.setAdapter(adapter);
		faterView.closeMenu();
		loadDialog = new LoadingDialog(this);
	}

	@OnActivityResult(OPEN_FILE_REQUEST_CODE)
	public void openFileResult(Intent data, int resultCode) {
	}

	/**
	 * Rebuilds the whole strip from CloudConference.personList. The selected person is marked as
	 * viewed and bound as selected; the others are bound with their own peek flag.
	 */
	public void initPersonLay(String selectedParticipantId) {
		materialPersonList.removeAllViews();
		for (Person person : CloudConference.personList) {
			MaterialPerson personItem = MaterialPerson_.build(MaterialUploadActivity.this);
			if (person.getParticipantId().equals(selectedParticipantId)) {
				// 当前选中的人员
				person.setMaterialPeek(true);
				personItem.bind(person, true, true);
				materialPersonList.addView(personItem);
			} else {
				personItem.bind(person, false, person.isMaterialPeek());
				materialPersonList.addView(personItem);
			}
		}
	}

	/**
	 * Returns the first participant whose id matches, ignoring case, or null when the list is
	 * empty or has no match.
	 */
	public Person getPerson(String selectedParticipantId) {
		if (CloudConference.personList.size() <= 0) {
			return null;
		}
		for (Person person : CloudConference.personList) {
			if (person.getParticipantId().equalsIgnoreCase(selectedParticipantId)) {
				return person;
			}
		}
		return null;
	}

	@Override
	public void customSettingsClick() {
	}

	@Override
	public void customBackClick() {
	}
}
