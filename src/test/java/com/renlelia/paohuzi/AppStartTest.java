/*
 * Resolves the app's launcher activity through the package manager, as a home screen would, and
 * runs it through create, start and resume. It expects a showing splash dialog, with
 * AppActivity.instance and Helper.mContext both set to that activity.
 */
package com.renlelia.paohuzi;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: launches the manifest's launcher activity as a device would and prints the app's log. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsTheApp() throws Exception {
        ShadowLog.stream = System.out;
        // The static splash is cleared first so the assertions see only the dialog that this
        // launch creates.
        AppActivity.splash = null;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the launcher entry is not an AppActivity, which
        // fails the test early.
        Class<? extends AppActivity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(AppActivity.class);

        AppActivity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        System.out.println("splash shown: " + AppActivity.splash.isShowing());
        assertTrue(AppActivity.splash.isShowing());
        assertSame(activity, AppActivity.instance);
        assertSame(activity, Helper.mContext);
    }
}
