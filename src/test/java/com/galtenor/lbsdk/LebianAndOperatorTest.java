/*
 * Robolectric tests of LaunchHelper and LebianSdk, of a ParcelableMMKV carried through a Parcel,
 * and of what i_2.a() returns under different manufacturers. LaunchHelper's modes come from JVM
 * system properties and the privacy check from a static LebianSdk field, so clearProperties resets
 * both after each test to keep tests independent of their order. The parcel test needs
 * ShadowDetachFd so that descriptors survive the trip as they would on a device.
 */
package com.galtenor.lbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.cmic.gen.sdk.e.i_2;
import com.galtenor.lbsdk.preferences.mmkv.MMKV;
import com.galtenor.lbsdk.preferences.mmkv.ParcelableMMKV;
import com.galtenor.lbsdk.runtime.LaunchHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The LeBian runtime helpers, the MMKV parcel, and the operator SDK's device id. */
@RunWith(RobolectricTestRunner.class)
public class LebianAndOperatorTest {
    @After
    public void clearProperties() throws Exception {
        // System properties are JVM-wide and would carry into later tests.
        System.clearProperty("lb.vm.version");
        System.clearProperty("lb.vm.launchMode");
        // privacyChecked is static and private, so reflection sets it back to false.
        Field checked = LebianSdk.class.getDeclaredField("privacyChecked");
        checked.setAccessible(true);
        checked.set(null, false);
    }

    @Test
    public void processNameAndLaunchModes() {
        assertTrue(LaunchHelper.getProcessName((int) ProcessHandle.current().pid()).length() > 0);

        // With no properties neither mode holds; version 2 alone means plugin VM; launch mode MA
        // turns plugin VM off and MA mode on; HU turns plugin VM on again and is returned as the
        // mode.
        assertFalse(LaunchHelper.isPluginVm());
        assertFalse(LaunchHelper.isMaLaunchMode());
        System.setProperty("lb.vm.version", "2");
        assertTrue(LaunchHelper.isPluginVm());
        System.setProperty("lb.vm.launchMode", "MA");
        assertFalse(LaunchHelper.isPluginVm());
        assertTrue(LaunchHelper.isMaLaunchMode());
        System.setProperty("lb.vm.launchMode", "HU");
        assertTrue(LaunchHelper.isPluginVm());
        assertEquals("HU", LaunchHelper.getLaunchMode());
    }

    @Test
    public void privacyToastShowsUntilPrivacyIsChecked() {
        // The toast shows for this action and for a BGService component while privacy is
        // unchecked, but not for other intents, and not when the third argument is true.
        Intent check = new Intent("com.galtenor.open.action.gameverchk.x");
        Intent service = new Intent().setComponent(new ComponentName("p", "p.BGService"));
        assertTrue(LaunchHelper.showPrivacyToast(RuntimeEnvironment.getApplication(), check, false));
        assertTrue(LaunchHelper.showPrivacyToast(RuntimeEnvironment.getApplication(), service, false));
        assertFalse(LaunchHelper.showPrivacyToast(RuntimeEnvironment.getApplication(), new Intent("other"), false));
        assertFalse(LaunchHelper.showPrivacyToast(RuntimeEnvironment.getApplication(), check, true));
        // Toasts are posted to the main looper, so it is run before counting: two of the four
        // calls showed one.
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("LebianSdk.setPrivacyChecked"));

        // Once privacy is marked as checked, the same intent shows no toast.
        LebianSdk.setPrivacyChecked(RuntimeEnvironment.getApplication());
        assertFalse(LaunchHelper.showPrivacyToast(RuntimeEnvironment.getApplication(), check, false));
    }

    @Test
    @Config(shadows = ShadowDetachFd.class)
    public void mmkvCrossesAParcelWithItsDescriptors() throws Exception {
        // Real temp files give real descriptor numbers for the shadow to resolve.
        File data = File.createTempFile("mmkv", ".data");
        File meta = File.createTempFile("mmkv", ".meta");
        ParcelFileDescriptor dataFd = ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_WRITE);
        ParcelFileDescriptor metaFd = ParcelFileDescriptor.open(meta, ParcelFileDescriptor.MODE_READ_WRITE);
        MMKV store = MMKV.mmkvWithAshmemFD("game-settings", dataFd.getFd(), metaFd.getFd(), "secret");

        Parcel parcel = Parcel.obtain();
        new ParcelableMMKV(store).writeToParcel(parcel, 0);
        // The parcel is rewound so reading starts at the written object.
        parcel.setDataPosition(0);
        MMKV back = ParcelableMMKV.CREATOR.createFromParcel(parcel).toMMKV();
        parcel.recycle();
        assertNotNull(back);
        assertEquals("game-settings", back.mmapID());
        assertEquals("secret", back.cryptKey());
        // Both descriptors come back as non-negative numbers.
        assertTrue(back.ashmemFD() >= 0 && back.ashmemMetaFD() >= 0);

        // Negative descriptors give no store.
        assertNull(new ParcelableMMKV(MMKV.mmkvWithAshmemFD("none", -1, -1, null)).toMMKV());

        // without a key, the data after it in the parcel still reads back
        parcel = Parcel.obtain();
        new ParcelableMMKV(MMKV.mmkvWithAshmemFD("plain", dataFd.getFd(), metaFd.getFd(), null)).writeToParcel(parcel, 0);
        parcel.writeString("after");
        parcel.setDataPosition(0);
        assertNull(ParcelableMMKV.CREATOR.createFromParcel(parcel).toMMKV().cryptKey());
        assertEquals("after", parcel.readString());
        parcel.recycle();
        dataFd.close();
        metaFd.close();
    }

    @Test
    public void operatorIdComesFromTheMakersProviderOrIsEmpty() {
        // With HUAWEI as maker the value equals ANDROID_ID; with an unknown maker, or a null
        // context, it is empty.
        String androidId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(androidId, new i_2(RuntimeEnvironment.getApplication()).a());
        ShadowBuild.setManufacturer("unknown maker");
        assertEquals("", new i_2(RuntimeEnvironment.getApplication()).a());
        assertEquals("", new i_2(null).a());
    }
}
