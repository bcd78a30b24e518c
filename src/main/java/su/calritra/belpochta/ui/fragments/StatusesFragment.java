/*
 * One parcel's stored events are shown newest first under a non-selectable header with its title.
 * Stored events are drawn at once. App is then asked to refresh the code, and the callback redraws
 * from storage on the main thread when the fetch ends. Every draw clears the new-status flag and
 * saves, so the parcel leaves the NEWSTATUS section while shown.
 */
package su.calritra.belpochta.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import su.calritra.belpochta.beans.App;

import unnamed.ParcelRecord;
import unnamed.WidgetTitleFormatter;

/** One parcel's events, newest first; opening it clears the parcel's new-status mark and fetches fresh events. */
public class StatusesFragment extends Fragment {
    private String code;
    private final List<String> events = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        code = getArguments().getString("su.calritra.belpochta.TRACKING_CODE");
        ListView list = new ListView(getContext());
        TextView header = new TextView(getContext());
        header.setPadding(32, 32, 32, 32);
        header.setText(WidgetTitleFormatter.format(getContext(), code));
        // The header is not selectable and takes list position 0.
        list.addHeaderView(header, null, false);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, events);
        list.setAdapter(adapter);
        showEvents();
        App.refreshWidget(getContext(), code, new Runnable() {
            @Override
            public void run() {
                // This runs after the refresh's store step, so newly fetched events appear and
                // their new-status flag is cleared again.
                showEvents();
            }
        });
        return list;
    }

    private void showEvents() {
        ParcelRecord record = App.getStorage().find(code);
        // The code must be stored; find returns null for unknown codes.
        record.setNewStatus(false);
        App.getStorage().save();
        events.clear();
        events.addAll(record.getEvents());
        // Stored events are oldest first. Reversing this copy puts the newest at the top without
        // changing the record's order.
        Collections.reverse(events);
        adapter.notifyDataSetChanged();
    }
}
