package com.solnenor.hala.premissionManager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * PermissionsManager manages pending permission requests and notifies the registered
 * PermissionsResultActions of their results.
 */
public class PermissionsManager {
    private static final String TAG = PermissionsManager.class.getSimpleName();
    /**
     * Created on the first getInstance call. The manifest permission set is loaded once, in the
     * constructor.
     */
    private static PermissionsManager instance = null;

    /**
     * Permissions already sent to the system and awaiting a result. A later request for one of
     * these is not sent again.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);
    private final Set<String> manifestPermissions = new HashSet<>(1);
    /**
     * Weak references let a discarded action be collected. Cleared references are dropped when
     * results are delivered or an action is removed.
     */
    private final List<WeakReference<PermissionsResultAction>> resultActions = new ArrayList<>(1);

    private PermissionsManager() {
        loadManifestPermissions();
    }

    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    private synchronized void loadManifestPermissions() {
        // The fields are static, so the argument passed to get is ignored. Only names in this set
        // are ever requested; any other name is reported as NOT_FOUND.
        Field[] fields = Manifest.permission.class.getFields(); 
        for (final Field permField : fields) {
            String perm = null; 
            try { perm = (String) permField.get(""); } 
            catch (IllegalAccessException | IllegalArgumentException ignored) {} 
            manifestPermissions.add(perm);
        } 
    }

    private synchronized void addResultAction(String[] permissions, PermissionsResultAction action) {
        if (action != null) {
            // The action must know every requested name before any result arrives, because it
            // reports success only once its pending set is empty.
            action.addPendingPermissions(permissions); 
            resultActions.add(new WeakReference<>(action));
        }
    }

    private synchronized void removeResultAction(PermissionsResultAction action) {
        Iterator<WeakReference<PermissionsResultAction>> iterator = resultActions.iterator(); 
        while (iterator.hasNext()) { 
            WeakReference<PermissionsResultAction> weakRef = iterator.next(); 
            // This also prunes references whose action has already been collected.
            if (weakRef.get() == action || weakRef.get() == null) { 
                iterator.remove(); }
        }
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionsResultAction action) {
        // A null activity is ignored, and no callback is made.
        if (activity == null) return;
        addResultAction(permissions, action);

        // Below Android 6.0, results come from the current grant state and no request dialog is
        // shown.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handleLegacyPermissions(activity, permissions, action);
        } else {
            List<String> permList = getPermissionsToRequest(activity, permissions, action);
            // Nothing is left to request because every name is granted, unknown or already
            // pending. The action is unregistered unless it still waits on a pending name.
            if (permList.isEmpty()) {
                if (Collections.disjoint(pendingPermissions, Arrays.asList(permissions))) {
                    removeResultAction(action);
                }
            } else {
                String[] permsToRequest = permList.toArray(new String[permList.size()]);
                pendingPermissions.addAll(permList);
                // The request code is always 1. Results return only when the activity forwards
                // them to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, permsToRequest, 1);
            }
        }
    }

    public synchronized void onRequestPermissionsResult(String[] permissions, int[] results) {
        // Only as many entries as the shorter array holds are processed, so mismatched lengths
        // never index past either array.
        int permCount = permissions.length;
        if (results.length < permCount) { permCount = results.length; }

        Iterator<WeakReference<PermissionsResultAction>> iterator = resultActions.iterator();
        while (iterator.hasNext()) {
            WeakReference<PermissionsResultAction> weakRef = iterator.next();
            PermissionsResultAction action = weakRef.get();

            // Results are fed to each action in order until one finishes it. The action is then
            // removed and gets no more results from this batch.
            for (int n = 0; n < permCount; n++) {
                if (action == null || action.onPermissionResult(permissions[n], results[n])) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Pending names are cleared after delivery so they can be requested again.
        for (int n = 0; n < permCount; n++) {
            pendingPermissions.remove(permissions[n]);
        }
    }

    /**
     * Iterates through a list of requested permissions on pre-Android 6.0 devices.
     * Permissions unknown to Manifest.permission are reported as not found.
     * @param activity The activity requesting the permissions
     * @param permissions An array of permissions we are requesting
     * @param action The PermissionsResultAction used to notify the requester of grants.
     */
    private void handleLegacyPermissions(Activity activity, String[] permissions, PermissionsResultAction action) {
        for (String perm : permissions) {
            // Without an action there is no one to notify, so nothing is checked.
            if (action != null) {
                if (!manifestPermissions.contains(perm)) {
                    action.handlePermissionResult(perm, Permissions.NOT_FOUND);
                } else {
                    if(ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                        action.handlePermissionResult(perm, Permissions.DENIED);
                    } else {
                        action.handlePermissionResult(perm, Permissions.GRANTED);
                    }
                }
            }
        }
    }

    /**
     * Examines a list of permissions to discover which ones are not yet granted and not already
     * pending. Permissions unknown to Manifest.permission are reported as not found.
     * @param activity The activity requesting the permission.
     * @param permissions A list of permissions requested.
     * @param action The PermissionsResultAction used to notify the requester of already granted permissions.
     * @return A list of permissions not yet granted.
     */
    private List<String> getPermissionsToRequest(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> permList = new ArrayList<>(permissions.length);

        for (String perm : permissions) {
            if (!manifestPermissions.contains(perm)) {
                if (action != null) { action.handlePermissionResult(perm, Permissions.NOT_FOUND); }
            } else {
                if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    // Names already pending are not requested again, and this action keeps waiting
                    // on them through its own pending set.
                    if (!pendingPermissions.contains(perm)) { permList.add(perm); }
                } else {
                    if (action != null) { action.handlePermissionResult(perm, Permissions.GRANTED); }
                }
            }
        }

        return permList;
    }
}
