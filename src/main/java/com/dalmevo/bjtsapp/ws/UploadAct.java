/*
 * Zips a local folder named by the launching intent into a randomly named archive on external
 * storage, then streams it over a socket to a host and port also taken from the intent. onCreate
 * reads the extras and starts UploadZipTask, whose onPostExecute shows the archive size and,
 * unless it is too large, calls uploadFile to run the socket exchange on a worker thread.
 * Progress, failure and completion come back as message codes to handler on the main thread, which
 * retries or offers a dialog. On success the source folder and archive are deleted and the
 * activity finishes with RESULT_OK.
 */
package com.dalmevo.bjtsapp.ws;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.bjtsapp.R;
import com.dalmevo.bjtsapp.utils.AndroidUtil;
import com.dalmevo.bjtsapp.utils.CommonUtil;
import com.dalmevo.bjtsapp.utils.SocketUtil;
import com.dalmevo.bjtsapp.utils.ZipHelper;

import java.io.File;
import java.util.UUID;

public class UploadAct extends Activity {

	private LinearLayout data_frame;
	private LinearLayout upload_frame;

	private ProgressBar uploadbar;
	private TextView resultView;
	private TextView tv_no_record;
	private TextView tv_gzinfo;
	private Button btn_upload;

	private SocketUtil socketutil;
	/**
	 * Message codes handled by handler; codes 3 to 6 appear only as bare literals in its switch.
	 */
	public final static int UPLOADING = 1;
	public final static int NETWORK_OFF = 2;

	/**
	 * Static, so it is shared by every instance of this activity; each onCreate overwrites it.
	 */
	private static String LOCAL_PATH;
	private String ozipPath = null;

	private int exceptionNum = 0;
	/**
	 * Counts automatic retries for codes 2, 3 and 5. A failing upload makes five attempts (the
	 * first plus four retries) before the dialog appears, and retryCount is reset to 0 at that
	 * point.
	 */
	private int retryCount = 0;

	private int socketNum;
	private String ipAndPort;
	private String socketIp;
	// 识别码
	private String regino;

	/**
	 * Set while a socket upload runs; the back key and the home menu item refuse to leave while it
	 * is true.
	 */
	private boolean isUploadIng = false;
	private String fileId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.act_uploaddata);

			upload_frame = (LinearLayout) findViewById(R.id.upload_frame);
			data_frame = (LinearLayout) findViewById(R.id.data_frame);
			uploadbar = (ProgressBar) this.findViewById(R.id.uploadbar);
			resultView = (TextView) this.findViewById(R.id.result);
			tv_no_record = (TextView) this.findViewById(R.id.tv_no_record);
			tv_gzinfo = (TextView) this.findViewById(R.id.tv_gzinfo);
			btn_upload = (Button) this.findViewById(R.id.btn_upload);

			ipAndPort = this.getIntent().getStringExtra("ipAndPort");
			// ipAndPort must have the form host:port, e.g. "server:9000" gives socketIp "server"
			// and socketNum 9000; a missing extra or a non-numeric port throws and ends in the
			// catch below.
			socketNum = Integer.parseInt(ipAndPort.split(":")[1]);
			socketIp = ipAndPort.split(":")[0];

			// 本地上传的文件夹名
			LOCAL_PATH = AndroidUtil.getSDPath() + File.separator
					+ this.getIntent().getStringExtra("localPath");

			regino = this.getIntent().getStringExtra("regino");

			// The archive sits at the storage root beside the source folder rather than inside it.
			ozipPath = AndroidUtil.getSDPath() + File.separator + genZipName();

			// 打包并上传
			fakeDialogUpload();
		} catch (Exception e) {
			// Any setup failure ends the activity with result code -2 and an empty intent, which
			// the caller can tell apart from RESULT_OK (-1).
			setResult(-2, new Intent());// 对父类使用setRestult方法返回,父类中接收以下参数
			finish();
		}

	}

	/**
	 * 上传dialog
	 * */
	private void fakeDialogUpload() {
		// Zipping runs off the main thread; the upload starts only from onPostExecute, after the
		// archive has been written.
		new UploadZipTask().execute("");

	}

	/**
	 * Starts one upload attempt; it is called first from onPostExecute and again by each retry
	 * path in handler, each time with a new SocketUtil and a new thread.
	 */
	private void uploadFile() {
		final File uploadFile = new File(ozipPath);

		if (!uploadFile.exists()) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
			return;
		}

		socketutil = new SocketUtil();
		isUploadIng = true;

		// Only the regino is sent ahead of the file data, as one line ended by CRLF.
		final String msg = "regino=" + regino;
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				uploadbar.setMax((int) uploadFile.length());
				try {
					socketutil.createSocket(socketIp, socketNum);

					byte[] bufferOut = new byte[1024 * 8];

					socketutil.sendParameterToServer(msg + "\r\n");

					String serverReturnedSize = socketutil
							.getServerReturnedParameter();
					
					// The server's reply must parse as an integer; it is handed to StartUpload as
					// the start position, and a non-numeric reply throws and becomes code 5.
					int position = Integer.valueOf(serverReturnedSize);
					
					socketutil.setIsState(true);

					// 开始进行文件的上传
					socketutil.StartUpload(uploadFile, bufferOut, handler,
							position);

				} catch (Exception e) {
					// Any failure in connecting, the handshake or the transfer is reported as code
					// 5 and handled on the main thread.
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}
	
	private String genZipName() {
		// The four hyphens of the UUID are stripped, leaving 32 hex digits plus ".zip"; the name
		// is also kept in fileId.
		fileId = UUID.randomUUID().toString().replaceAll("\\-", "") + ".zip";
		return fileId;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update views; the worker
	 * thread posts codes to it, and it is also passed to StartUpload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// The message carries the byte count under "size".
			case UPLOADING:
				int now = msg.getData().getInt("size");

				uploadbar.setProgress(now);
				float c = (float) uploadbar.getProgress();
				float d = (float) uploadbar.getMax();
				// Percent of bytes sent, since the bar's max is the file length; e.g. 4096 of
				// 16384 gives 0.25 * 100 = 25.
				int result = (int) (c / d * 100);

				resultView.setText(result + "%");
				break;

			case NETWORK_OFF:

				Toast.makeText(UploadAct.this, "本地网络未连接或远程服务连接已关闭！", Toast.LENGTH_LONG).show();
				isUploadIng = false;

				
				// Retries silently at first; after that, the dialog's retry button starts a new
				// attempt with retryCount already back at 0.
				if (retryCount < 4) {
					retryCount++;
					uploadFile();
				} else {
					retryCount = 0;
					
					new AlertDialog.Builder(UploadAct.this,
							AlertDialog.THEME_HOLO_LIGHT)
							.setTitle("提示")
							.setMessage("上传失败了, 是否重试？")
							.setCancelable(false)
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									})
							.setPositiveButton("重新上传",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											uploadFile();
										}
									}).create().show();
				}
				break;

			case 3:
				Toast.makeText(UploadAct.this, "用户已取消本次上传任务！", Toast.LENGTH_LONG)
						.show();
				isUploadIng = false;

				
				Toast.makeText(UploadAct.this, "文件上传错误！", Toast.LENGTH_LONG)
						.show();
				
				if (retryCount < 4) {
					retryCount++;
					uploadFile();
				} else {
					retryCount = 0;
					
					new AlertDialog.Builder(UploadAct.this,
							AlertDialog.THEME_HOLO_LIGHT)
							.setTitle("提示")
							.setMessage("上传失败了, 是否重试？ ")
							.setCancelable(false)
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();

										}
									})
							.setPositiveButton("重新上传",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											uploadFile();
										}
									}).create().show();
				}

				break;

			case 4:
				
				isUploadIng = false;
				// The server-side path delivered with the message goes back to the caller as
				// serverPath.
				String path = msg.getData().getString("path");

				// The source folder and archive are deleted only after success, so failed attempts
				// keep the archive for retries.
				CommonUtil.deleteFolder(LOCAL_PATH, true);
				CommonUtil.deleteFile(ozipPath);
				CommonUtil.deleteFile(ozipPath);

				// 调用父类使用onActivityResult方法接收,并设置返回码为-1
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("data", "success");
				bundle.putString("serverPath", path);
				intent.putExtras(bundle);
				// The caller reads "data" and "serverPath" from the extras.
				setResult(RESULT_OK, intent);
				finish();
				break;

			
			case 5:
				if (retryCount < 4) {
					retryCount++;
					uploadFile();
				} else {
					retryCount = 0;
					// For code 5, isUploadIng stays true through automatic retries and is cleared
					// only when the dialog appears.
					isUploadIng = false;
					new AlertDialog.Builder(UploadAct.this,
							AlertDialog.THEME_HOLO_LIGHT)
							.setTitle("提示")
							.setMessage("上传失败了, 是否重试？")
							.setCancelable(false)
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Closing removes the archive but keeps the source
											// folder.
											File fileone = new File(ozipPath);
											if (fileone.exists())
												fileone.delete();
											finish();
										}
									})
							.setPositiveButton("重新上传",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											exceptionNum = 0;
											dialog.dismiss();
											uploadFile();
										}

									}).create().show();
				}
				break;
				
			// Posted by onPostExecute when the archive is too large; this dialog offers only
			// closing, with no retry.
			case 6 :
				new AlertDialog.Builder(UploadAct.this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setTitle("提示")
						.setMessage("图片文件过大，请重新选择图片？")
						.setCancelable(false)
						.setNegativeButton("关闭",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										File fileone = new File(ozipPath);
										if (fileone.exists())
											fileone.delete();
										finish();
									}
								}).create().show();
			}
		};

	};

	/**
	 * Builds the archive in the background behind a progress dialog that cannot be cancelled, then
	 * reports its size and starts the upload.
	 */
	private class UploadZipTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog mpro;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mpro = ProgressDialog.show(UploadAct.this, null, "正在生成文件，请稍后 ...",
					false, false);

		}

		@Override
		protected Void doInBackground(String... params) {

			// Creating the folder when absent means zip runs on an empty directory rather than a
			// missing one.
			File directory = new File(LOCAL_PATH);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			
			File newDir = new File(ozipPath);
			// An archive left at the same path is removed before zipping.
			if (newDir.exists()) {
				newDir.delete();
			}

			ZipHelper helper = new ZipHelper();

			try {
				
				helper.zip(ozipPath, LOCAL_PATH);
				
			} catch (Exception e) {
				// Zip errors are only logged; onPostExecute then goes on with whatever file
				// exists, and uploadFile reports a missing one with a toast.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mpro.dismiss();

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("如果您上传失败请点击重新上传");
			stringBuilder.append("\n");
			
			long ozipSize = new File(ozipPath).length();
			if(ozipSize > 1024) {
				long ozipKb = new File(ozipPath).length() / 1024;
				if(ozipKb > 1024) {
					
					// One decimal of MB without floating point: e.g. 2560 KB gives 2560 / 1024 = 2
					// and 512 * 10 / 1024 = 5, shown as 2.5MB.
					String ozipMb = ozipKb / 1024 + "-" + ozipKb % 1024 * 10 / 1024;
					String[] ozipMbToArr = ozipMb.split("-");
					stringBuilder.append("文件大小：" + ozipMbToArr[0] + "." + ozipMbToArr[1] + "MB");
				}else {
					stringBuilder.append("文件大小：" + ozipKb + "KB");
				}
			}else {
				stringBuilder.append("文件大小：" + ozipSize + "B");
			}
			tv_gzinfo.setText(stringBuilder.toString());
			
			// The limit is in whole KB: 5001 KB or more (5,121,024 bytes and up) posts code 6 and
			// the upload never starts.
			if( (ozipSize / 1024) > 5000) {
				handler.sendEmptyMessage(6);
				return;
			}
			
			// Swaps the preparation view for the progress view before the socket thread starts.
			data_frame.setVisibility(View.GONE);
			upload_frame.setVisibility(View.VISIBLE);
			
			// 开始上传
			uploadFile();
			
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Same guard as the back key: leaving is blocked during an upload; otherwise the
			// archive is deleted and the activity finishes with no result set.
			if (isUploadIng) {
				Toast.makeText(UploadAct.this, "正在上传数据，不能执行此操作..",
						Toast.LENGTH_LONG).show();
				return false;
			} else {

				File fileone = new File(ozipPath);
				if (fileone.exists())
					fileone.delete();
				finish();
				return true;
			}
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While uploading, false is returned without calling super.onKeyDown, so the activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isUploadIng) {
				Toast.makeText(UploadAct.this, "正在上传数据，不能执行此操作...",
						Toast.LENGTH_LONG).show();
				return false;
			} else {

				File fileone = new File(ozipPath);
				if (fileone.exists())
					fileone.delete();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
