// Small replacement for the PermissionHelper library (not served): runtime permissions through ActivityCompat/ContextCompat.
package com.master.permissionhelper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final Activity mActivity;
    private final Fragment mFragment;
    private final String[] mPermissions;
    private final int mRequestCode;
    private PermissionCallback mCallback;

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this(activity, null, permissions, requestCode);
    }

    public PermissionHelper(Fragment fragment, String[] permissions, int requestCode) {
        this(null, fragment, permissions, requestCode);
    }

    private PermissionHelper(Activity activity, Fragment fragment, String[] permissions, int requestCode) {
        mActivity = activity;
        mFragment = fragment;
        mPermissions = permissions;
        mRequestCode = requestCode;
    }

    /** Calls back at once when everything is granted already; otherwise asks for the missing ones. */
    public void request(PermissionCallback callback) {
        mCallback = callback;
        Context context = mActivity != null ? mActivity : mFragment.getContext();
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
        } else if (mActivity != null) {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), mRequestCode);
        } else {
            mFragment.requestPermissions(missing.toArray(new String[0]), mRequestCode);
        }
    }

    /**
     * All granted: onPermissionGranted. Some granted: onIndividualPermissionGranted with those. None granted:
     * onPermissionDeniedBySystem when the system will no longer ask (no rationale to show), else onPermissionDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mCallback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        boolean askable = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (mActivity != null ? ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])
                    : mFragment.shouldShowRequestPermissionRationale(permissions[i])) {
                askable = true;
            }
        }
        if (grantResults.length > 0 && granted.size() == grantResults.length) {
            mCallback.onPermissionGranted();
        } else if (!granted.isEmpty()) {
            mCallback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        } else if (askable) {
            mCallback.onPermissionDenied();
        } else {
            mCallback.onPermissionDeniedBySystem();
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onIndividualPermissionGranted(String[] grantedPermission);

        void onPermissionDenied();

        void onPermissionDeniedBySystem();
    }
}
