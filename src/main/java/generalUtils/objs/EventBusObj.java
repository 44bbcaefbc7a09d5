package generalUtils.objs;

/**
 * Event posted on the EventBus: eventType tells what happened, data carries the object it is about.
 */
public class EventBusObj {
    public int eventType;
    public Object data;

    public EventBusObj(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }
}
