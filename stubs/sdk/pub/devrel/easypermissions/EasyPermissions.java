// Stand-in for EasyPermissions (pub.devrel.easypermissions, served only for AndroidX): the two
// static calls the app makes, over the support library's ContextCompat / ActivityCompat.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限的检查和申请。
 */
public class EasyPermissions {

    /**
     * 全部权限都已授予时为 true（Android 6.0 以下总为 true）
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限，结果回到 activity.onRequestPermissionsResult。用户拒绝过其中某个权限时，先弹框显示
     * rationale，点“确定”再申请。
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // Choosing "取消" in this dialog does nothing here, unlike EasyPermissions, which reports
        // the permissions as denied to an activity that implements its PermissionCallbacks.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
