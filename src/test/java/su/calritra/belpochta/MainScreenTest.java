/*
 * Drives the main screen under Robolectric from the three parcels set in setUp. Each test checks
 * what an action leaves in the shown fragment, the stored records and the drawer. Almost every
 * check goes through parcelList, which first runs pending looper work, and pickSection, which
 * waits for the drawer to finish closing, so assertions never read a screen that is still
 * changing.
 */
package su.calritra.belpochta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.BelpostTrackerMainActivity;
import su.calritra.belpochta.ui.fragments.AddAndConfigurationParcel;
import su.calritra.belpochta.ui.fragments.ListParcelsNewViewFragment;
import su.calritra.belpochta.ui.fragments.StatusesFragment;
import unnamed.ParcelStorage;

public class MainScreenTest extends AppTest {
    private ActivityController<BelpostTrackerMainActivity> controller;
    private BelpostTrackerMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A1 is marked, D1 is delivered and N1 is neither: the expected lists below depend on
        // exactly this spread.
        parcel("A1", "Active").setMarked(true);
        parcel("D1", "Delivered").setDelivered(true);
        parcel("N1", "New");
        // Queued before startup, so the startup check already stores it, as "01.12.2026 Accepted".
        addEvent("N1\t01.12.2026\tAccepted");
        controller = Robolectric.buildActivity(BelpostTrackerMainActivity.class).setup();
        activity = controller.get();
        awaitRefreshes();
    }

    private ListView parcelList() {
        idle();
        return (ListView) ((ListParcelsNewViewFragment) shown(activity)).getView();
    }

    private void pickSection(int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView drawerList = activity.findViewById(R.id.left_drawer);
        drawer.openDrawer(drawerList, false);
        shadowOf(drawerList).performItemClick(position);
        // The close is animated and moves only as time passes and computeScroll runs. The 50-frame
        // cap, one second in 20 ms steps, ends the loop if the drawer never closes.
        for (int frame = 0; frame < 50 && drawer.isDrawerVisible(drawerList); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void startsOnActiveListWithDrawerAndChecksParcels() {
        assertEquals(Arrays.asList("A1", "N1"), codes(parcelList()));
        assertEquals("01.12.2026 Accepted", App.getStorage().find("N1").getLastEvent());
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        ListView drawerList = activity.findViewById(R.id.left_drawer);
        // Position 0 is the heading and the only row without an icon, so the sections are
        // positions 1 to 5.
        String[] labels = {"Parcels", "All", "Marked", "Active", "New status", "Delivered"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) drawerList.getChildAt(i).findViewById(R.id.navmenuitem_label)).getText());
            assertEquals(i > 0, ((ImageView) drawerList.getChildAt(i).findViewById(R.id.navmenuitem_icon)).getDrawable() != null);
        }
    }

    @Test
    public void drawerSectionsHighlightAndFilterTheList() throws Exception {
        // Row i is the list expected after picking position i+1: All, Marked, Active, New status,
        // Delivered.
        String[][] expected = {{"A1", "D1", "N1"}, {"A1"}, {"A1", "N1"}, {"N1"}, {"D1"}};
        ListView drawerList = activity.findViewById(R.id.left_drawer);
        for (int position = 1; position <= 5; position++) {
            pickSection(position);
            assertEquals(Arrays.asList(expected[position - 1]), codes(parcelList()));
            assertEquals(activity.getColor(R.color.drawer_active_item_background),
                    ((ColorDrawable) drawerList.getChildAt(position).getBackground()).getColor());
            // The previous pick loses its highlight. At position 1 that is Active (3), the startup
            // section; afterwards it is the row before, e.g. picking position 4 clears 3.
            assertEquals(0, ((ColorDrawable) drawerList.getChildAt(position == 1 ? 3 : position - 1).getBackground()).getColor());
        }
        // Row 0 of the Delivered list is D1. After tapping it, recreation must still bring back
        // the Active list with a single fragment.
        shadowOf(parcelList()).performItemClick(0);
        awaitRefreshes();
        activity = controller.recreate().get();
        assertEquals(Arrays.asList("A1", "N1"), codes(parcelList()));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void addFormRefusesAnEmptyCodeAndSavesAParcel() throws Exception {
        addEvent("R1\t02.12.2026\tAccepted");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        idle();
        AddAndConfigurationParcel form = shown(activity);
        EditText code = form.getView().findViewById(R.id.parcel_code);
        form.getView().findViewById(R.id.parcel_save).performClick();
        // An empty code keeps the form open with an error on the field and stores nothing beyond
        // setUp's three records.
        assertEquals(activity.getString(R.string.empty_code), code.getError());
        assertEquals(3, App.getStorage().getRecords().size());

        code.setText("R1");
        form.getView().findViewById(R.id.parcel_save).performClick();
        awaitRefreshes();
        assertEquals(Arrays.asList("A1", "N1", "R1"), codes(parcelList()));
        // A fresh ParcelStorage, not App's instance, must find R1 with its event, so the save has
        // to reach the stored data.
        assertEquals("02.12.2026 Accepted", new ParcelStorage(context()).find("R1").getLastEvent());
    }

    @Test
    public void tappingAParcelShowsItsStatusesOnTheBackStack() throws Exception {
        addEvent("N1\t02.12.2026\tSorted");
        shadowOf(parcelList()).performItemClick(1);
        awaitRefreshes();
        ListView events = (ListView) ((StatusesFragment) shown(activity)).getView();
        // Row 0 is the code(name) header; position 1, the first event row, must hold the 02.12
        // event, not the 01.12 one.
        assertEquals("N1(New)", ((TextView) events.getChildAt(0)).getText());
        assertEquals("02.12.2026 Sorted", events.getItemAtPosition(1));
        // Opening the statuses clears the new-status flag that the fetch set.
        assertFalse(App.getStorage().find("N1").isNewStatus());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick(); // the up arrow
        idle();
        assertTrue(shown(activity) instanceof ListParcelsNewViewFragment);
    }

    @Test
    public void longPressMarksAndUnmarks() {
        ListView list = parcelList();
        // Called directly with a null view; row 1 of the Active list is N1, which this marks.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        pickSection(2);
        assertEquals(Arrays.asList("A1", "N1"), codes(parcelList()));
        list = parcelList();
        // Row 0 of the Marked list is A1; unmarking it must drop it at once, without picking the
        // section again.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(Arrays.asList("N1"), codes(parcelList()));
    }

    @Test
    public void sectionChangeShowsThePreloadedAdUnlessOneWasClicked() throws Exception {
        // These private fields are read by name, so renaming interstitialAd or fullScreenCallback
        // makes this test fail with NoSuchFieldException.
        Field stored = App.class.getDeclaredField("interstitialAd");
        stored.setAccessible(true);
        Object preloaded = stored.get(null);
        pickSection(1);
        Object next = stored.get(null);
        assertNotNull(preloaded);
        assertNotSame(preloaded, next);
        Field callback = BelpostTrackerMainActivity.class.getDeclaredField("fullScreenCallback");
        callback.setAccessible(true);
        ((FullScreenContentCallback) callback.get(activity)).onAdClicked();
        pickSection(2);
        assertSame(next, stored.get(null));
    }
}
