/*
 * Shows the user's own video messages for one chat room in a horizontal list and drives recording
 * of new ones. record expands the camera area and asks ActivityChat to show the camera.
 * stopRecording stops the recording, collapses the area and queues the saved file with
 * UploadManagerData for the room in sender. EventBus events then keep the list current. Type 14
 * appends a pending upload or fills in a message's server id and state, and type 20 removes a
 * message of this room. Tapping a row asks for confirmation and then deletes that message. The
 * fragment registers with EventBus in onCreateView and unregisters in onDestroyView.
 */
package viiz.highlight.ui.chat.createMessage;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.L;
import generalUtils.objs.EventBusObj;
import generalUtils.ui.MyApplication;
import generalUtils.ui.dialogs.DialogUtils;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;

import viiz.highlight.R;
import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.rows.RowMessageHorizontal;
import viiz.highlight.ui.chat.ActivityChat;
import viiz.highlight.utils.upload.UploadManagerData;
import viiz.highlight.utils.upload.UploadObj;

public class FgCreateMessage extends Fragment {
    private AdapterListMyMessage adapterListMyMessage;
    /**
     * Built from this fragment in onCreateView. Its isExpandCamera flag and setExpandCamera calls
     * govern whether the camera area is expanded.
     */
    private FgCreateMessageUtils fgCreateMessageUtils;
    /**
     * Flipped by clicks on the collapsed camera area. It starts false, so the first click sets it
     * true and shows the back-camera icon.
     */
    public boolean isUsingBackCamera = false;
    @InjectView(R.id.lvMessage)
    HListView lvMessage;
    @InjectView(R.id.tvTuto)
    TextView tvTuto;
    @InjectView(R.id.layoutCamera)
    FrameLayout layoutCamera;
    @InjectView(R.id.layoutContent)
    FrameLayout layoutContent;
    @InjectView(R.id.imvSwitch)
    ImageView imvSwitch;

    /**
     * The fragment must be attached to an ActivityChat, or the cast in onCreateView throws
     * ClassCastException.
     */
    private ActivityChat activityChat;
    /**
     * Set through getInstance, which also keeps it in the arguments for a recreated fragment.
     * Uploads and event type 20 read it without a null check.
     */
    private RoomChatObj sender;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_create_message, container, false);
        ButterKnife.inject(this, v);
        // A fragment the system recreates has only its arguments.
        sender = getArguments().getParcelable("SENDER");
        // Paired with unregister in onDestroyView, so events reach this fragment only while its
        // view exists.
        EventBus.getDefault().register(this);

        activityChat = (ActivityChat) getActivity();

        tvTuto.setText(getString(R.string.press_any_where_to_send));

        adapterListMyMessage = new AdapterListMyMessage(getActivity());
        lvMessage.setAdapter(adapterListMyMessage);
        fgCreateMessageUtils = new FgCreateMessageUtils(FgCreateMessage.this);

        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog keeps the message object rather than the position, and deletion goes
                // by that object.
                final MessageObj messageObj = adapterListMyMessage.getDataList().get(position);

                DialogUtils.showQuest(getActivity(),
                        getString(R.string.confirm_delete_my_message),
                        getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                messageObj.deleteMessage();
                                adapterListMyMessage.deleteItemFromList(messageObj);
                            }
                        });


            }

        });


        return v;
    }


    /**
     * Hides the tutorial text once the adapter holds at least one message, then scrolls to the
     * last item. The scroll is posted to the list so it runs after the list has taken the new
     * data. With an empty list the selection index passed is -1.
     */
    private void updateUiState() {
        if (adapterListMyMessage.getCount() > 0)
            tvTuto.setVisibility(View.GONE);
        else
            tvTuto.setVisibility(View.VISIBLE);

        lvMessage.post(new Runnable() {
            @Override
            public void run() {
                lvMessage.setSelection(adapterListMyMessage.getCount() - 1);
            }
        });
    }


    @OnClick(R.id.layoutCamera)
    public void clickLayoutCamera() {
        // While the camera area is expanded, clicks change nothing. Otherwise each click flips the
        // camera side and swaps the icon to match.
        if (!fgCreateMessageUtils.isExpandCamera) {
            isUsingBackCamera = !isUsingBackCamera;
            if (isUsingBackCamera) {
                imvSwitch.setImageResource(R.drawable.back_camera_ic1);
            } else {
                imvSwitch.setImageResource(R.drawable.front_camera_ic1);
            }
        }

    }

    /**
     * Expands the camera area unless a camera fragment exists and is already recording. showCamera
     * runs from the expand callback, after setExpandCamera reports back. Always returns true.
     */
    public boolean record() {
        if (activityChat.cameraFrag == null || !activityChat.cameraFrag.isRecording()) {
            fgCreateMessageUtils.setExpandCamera(true, new IGetDataResponse() {
                @Override
                public void onResponse(Object response) {
                    activityChat.showCamera();
                }
            });
        }
        return true;

    }


    /**
     * Returns true only when an active recording was stopped. In that case it toggles the
     * recording off, removes the camera, reads the output path and collapses the area. Once
     * collapsed, it builds a BaseVideoObj from the file and queues it for sender, along with the
     * id of the message currently playing. With no recording it only collapses the area and
     * returns false. Any exception is printed and also yields false.
     */
    public boolean stopRecording() {
        L.d("stopRecording");
        try {
            if (activityChat.cameraFrag != null && activityChat.cameraFrag.isRecording()) {
                activityChat.cameraFrag.switchRecordVideo();
                activityChat.removeCamera();
                // Kept in a final local so the callback, which runs after the collapse, uses this
                // recording's path.
                final String videoPath = activityChat.getFileSavePath(false);
                fgCreateMessageUtils.setExpandCamera(false, new IGetDataResponse() {
                    @Override
                    public void onResponse(Object response) {
                        BaseVideoObj baseVideoObj = BaseVideoObj.createNewFromLocal(getActivity(), videoPath);
                        // A null result from createNewFromLocal means nothing is queued for this
                        // recording.
                        if (baseVideoObj != null) {
                            UploadManagerData.getInstance().addNewMessageTopending(sender, baseVideoObj, ((ActivityChat) getActivity()).getCurrentMessageIdPlay());
                        }
                    }
                });
                return true;
            }

            fgCreateMessageUtils.setExpandCamera(false, null);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }


    /**
     * Reverses the caller's list in place before giving it to the adapter. For example, [a, b, c]
     * is shown as c, b, a, and updateUiState then scrolls to a at the end.
     */
    public void setDataToList(ArrayList<MessageObj> baseMessageObjs) {
        Collections.reverse(baseMessageObjs);
        adapterListMyMessage.swapDataList(baseMessageObjs);
        updateUiState();
    }


    //keeps the list of my own messages in sync with upload results and deletions
    public void onEvent(final EventBusObj eventBusObj) {
        L.d("FgCreateMessage eventBusObj.eventType: " + eventBusObj.eventType);
        // greenrobot EventBus calls onEvent on the posting thread, which is why adapter changes
        // below are posted to MyApplication's handler.
        switch (eventBusObj.eventType) {

            // With a MessageObj, the first local message whose mediaObj equals the response's gets
            // the upload state and server message_id. With an UploadObj, a new local entry for the
            // upload's video and room is appended. Other data types are ignored.
            case 14: {
                //update server id in my message list
                if (eventBusObj.data instanceof MessageObj) {
                    MessageObj messageObjResponse = (MessageObj) eventBusObj.data;
                    //check update server id
                    for (MessageObj messageObj : adapterListMyMessage.getDataList()) {
                        BaseVideoObj baseVideoObj = messageObj.mediaObj;
                        // Pairing relies on BaseVideoObj.equals between the local video and the
                        // one in the server response.
                        if (baseVideoObj.equals(messageObjResponse.mediaObj)) {
                            baseVideoObj.state = messageObjResponse.mediaObj.state;
                            messageObj.message_id = messageObjResponse.message_id;
                            break;
                        }
                    }
                    MyApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapterListMyMessage.notifyDataSetChanged();
                        }
                    });


                } else if (eventBusObj.data instanceof UploadObj) {
                    MyApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            MessageObj messageObj = new MessageObj();
                            messageObj.mediaObj = ((UploadObj) eventBusObj.data).baseVideoObj;
                            // The room id comes from the upload's own sender, and no filter on
                            // this fragment's room is applied before appending.
                            messageObj.chat_room_id = ((UploadObj) eventBusObj.data).sender.chat_room_id;

                            adapterListMyMessage.addItemsInEndList(messageObj);
                            updateUiState();
                        }
                    });

                }
                break;
            }

            // Type 20 data is cast to MessageObj without a check. Only messages of this fragment's
            // room are removed, matched by message_id, which type 14 fills in.
            case 20: {
                MessageObj messageObj = (MessageObj) eventBusObj.data;
                if (sender.chat_room_id == messageObj.chat_room_id) {
                    removeMyMessage(messageObj.message_id);
                }
                break;
            }


            default:

                break;
        }

    }


    /**
     * Removes only the first message with this id. The row view is looked up on the calling
     * thread. If a view is found, showSeen runs and the item is deleted when it completes;
     * otherwise the item is deleted at once. Both paths run on the handler.
     */
    private void removeMyMessage(int messageId) {
        int count = adapterListMyMessage.getDataList().size();
        for (int i = 0; i < count; i++) {
            MessageObj messageObj = adapterListMyMessage.getDataList().get(i);
            if (messageId == messageObj.message_id) {
                final MessageObj messageObjRemove = messageObj;
                final View v = getViewByPosition(i, lvMessage);
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (v != null) {
                            RowMessageHorizontal.ViewHolder viewHolder = (RowMessageHorizontal.ViewHolder) v.getTag();
                            viewHolder.showSeen(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    adapterListMyMessage.deleteItemFromList(messageObjRemove);
                                }
                            });
                        } else {
                            adapterListMyMessage.deleteItemFromList(messageObjRemove);
                        }
                    }
                });


                break;


            }
        }
    }


    /**
     * A visible position returns the on-screen child; any other position asks the adapter for a
     * new row view that is not attached to the list. Example: first visible 3 with 4 children
     * covers 3 to 6, so position 5 gives child 2 and position 8 a new view.
     */
    public View getViewByPosition(int pos, HListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView and reset, so no event is delivered after reset
        // has nulled the view fields.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * One row type only: every message is drawn by RowMessageHorizontal.
     */
    static class AdapterListMyMessage extends BaseEasyListAdapter<MessageObj> {
        public AdapterListMyMessage(Context context) {
            super(context);
        }

        @Override
        public int getRowViewType(MessageObj rowData) {
            return 0;
        }

        @Override
        protected ListRowViewSetter<?, ?>[] getListRowViewSetters() {
            Context context = getContext();
            return new ListRowViewSetter<?, ?>[]
                    {
                            new RowMessageHorizontal(context, 0)
                    };
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            View v = super.getView(position, rowView, parent);
            // Forces full opacity each time a row is bound, so a reused row view does not carry
            // over a lower alpha.
            v.setAlpha(1f);
            return v;
        }
    }


    /**
     * Sets sender directly and also stores it under "SENDER", which onCreateView reads back, so a
     * recreated fragment keeps its room.
     */
    public static FgCreateMessage getInstance(RoomChatObj sender) {
        FgCreateMessage fgCreateMessage = new FgCreateMessage();
        fgCreateMessage.sender = sender;
        Bundle arguments = new Bundle();
        arguments.putParcelable("SENDER", sender);
        fgCreateMessage.setArguments(arguments);
        return fgCreateMessage;
    }
}
