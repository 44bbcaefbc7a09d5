/*
 * Binds a RoomChatObj to a row_chat_room row, with the holder looking up its six views once per
 * inflated row. Every bind sets each view, visibility included, because a recycled row still shows
 * the previous room's values.
 */
package viiz.highlight.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import generalUtils.ui.easyAdapter.BaseListRowViewSetter;

import viiz.highlight.R;
import viiz.highlight.model.RoomChatObj;

/**
 * One room of "My chatrooms": animal, name, member count, unread count and online state.
 */
public class RowChatRoom extends BaseListRowViewSetter<RoomChatObj, RowChatRoom.ViewHolder> {

    public RowChatRoom(Context context, int rowType) {
        super(context, rowType);
    }

    @Override
    protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.row_chat_room, parent, false);
    }

    @Override
    protected ViewHolder createContents(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void setRowView(RoomChatObj room, ViewHolder holder, int position) {
        holder.imvAnimal.setImageResource(room.getDrawableId());
        holder.tvName.setText(room.getTitle());
        // The member count fills the ui_room_members format string.
        holder.tvMember.setText(context.getString(R.string.ui_room_members, room.no_member));

        // The badge shows only while messages wait.
        holder.tvUnread.setText(String.valueOf(room.no_unread_message));
        // Example: 3 unread shows "3". 0 hides the badge, though its text is still set.
        holder.tvUnread.setVisibility(room.no_unread_message > 0 ? View.VISIBLE : View.GONE);

        // A closed room reads as closed whatever its online flag says.
        if (room.isClose()) {
            holder.tvState.setText(R.string.ui_room_closed);
        } else {
            holder.tvState.setText(room.isOnline() ? R.string.ui_room_online : R.string.ui_room_offline);
        }
        // The dot follows the same rule: only online and not closed gives bg_room_online. So a
        // closed room whose isOnline() is true still gets the offline background.
        holder.vOnline.setBackgroundResource(room.isOnline() && !room.isClose() ? R.drawable.bg_room_online : R.drawable.bg_room_offline);
    }

    /**
     * Looked up once per inflated row, so binds do not search the view tree.
     */
    static class ViewHolder {
        ImageView imvAnimal;
        TextView tvName;
        TextView tvMember;
        TextView tvUnread;
        TextView tvState;
        View vOnline;

        ViewHolder(View v) {
            imvAnimal = (ImageView) v.findViewById(R.id.imvAnimal);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvMember = (TextView) v.findViewById(R.id.tvMember);
            tvUnread = (TextView) v.findViewById(R.id.tvUnread);
            tvState = (TextView) v.findViewById(R.id.tvState);
            vOnline = v.findViewById(R.id.vOnline);
        }
    }
}
