/*
 * Runs the app's main screen: a navigation drawer of parcel filters beside one fragment container.
 * At creation it applies preference defaults, runs startup tasks, builds the drawer and picks the
 * first fragment: a status screen when opened from a notification or a widget, otherwise a
 * filtered parcel list. Then it wires the drawer toggle and loads a banner ad. A drawer click
 * recolours the rows and prepares a new list fragment, which is committed only when the drawer
 * finishes closing, through the pendingFragmentSwap flag. The static selectedItemIndex and
 * isFirstItemClick outlive any single instance and decide which filter a later fresh start loads.
 */
package su.calritra.belpochta.ui;

import ads.AdsHelper;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import su.calritra.belpochta.R;
import su.calritra.belpochta.beans.App;
import su.calritra.belpochta.ui.fragments.ListParcelsNewViewFragment;
import su.calritra.belpochta.ui.fragments.StatusesFragment;

import unnamed.AppInitializer;
import unnamed.NavDrawerAdapter;
import unnamed.NavDrawerConfig;
import unnamed.NavDrawerItem;
import unnamed.NavDrawerItemFactory;
import unnamed.NavDrawerSectionItem;
import unnamed.ParcelFilter;
import unnamed.PrefsInitializer;
import unnamed.StartupTasks;

public class BelpostTrackerMainActivity extends AppCompatActivity {

    /**
     * Adapter position of the last clicked drawer row; the default 3 is the Active row (id 103).
     * onCreate trusts it only after a click has happened and only within 1 to 5.
     */
    public static volatile int selectedItemIndex = 3;
    /**
     * Stays true until the first drawer click. While it is true, onCreate always loads the Active
     * filter and the click listener looks up the preselected row by selectedItemIndex.
     */
    public static volatile boolean isFirstItemClick = true;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * List fragment built by switchSection and committed later by onDrawerClosed.
     */
    private ListParcelsNewViewFragment parcelsFragment;

    private ActionBarDrawerToggle drawerToggle;
    private NavDrawerConfig navDrawer;
    /**
     * Static reference to the latest instance, set in onCreate; the ad click callback and the
     * drawer-open handler reach a Context and the focused view through it.
     */
    public static Activity activity;
    private SharedPreferences prefs;
    /**
     * Row currently drawn as active, so the next click can reset just that row.
     */
    public View selectedView;

    public InterstitialAd interstitialAd;

    /**
     * Set by switchSection and cleared by onDrawerClosed, so the fragment swap waits until the
     * drawer has closed.
     */
    private boolean pendingFragmentSwap = false;


    /**
     * A loaded ad is handed to App and given fullScreenCallback, so its clicks and dismissals are
     * handled below.
     */
    public InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            App.setInterstitialAd(interstitialAd);
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            interstitialAd = null;
        }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // The callback reaches the activity only through the static field, so it checks that
            // the field is set first.
            if (BelpostTrackerMainActivity.activity != null) {
                saveAdClickTime(BelpostTrackerMainActivity.activity);
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Once the shown ad is closed, AdsHelper is asked to load the next one.
            AdsHelper.preloadAd();
        }
    };

    /**
     * Stores the current epoch milliseconds under "postalservice.timeClickAd" in the default
     * preferences. commit() writes synchronously; its boolean result is ignored. Being static, it
     * works with any Context.
     */
    public static void saveAdClickTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("postalservice.timeClickAd", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Keeps exactly one row highlighted, then hands the position to onDrawerItemSelected.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Before any click no row is tracked, so the preselected one is taken from the list's
            // children by selectedItemIndex. getChildAt counts visible rows, so it equals the
            // adapter position only while the list is scrolled to the top.
            if (isFirstItemClick) {
                selectedView = parent.getChildAt(selectedItemIndex);
                resetItemBackgrounds(parent);
            }
            isFirstItemClick = false;

            // When a different row was active, only that row is reset. When the same row is
            // clicked again, or none is tracked, every row from index 1 is reset.
            if (selectedView != null && selectedView != view) {
                resetItemBackground(selectedView);
            } else {
                resetItemBackgrounds(parent);
            }

            // The clicked row is stored and highlighted, and its position recorded, before the
            // section changes.
            selectedView = view;
            highlightActiveItem(view);
            selectedItemIndex = position;

            onDrawerItemSelected(position);
        }
    }

    /**
     * Arguments for StatusesFragment: the tracking code, which is null if the intent lacks it, and
     * the caller marker "main_list_activity".
     */
    public Bundle createNavDrawerArgs(String tracking) {
        Bundle args = new Bundle();
        args.putString("su.calritra.belpochta.TRACKING_CODE", tracking);
        args.putString("calledClass", "main_list_activity");
        return args;
    }

    /**
     * Array index equals list position: 0 is the section header (id 100) and 1 to 5 are ids 101 to
     * 105. onDrawerItemSelected indexes this array by position, and the 1 to 5 filter mapping in
     * onCreate relies on this order. The adapter is built on the same array.
     */
    private NavDrawerConfig createNavDrawer() {
        NavDrawerItem[] menu = new NavDrawerItem[] {
                NavDrawerSectionItem.create(100, getResources().getString(R.string.menuSectionParcels)),
                NavDrawerItemFactory.create(101, getResources().getString(R.string.parcelsSectionAll), "navdrawer_friends", false, this),
                NavDrawerItemFactory.create(102, getResources().getString(R.string.parcelsSectionMarked), "navdrawer_airport", false, this),
                NavDrawerItemFactory.create(103, getResources().getString(R.string.parcelsSectionActive), "navdrawer_airport", false, this),
                NavDrawerItemFactory.create(104, getResources().getString(R.string.parcelsSectionNewStatusActionBar), "navdrawer_airport", false, this),
                NavDrawerItemFactory.create(105, getResources().getString(R.string.parcelsSectionDelivered), "navdrawer_airport", false, this),
        };

        NavDrawerConfig config = new NavDrawerConfig();
        config.setLayout(R.layout.main_layout);
        config.setDrawerLayoutId(R.id.drawer_layout);
        config.setListId(R.id.left_drawer);
        config.setItems(menu);
        config.setShadowRes(R.drawable.drawer_shadow);
        config.setOpenDescRes(R.string.drawer_open);
        config.setCloseDescRes(R.string.drawer_close);
        config.setAdapter(new NavDrawerAdapter(this, R.layout.navdrawer_item, menu));
        return config;
    }

    /**
     * Paints a row in the active colours. The row must contain navmenuitem_label, because its
     * label is cast and used directly.
     */
    private void highlightActiveItem(View view) {
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.drawer_active_item_background));
            TextView label = (TextView) view.findViewById(R.id.navmenuitem_label);
            label.setTextColor(ContextCompat.getColor(this, R.color.drawer_active_item_text));
        }
    }

    private void setupDrawerShadow() {
        drawerLayout.setDrawerShadow(navDrawer.getShadowRes(), Gravity.START);
    }

    /**
     * App is notified first on every call. Ids 101 to 105 each clear the whole back stack and
     * build a list fragment with the matching filter, for example position 4, id 104, gives
     * NEWSTATUS. Nothing is committed here. Any other id, such as the header's 100, only notifies
     * App.
     */
    private void switchSection(int id) {
        App.onSectionChanged(this);
        switch (id) {
            case 101:
                pendingFragmentSwap = true;
                // A null name with POP_BACK_STACK_INCLUSIVE removes every entry. The pop is
                // asynchronous, so it runs later on the main thread.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                parcelsFragment = new ListParcelsNewViewFragment();
                parcelsFragment.setMainActivity(this);
                parcelsFragment.load(ParcelFilter.ALL, getBaseContext());
                break;
            case 102:
                pendingFragmentSwap = true;
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                parcelsFragment = new ListParcelsNewViewFragment();
                parcelsFragment.setMainActivity(this);
                parcelsFragment.load(ParcelFilter.MARKED, getBaseContext());
                break;
            case 103:
                pendingFragmentSwap = true;
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                parcelsFragment = new ListParcelsNewViewFragment();
                parcelsFragment.setMainActivity(this);
                parcelsFragment.load(ParcelFilter.ACTIVE, getBaseContext());
                break;
            case 104:
                pendingFragmentSwap = true;
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                parcelsFragment = new ListParcelsNewViewFragment();
                parcelsFragment.setMainActivity(this);
                parcelsFragment.load(ParcelFilter.NEWSTATUS, getBaseContext());
                break;
            case 105:
                pendingFragmentSwap = true;
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                parcelsFragment = new ListParcelsNewViewFragment();
                parcelsFragment.setMainActivity(this);
                parcelsFragment.load(ParcelFilter.DELIVERED, getBaseContext());
                break;
        }
    }

    /**
     * Maps a list position to its item and section, marks the row checked, copies the title and
     * closes the drawer. Closing fires onDrawerClosed, which commits the prepared fragment. If the
     * drawer is already closed, the swap waits for the next close.
     */
    private void onDrawerItemSelected(int position) {
        NavDrawerItem item = navDrawer.getItems()[position];
        switchSection(item.getId());
        drawerList.setItemChecked(position, true);

        if (item.hasTitle()) {
            setTitle(item.getTitle());
        }

        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        }
    }



    /**
     * A non-empty back stack shows the up arrow in place of the drawer icon. Runs on every back
     * stack change once the toggle exists, and once at the end of onCreate.
     */
    private void updateDrawerIndicator() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        } else {
            // With an empty back stack the drawer indicator is turned back on, but only when an
            // action bar exists.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(false);
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
        }
    }

    /**
     * Starts at child 1, which skips the first visible row, the section header when the list is at
     * the top.
     */
    private void resetItemBackgrounds(AdapterView parent) {
        for (int i = 1; i < parent.getChildCount(); i++) {
            resetItemBackground(parent.getChildAt(i));
        }
    }

    /**
     * Null-safe for both the row and its label; restores a transparent background and the inactive
     * text colour.
     */
    private void resetItemBackground(View view) {
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
            TextView label = (TextView) view.findViewById(R.id.navmenuitem_label);
            if (label != null) {
                label.setTextColor(ContextCompat.getColor(this, R.color.drawer_in_active_item_text));
            }
        }
    }

    /**
     * Finds the stored record bound to this widget id and passes its code to StatusesFragment,
     * with the same caller marker as the notification path.
     */
    public Bundle createWidgetArgs(Integer widgetId) {
        Bundle args = new Bundle();
        String track = App.getStorage().findRecord(widgetId).getCode();
        args.putString("su.calritra.belpochta.TRACKING_CODE", track);
        args.putString("calledClass", "main_list_activity");
        return args;
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerList);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle re-sync its icon after a configuration change; drawerToggle is always
        // set by the end of onCreate.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load AsyncTask class from the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {

        }

        // Set before any ad or drawer callback can fire, because those callbacks reach the
        // activity through this field.
        activity = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Preference defaults are applied before the startup tasks, which run right after.
        PrefsInitializer.apply(prefs);
        StartupTasks.prepare(this);
        StartupTasks.schedule(this);

        // Registered before drawerToggle exists, so the null check covers back stack changes
        // during this onCreate, such as the immediate pop on a restored start.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (drawerToggle != null) {
                    updateDrawerIndicator();
                }
            }
        });

        final FragmentManager fragmentManager = getSupportFragmentManager();

        int widgetId;
        Fragment mainDynamicFragment;
        ListParcelsNewViewFragment listFragment;

        // The window pans instead of resizing when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        navDrawer = createNavDrawer();


        // Must come before every findViewById below.
        setContentView(navDrawer.getLayout());

        // Инициализируем SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A toolbar becomes the action bar only if the layout has one; the same reference,
        // possibly null, is later passed to the drawer toggle.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        drawerLayout = (DrawerLayout) findViewById(navDrawer.getDrawerLayoutId());
        drawerList = (ListView) findViewById(navDrawer.getListId());
        drawerList.setAdapter(navDrawer.getAdapter());
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // A fresh start checks its sources in order: notification tap first, then a valid widget
        // id, then the parcel list.
        if (savedInstanceState == null) {
            // If the extra is missing, INVALID_APPWIDGET_ID is returned, and that value falls
            // through to the list branch.
            widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (getIntent().getBooleanExtra("su.calritra.belpochta.CLICKED_NOTIFICATION", false)) {
                mainDynamicFragment = new StatusesFragment();

                Bundle notificationArgs = createNavDrawerArgs(getIntent().getStringExtra("su.calritra.belpochta.TRACKING_CODE"));
                mainDynamicFragment.setArguments(notificationArgs);
                getSupportActionBar().setHomeButtonEnabled(false);
            } else {
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    mainDynamicFragment = new StatusesFragment();
                    Bundle args = createWidgetArgs(widgetId);
                    mainDynamicFragment.setArguments(args);
                    getSupportActionBar().setHomeButtonEnabled(false);
                } else {
                    listFragment = new ListParcelsNewViewFragment();
                    mainDynamicFragment = listFragment;
                    listFragment.setMainActivity(this);
                    // Example: the user taps Marked (position 2) and the process outlives the
                    // activity; the next fresh start has isFirstItemClick false and index 2, so it
                    // loads MARKED. Before any click it loads ACTIVE.
                    if (isFirstItemClick || selectedItemIndex < 1 || selectedItemIndex > 5) {
                        listFragment.load(ParcelFilter.ACTIVE, getBaseContext());
                    } else {
                        if (selectedItemIndex == 1) {
                            listFragment.load(ParcelFilter.ALL, getBaseContext());
                        } else if (selectedItemIndex == 2) {
                            listFragment.load(ParcelFilter.MARKED, getBaseContext());
                        } else if (selectedItemIndex == 3) {
                            listFragment.load(ParcelFilter.ACTIVE, getBaseContext());
                        } else if (selectedItemIndex == 4) {
                            listFragment.load(ParcelFilter.NEWSTATUS, getBaseContext());
                        } else if (selectedItemIndex == 5) {
                            listFragment.load(ParcelFilter.DELIVERED, getBaseContext());
                        } else {
                            listFragment.load(ParcelFilter.ACTIVE, getBaseContext());
                        }
                    }
                }
            }

        } else {
            // On a restored start the back stack is cleared synchronously, so the replace below
            // runs on an empty stack. The Active list is always shown here, whatever
            // selectedItemIndex holds.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            listFragment = new ListParcelsNewViewFragment();
            mainDynamicFragment = listFragment;
            listFragment.setMainActivity(this);
            listFragment.load(ParcelFilter.ACTIVE, getBaseContext());
        }

        // The first fragment is not added to the back stack, so Back from it leaves the activity.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.myfragment, mainDynamicFragment, "myFragment");
        transaction.commit();
        setupDrawerShadow();


        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                navDrawer.getOpenDescRes(),
                navDrawer.getCloseDescRes()) {

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard when the drawer opens, using whichever view has focus in
                // the static activity.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null &&
                        activity.getCurrentFocus().getWindowToken() != null &&
                        imm != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Re-runs onPrepareOptionsMenu, which hides the all_menu group while the drawer is
                // open.
                BelpostTrackerMainActivity.this.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                BelpostTrackerMainActivity.this.supportInvalidateOptionsMenu();
                // The flag is cleared before the commit. The fragment switchSection prepared then
                // replaces the container with a fade, untagged and not added to the back stack.
                if (pendingFragmentSwap) {
                    pendingFragmentSwap = false;
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
                    transaction.replace(R.id.myfragment, parcelsFragment);
                    transaction.commit();
                }
            }
        };
        // While the back stack is non-empty the drawer indicator is off, and a tap on the
        // navigation icon pops one entry.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);

        // The back stack listener fires only on changes, so the starting state is set once here.
        updateDrawerIndicator();

        AdView mAdView = (AdView) findViewById(R.id.adView);

        // The banner loads only when the layout contains adView; AdsHelper.preloadAd is called
        // inside the same check.
        if (mAdView != null) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            AdsHelper.preloadAd();
            AdsHelper.preloadAd();

        }

        // App's initializer is created last, once the views, fragment and ads are set up.
        App.appInitializer = AppInitializer.create(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the drawer toggle handles menu items here; anything it does not consume returns
        // false without calling super.
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells App the screen paused; onResume below sends the matching resume.
        App.onAppPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After a restore, syncState makes the toggle icon match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        menu.setGroupVisible(R.id.all_menu, !drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.onAppResume();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
