/*
 * One tracked parcel as stored by ParcelStorage: code, name, widget binding, the marked,
 * new-status and delivered flags, and its events. The whole record is written with Java
 * serialization and declares no serialVersionUID. Changing its fields therefore changes the
 * computed version, and files saved before the change fail to load.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParcelRecord implements Serializable {
    private final String code;
    private String name;
    /**
     * NO_WIDGET_ID is unboxed here; its value means no widget is bound.
     */
    private int widgetId = WidgetConstants.NO_WIDGET_ID;
    private boolean marked;
    private boolean newStatus;
    private boolean delivered;
    /**
     * getEvents returns this live list. App.store clears and refills it in place, and whoever
     * changes it must then call ParcelStorage.save.
     */
    private final ArrayList<String> events = new ArrayList<>();

    public ParcelRecord(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getWidgetId() { return widgetId; }
    public void setWidgetId(int widgetId) { this.widgetId = widgetId; }
    public boolean isMarked() { return marked; }
    public void setMarked(boolean marked) { this.marked = marked; }
    public boolean isNewStatus() { return newStatus; }
    public void setNewStatus(boolean newStatus) { this.newStatus = newStatus; }
    public boolean isDelivered() { return delivered; }
    public void setDelivered(boolean delivered) { this.delivered = delivered; }
    /** Oldest first, each "date text". */
    public List<String> getEvents() { return events; }

    public String getLastEvent() {
        // Returns an empty string when there are no events yet; list rows, widgets and
        // notifications then show nothing.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }
}
