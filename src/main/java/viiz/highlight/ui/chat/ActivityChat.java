/*
 * Chat-room screen where friends' video messages play while the user records replies. It opens
 * with a full RoomChatObj under VIDEO_OBJ, or with a ROOM_ID that RoomChatManager resolves on a
 * background task. Once the room is known, initUI puts FgChatMessage in layoutContent and
 * FgCreateMessage in layoutMyMessage. After its first layout, FgChatMessage calls initData, which
 * fetches messages: friends' messages go to FgChatMessage and the user's own go to
 * FgCreateMessage. Holding btnPressRecord pauses playback and records through FgCreateMessage, and
 * releasing it stops recording and resumes playback. ApplicationState.currentRoomChat holds the
 * open room id from onCreate until onDestroy sets it back to 0, and EventBus events of type 18
 * refresh the header.
 */
package viiz.highlight.ui.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import camera.AbstractCameraActivity;
import camera.BaseCameraFragment;
import camera.newapi.Camera2VideoFragment;
import camera.old.cwac.cam2.CameraFragment;

import de.greenrobot.event.EventBus;

import generalUtils.PathManager;
import generalUtils.commonUtils.CommonUtils;
import generalUtils.objs.EventBusObj;
import generalUtils.task.AsyncTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;
import generalUtils.ui.MyApplication;
import generalUtils.ui.dialogs.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import viiz.highlight.R;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;
import viiz.highlight.ui.chat.createMessage.FgCreateMessage;
import viiz.highlight.ui.share.FgShareIntent;
import viiz.highlight.utils.ApplicationState;
import viiz.highlight.utils.network.DefaultAppDataResponse;

public class ActivityChat extends AbstractCameraActivity {
    @InjectView(R.id.tvTitle) TextView tvTitle;
    @InjectView(R.id.tvTitleChild) TextView tvTitleChild;

    @InjectView(R.id.layoutContent) FrameLayout layoutContent;
    @InjectView(R.id.btnBack) ImageView btnBack;
    @InjectView(R.id.vBg) View vBg;
    @InjectView(R.id.btnSubMenu) ImageView btnSubMenu;
    @InjectView(R.id.tvStartTutorial) TextView tvStartTutorial;
    @InjectView(R.id.vArrowClickStartHL) View vArrowClickStartHL;
    @InjectView(R.id.imvHand) ImageView imvHand;

    @InjectView(R.id.tvNumMessage)
    TextView tvNumMessage;

    ActivityChatUtils activityChatUtils;
    /**
     * Null until the room is known: it is set from the intent at once, or by the background load
     * when the screen is opened by id.
     */
    RoomChatObj roomChatObj;
    FgChatMessage fgChatMessage;
    /**
     * Set only in initUI, so it stays null until the room is available; the record touch handler
     * checks it to refuse input.
     */
    private FgCreateMessage fgCreateMessage;
    /**
     * Both flags are read from the intent in onCreate, and openActivity always writes them.
     */
    private boolean isFirstOpen;
    private boolean isJointChatroom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        // openActivity passes the full room under VIDEO_OBJ, so any other launch has to supply
        // ROOM_ID for the room to be loaded.
        if (getIntent().hasExtra("VIDEO_OBJ")) {
            roomChatObj = getIntent().getParcelableExtra("VIDEO_OBJ");
            initUI();
            ApplicationState.getInstance().currentRoomChat = roomChatObj.chat_room_id;
        } else {
            // A missing ROOM_ID falls back to 0, the same value onDestroy writes to mean that no
            // room is open.
            final int roomId = getIntent().getIntExtra("ROOM_ID", 0);
            ApplicationState.getInstance().currentRoomChat = roomId;
            GetDataTask task = new GetDataTask(this, new IGetDataTask() {
                @Override
                public boolean doInBackGround(GetDataTask task) throws Exception {
                    // This local shadows the field, and only a room that RoomChatManager finds is
                    // copied into it, so a lookup miss leaves the field null.
                    RoomChatObj roomChatObj = RoomChatManager.getInstance().getRoomChat(roomId);
                    if (roomChatObj != null) {
                        ActivityChat.this.roomChatObj = roomChatObj;
                    }
                    // onPostExecute ignores this result and checks the field instead.
                    return false;
                }

                @Override
                public void onPostExecute(boolean result, AsyncTask task) throws Exception {
                    // When no room was found, initUI is skipped and the screen is left without a
                    // header or fragments.
                    if (ActivityChat.this.roomChatObj != null) {
                        initUI();
                    }
                }
            }, true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        ((AnimationDrawable) imvHand.getDrawable()).start();
        // ActivityChatUtils reads layoutContent in its constructor, so it has to be created after
        // ButterKnife.inject.
        activityChatUtils = new ActivityChatUtils(this);

        isFirstOpen = getIntent().getBooleanExtra("IS_FIRST_OPEN", false);
        isJointChatroom = getIntent().getBooleanExtra("IS_JOINT_CHAT_ROOM", false);
        // openActivity sets IS_FIRST_OPEN together with VIDEO_OBJ, so in that launch the room
        // already exists when the rename dialog runs.
        if (isFirstOpen) {
            changeName();
        }

    }

    /**
     * Needs roomChatObj to be set; it fills the header and installs both fragments, each of which
     * gets the room through getInstance.
     */
    private void initUI() {
        tvTitle.setText(roomChatObj.getTitle());
        tvTitleChild.setText(roomChatObj.getDetail());
        fgChatMessage = FgChatMessage.getInstance(roomChatObj);
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, fgChatMessage).commit();

        // create message
        fgCreateMessage = FgCreateMessage.getInstance(roomChatObj);
        // replace, like the one above, takes out the fragment the system restored after a rotation,
        // so a single FgCreateMessage is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutMyMessage, fgCreateMessage).commit();
    }

    /**
     * Supplies layoutCameraLarge as the container id that AbstractCameraActivity asks for.
     */
    @Override
    protected int getLayoutCameraContainId() {
        return R.id.layoutCameraLarge;
    }

    @Override
    protected BaseCameraFragment buildFragment() {
       // Uses the Camera2 fragment where supported, otherwise the older video fragment.
       return isCamera2Support() ? Camera2VideoFragment.newInstance(true)
        : CameraFragment.newVideoInstance(
                CamcorderProfile.QUALITY_QVGA,
                true);
    }

    /**
     * Reads the camera choice from FgCreateMessage, so initUI must have run first; the front
     * camera is the opposite of isUsingBackCamera.
     */
    @Override
    public boolean isFrontCamera() {
        return !fgCreateMessage.isUsingBackCamera;
    }

    /**
     * Lấy đường dẫn lưu file ghi hình
     */
    private String currentSavePath;

    @Override
    public String getFileSavePath(boolean isGenerateNew) {
        // Builds a new path when asked to or when none exists yet, and otherwise returns the last
        // path again.
        if (isGenerateNew || currentSavePath == null) {
            String mediaStorageDir = PathManager.getOriginalVideoDir();
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // Locale.US keeps the digits ASCII: at 14:05:09 the name becomes
            // VID_<date>_140509.mp4, and two new paths made within the same second come out equal.
            String mediaFilename = "VID_" + timeStamp + ".mp4";
            // No separator is added here, so the file lands inside the directory only if
            // PathManager's string ends with one.
            currentSavePath = mediaStorageDir + mediaFilename;
        }

        return currentSavePath;
    }

    /**
     * Kept so that onDestroy can cancel the message load.
     */
    private GetDataTask task;

    /**
     * Called once by FgChatMessage after its first layout; the request is tagged with this class's
     * simple name, which is the same tag onDestroy cancels by.
     */
    public void initData() {
        task = ListMessageGetDataUtils.getAllMessage(ActivityChat.class.getSimpleName(), roomChatObj, new DefaultAppDataResponse<ListMessageGetDataUtils.MessageResult>() {
            // Counts responses. The first response hides the spinner only if it holds friend
            // messages, and from the second on the spinner is hidden even for an empty list: an
            // empty first reply keeps it spinning, while an empty second reply hides it.
            int count = 0;
            @Override
            public void onResponse(ListMessageGetDataUtils.MessageResult response) {
                count++;
                fgChatMessage.setData(response.friendMessage, count >= 2);
                fgCreateMessage.setDataToList(response.myMessage);
            }
        });
    }


    @OnTouch(R.id.btnPressRecord)
    public boolean onTouchbtnPressRecord(View v, MotionEvent event) {
        // Until the room is loaded there are no fragments to record with; the gesture is refused.
        if (fgCreateMessage == null) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the pressed background and pauses playback before recording
                // begins.
                vBg.setBackgroundResource(R.drawable.btn_pres_record_press);
                fgChatMessage.pauseVideo();
                // record is queued on the application handler, so it runs on a later loop pass
                // after this touch event returns.
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        fgCreateMessage.record();
                    }
                });
                // The hand hint is hidden while recording and comes back on release.
                imvHand.setVisibility(View.GONE);
                break;
            // UP, or a CANCEL from the system, ends the gesture; other actions change nothing.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                imvHand.setVisibility(View.VISIBLE);
                vBg.setBackgroundResource(R.drawable.btn_pres_record_normal1);
                // Stops the recording first, then resumes the playback that was paused on press.
                fgCreateMessage.stopRecording();
                fgChatMessage.playVideo();
                break;
        }

        // Returning true claims the gesture so MOVE, UP and CANCEL keep arriving here, whereas the
        // false above drops the rest of the gesture.
        return true;
    }

    @OnClick(R.id.btnBack)
    protected void clickbtnBack() {
        onBackPressed();
    }

    @OnClick(R.id.btnSubMenu)
    protected void clickbtnSubMenu() {
        // Each item needs the room, which a screen opened by id has only once it is loaded.
        if (roomChatObj == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(this, btnSubMenu);
        popupMenu.inflate(R.menu.activity_chat);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Unknown item ids report false, so the click is not treated as handled.
                boolean result = true;
                switch (item.getItemId()) {
                    case R.id.actionSharePass:
                        sharePassPhrase();
                        break;
                    case R.id.actionChangeName:
                        changeName();
                        break;
                    case R.id.actionClose:
                        // Deletion is handed to RoomChatManager with this activity and the room
                        // id; nothing here closes the screen.
                        RoomChatManager.getInstance().deleteChatroom(ActivityChat.this, roomChatObj.getRoomchatId());
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
        popupMenu.show();
    }

    private void sharePassPhrase() {
        FgShareIntent.showShare(this, roomChatObj.getTextSendFriend());
    }

    /**
     * Opens a name input, passing 30 through to DialogUtils. A blank entry keeps the dialog open
     * and shows a toast, while a non-blank one closes it and renames the room.
     */
    private void changeName() {
        DialogUtils.showInputDialog(this, getString(R.string.InputChatroomName), 30, new DialogUtils.IInputDialog() {
            @Override
            public void onClickOk(DialogInterface dialog, String input) {
                if (TextUtils.isEmpty(input)) {
                    CommonUtils.showToastLong(R.string.chatroom_not_empty);
                } else {
                    dialog.dismiss();
                    RoomChatManager.getInstance().updateName(roomChatObj.chat_room_id, input);
                    // Rooms the user joined skip the offer to share the code; for the others, the
                    // listener given here shares the code when it fires.
                    if (!isJointChatroom) {
                        DialogUtils.showQuest(ActivityChat.this, getString(R.string.confirm_share_code), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sharePassPhrase();
                            }
                        });
                    }
                }
            }
        });
    }

    public boolean isRecording() {
        // cameraFrag is null until the camera fragment exists, and after that the answer comes
        // from it.
        if (cameraFrag == null) return false;
        return cameraFrag.isRecording();
    }

    /**
     * greenrobot EventBus calls onEvent on the posting thread, so the view updates are posted to
     * the application handler.
     */
    public void onEvent(final EventBusObj eventBusObj) {
        switch (eventBusObj.eventType) {
            // refresh the header when this chat room's data changes
            case 18:
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // While the room is still loading by id there is no header to refresh.
                        if (eventBusObj.data instanceof RoomChatObj && roomChatObj != null) {
                            // Only an update for the same room id replaces the stored room and
                            // rewrites the title and detail.
                            if (((RoomChatObj) eventBusObj.data).chat_room_id == roomChatObj.chat_room_id) {
                                roomChatObj = (RoomChatObj) eventBusObj.data;
                                tvTitle.setText(roomChatObj.getTitle());
                                tvTitleChild.setText(roomChatObj.getDetail());
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Returns 0 when there is no current message; it needs fgChatMessage, which is set in initUI.
     */
    public int getCurrentMessageIdPlay(){
        MessageObj messageObj = fgChatMessage.getCurrentMessage();
        return messageObj != null ? messageObj.message_id : 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so the bus stops calling this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        // Cancels the requests tagged with the name initData uses, and then the load task if one
        // was started.
        MyApplication.getInstance().cancelPendingRequests(ActivityChat.class.getSimpleName());
        if (task != null) {
            task.cancel(true);
        }
        // 0 marks that no chat room is open.
        ApplicationState.getInstance().currentRoomChat = 0;
    }

    public static void openActivity(Activity activity, RoomChatObj roomChatObj, boolean isFirstOpen, boolean isJointChatroom) {
        // Joining bumps no_member on the caller's own object before that object is written into
        // the intent, so the caller's copy changes too.
        if (isJointChatroom) {
            roomChatObj.no_member++;
        }
        Intent i = new Intent(activity, ActivityChat.class);
        i.putExtra("VIDEO_OBJ", roomChatObj);
        i.putExtra("IS_FIRST_OPEN", isFirstOpen);
        i.putExtra("IS_JOINT_CHAT_ROOM", isJointChatroom);
        activity.startActivity(i);
    }
}
