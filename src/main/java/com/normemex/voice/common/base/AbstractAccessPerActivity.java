/*
 * Gates a screen's work behind runtime permissions through EasyPermissions. Unless isAutoCheckPer
 * is false, initViews asks for the getPerList set. onPerGranted runs at once if all are held, or
 * after a request result shows all are held. The system result goes through
 * onRequestPermissionsResult to EasyPermissions, which calls onPermissionsGranted or
 * onPermissionsDenied. A denial closes the screen only when isMustPer is true.
 */
package com.normemex.voice.common.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A screen that needs runtime permissions (getPerList). appPermissionTask asks for them and calls
 * onPerGranted once all are granted; isAutoCheckPer asks on creation. When a must-have permission
 * (isMustPer) is denied the screen closes.
 */
public abstract class AbstractAccessPerActivity<T extends AbsViewModel> extends AbsLifecycleActivity<T>
        implements EasyPermissions.PermissionCallbacks {

    private static final int PERMISSION_REQUEST = 0x100;

    public abstract String[] getPerList();

    public abstract void onPerGranted();

    public boolean isMustPer() {
        return false;
    }

    public boolean isAutoCheckPer() {
        return true;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (isAutoCheckPer()) {
            appPermissionTask();
        }
    }

    public void appPermissionTask() {
        String[] perms = getPerList();
        if (EasyPermissions.hasPermissions(this, perms)) {
            onPerGranted();
        } else {
            EasyPermissions.requestPermissions(this, "", PERMISSION_REQUEST, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions split the results into granted and denied lists and call
        // the two callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A partial grant also calls this method, so the whole list is checked again before
        // onPerGranted runs.
        if (EasyPermissions.hasPermissions(this, getPerList())) {
            onPerGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // With isMustPer false, the screen stays open and onPerGranted waits for a later
        // appPermissionTask call.
        if (isMustPer()) {
            finish();
        }
    }
}
