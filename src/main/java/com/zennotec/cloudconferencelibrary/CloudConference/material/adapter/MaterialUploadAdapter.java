/*
 * List adapter for materials being uploaded to a meeting: it holds the rows, sorts them by time on
 * each refresh and drives the upload requests. addUploading builds the request parameters and
 * hands a FileUpload handler to MaterialData.uploadFile. The handler's callbacks insert the row,
 * update its progress, and remove it on success or mark it failed and schedule delItem. Deleting a
 * row cancels its request and collapses the row with an animation before removing it.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.material.data.MaterialData;
import com.zennotec.cloudconferencelibrary.CloudConference.material.json.MaterialJson;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.MaterialSortByTime;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.MaterialItemView;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.MaterialItemView_;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;
import com.zennotec.cloudconferencelibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.apache.http.Header;

@EBean
public class MaterialUploadAdapter extends BaseAdapter {
	@RootContext
	protected Context context;

	/**
	 * Rows shown by the list; updateData replaces it and the upload callbacks mutate it, and
	 * getList returns this same list object.
	 */
	private ArrayList<Material> list = new ArrayList<Material>();
	private List<FileUpload> fileUploadList = new ArrayList<FileUpload>();

	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Material getItem(int position) {
		if (list != null && list.size() > 0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While isFresh is true, notifyDataSetChanged returns without sorting or refreshing, so
		// any call made during bind is dropped.
		isFresh=true;
		final Material material = getItem(position);
		MaterialItemView item;

		// A recycled view is reused only when the row is not uploading; an uploading row always
		// gets a newly built MaterialItemView.
		if (convertView != null && !material.getStatus().equals("uploading")) {
			item = (MaterialItemView) convertView;
		} else {
			item = MaterialItemView_.build(context);
		}

		item.bind(material);
		isFresh=false;
		return item;
	}

	private boolean isFresh =false;

	// 刷新时，按时间重新排序，更新并且刷新
	public void notifyDataSetChanged() {
		// 重新排序
		if(isFresh){
			return;
		}
		// Sorting on each refresh means positions follow MaterialSortByTime rather than insertion
		// order, so the index chosen in onStart can change here.
		Collections.sort(list, new MaterialSortByTime());
		super.notifyDataSetChanged();
	}

	@Bean
	protected RequestData requestData;

	/**
	 * Only starts the request; the row itself is put into the list by FileUpload.onStart.
	 */
	public void addUploading(Material material) {
		FileUpload fileUpload = new FileUpload(material);
		requestData.setBizParam(MaterialJson.uploadFileJson(
				material.getMeetingId(),
				material.getUploaderId(),
				material.getChangedFileName(),
				"",
				material.getFileSize(),
				material.getSuffix()));
		// Session id and signature are read from CloudConference at call time, so they must be set
		// before an upload starts.
		requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
		requestData.getSecurityInfo().setSignature(CloudConference.signature);

		MaterialData.uploadFile(requestData, fileUpload, material.getFile());
	}

	// 更新列表
	public void updateData(List<Material> data) {
		this.list = (ArrayList<Material>) data;
		notifyDataSetChanged();
	}

	// 添加一项
	public void addItem(Material material) {
		list.add(material);
		notifyDataSetChanged();
	}

	// 更新一项
	public void updateItemById(Material material) {
		// Matches by file id and ignores an unknown id; the replacement is appended and then
		// placed by the sort in notifyDataSetChanged.
		Material old = getMaterial(material.getFileId());
		if(old==null){
			return;			
		}	
		list.remove(old);
		list.add(material);
		notifyDataSetChanged();
	}

	// 删除上传
	public void deleteItem(MaterialItemView item) {
		// The request is cancelled at once, but the row stays in the list until the 150 ms
		// collapse animation ends.
		cancelUpload(item.material.getFileId());
		delItemAnimation(item, new DelAnimationListener(item.material));
	}

	// 取消后台上传
	public void cancelUpload() {
		for (FileUpload fileUpload : fileUploadList) {
			fileUpload.cancelRequest(true);
		}
	}

	// 取消后台上传
	public void cancelUpload(String fileId) {
		for (FileUpload fileUpload : fileUploadList) {
			// Only the first handler with this id is cancelled, and the loop breaks right after
			// the removal because continuing to iterate the modified list would throw.
			if (fileUpload.material.getFileId().equals(fileId)) {
				fileUpload.cancelRequest(true);
				fileUploadList.remove(fileUpload);
				break;
			}
		}
	}

	private Material getMaterial(String fileId) {
		for (Material material : list) {
			if (material.getFileId().equals(fileId)) {
				return material;
			}
		}
		return null;
	}

	/***************
	 * 删除上传上传 Begin
	 ********************/
	private void delItemAnimation(final MaterialItemView view,
			DelAnimationListener delAnimationListener) {
		// The collapse starts from the row's current height and shrinks linearly, so a 120 px row
		// is 60 px at interpolated time 0.5; on the last frame the height is set back to the full
		// value.
		final int initialHeight = view.getMeasuredHeight();
		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					view.getLayoutParams().height = initialHeight;
				} else {
					view.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		if (delAnimationListener != null) {
			anim.setAnimationListener(delAnimationListener);
		}
		anim.setDuration(150);
		view.startAnimation(anim);
	}

	// 删除动画结束后移除该项
	class DelAnimationListener implements Animation.AnimationListener {
		Material material;

		public DelAnimationListener(Material material) {
			this.material = material;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The row leaves the list only here, after the animation, so the view is not removed
			// before it has collapsed.
			list.remove(material);
			notifyDataSetChanged();
		}
	}

	/**
	 * Runs after 10 s under task id "deleteing". The 10 shown in the failure toast matches this
	 * delay. A row retried meanwhile is no longer "uploadFail" and stays.
	 */
	@UiThread(delay = 1000 * 10, id = "deleteing")
	protected void delItem(Material material) {
		if (!"uploadFail".equals(material.getStatus())) {
			return;
		}
		list.remove(material);
		notifyDataSetChanged();
	}

	/***************
	 * 删除上传上传 End
	 ********************/

	/*
	 * 上传材料Handler
	 */
	public class FileUpload extends AsyncHttpResponseJsonHandler {
		public Material material;
		private int percent = 0;

		public FileUpload(Material material) {
			this.material = material;
		}

		@Override
		public void onStart() {
			super.onStart();

			int position = 0;
			// A row already in the list keeps its index, otherwise it goes in at index 0; the
			// handler stays in fileUploadList until onFinish.
			if (list.contains(material)) {
				position = list.indexOf(material);
				list.remove(material);
			}
			list.add(position, material);
			fileUploadList.add(this);
			notifyDataSetChanged();
		}

		@Override
		public void onAsyncFailure(int statusCode, Header[] headers,
				JSONObject response, Throwable throwable) {
			delItemSeconds();
		}

		@Override
		public void onAsyncSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// On success the row is removed; the stored document comes back through MQ 150, which
			// may come first, so the list is refreshed here too.
			if (response.getBoolean("Success")) {
				list.remove(material);
				notifyDataSetChanged();
			} else
				delItemSeconds();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after both success and failure, so fileUploadList keeps only the requests still
			// in flight.
			fileUploadList.remove(this);
		}

		@Override
		public void onAsyncProgress(int bytesWritten, int totalSize) {
			// 如果列表中存在就更新
			if (list.contains(material)) {
				// The sizes are stored as strings on the material so the row shows them on its
				// next bind.
				material.setFileSize(Integer.toString(totalSize));
				material.setUploadedSize(Integer.toString(bytesWritten));
			}

			// Example: 2048 of 10240 bytes gives 20, a multiple of 20, so the list refreshes once;
			// later callbacks still at 20 return early because percent already equals 20, and
			// values such as 37 never refresh.
			int progress = (int) ((float) bytesWritten / totalSize * 100);

			// 每 20% 刷新一次
			if (progress % 20 == 0) {
				if (percent == progress) {
					return;
				}
				percent = progress;

				notifyDataSetChanged();
				
			}
		}

		private void delItemSeconds() {
			// Marks the row failed, shows the upload error toast and then schedules delItem.
			material.setStatus("uploadFail");
			MyToast.showToast(context, new StringBuffer(
					new StringBuffer(context.getString(R.string.upload_err))
							.append(",").toString())
					.append(Integer.toString(10))
					.append(context.getString(R.string.s_del)).toString());
			delItem(material);

		}

	}

	public ArrayList<Material> getList() {
		return list;
	}

	/**
	 * Counts the rows whose status is exactly "uploading".
	 */
	public int uploadingMaterialCount(){
		int count = 0;

		for (Material material : list) {
			if(material.getStatus().equals("uploading")){
				count++;
			}
		}
		return count;
	}


}
