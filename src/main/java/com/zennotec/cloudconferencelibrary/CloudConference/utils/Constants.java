/*
 * Holds the shared keys and codes the library passes between its parts: broadcast action strings,
 * message what-codes, conference and account status numbers, permission request codes, material
 * status strings and storage paths. The only logic here is the string concatenation that builds
 * the derived paths when the class initializes. Several String fields are not final, so any caller
 * can reassign them at run time.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils;

public class Constants {
    public static String YHY_LOG = "yhy_log";
    /**
     * Intent action strings. A receiver matches them by exact string, so a changed value must
     * change at both the sender and the receiver.
     */
    public static final String CONFERENCE_BROADCAST = "com.zennotec.cloudconferencelibrary.conference.state";
    public static final String VIDEO_DICONNECTED_BROADCAST = "com.zennotec.cloudconferencelibrary.video.disconnected";
    public static final String PUBLICK_KEY_NOTIFY = "com.zennotec.cloudconferencelibrary.publickey";
    public static final String CLOUD_ROOM_VIEWER="CloudRoomViewer";
    public static final String CONFERENCE_PARTICIPANT_COMPERE = "compere";
    public static final String CONFERENCE_CONNECTTING_STATE_BROADCAST = "com.zennotec.cloudconferencelibrary.net.state.broadcast";
    /**
     * Not final, unlike most members here. Any assignment changes the value that every later
     * reader sees.
     */
    public static String ANDROID_HTTP_VERSION = "1.0";
    public static final String PERMIT_TO_LOGIN = "1";
    public static final String LOGIN_ACCESSKEY = "loginAccessKey";
    public static final String MQ_TOPIC = "topic";
    public static final String CONFERENCE_ENTRY_WAITTING = "com.zennotec.cloudconferencelibrary.conference.entry.waitting";

    public static final String MQ_EXCHANGENAME = "AVCPMessageExchange";
    public static final String SHAREPREFERENCE_NAME = "yhyReference";

    public static final int ID_CARD_18 = 18;

    /**
     * Account state values 1 to 3. These share numbers with the status groups below, so a bare
     * value does not show which group it came from.
     */
    public static final int ACCOUNT_STATE_INVALID = 3;
    public static final int ACCOUNT_STATE_UNREGISTE = 2;
    public static final int ACCOUNT_STATE_REGISTERED =1;

    /**
     * 1<<14 is 16384 and 0x4001 is 16385, so the connecting code sits one above the Wi-Fi error
     * code; 0x3000 is 12288.
     */
    public static final int CONFERENCE_WIFI_ERROR = 1<<14;
    public static final int CONFREENCE_CONNECTTING = 0x4001;
    public static final int CONFERENCE_TITLE_HIDE = 0x3000;

    /**
     * Message codes 0x1001 to 0x1006 are 4097 to 4102, and 0x1009 is 4105.
     */
    public static final int CALL_FAILED = 0x1001;
    public static final int CONNECT_SERVICE_FAIL = 0x1002;
    public static final int CONNECT_SERVICE_SUCCESS = 0x1003;
    public static final int CALL_STATE_CHANGE_CONNECTTING = 0x1004;
    public static final int VIDEO_DATA_SOURCE_CONNECED = 0x1005;
    public static final int CALL_STATE_CHANGE_DISCONNECTED = 0x1006;
    public static final int VIDEO_DATA_SOURCE_CHANGE = 0x1009;

    /**
     * Two status scales for a conference: 1 to 5 here and 1 to 4 in the BS group below. Both start
     * at 1, so 0 matches neither.
     */
    public static final int CONFERENCE_NO_BEGIN_STATUS = 1;
    public static final int CONFERENCE_BEGINNING_STATUS = 2;
    public static final int CONFERENCE_FINISH_STATUS = 3;
    public static final int CONFERENCE_OUT_OF_DATA_STATUS = 4;
    public static final int CONFERENCE_STOP_STATUS = 5;

    public static final int CONFERENCE_BS_STATE_NOT_BEGIN = 1;
    public static final int CONFERENCE_BS_STATE_NOT_HAVEN_IN_HAND = 2;
    public static final int CONFERENCE_BS_STATE_IS_OVER = 3;
    public static final int CONFERENCE_BS_STATE_IS_OVERDUE = 4;

    /**
     * Audio mute is 110 and its cancel is 111, video mute is 120 and its cancel is 121. Each
     * cancel code is its mute code plus one. The material events below run from 150 to 153.
     */
    public static final int CONFERENCE_STATE_VIDEO_MUTE = 120;
    public static final int CONFERENCE_STATE_CANCEL_VIDEO_MUTE = 121;
    public static final int CONFERENCE_STATE_AUDIO_MUTE = 110;
    public static final int CONFERENCE_STATE_CANCEL_AUDIO_MUTE = 111;
    public static final int CONFERENCE_STATE_FINISH = 900;

    public static final int CONFERENCE_STATE_MATERIAL_UPLOAD_SUCCESS = 150;
    public static final int CONFERENCE_STATE_MATERIAL_DISAPPROVED = 151;
    public static final int CONFERENCE_STATE_MATERIAL_APPROVED = 152;
    public static final int CONFERENCE_STATE_MATERIAL_RENAMED = 153;

    /**
     * Material status strings. They are compared as text, so spelling and case must match wherever
     * they are read.
     */
    public static final String MATERIAL_UPLOADING = "uploading";
    public static final String MATERIAL_UPLOAD_FAIL = "uploadFail";
    public static final String MATERIAL_APPROVING = "approving";
    public static final String MATERIAL_DISAPPROVED = "disapproved";
    public static final String MATERIAL_APPROVED = "approved";


    /**
     * (1<<13) is 8192, so the camera request code is 8192 and the other three follow at 8193, 8194
     * and 8195. The finish result code also evaluates to 8192.
     */
    public static final int NET_ERROR_FINISH_CONFERENCE_RESULT_CODE = 1<<13;
    public static final int PERMISION_CAMERA =1<<13;
    public static final int PERMISION_RECORD_AUDIO =(1<<13)+1;
    public static final int PERMISION_READ_EXTERNAL_STORAGE =(1<<13)+2;
    public static final int PERMISION_WRITE_EXTERNAL_STORAGE =(1<<13)+3;

    public static final int INVITE_THE_PARTICIPANTS = 130;
    public static final int SEND_CHAT_MESSAGE =170 ;

    /**
     * Relative storage paths. Each ends in a slash, so a file name or sub-folder can be appended
     * directly. The derived paths below are concatenated once, when the class initializes, so
     * reassigning FILE_LOCATION later does not change them.
     */
    public static String FILE_LOCATION = "zennotec/";
    public static String FILE_MATERIAL_LOCATION = Constants.FILE_LOCATION+"material/";
    /**
     * These hold only a folder name with no base prefix, unlike PICS_DIR, so on their own they are
     * relative to whatever base they are joined to.
     */
    public static String MATERIAL_PICS_DIR = "pics/";
    public static String MATERIAL_AUDO_DIR = "audo/";
    public static String MATERIAL_VIDEO_DIR = "video/";
    public static String MATERIAL_TXT_DIR = "txt/";
    public static String MATERIAL_DOC_DIR ="doc/";
    public static String MATERIAL_XLS_DIR ="xls/";
    public static String MATERIAL_PPTX_DIR ="pptx/";
    public static String MATERIAL_PDF_DIR ="pdf/";
    public static String MATERIAL_RAR_DIR ="rar/";

    public static String PICS_DIR = Constants.FILE_LOCATION+"pics/";
    public static String NOTE_SIGN_PATCH = Constants.FILE_LOCATION+"signs/";

}
