/*
 * Checks which ad tracker the SDK starts at app start by reading Robolectric's TeaAgent and
 * GDTAction logs. The first test runs on the packaged config alone. The second puts meta-data into
 * the shadow package info and shows that meta-data overrides the config unless it says normal. It
 * also shows that GDT starts only once both its set id and secret are present.
 */
package com.dramerix.sdk;

import static com.dramerix.sdk.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.dramerix.sdk.count.ConfigData;
import com.dramerix.sdk.count.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app start chooses and starts the ad tracker. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void packageConfigChoosesTeaAgentWhenTheManifestSaysNothing() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WanApplication);
        assertTrue(logs("TeaAgent").contains("init aid 164001 appName h5game channel jrtt"));
        assertEquals("", logs("GDTAction"));
    }

    @Test
    public void metaDataWinsUnlessNormalAndGdtStartsOnlyWithItsIds() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // Replacing the shadow package's metaData lets MetaConfig see every later put, because it
        // reads the package manager on each instance() call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;

        meta.putString("sdk", "normal");
        assertEquals("jrtt", ConfigData.getSdkType());

        meta.putString("sdk", "gdt");
        meta.putInt("gdt_action_set_id", 1108);
        assertEquals("gdt", ConfigData.getSdkType());
        DataUtil.applicationOnCreate(app);
        assertFalse(logs("GDTAction").contains("init"));

        meta.putString("gdt_app_screct", "secret");
        DataUtil.applicationOnCreate(app);
        assertTrue(logs("GDTAction").contains("init setId 1108"));
        // A null activity is enough here; the GDT start event is logged with length_of_stay 1.
        DataUtil.onResume(null);
        assertTrue(logs("GDTAction").contains("logAction START_APP {\"length_of_stay\":1}"));
    }
}
