package app.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionHelper {

    /**
     * Only framework Fragments and Activities are handled, and anything else is ignored. An
     * Activity is cast to AppCompatActivity, so a plain Activity throws ClassCastException.
     */
    public static void requestPermissions(Object object, int requestCode,String[] permissions){
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof Activity) {
            ActivityCompat.requestPermissions((AppCompatActivity)object, permissions, requestCode);
        }
    }

    /**
     * Checks if an app is allowed to perform operations that are protected by the given permission.
     * @param context App context.
     * @param permission permission to check for.
     * @return permission status.
     */
    private static boolean checkPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission){
        return checkPermission(context,permission);
    }
}
