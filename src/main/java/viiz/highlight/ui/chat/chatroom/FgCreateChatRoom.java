/*
 * Joins a chat room by code, and offers to create the room when the server answers that it does
 * not exist. onCreateView reads the room passed under "ROOM_CHAT". A click on OK fills in its code
 * and optional name, shows a progress dialog and calls joinRoomChat. On success the returned
 * chat_room_id is stored through RoomChatManager, the chat screen opens and the hosting activity
 * finishes. An HTTP 400 error leads to a question dialog whose listener creates the room, then
 * opens it and finishes the activity. The progress dialog is handed along so each path can dismiss
 * it.
 */
package viiz.highlight.ui.chat.chatroom;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.ui.dialogs.DialogUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import viiz.highlight.R;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.chat.ActivityChat;
import viiz.highlight.utils.network.DefaultAppDataResponse;
import viiz.highlight.utils.network.ErrorObj;
import viiz.highlight.utils.network.MessageApi;

public class FgCreateChatRoom extends Fragment {

    @InjectView(R.id.edtCode)
    EditText edtCode;

    @InjectView(R.id.edtName)
    EditText edtName;

    @InjectView(R.id.tvTitleChatName)
    TextView tvTitleChatName;

    private RoomChatObj roomChatObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_create_chat_zoom, container, false);
        ButterKnife.inject(this, v);

        // The arguments must carry a RoomChatObj under "ROOM_CHAT". If the key is absent,
        // getParcelable returns null and the next line throws a NullPointerException.
        roomChatObj = getArguments().getParcelable("ROOM_CHAT");

        // The room title is shown only as a hint, so an empty name field leaves the room's name
        // unchanged (see btnOkClick).
        edtName.setHint(roomChatObj.getTitle());


        return v;
    }

    @OnClick(R.id.btnOk)
    protected void btnOkClick() {

        // The code is not trimmed, so a field holding only spaces passes this check. Only a fully
        // empty field is rejected, with a toast.
        String input = edtCode.getText().toString();
        if (TextUtils.isEmpty(input)) {
            CommonUtils.showToastLong(R.string.code_not_empty);
            return;
        }
        roomChatObj.setCode(input);

        // A blank or whitespace-only name keeps the room's current name. Otherwise the trimmed
        // text replaces it.
        String name = edtName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            roomChatObj.name = name;
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.show();
        // The same roomChatObj, with the code and name just set, is sent. Later steps store and
        // open this same object.
        MessageApi.joinRoomChat(roomChatObj, new DefaultAppDataResponse<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be a JSON object with an integer chat_room_id. A non-JSON body
                    // or a missing key throws JSONException, and the catch sends it to onError.
                    // That is not an ErrorObj, so it gets the default error handling.
                    JSONObject jsonObject = new JSONObject(response);
                    int chatRoomId = jsonObject.getInt("chat_room_id");
                    gotoChatRoom(progressDialog, chatRoomId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(e);
                }


            }

            @Override
            public void onError(Object error) {
                if (error instanceof ErrorObj) {
                    ErrorObj errorObj = (ErrorObj) error;
                    // Only an ErrorObj with HTTP 400 counts as "room not found". It becomes the
                    // create-room question, and createRoomChat dismisses the dialog.
                    if (errorObj.errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {//room does not exist
                        createRoomChat(progressDialog);
                        return;
                    }
                }


                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every other failure, including JSON errors, closes the dialog first and then
                // goes to the default handler.
                super.onError(error);


            }
        });


    }

    /**
     * Dismisses the dialog, stamps the room with the server id and registers it with
     * RoomChatManager. addJointedRoomChat returns null when the room was not yet known. In that
     * case the local object is opened with the first flag true; otherwise the stored copy is
     * opened with that flag false. The activity is finished in both cases.
     */
    private void gotoChatRoom(ProgressDialog progressDialog, int chatRoomId) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        roomChatObj.chat_room_id = chatRoomId;
        RoomChatObj storedRoom = RoomChatManager.getInstance().addJointedRoomChat(roomChatObj);

        if (storedRoom != null) {
            ActivityChat.openActivity(getActivity(), storedRoom, false, true);
        } else {
            ActivityChat.openActivity(getActivity(), roomChatObj, true, true);
        }


        getActivity().finish();
    }

    /**
     * Closes the progress dialog before asking whether to create the missing room. The listener
     * creates the room with the same roomChatObj. Only on the manager's response does it open the
     * chat (flags true, false) and finish the activity.
     */
    private void createRoomChat(final ProgressDialog progressDialog) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String message = getString(R.string.room_not_exit_create_message);
        DialogUtils.showQuest(getActivity(), message,
                getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RoomChatManager.getInstance().createNewZoomChat(getActivity(), roomChatObj, new IGetDataResponse() {
                            @Override
                            public void onResponse(Object response) {
                                ActivityChat.openActivity(getActivity(), roomChatObj, true, false);
                                getActivity().finish();
                            }
                        });
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected view fields so the fragment no longer refers to the destroyed view
        // hierarchy.
        ButterKnife.reset(this);
    }
}
