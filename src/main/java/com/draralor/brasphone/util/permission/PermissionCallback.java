/*
 * Receives the outcome of a permission request, keyed by its request code.
 */
package com.draralor.brasphone.util.permission;

public interface PermissionCallback {

     void onGranted(int requestCode);

     void onDenied(int requestCode);
}
