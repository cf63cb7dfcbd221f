package com.solmetor.RamadanMubarak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private MainScreen start() {
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    // ============== J1: start
    @Test
    public void startHidesStripAndAsksForPermissionsWhileOneIsDenied() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.requestedPermissions = new String[0]; // Robolectric grants what the app requests
        MainScreen activity = start();
        assertEquals(View.GONE, activity.image_scroll.getVisibility());
        assertEquals(View.GONE, activity.box1.getVisibility());
        assertEquals(View.GONE, activity.box6.getVisibility());

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainScreen.RequestPermissionCode, request.requestCode);
        assertEquals(java.util.Arrays.asList(PERMISSIONS), java.util.Arrays.asList(request.requestedPermissions));
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { granted, granted, granted });
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { granted, granted, denied });
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startWithPermissionAsksNothing() {
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    // ============== J9: More
    @Test
    public void moreOpensStorePage() {
        MainScreen activity = start();
        activity.more.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solmetor.RamadanMubarak",
                intent.getDataString());
    }

    // ============== J10: Cancel
    @Test
    public void cancelClosesDialog() {
        MainScreen activity = start();
        activity.gallery.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ============== J12: ads
    @Test
    public void tapShowsInterstitial() {
        MainScreen activity = start();
        activity.findViewById(R.id.schedule).performClick();
        assertEquals("shown", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
    }
}
