/*
 * Fragment that shows one chat room's friend messages, with a progress bar until the data arrive.
 * When its view is created, it reads the room from its arguments and builds FgChatMessageUtils. On
 * its first global layout, it asks the host ActivityChat to run initData, which later calls
 * setData. EventBus events of type 15, for type-1 notifications in this room, add a message, and
 * events of type 24 remove one. Pausing, playing and the current message are all delegated to
 * FgChatMessageUtils, and the message count is written into the host's tvNumMessage badge.
 */
package viiz.highlight.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import generalUtils.objs.EventBusObj;
import generalUtils.ui.MyApplication;

import java.util.ArrayList;

import viiz.highlight.R;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.NotificationObject;
import viiz.highlight.model.RoomChatObj;

public class FgChatMessage extends Fragment {
    @InjectView(R.id.root)
    FrameLayout root;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Set by casting getActivity, so this fragment only works inside ActivityChat.
     */
    ActivityChat activityChat;
    FgChatMessageUtils fgChatMessageUtils;
    public RoomChatObj roomChatObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_chat, container, false);
        ButterKnife.inject(this, view);
        // A fragment the system recreates has only its arguments.
        roomChatObj = getArguments().getParcelable("ROOM_CHAT");
        activityChat = ((ActivityChat) getActivity());
        fgChatMessageUtils = new FgChatMessageUtils(this);
        EventBus.getDefault().register(this);
        // The listener stays attached, but isInit makes it call initData only once per created
        // view.
        ViewTreeObserver observer = root.getViewTreeObserver();
        observer.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isInit;

            @Override
            public void onGlobalLayout() {
                if (!isInit) {
                    isInit = true;
                    activityChat.initData();
                }

            }
        }));
        return view;
    }

    /**
     * baseObjs must not be null. The spinner is hidden when isHideProgress is set or the list has
     * items, and an empty list without the flag leaves it showing.
     */
    public void setData(ArrayList<MessageObj> baseObjs, boolean isHideProgress) {
        if (isHideProgress) progressBar.setVisibility(View.GONE);
        else if (baseObjs.size() > 0) progressBar.setVisibility(View.GONE);
        // The badge shows one less than the list size: 3 messages show 2, while 1 or 0 messages
        // hide it.
        updateNumMessage(baseObjs.size() - 1);
        fgChatMessageUtils.baseObjs = baseObjs;
        fgChatMessageUtils.initUICardMessage();
    }

    /**
     * Zero or negative values hide the host's badge, and positive ones show it as text.
     */
    public void updateNumMessage(final int numMessage) {
        if (numMessage > 0) {
            activityChat.tvNumMessage.setVisibility(View.VISIBLE);
            activityChat.tvNumMessage.setText("" + numMessage);
        } else activityChat.tvNumMessage.setVisibility(View.GONE);
    }

    public void onEvent(EventBusObj eventBusObj) {
        // 15: incoming notification, 24: a friend's message was removed
        if (eventBusObj.eventType == 15) {
            NotificationObject notificationObject = (NotificationObject) eventBusObj.data;
            // Only type-1 notifications carry a MessageObj, and the message is added only when the
            // notification's room id matches this fragment's room.
            if (notificationObject.type == 1) {
                final MessageObj messageObj = (MessageObj) notificationObject.data;
                if(roomChatObj.getRoomchatId()==notificationObject.roomChatObj.getRoomchatId()) {
                    fgChatMessageUtils.addMessage(messageObj);
                }
            }
        } else if (eventBusObj.eventType == 24) {
            final MessageObj messageObj = (MessageObj) eventBusObj.data;
            // A removal for another room is ignored, and a matching one is posted to the
            // application handler before the list is touched.
            if (roomChatObj.chat_room_id == messageObj.chat_room_id)
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        removeFriendMessage(messageObj.message_id);
                    }
                });
        }
    }

    private void removeFriendMessage(int messageId) {
        fgChatMessageUtils.removeMessage(messageId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Matches the register call in onCreateView, so a recreated view can register again
        // without being registered twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * roomChatObj is set directly and kept in the arguments, which outlive a rotation.
     */
    public static FgChatMessage getInstance(RoomChatObj roomChatObj) {
        FgChatMessage fgChatMessage = new FgChatMessage();
        // Also set directly here, though onCreateView overwrites it from the arguments.
        fgChatMessage.roomChatObj = roomChatObj;
        Bundle arguments = new Bundle();
        arguments.putParcelable("ROOM_CHAT", roomChatObj);
        fgChatMessage.setArguments(arguments);
        return fgChatMessage;
    }

    public void pauseVideo() {
        fgChatMessageUtils.pauseVideo();

    }

    public void playVideo() {
        fgChatMessageUtils.playVideo();
    }

    public MessageObj getCurrentMessage(){
        return fgChatMessageUtils.getCurrentMessage();
    }
}
