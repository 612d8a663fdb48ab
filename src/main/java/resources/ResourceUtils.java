package resources;

import com.common.common.AppActivities;

/**
 * Looks the app's resources up by type and name.
 */
public class ResourceUtils {

    public static int getResourceId(String type, String name) {
        return AppActivities.curApp().getResources().getIdentifier(name, type, AppActivities.curApp().getPackageName());
    }
}
