/*
 * Creating an instance refreshes every undelivered parcel, each on its own thread. StartupTasks
 * calls checkParcels for the hourly alarm.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import su.calritra.belpochta.beans.App;

public class AppInitializer {
    public static AppInitializer create(Activity activity) {
        checkParcels(activity);
        return new AppInitializer();
    }

    static void checkParcels(Context context) {
        for (ParcelRecord record : App.getStorage().getRecords(ParcelFilter.ACTIVE)) {
            App.refreshWidget(context, record.getCode(), null);
        }
    }
}
