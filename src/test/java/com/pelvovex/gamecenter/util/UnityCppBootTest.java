/*
 * Robolectric tests of UnityCppBoot's patch installs and version checks, driven through the same
 * entry points the game uses. Each test calls start() to build MainActivity, which boots the
 * engine. It then hands doPatch the paths of files written into a JUnit temporary folder and
 * inspects the app's external files dir. A second start() in the same test plays the next launch,
 * when boot settles which patch to use. Private statics of UnityCppBoot are read and reset through
 * reflection, so the field and method names here must track that class.
 */
package com.pelvovex.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.pelvovex.u8.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityCppBootTest {

    /**
     * Plays the download location: download() writes patch files here and hands their paths to
     * doPatch, and JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder downloads = new TemporaryFolder();

    /**
     * Set only by start(); installed() dereferences it, so every test must call start() before
     * looking at installed files.
     */
    private Context context;

    /** UnityCppBoot keeps its paths and patch versions in statics; each test has new folders. */
    @Before
    @After
    public void resetStatics() throws Exception {
        // A field name that no longer exists in UnityCppBoot makes getDeclaredField throw, which
        // fails every test before it runs.
        for (String name : new String[] {"s_visiableFilesDir", "s_nativeLibsCacheDir"}) {
            field(name).set(null, null);
        }
        for (String name : new String[] {"s_patchFileVersion", "s_oldPatchFileVersion",
                "s_patchDirVersion", "s_oldPatchDirVersion"}) {
            field(name).set(null, "");
        }
    }

    /**
     * Returns an accessible handle to a static field, so get and set take null as their target.
     */
    private static Field field(String name) throws Exception {
        Field field = UnityCppBoot.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the game, which boots the engine. */
    private void start() {
        // setup() drives the activity through create, start and resume, and only the application
        // context is kept. Each call builds a fresh activity over the same files.
        context = Robolectric.buildActivity(MainActivity.class).setup().get().getApplicationContext();
    }

    /**
     * Resolves a name under the app-specific external files directory, where the tests expect
     * installed patches and the il2cpp cache to live.
     */
    private File installed(String name) {
        return new File(context.getExternalFilesDir(null), name);
    }

    /**
     * Creates missing parent folders so nested names such as lib/arm64/libil2cpp.so work, and
     * returns the path string that doPatch takes.
     */
    private String download(String name, String content) throws Exception {
        File file = new File(downloads.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        return file.getPath();
    }

    @Test
    public void getVersionIsTheAppsUntilANewerPatchIsInstalled() throws Exception {
        start();
        assertEquals("1.0.0", UnityCppBoot.getVersion());
        // The version is expected to change right after doPatch, without a relaunch.
        assertTrue(UnityCppBoot.doPatch("1.0.1", download("patch.zip", "data"), ""));
        assertEquals("1.0.1", UnityCppBoot.getVersion());
    }

    @Test
    public void doPatchInstallsADataFileAndALibraryFolder() throws Exception {
        start();
        download("lib/arm64/libil2cpp.so", "code");
        // The library argument is the folder, not the .so file; the install keeps the layout below
        // it, as arm64/libil2cpp.so.
        String lib = new File(downloads.getRoot(), "lib").getPath();
        assertTrue(UnityCppBoot.doPatch("1.0.1", download("patch.zip", "data"), ""));
        // An empty argument leaves that part out, and doPatch still succeeds with the other one.
        assertTrue(UnityCppBoot.doPatch("1.0.2", "", lib));
        assertTrue(UnityCppBoot.doPatch("1.0.3", download("patch.zip", "data"), lib));
        // Only the last version's names are checked, so files left from 1.0.1 and 1.0.2 are not
        // asserted either way.
        assertEquals("data", Files.readString(installed("__patch_1.0.3.bin").toPath()));
        assertEquals("code", Files.readString(
                installed("__patch_1.0.3/arm64/libil2cpp.so").toPath()));
    }

    @Test
    public void bootPicksThePatchRemovesTheOldOneAndClearsTheIl2cppCacheOnce() throws Exception {
        start();
        assertTrue(UnityCppBoot.doPatch("1.0.1", download("a.zip", "a"), ""));
        assertTrue(UnityCppBoot.doPatch("1.0.2", download("b.zip", "b"), ""));
        // A cache folder made before the relaunch shows whether boot clears it.
        assertTrue(installed("il2cpp/cache").mkdirs());

        start();
        assertEquals(installed("__patch_1.0.2.bin").getPath(), field("s_currentPatchFile").get(null));
        assertFalse(installed("__patch_1.0.1.bin").exists());
        assertFalse(installed("il2cpp").exists());
        // The info file holds four newline-ended lines: the version, then three empty ones.
        assertEquals("1.0.2\n\n\n\n", Files.readString(installed("_patch_info_.txt").toPath()));

        // Made again after the patch was settled. The next boot must leave it, so clearing happens
        // only on the boot that takes up a new patch, and version 1.0.2 survives a relaunch.
        assertTrue(installed("il2cpp/cache").mkdirs());
        start();
        assertTrue(installed("il2cpp/cache").exists());
        assertEquals("1.0.2", UnityCppBoot.getVersion());
    }

    @Test
    public void bootHandsTheEngineTheApkAndTheObbFiles() throws Exception {
        // Storage is marked mounted, and the obb is placed at the standard
        // Android/obb/<package>/main.<versionCode>.<package>.obb path before boot.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.pelvovex.u8/main.1.com.pelvovex.u8.obb");
        assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
        start();
        // getNeedPatchZips is not public, so it is made accessible and invoked with a null
        // receiver as a static method. The APK must come first, then the obb.
        Method zips = UnityCppBoot.class.getDeclaredMethod("getNeedPatchZips", Context.class);
        zips.setAccessible(true);
        assertEquals(List.of(context.getApplicationInfo().sourceDir, obb.getPath()),
                Arrays.asList((String[]) zips.invoke(null, context)));
    }

    @Test
    public void archAbiNamesTheCpu() {
        start();
        // Maps the host JVM's os.arch to the Android ABI name, so on an x86-64 host "amd64" gives
        // "x86_64". On any other host Map.get gives null, and the test expects getArchAbi to
        // return null too.
        assertEquals(Map.of("amd64", "x86_64", "aarch64", "arm64-v8a")
                .get(System.getProperty("os.arch")), UnityCppBoot.getArchAbi());
    }

    @Test
    public void doPatchRefusesAnEmptyOrOldVersionAndMissingFiles() throws Exception {
        start();
        String zip = download("patch.zip", "data");
        // Refused in turn: an empty version, the version already installed (1.0.0, not newer), and
        // a data file that does not exist even when a library path is given.
        assertFalse(UnityCppBoot.doPatch("", zip, ""));
        assertFalse(UnityCppBoot.doPatch("1.0.0", zip, ""));
        assertFalse(UnityCppBoot.doPatch("1.0.1", zip + ".gone", zip));
        assertEquals("1.0.0", UnityCppBoot.getVersion());
    }

    @Test
    public void versionsOfUnequalLengthCompareTheirCommonPartThenTheirLength() throws Exception {
        start();
        String zip = download("patch.zip", "data");
        assertFalse(UnityCppBoot.doPatch("1.0", zip, ""));
        assertFalse(UnityCppBoot.doPatch("0.9.9.9", zip, ""));
        assertTrue(UnityCppBoot.doPatch("1.0.0.1", zip, ""));
    }

    @Test
    public void bootDropsAPatchWhoseFileIsGone() throws Exception {
        start();
        assertTrue(UnityCppBoot.doPatch("1.0.1", download("patch.zip", "data"), ""));
        // Deleting the installed file leaves the info file pointing at nothing; the next boot must
        // drop that record and fall back to the app's 1.0.0.
        assertTrue(installed("__patch_1.0.1.bin").delete());
        start();
        assertFalse(installed("_patch_info_.txt").exists());
        assertEquals("1.0.0", UnityCppBoot.getVersion());
    }
}
