package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (not served): the result of a request made
 * through {@link XXPermissions}.
 */
public interface OnPermissionCallback {

    /** Granted permissions; {@code all} is true when every asked permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** Denied permissions; {@code never} is true when the system will not ask again. */
    void onDenied(List<String> permissions, boolean never);
}
