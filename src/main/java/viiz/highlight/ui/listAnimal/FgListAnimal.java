package viiz.highlight.ui.listAnimal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import generalUtils.BundleKeys;
import generalUtils.ui.containers.ActivityContainer;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;

import java.util.ArrayList;

import viiz.highlight.R;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.rows.RowAnimal;
import viiz.highlight.ui.chat.chatroom.FgCreateChatRoom;

/**
 * Tab "Create new chatroom": the animals a room can be made with. Tapping one opens
 * FgCreateChatRoom for it.
 */
public class FgListAnimal extends Fragment {

    /**
     * The local id is 3 characters, because RoomChatObj finds a room's animal by the first 3
     * characters of its code. Names go into the code, so they are not translated and hold no "-".
     */
    public static final ArrayList<RoomChatObj> listItems = new ArrayList<>();

    static {
        listItems.add(new RoomChatObj("cat", R.drawable.animal_cat, "Cat"));
        listItems.add(new RoomChatObj("dog", R.drawable.animal_dog, "Dog"));
        listItems.add(new RoomChatObj("fox", R.drawable.animal_fox, "Fox"));
        listItems.add(new RoomChatObj("owl", R.drawable.animal_owl, "Owl"));
        listItems.add(new RoomChatObj("pig", R.drawable.animal_pig, "Pig"));
        listItems.add(new RoomChatObj("bea", R.drawable.animal_bear, "Bear"));
        listItems.add(new RoomChatObj("lio", R.drawable.animal_lion, "Lion"));
        listItems.add(new RoomChatObj("pan", R.drawable.animal_panda, "Panda"));
        listItems.add(new RoomChatObj("rab", R.drawable.animal_rabbit, "Rabbit"));
        listItems.add(new RoomChatObj("tig", R.drawable.animal_tiger, "Tiger"));
        listItems.add(new RoomChatObj("mon", R.drawable.animal_monkey, "Monkey"));
        listItems.add(new RoomChatObj("duc", R.drawable.animal_duck, "Duck"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_list_animal, container, false);
        GridView gvAnimal = (GridView) v.findViewById(R.id.gvAnimal);

        final AdapterAnimal adapter = new AdapterAnimal(getActivity());
        adapter.addItemsInList(listItems);
        gvAnimal.setAdapter(adapter);
        gvAnimal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCreateChatRoom(adapter.getItem(position));
            }
        });
        return v;
    }

    private void openCreateChatRoom(RoomChatObj animal) {
        // A new object each time: the create screen sets code and name on it, the list item
        // stays as it is.
        Bundle bundle = new Bundle();
        bundle.putParcelable(BundleKeys.ROOM_CHAT, new RoomChatObj(animal.localId, animal.drawableId, animal.name));
        ActivityContainer.openActivity(getActivity(), bundle, FgCreateChatRoom.class);
    }

    static class AdapterAnimal extends BaseEasyListAdapter<RoomChatObj> {

        public AdapterAnimal(Context context) {
            super(context);
        }

        @Override
        public int getRowViewType(RoomChatObj rowData) {
            return 0;
        }

        @Override
        protected ListRowViewSetter<?, ?>[] getListRowViewSetters() {
            return new ListRowViewSetter<?, ?>[]{new RowAnimal(getContext(), 0)};
        }
    }
}
