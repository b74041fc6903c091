package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (obfuscated {@code c}, not served): the result
 * of a request made through {@link i}.
 */
public interface c {

    /** Granted permissions; {@code all} is true when every asked permission was granted. */
    void a(List<String> permissions, boolean all);

    /** Denied permissions; {@code never} is true when the system will not ask again. */
    void b(List<String> permissions, boolean never);
}
