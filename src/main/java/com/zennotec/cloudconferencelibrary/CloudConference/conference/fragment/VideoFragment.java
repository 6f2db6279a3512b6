/*
 * Runs the in-call screen of a conference: a remote video view, a top bar and a toolbar that hides
 * itself after three seconds, plus buttons for camera, microphone, materials, notes, chat and
 * hang-up. Conference state broadcasts arrive in conferenceState, which parses the reserved JSON
 * and then updates mute icons, hangs up, asks the activity to return to the call list, appends
 * participants to the shared CloudConference.personList, or marks unread state. setMessageState
 * recomputes the badges from that shared list and from the host Conference activity's
 * hashGroupMessage flag. The CONFERENCE_TITLE_HIDE handler message is the one timer that hides the
 * toolbar; the mic and more buttons and showVideoPlayTitle clear or re-post it so that a fresh
 * three-second delay starts.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.VideoInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.activity.ChatActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.model.ChatMessage;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.view.SimpleVideoView;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.note.activity.SignActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetGenerated_ClassUtils;
import com.zennotec.cloudconferencelibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

/**
 * The host activity must be a Conference, because several methods cast getActivity() to it to read
 * the conference model and shared flags.
 */
@SuppressLint("NewApi")
@EFragment(resName = "fragment_call_layout")
public class VideoFragment extends Fragment {
	
	@ViewById
	protected SimpleVideoView remoteVideoView;//远程显示界面
	@ViewById
	public RelativeLayout topLay;
	
	//前后景摄像头切换
	@ViewById
	protected Button switchCamera;
	//麦克风静音(单个)
	@ViewById
	protected Button switchMicMute;
	@ViewById
	protected RelativeLayout conferenceMore;
	@ViewById
	protected ImageView morelFlag;
	@ViewById
	protected RelativeLayout materialUpload;
	@ViewById
	protected ImageView materialFlag;

	@ViewById
	protected Button noteSign;
	@ViewById
	protected RelativeLayout conferenceChat;
	@ViewById
	protected ImageView chatFlag;
	@ViewById
	 protected  TextView anTv;
	/**
	 * Switched between mute and normal icons only when remoteVideoView reports that the chair's
	 * mute or unmute took effect; resetMicPosition moves it horizontally.
	 */
	@ViewById(resName="mic_state")
	public  ImageView micState;
	//是否前置(前景)摄像头
	private boolean foregroundCamera = true;
	// 是否静音
	private boolean micMute = false;
	//工具栏是否显示
    public boolean isToolLayShow = true;
    //是否显示更多按键
    public  boolean isMoreFunctionShow = false;
	
		/**
		 * Runs after the views are bound. The toolbar starts shown, because isToolLayShow is true,
		 * so this first delayed message hides it three seconds later unless something removes the
		 * message first.
		 */
		@AfterViews
		public void afterViews() {
			remoteVideoView.setFragment(this);
			anTv.setText(((Conference)getActivity()).conferenceModel.getName());
			//3秒后自动隐藏工具条
			handler.sendEmptyMessageDelayed(Constants.CONFERENCE_TITLE_HIDE,3*1000);
		}
	/**
	 * This receiver is registered for the whole fragment lifetime, not just while the view exists.
	 * It can run after onDestroyView has cleared the view fields, and then does nothing.
	 */
	@Receiver(actions = "com.zennotec.cloudconferencelibrary.conference.state")
	protected void conferenceState(Context context, Intent intent){
		if(remoteVideoView == null){
			return;
		}
		int operationType = intent.getIntExtra("operationType", 0);
		// reserved is parsed once for every operation type; each case then reads its own keys from
		// it: participants, uploaderId, or the whole object as a chat message.
		JSONObject reserved = JSONObject.parseObject(intent.getStringExtra("reserved"));
		
		List<String> ids = new ArrayList<String>();
		switch (operationType) {
		// The chair muted a set of participants. Tag true on switchMicMute records the chair's
		// mute, and while it is set clickSwitchMicMute only shows a toast.
		case Constants.CONFERENCE_STATE_AUDIO_MUTE:
			//主席静音所有人
			ids = JSON.parseArray(reserved.getJSONArray("participants").toString(), String.class);
			if(remoteVideoView.audioMute(ids)){
				micState.setBackgroundResource(R.mipmap.mic_mute);
			}
			switchMicMute.setTag(true);
			break;
		// The chair's mute is cleared first with tag false. The local mic button is restored only
		// if the user had not muted themselves (micMute false) and the local id is in the list.
		case Constants.CONFERENCE_STATE_CANCEL_AUDIO_MUTE:
			//主席取消静音所有人
			ids = JSON.parseArray(reserved.getJSONArray("participants").toString(), String.class);
			switchMicMute.setTag(false);
			if(remoteVideoView.audioMuteCancel(ids)){
				micState.setBackgroundResource(R.mipmap.mic_normal);    
			}
			//小静音状态 大静音取消 你还是小静音状态
			if(micMute){
				return;
			}
			//主席取消所有人的静音，并且app没有操作的；所有人在这里统一处理
			if(ids.contains(CloudConference.getPerson().getParticipantId())){
				switchMicMute.setBackgroundResource(R.mipmap.switch_mic_mute_before);
				//设为可以点击状态
				switchMicMute.setClickable(true);
			}
			break;
		// If the local participant is among those whose video was shut off,
		// Conference.isVideoClose is set before the SDK hangup. Other ids only change the remote
		// view.
		case Constants.CONFERENCE_STATE_VIDEO_MUTE:
			//主席关闭所有人视频
			ids = JSON.parseArray(reserved.getJSONArray("participants").toString(), String.class);
			//属于自己，不仅小屏消失遮罩，还要回到列表，改状态
			if(ids.contains(CloudConference.getPerson().getParticipantId())){
				((Conference)getActivity()).isVideoClose = true;
				NemoSDK.getInstance().hangup();
			}else{
				remoteVideoView.videoMute(ids);
			}
			break;
		// For the local participant, nothing is restored here; the video disconnected broadcast is
		// sent instead. Other ids have their remote tiles restored.
		case Constants.CONFERENCE_STATE_CANCEL_VIDEO_MUTE:
			//主席取消所有人关闭视频
			ids = JSON.parseArray(reserved.getJSONArray("participants").toString(), String.class);
			if(ids.contains(CloudConference.getPerson().getParticipantId())){//返回到呼叫列表
				getActivity().sendBroadcast(new Intent("com.zennotec.cloudconferencelibrary.video.disconnected"));
			}else{
				remoteVideoView.videoMuteCancel(ids);
			}
			break;
		// This case acts only while a Conference is the top activity. The whole batch is dropped
		// if it contains the local participant. Otherwise every person is appended as given, with
		// no check against ids already in the list.
		case Constants.INVITE_THE_PARTICIPANTS://参会人加入
			//如果是参会连接，所有跟用户相关的保存到本地。
			if(!(BasicActivityStackManager.getCurrentActivity() instanceof Conference)){
				return;
			}
			List<Person> persons = JSON.parseArray(reserved.getJSONArray("participants").toJSONString(), Person.class);
			//是否已经将自己添加进去
			for(Person per : persons){
				if(per.getParticipantId().equals(CloudConference.getPerson().getParticipantId())){
					return;
				}
			}
			CloudConference.personList.addAll(persons);
			
			break;
		// This case is ignored while the upload screen is on top, or when the uploader is not in
		// personList. The uploader's material is marked unseen, which hashMaterialUnRead then
		// reports. The vibration and toast happen only when the uploader is the local participant,
		// but the badges are refreshed either way.
		case Constants.CONFERENCE_STATE_MATERIAL_APPROVED: //新资料审批提示
			if(BasicActivityStackManager.getCurrentActivity() instanceof MaterialUploadActivity){
				return;
			}
			String uploaderId = reserved.getString("uploaderId");
			if(getPerson(uploaderId) == null){
				return;
			}
			getPerson(uploaderId).setMaterialPeek(false);
			StringBuffer st = new StringBuffer();
			//判断是不是自己提交的资料
			if(getPerson(uploaderId).getParticipantId().equals(CloudConference.getPerson().getParticipantId())){
				st.append(getActivity().getString(R.string.material_approved));
				Vibrator myVibrator=(Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
				// Android vibration pattern: wait 100 ms, vibrate 300 ms, wait 100 ms, vibrate 300
				// ms. The repeat index -1 plays it once.
				myVibrator.vibrate(new long[]{100, 300, 100, 300}, -1);
				MyToast.showToast(getActivity(), st.toString());
			}
			setMessageState();
			break;
		// A null mapping is logged and dropped, and nothing is flagged while ChatActivity is on
		// top. Read state is set before the own-message check: a group message sets the activity's
		// hashGroupMessage, and a direct one marks its sender unread. Only the vibration, toast
		// and badge refresh are skipped for the user's own messages.
		case Constants.SEND_CHAT_MESSAGE://收到新消息
			ChatMessage mes = JSON.parseObject(reserved.toString(), ChatMessage.class);
			if(mes == null){
				Log.d(Constants.YHY_LOG, "chatFragment Receive message error:" + reserved.toString());
				return;
			}
			
			if(BasicActivityStackManager.getCurrentActivity() instanceof ChatActivity){
				return ;
			}
			//判断是群聊还是个别单聊
			if(mes.getIsGroup()){
				((Conference)getActivity()).hashGroupMessage = true;
			}else if(getPerson(mes.getSender().getId()) != null){
				getPerson(mes.getSender().getId()).setMessageRead(false);
			}
			
			//如果是自己发的消息，不用提示
			if(mes.getSender().getId().equals(CloudConference.getPerson().getParticipantId())){
				return;
			}
			Vibrator messageVibrator=(Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
			messageVibrator.vibrate(new long[]{100, 300, 100, 300}, -1);
			MyToast.showToast(getActivity(), getActivity().getString(R.string.new_message));
			setMessageState(); 
			break;
		}
	}
	/**
	 * Local frames are requested on every start. onDetach stops the local render, provided the
	 * view is still bound.
	 */
	@Override
	public void onStart() {
		super.onStart();
		remoteVideoView.requestLocalFrame();
	}
	/**
	 * When the fragment becomes visible again, the toolbar is shown with a new hide timer.
	 * Exceptions from the view calls are printed and swallowed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			try {
				showVideoPlayTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		if(remoteVideoView == null){
			return;
		}
		remoteVideoView.stopLocalFrameRender();
	}
	
	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that builds
	 * the fragment. A hide message that arrives when the toolbar is already hidden is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case Constants.CONFERENCE_TITLE_HIDE://自动隐藏工具条
					if(!isToolLayShow){
						return;
					}
					try {
						hideVideoPlayTitle();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
		}; 
	};
	/**
	 * Badges are recomputed on every resume from personList and hashGroupMessage.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setMessageState();
	}
	
	/**
	 * foregroundCamera starts true and is flipped before the SDK call, so the first tap passes
	 * false and the second passes true.
	 */
	@Click(resName = "switchCamera")
	public void clickSwitchCamera(){
		foregroundCamera = !foregroundCamera;
		NemoSDK.getInstance().switchCamera(foregroundCamera);
	}
	
	/**
	 * The hide timer is restarted before the mute check, so even a refused tap keeps the toolbar
	 * up another three seconds. Otherwise micMute flips and its new value goes to enableMic. For
	 * example, the first tap turns micMute from false to true and calls enableMic(true).
	 */
	@Click(resName = "switchMicMute")
	public void clickSwitchMicMute(){
		handler.removeMessages(Constants.CONFERENCE_TITLE_HIDE);
		handler.sendEmptyMessageDelayed(Constants.CONFERENCE_TITLE_HIDE, 3*1000);
		//判断是否是大静音 
		if(switchMicMute.getTag() != null && (boolean)switchMicMute.getTag()){
			MyToast.showToast(getActivity(), getActivity().getString(R.string.muting));
			return;
		}
		if(micMute){
			micMute = false;
			switchMicMute.setBackgroundResource(R.mipmap.switch_mic_mute_before);
		}else{
			switchMicMute.setBackgroundResource(R.mipmap.switch_mic_mute_press);
			micMute = true;
		}
		NemoSDK.getInstance().enableMic(micMute);
	}
	
	/**
	 * Swaps which button group is visible. When open, upload, notes and chat are shown and camera
	 * and mic are hidden; when closed, the reverse. The timer is cleared before the swap and
	 * re-posted after it, and badges are redrawn because setMessageState depends on
	 * isMoreFunctionShow.
	 */
	@Click(resName = "conferenceMore") 
	public void clickconferenceMore(){
		if(handler.hasMessages(Constants.CONFERENCE_TITLE_HIDE)){
			handler.removeMessages(Constants.CONFERENCE_TITLE_HIDE);
		}
		if(isMoreFunctionShow){ //如果更多控件显示状态打开的，隐藏掉更多控件，显示出相关的控件。
			isMoreFunctionShow = false;
			conferenceMore.setBackgroundResource(R.mipmap.conference_more_press);
			materialUpload.setVisibility(View.GONE);//资料上传
			noteSign.setVisibility(View.GONE);//电子笔记
			conferenceChat.setVisibility(View.GONE);//会议聊天
			switchCamera.setVisibility(View.VISIBLE);//切换前后景
			switchMicMute.setVisibility(View.VISIBLE);//切换麦克风
			
		}else{//如果更多控件隐藏状态打开的，显示出更多控件，隐藏相关的控件。
			isMoreFunctionShow = true;
			conferenceMore.setBackgroundResource(R.mipmap.conference_more_before);
			materialUpload.setVisibility(View.VISIBLE);//资料上传
			noteSign.setVisibility(View.VISIBLE);//电子笔记
			conferenceChat.setVisibility(View.VISIBLE);//会议聊天
			switchCamera.setVisibility(View.GONE);//切换前后景
			switchMicMute.setVisibility(View.GONE);//切换麦克风
		}
		conferenceMore.setVisibility(View.VISIBLE);
		setMessageState();
		handler.sendEmptyMessageDelayed(Constants.CONFERENCE_TITLE_HIDE, 3*1000);
	}
	
	/**
	 * The meeting id goes inside a nested Bundle stored under the extra key "bundle". The activity
	 * class is resolved through WidgetGenerated_ClassUtils.get.
	 */
	@Click(resName = "materialUpload")
	public void clickMaterialUpload(){
		Intent intent = new Intent(getActivity(),WidgetGenerated_ClassUtils.get(MaterialUploadActivity.class));
		Bundle bundle = new Bundle();

		bundle.putString("meetingId", ((Conference)getActivity()).conferenceModel.getMeetingId());
		intent.putExtra("bundle", bundle);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Unlike the upload and chat screens, the extras are put directly on the intent, with no
	 * nested bundle.
	 */
	@Click(resName = "noteSign")
	public void clickNoteSign(){
		Intent intent = new Intent(getActivity(),WidgetGenerated_ClassUtils.get(SignActivity.class));
		intent.putExtra("meetingId", ((Conference)getActivity()).conferenceModel.getMeetingId());
		intent.putExtra("participantId", CloudConference.getPerson().getParticipantId());
		getActivity().startActivity(intent);
	}
	
	/**
	 * The chat badge is cleared at once. The current hashGroupMessage flag is passed along, and
	 * because the activity starts the chat screen, the result with CHAT_REQUEST_CODE goes to the
	 * activity, not to this fragment.
	 */
	@Click(resName = "conferenceChat") 
	public void clickConferenceChat(){
		chatFlag.setVisibility(View.GONE);
		Intent intent = new Intent(getActivity(),WidgetGenerated_ClassUtils.get(ChatActivity.class));
		Bundle bundle = new Bundle();

		bundle.putString("meetingId", ((Conference)getActivity()).conferenceModel.getMeetingId());
		bundle.putBoolean("hashGroupMessage",((Conference)getActivity()).hashGroupMessage);
		intent.putExtra("bundle", bundle);
		getActivity().startActivityForResult(intent, ((Conference)getActivity()).CHAT_REQUEST_CODE);
		
	}
	
	/**
	 * Hanging up is routed through the activity's back handling.
	 */
	@Click(resName = "drop_call")
	public void clickDropCall(){
		getActivity().onBackPressed();
	}
	
	/**
	 * A null list, or an unbound view, is ignored. An empty list stops rendering. Otherwise the
	 * whole list goes to the view and only the first entry's remote name is logged.
	 */
	public void onVideoDataSourceChange(List<VideoInfo> dataSource){
		if(dataSource == null || remoteVideoView == null){
			return;
		}
		if(dataSource.size() > 0){
			Log.i("videoFragement", dataSource.get(0).getRemoteName());
			remoteVideoView.setLayoutInfos(dataSource);
		}else{
			remoteVideoView.stopRender();
		}
	}
	
	
	/**
	 * Does nothing once onDestroyView has cleared remoteVideoView.
	 */
	public void releaseResource(){

		if(remoteVideoView != null){
			remoteVideoView.destroy();
		}
	}
	

	/**
	 * A tap on the background toggles the toolbar according to isToolLayShow.
	 */
	@Click(resName = "conferenceFatherView")
	public void clickConferenceFatherView(){
		try {
			 if(isToolLayShow){ //如果显示工具条状态 应该把工具条隐藏起来
				 hideVideoPlayTitle();
			 }else{ //如果显示工具条
				 showVideoPlayTitle();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns at once if the toolbar is already shown. Otherwise the flag is set first, and the
	 * visible group and the more button scale from 0 to 1 about their centres over 100 ms while
	 * the top bar animates in. A new hide timer is then posted.
	 */
	public void showVideoPlayTitle() throws  Exception{
		if(isToolLayShow){ //工具条已显示
		    	return ;
		 }else{//如果显示工具条
			 isToolLayShow = true;
			 ScaleAnimation showAnimation = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			showAnimation.setDuration(100);
			if(isMoreFunctionShow){ //如果是会展示更多控件
				materialUpload.startAnimation(showAnimation);
				materialUpload.setVisibility(View.VISIBLE);//资料上传
				noteSign.startAnimation(showAnimation);
				noteSign.setVisibility(View.VISIBLE);//电子笔记
				conferenceChat.startAnimation(showAnimation);
				conferenceChat.setVisibility(View.VISIBLE);//会议聊天
				
			}else{  //如果是切换前/后景，切换麦克
				switchCamera.startAnimation(showAnimation);
				switchCamera.setVisibility(View.VISIBLE);//切换前后景
				switchMicMute.startAnimation(showAnimation);
				switchMicMute.setVisibility(View.VISIBLE);//切换麦克风
			}
			conferenceMore.startAnimation(showAnimation);
			conferenceMore.setVisibility(View.VISIBLE);
			//显示工具条
			Animation topShowAnimation = AnimationUtils.loadAnimation(CloudConference.getBaseApplication(), R.anim.conference_slide_out_top);
			topLay.startAnimation(topShowAnimation);
			topLay.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(Constants.CONFERENCE_TITLE_HIDE, 3*1000);
		 }
	
	}
	/**
	 * Mirrors showVideoPlayTitle. The scale runs from 1 to 0 after a 150 ms offset and lasts 100
	 * ms, so it ends about 250 ms after the call. The top bar becomes INVISIBLE rather than GONE,
	 * so it keeps its layout space. Any pending hide message is removed, and the flag is cleared
	 * last.
	 */
	public void hideVideoPlayTitle() throws  Exception {
		if(!isToolLayShow){ //工具条已隐藏
		    	return;
		 }
		 ScaleAnimation showAnimation = new ScaleAnimation(1,0,1,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		showAnimation.setStartOffset(150);
		showAnimation.setDuration(100);
		if(isMoreFunctionShow){ //如果是会展示更多控件
			materialUpload.startAnimation(showAnimation);
			materialUpload.setVisibility(View.GONE);//资料上传
			noteSign.startAnimation(showAnimation);
			noteSign.setVisibility(View.GONE);//电子笔记
			conferenceChat.startAnimation(showAnimation);
			conferenceChat.setVisibility(View.GONE);//会议聊天
			
		}else{  //如果是切换前/后景，切换麦克
			switchCamera.startAnimation(showAnimation);
			switchCamera.setVisibility(View.GONE);//切换前后景
			switchMicMute.startAnimation(showAnimation);
			switchMicMute.setVisibility(View.GONE);//切换麦克风
		}
		conferenceMore.startAnimation(showAnimation);
		conferenceMore.setVisibility(View.GONE);
		//隐藏工具条
		 Animation topHideAnimation = AnimationUtils.loadAnimation(CloudConference.getBaseApplication(), R.anim.conference_slide_in_top);
		topLay.startAnimation(topHideAnimation);
		topLay.setVisibility(View.INVISIBLE);
		if(handler.hasMessages(Constants.CONFERENCE_TITLE_HIDE)){
			handler.removeMessages(Constants.CONFERENCE_TITLE_HIDE);
		}
		isToolLayShow = false;
	}
	/**
	 * 获取人员
	 * @param participantId
	 */
	public Person getPerson(String participantId){
		// An empty list returns null at once. Otherwise a linear scan compares ids ignoring case
		// and returns the first match. It returns null when nothing matches, including for a null
		// id, since equalsIgnoreCase(null) is false.
		if(CloudConference.personList.size() <= 0){
			return null;
		}
		for(Person person: CloudConference.personList){
			if(person.getParticipantId().equalsIgnoreCase(participantId)){
				return person;
			}
		}
		return null;
	}
	/**
	 * All three badges are hidden first, then only those for the visible group are turned on. With
	 * more open, the chat and material badges are shown individually; with it closed, the single
	 * more badge is shown if either kind is unread.
	 */
	public void setMessageState(){
		chatFlag.setVisibility(View.GONE);
		materialFlag.setVisibility(View.GONE);
		morelFlag.setVisibility(View.GONE);
		if(isMoreFunctionShow){
			 if(hashChatUnRead()){
				 chatFlag.setVisibility(View.VISIBLE);
			 }
			 if(hashMaterialUnRead()){
				 materialFlag.setVisibility(View.VISIBLE);
			 }
		 }else{
			if(hashMessageUnRead()){
				morelFlag.setVisibility(View.VISIBLE);
			}
		 }
	}
	/**
	 * True if the activity holds an unread group message or any person has an unread direct
	 * message. An empty list with no group message gives false.
	 */
	public boolean hashChatUnRead(){
		if(((Conference)getActivity()).hashGroupMessage){
			 return true;
		 }
		for(Person person: CloudConference.personList){
			if(!person.isMessageRead()){
				return true;
			}
		}
		 return false;
	}
	
	/**
	 * True if any person's material is unseen. An empty list gives false.
	 */
	public boolean hashMaterialUnRead(){
		for(Person person: CloudConference.personList){
			if(!person.isMaterialPeek()){
				return true;
			}
		}
		return false;
	}
	
	public boolean hashMessageUnRead(){
		if(hashChatUnRead()){
			return true;
		}else{
			return hashMaterialUnRead();
		}
	}
	
	//修改左侧边距
	public void resetMicPosition(int leftMargin){
		// The fresh params carry no layout rules, so they replace any earlier rules on micState.
		// The left margin is leftMargin plus dip2px(8), and the other three margins are zero.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(getActivity(),12),Utils.dip2px(getActivity(),23));
		params.setMargins(leftMargin+Utils.dip2px(getActivity(),8), 0, 0, 0);
		micState.setLayoutParams(params);
	}
	
}
