/*
 * Shows a room's messages as a stack of up to four tilted cards in a FrameLayout, where the last
 * child is drawn on top and the card k places below the top holds baseObjs[k]. initUICardMessage
 * builds the first three cards from the bottom up. Each card gets a MoveCardUtils listener that
 * calls back here when a drag starts, to slide a new card in at the bottom, and when a swiped card
 * has flown off, to drop the head message and re-tilt the rest. addMessage and removeMessage keep
 * the list, the count shown by the fragment and the stack in step. The top card plays its video,
 * and the media of the card under it is cached ahead.
 */
package viiz.highlight.ui.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import de.greenrobot.event.EventBus;

import generalUtils.objs.EventBusObj;

import java.util.ArrayList;

import viiz.highlight.model.MessageObj;
import viiz.highlight.ui.chat.views.VMessageCard;
import viiz.highlight.utils.cacheVideo.CacheVideoUtils;

import static com.nineoldandroids.view.ViewPropertyAnimator.animate;

public class FgChatMessageUtils implements MoveCardUtils.IMoveCardCalback {

    /**
     * Tilt in degrees for the card just under the top one; deeper cards use ROTATION_SECOND and
     * the top card is level.
     */
    private final float ROTATION_FIRST = -2.0f;
    private final float ROTATION_SECOND = 1.2f;
    /**
     * Messages in display order, head first; it must be assigned before initUICardMessage, and
     * addNewView and onEndMoveCard read it without a null check.
     */
    public ArrayList<MessageObj> baseObjs;
    private FrameLayout root;
    private FgChatMessage fgChatMessage;
    /**
     * Card size, set only by initUICardMessage as the root size less 70 px on each axis; cards
     * added before that call get zero size.
     */
    private int height;
    private int width;

    public FgChatMessageUtils(FgChatMessage fgChatMessage) {
        this.fgChatMessage = fgChatMessage;
        this.root = fgChatMessage.root;
    }

    /**
     * Does nothing while the root is null, and needs the root already measured, since getWidth and
     * getHeight are zero before layout.
     */
    public void initUICardMessage() {
        if (root != null) {
            width = root.getWidth() - 70;
            height = root.getHeight() - 70;
            // Cards are added from deepest to top because FrameLayout draws later children above
            // earlier ones; with three messages the children end as [msg2, msg1, msg0], so msg0 is
            // on top.
            if (baseObjs.size() > 2) {
                VMessageCard vMessageCard = getView(2, fgChatMessage.getActivity(), root);
                LayoutParams params = new LayoutParams(width, height);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                vMessageCard.setRotation(ROTATION_SECOND);
                root.addView(vMessageCard, params);
            }
            if (baseObjs.size() > 1) {
                VMessageCard vMessageCard = getView(1, fgChatMessage.getActivity(), root);
                LayoutParams params = new LayoutParams(width, height);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                vMessageCard.setRotation(ROTATION_FIRST);
                root.addView(vMessageCard, params);
                // Prefetch the media of the second card so it is ready when the top one is swiped
                // away.
                CacheVideoUtils.cacheVideo(((MessageObj) vMessageCard.getTag()).mediaObj);
            }
            if (baseObjs.size() > 0) {
                VMessageCard vMessageCard = getView(0, fgChatMessage.getActivity(), root);
                LayoutParams params = new LayoutParams(width, height);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                root.addView(vMessageCard, params);
                vMessageCard.playVideo();
            }
        }
    }

    /**
     * Builds a card for baseObjs[index]; the message is also stored as the view's tag, which is
     * how removeMessage, onEndMoveCard and getCurrentMessage map a view back to its message.
     */
    public VMessageCard getView(int index, Context context, ViewGroup root) {
        VMessageCard v = new VMessageCard(context);
        MessageObj messageObj = baseObjs.get(index);
        v.setData(messageObj);
        v.setTag(messageObj);
        v.setOnTouchListener(new MoveCardUtils(v, this));
        return v;
    }

    public void addMessage(MessageObj messageObj) {
        // Before setData there is no list, and the server's answer it waits for, asked after
        // this message was sent, already holds it.
        if (baseObjs == null) {
            return;
        }
        baseObjs.add(messageObj);
        // The count passed is one less than the list size; removeMessage and onEndMoveCard pass it
        // the same way.
        fgChatMessage.updateNumMessage(baseObjs.size() - 1);
        // Appends a card at the bottom only if fewer than four are shown and the list has more
        // messages than cards.
        addNewView();
        int max = root.getChildCount() - 1;
        // Re-tilt every card over 800 ms: the last child level, the one under it at ROTATION_FIRST
        // and all deeper ones at ROTATION_SECOND.
        for (int i = max; i >= 0; i--) {
            if (i == max) {
                animate(root.getChildAt(i))
                        .rotation(0f)
                        .setDuration(800);
            } else if (i == max - 1) {
                animate(root.getChildAt(i))
                        .rotation(ROTATION_FIRST)
                        .setDuration(800);
            } else if (i < max - 1) {
                animate(root.getChildAt(i))
                        .rotation(ROTATION_SECOND)
                        .setDuration(800);
            }
        }
    }

    public void removeMessage(int messageId) {
        if (baseObjs != null) {
            boolean isRemoved = false;
            // Only the first message with the id is removed; the break right after remove also
            // ends the for-each loop before its iterator would see the changed list.
            for (MessageObj messageObj : baseObjs) {
                if (messageObj.message_id == messageId) {
                    baseObjs.remove(messageObj);
                    isRemoved = true;
                    break;
                }
            }

            if (isRemoved) {
                fgChatMessage.updateNumMessage(baseObjs.size() - 1);
                EventBus.getDefault().post(new EventBusObj(19, fgChatMessage.roomChatObj));
                // The matching card is removed and the rest re-tilted, but no card is added in its
                // place here; the next drag start refills the stack through addNewView.
                int max = root.getChildCount();
                if (max > 0) {
                    for (int i = 0; i < max; i++) {
                        // Every child of root is taken to be a VMessageCard tagged with its
                        // message, as getView sets up.
                        VMessageCard vMessageCard = (VMessageCard) root.getChildAt(i);
                        MessageObj messageObj = (MessageObj) vMessageCard.getTag();
                        if (messageObj.message_id == messageId) {
                            root.removeView(vMessageCard);
                            updateViewsRotation();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on each move event of a drag; addNewView is guarded by the child count, so repeated
     * calls add a card only while a slot is free.
     */
    @Override
    public void onStartMoveCard() {
        addNewView();
    }

    /**
     * The swiped card is taken to be the top card, holding baseObjs[0]; deleteMessage is called on
     * that message and it is dropped from the list before the view is removed.
     */
    @Override
    public void onEndMoveCard(View vMove) {
        if (baseObjs.size() > 0) {
            MessageObj messageObj = baseObjs.get(0);
            messageObj.deleteMessage();

            baseObjs.remove(0);
            fgChatMessage.updateNumMessage(baseObjs.size() - 1);
        }
        root.removeView(vMove);
        // After removal the new top card starts its video and the one below has its media cached;
        // with no cards left max is -1 and the loop does nothing.
        int max = root.getChildCount() - 1;
        for (int i = max; i >= 0; i--) {
            if (i == max) {
                animate(root.getChildAt(i))
                        .rotation(0f)
                        .setDuration(800);
                ((VMessageCard) root.getChildAt(i)).playVideo();
            } else if (i == max - 1) {
                animate(root.getChildAt(i))
                        .rotation(ROTATION_FIRST)
                        .setDuration(800);
                CacheVideoUtils.cacheVideo(((MessageObj) root.getChildAt(i).getTag()).mediaObj);
            } else {
                animate(root.getChildAt(i))
                        .rotation(ROTATION_SECOND)
                        .setDuration(800);
            }
        }
    }

    /**
     * Same re-tilt as at the end of onEndMoveCard, used after removeMessage takes a card out of
     * the stack.
     */
    private void updateViewsRotation() {
        int max = root.getChildCount() - 1;
        for (int i = max; i >= 0; i--) {
            if (i == max) {
                animate(root.getChildAt(i))
                        .rotation(0f)
                        .setDuration(800);
                ((VMessageCard) root.getChildAt(i)).playVideo();
            } else if (i == max - 1) {
                animate(root.getChildAt(i))
                        .rotation(ROTATION_FIRST)
                        .setDuration(800);
                CacheVideoUtils.cacheVideo(((MessageObj) root.getChildAt(i).getTag()).mediaObj);
            } else {
                animate(root.getChildAt(i))
                        .rotation(ROTATION_SECOND)
                        .setDuration(800);
            }
        }
    }

    /**
     * Inserts at child position 0, the bottom of the stack, the message whose list index equals
     * the current card count, keeping card k from the top on baseObjs[k]. Example: with cards for
     * messages 0 to 2 shown and five messages in the list, it adds message 3 beneath them.
     */
    private void addNewView() {
        int max = root.getChildCount();
        if (max <= 3 && max < baseObjs.size()) {
            VMessageCard v = getView(max, fgChatMessage.getActivity(), root);
            LayoutParams params = new LayoutParams(width, height);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            // With 0 or 1 cards already shown the new card is level, with 2 it gets
            // ROTATION_FIRST, with 3 ROTATION_SECOND.
            float rotation = 0f;
            if (max == 2) {
                rotation = ROTATION_FIRST;
            } else if (max >= 3) {
                rotation = ROTATION_SECOND;
            }
            v.setRotation(rotation);
            root.addView(v, 0, params);
            // Only a card that becomes the sole one, and so the top, starts playing, and not while
            // the chat activity is recording.
            if (max == 0 && !fgChatMessage.activityChat.isRecording()) {
                v.playVideo();
            }
        }
    }

    /**
     * The top card is the last child; null when the stack is empty, which pauseVideo, playVideo
     * and getCurrentMessage check.
     */
    private VMessageCard getCurrentCard() {
        int count = root.getChildCount();
        if (count > 0) {
            return (VMessageCard) root.getChildAt(count - 1);
        }
        return null;
    }

    public void pauseVideo() {
        VMessageCard vMessageCard = getCurrentCard();
        if (vMessageCard != null) {
            vMessageCard.pauseVideo();
        }
    }

    public void playVideo() {
        VMessageCard vMessageCard = getCurrentCard();
        if (vMessageCard != null) {
            vMessageCard.playVideo();
        }
    }

    public MessageObj getCurrentMessage() {
        VMessageCard vMessageCard = getCurrentCard();
        if (vMessageCard != null) {
            return (MessageObj) vMessageCard.getTag();
        }
        return null;
    }
}
