/*
 * All parcel records are held in memory, and the whole list is written back after every change.
 * The constructor reads the file once; an unreadable file throws IllegalStateException out of
 * App.onCreate. Lookups scan the list in order and return the live records, not copies, so a
 * caller that changes a record must call save itself. Deleting a parcel also removes its widget
 * data.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import su.calritra.belpochta.ui.BelpostTrackerWidgetProvider;

/** The parcels, kept as one serialized list in the app's files. */
public class ParcelStorage {
    private final Context context;
    private final File file;
    private final ArrayList<ParcelRecord> records = new ArrayList<>();

    public ParcelStorage(Context context) {
        this.context = context;
        // A file named "parcels" in the app's internal files directory.
        file = new File(context.getFilesDir(), "parcels");
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // An unchecked cast; the file holds exactly the list that save wrote.
                records.addAll((List<ParcelRecord>) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void save() {
        // FileOutputStream truncates, so each save rewrites the whole list.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(records);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<ParcelRecord> getRecords() {
        return getRecords(ParcelFilter.ALL);
    }

    /**
     * Each call returns a new list, so changes to the list leave storage alone, but the records
     * inside are shared.
     */
    public List<ParcelRecord> getRecords(ParcelFilter filter) {
        List<ParcelRecord> result = new ArrayList<>();
        for (ParcelRecord record : records) {
            if (filter.accepts(record)) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Returns the records with no widget bound; these are the ones a new widget can take.
     */
    public List<ParcelRecord> getAvailableRecords() {
        List<ParcelRecord> result = new ArrayList<>();
        for (ParcelRecord record : records) {
            if (record.getWidgetId() == WidgetConstants.NO_WIDGET_ID) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Finds the first record whose code equals the given one exactly and case-sensitively; returns
     * null when there is none.
     */
    public ParcelRecord find(String code) {
        for (ParcelRecord record : records) {
            if (record.getCode().equals(code)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Returns null when no record has that id. Passing NO_WIDGET_ID's value returns the first
     * unbound record.
     */
    public ParcelRecord findRecord(int widgetId) {
        for (ParcelRecord record : records) {
            if (record.getWidgetId() == widgetId) {
                return record;
            }
        }
        return null;
    }

    /** A code that is stored already keeps its record and takes the new name. */
    public ParcelRecord add(String code, String name) {
        ParcelRecord record = find(code);
        if (record == null) {
            record = new ParcelRecord(code, name);
            records.add(record);
        }
        record.setName(name);
        save();
        return record;
    }

    public void bindWidget(String code, int widgetId) {
        // Requires the code to be stored.
        find(code).setWidgetId(widgetId);
        save();
    }

    public void delete(String code) {
        // For an unknown code nothing is removed, but the file is still saved and the code's
        // widget data dropped.
        records.remove(find(code));
        save();
        BelpostTrackerWidgetProvider.removeWidgetData(context, code);
    }
}
