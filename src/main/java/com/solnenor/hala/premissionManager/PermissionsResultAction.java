package com.solnenor.hala.premissionManager;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * PermissionsResultAction manages callbacks for individual calls to PermissionsManager.requestPermissions.
 * It provides separate paths for granted and denied permissions.
 */
public abstract class PermissionsResultAction {
    private static final String TAG = PermissionsResultAction.class.getSimpleName();
    private final Set<String> pendingPermissions = new HashSet<>(1);
    /**
     * Callbacks are posted to the main looper, so they run on the UI thread wherever results
     * arrive.
     */
    private android.os.Looper looper = Looper.getMainLooper();

    /*
     * Called if all requested permissions are granted. Will be called from the main thread.
     */
    public abstract void onPermissionsGranted();

    /*
     * Called if one or more permissions are denied. Will be called from the main thread.
     */
    public abstract void onPermissionDenied(String permission);

    /*
     * Called if one or more permissions are not found in Manifest.permission.
     * Returning false reports the permission as denied; by default it is not.
     */
    public synchronized boolean onPermissionNotFound(String permission) {
        // Returning true treats an unknown permission like a granted one.
        return true;
    }

    /**
     * Called when a permission is granted or denied.
     * @param permission Which permission is being updated.
     * @param result     The grant result reported by the system.
     * @return           True if this action is finished and should no longer be notified.
     */
    protected final synchronized boolean onPermissionResult(String permission, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            return handlePermissionResult(permission, Permissions.GRANTED);
        } else {
            return handlePermissionResult(permission, Permissions.DENIED);
        }
    }

    /**
     * Called when a permission is granted or denied.
     * @param permission Which permission is being updated.
     * @param result     The permission value: DENIED, GRANTED, or NOT_FOUND.
     * @return           True if this action is finished and should no longer be notified.
     */
    protected final synchronized boolean handlePermissionResult(final String permission, Permissions result) {
        // Removing the name first lets the empty checks below count it as resolved. A name this
        // action is not waiting on is another action's result, and this action stays registered.
        if (!pendingPermissions.remove(permission)) {
            return false;
        }

        if (result == Permissions.GRANTED) {
            // Success is reported only after every requested name is resolved. For example, with
            // three requested, only the third grant triggers onPermissionsGranted.
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override public void run() { onPermissionsGranted(); }
                });
                return true;
            }
        } else if (result == Permissions.DENIED) {
            // A single denial finishes the action at once. The manager then drops the action, so
            // later results in the batch are not delivered.
            new Handler(looper).post(new Runnable() {
                @Override public void run() { onPermissionDenied(permission); }
            });
            return true;
        } else if (result == Permissions.NOT_FOUND) {
            if (!onPermissionNotFound(permission)) {
                new Handler(looper).post(new Runnable() {
                    @Override public void run() { onPermissionDenied(permission); }
                });
                return true;
            }
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override public void run() { onPermissionsGranted(); }
                });
                return true;
            }
        }
        // Returning false keeps the action registered for further results.
        return false;
    }

    protected final synchronized void addPendingPermissions(String[] permissions) {
        // Duplicate names collapse in the set, so a name listed twice needs only one result.
        Collections.addAll(pendingPermissions, permissions);
    }
}
