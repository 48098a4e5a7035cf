/*
 * Runs location permission checks before calling MeasureDeviceFragment's permission-gated methods.
 * Each WithPermissionCheck method calls its target at once when every listed permission is held;
 * otherwise it requests them under its own request code. The fragment must forward its permission
 * result to onRequestPermissionsResult so the deferred call can finish.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import permissions.dispatcher.PermissionUtils;

final class MeasureDeviceFragmentPermissionsDispatcher {
    /**
     * The two request codes let onRequestPermissionsResult tell which deferred call a result
     * belongs to.
     */
    private static final int REQUEST_NEEDSPERMISSION = 0;

    private static final String[] PERMISSION_NEEDSPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_INITBLUETOOTH = 1;

    /**
     * Bluetooth setup checks only fine location, while NeedsPermission also checks coarse
     * location.
     */
    private static final String[] PERMISSION_INITBLUETOOTH = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private MeasureDeviceFragmentPermissionsDispatcher() {
    }

    static void NeedsPermissionWithPermissionCheck(MeasureDeviceFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDSPERMISSION)) {
            target.NeedsPermission();
        } else {
            target.requestPermissions(PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
        }
    }

    static void initBluetoothWithPermissionCheck(MeasureDeviceFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INITBLUETOOTH)) {
            target.initBluetooth();
        } else {
            target.requestPermissions(PERMISSION_INITBLUETOOTH, REQUEST_INITBLUETOOTH);
        }
    }

    /**
     * For NeedsPermission, a grant calls it. A denial calls onNeverAskAgain when no rationale
     * should be shown, and onPermissionDenied otherwise. For initBluetooth, a denial calls
     * nothing. Unknown codes are ignored.
     */
    static void onRequestPermissionsResult(MeasureDeviceFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSION:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.NeedsPermission();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
                    target.onNeverAskAgain();
                } else {
                    target.onPermissionDenied();
                }
            }
            break;
            case REQUEST_INITBLUETOOTH:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.initBluetooth();
            }
            break;
            default:
            break;
        }
    }
}
