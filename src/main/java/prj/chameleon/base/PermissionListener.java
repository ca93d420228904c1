package prj.chameleon.base;

import java.util.List;

public interface PermissionListener {
    // Callback if permission authorization succeeds
    void onGranted();
    // Callback if permission authorization fails, and provide a list of deactivated permission
    void onDenied(List<String> deniedPermissions);
}
