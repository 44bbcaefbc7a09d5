package viiz.highlight.ui.listChatRoom;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import generalUtils.objs.EventBusObj;
import generalUtils.ui.MyApplication;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;

import java.util.ArrayList;

import viiz.highlight.R;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.rows.RowChatRoom;
import viiz.highlight.ui.chat.ActivityChat;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;
import viiz.highlight.utils.network.DefaultAppDataResponse;
import viiz.highlight.utils.network.UserApiHelper;

/**
 * Tab "My chatrooms": the rooms RoomChatManager keeps, brought up to date with the server's list
 * whenever the tab resumes, and kept current by room events while shown.
 */
public class FgListChatRoom extends Fragment {
    private static final String TAG_REQUEST = FgListChatRoom.class.getSimpleName();

    private AdapterChatRoom adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_list_chat_room, container, false);
        ListView lvChatRoom = (ListView) v.findViewById(R.id.lvChatRoom);

        adapter = new AdapterChatRoom(getActivity());
        lvChatRoom.setAdapter(adapter);
        lvChatRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityChat.openActivity(getActivity(), adapter.getItem(position), false, false);
            }
        });

        EventBus.getDefault().register(this);
        showRooms();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadServerRooms();
    }

    /**
     * Shows the manager's rooms. The adapter gets its own list holding the same room objects, so
     * changes to a room show after notifyDataSetChanged.
     */
    private void showRooms() {
        adapter.swapDataList(new ArrayList<>(RoomChatManager.getInstance().getAllRoomChat()));
    }

    private void loadServerRooms() {
        UserApiHelper.getListChatRoom(TAG_REQUEST, new DefaultAppDataResponse<ArrayList<RoomChatObj>>() {
            @Override
            public void onResponse(ArrayList<RoomChatObj> serverRooms) {
                if (serverRooms == null || getView() == null) {
                    return;
                }
                mergeRooms(serverRooms);
                showRooms();
            }
        });
    }

    /**
     * Counters and states of known rooms come from the server. A room the server lists but this
     * device no longer keeps (its cache file was cleared) is kept again, with the name the server
     * sends.
     */
    private void mergeRooms(ArrayList<RoomChatObj> serverRooms) {
        RoomChatManager roomChatManager = RoomChatManager.getInstance();
        for (RoomChatObj serverRoom : serverRooms) {
            RoomChatObj room = roomChatManager.getRoomChat(serverRoom.chat_room_id);
            if (room != null) {
                room.updateValue(serverRoom);
            } else if (serverRoom.code != null && serverRoom.code.length() > 3) {
                serverRoom.originalName = serverRoom.name;
                roomChatManager.roomChatObjs.add(serverRoom);
            }
        }
        roomChatManager.saveAllInBgThread();
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusObj eventBusObj) {
        switch (eventBusObj.eventType) {
            // a room was added or changed (renamed, joined, closed, removed)
            case 17:
            case 18:
                showRooms();
                break;
            // the room's messages were read
            case 19: {
                RoomChatObj room = RoomChatManager.getInstance().getRoomChat(((RoomChatObj) eventBusObj.data).chat_room_id);
                if (room != null) {
                    room.no_unread_message = 0;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // rooms came online / went offline
            case 21:
                setOnline((ArrayList<Integer>) eventBusObj.data, 1);
                break;
            case 23:
                setOnline((ArrayList<Integer>) eventBusObj.data, 0);
                break;
        }
    }

    private void setOnline(ArrayList<Integer> roomIds, int isOnline) {
        for (Integer roomId : roomIds) {
            RoomChatObj room = RoomChatManager.getInstance().getRoomChat(roomId);
            if (room != null) {
                room.is_online = isOnline;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().cancelPendingRequests(TAG_REQUEST);
        super.onDestroyView();
    }

    static class AdapterChatRoom extends BaseEasyListAdapter<RoomChatObj> {

        public AdapterChatRoom(Context context) {
            super(context);
        }

        @Override
        public int getRowViewType(RoomChatObj rowData) {
            return 0;
        }

        @Override
        protected ListRowViewSetter<?, ?>[] getListRowViewSetters() {
            return new ListRowViewSetter<?, ?>[]{new RowChatRoom(getContext(), 0)};
        }
    }
}
