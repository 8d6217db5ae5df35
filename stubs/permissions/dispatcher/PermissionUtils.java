package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
public final class PermissionUtils {
    public static boolean verifyPermissions(int... grantResults) { return false; }
    public static boolean hasSelfPermissions(Context context, String... permissions) { return false; }
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) { return false; }
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) { return false; }
}
