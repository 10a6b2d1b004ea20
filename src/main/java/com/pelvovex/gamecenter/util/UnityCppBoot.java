/*
 * Decides at startup whether a downloaded patch should replace the content shipped in the APK,
 * then loads the native Unity libraries and hands the chosen patch paths to native code. Patches
 * live in the visible files directory as a zip file "__patch_<version>.bin" and/or a directory
 * "__patch_<version>". A five-line "_patch_info_.txt" records the current and previous version of
 * each part. doPatch installs a patch and writes that record; on the next launch loadUnityMain
 * calls prepareForUpdateBeforeBoot, which picks the valid parts, deletes stale ones and rewrites
 * the record. All state is held in static fields filled by loadPatchInfo and the cached path
 * getters.
 */
package com.pelvovex.gamecenter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class UnityCppBoot
{
    // Main settings
    static final native void unityBoot(String packageName, String[] libZipAppSearchPaths, String libsZipPatchPath, String libPatchDir, String patchArchTempDir, boolean debug, boolean il2cppDebug);

    private static void logLoadLibUnityMainError(String errorMsg)
    {
        Log.e(TAG, "Failed to load 'libunity_boot.so'" + "\n\n" + errorMsg);
    }

    /**
     * Patch selection must run before the libraries load so that s_currentPatchFile and
     * s_currentPatchDir are set when unityBoot is called. A failed library load is only logged and
     * execution continues.
     */
    static final void loadUnityMain()
    {
        Context curContext = UnityPlayer.currentActivity.getApplicationContext();
        boolean patched = prepareForUpdateBeforeBoot(curContext);

        try {
            System.loadLibrary("unity_boot");
            System.loadLibrary("unity");
        }
        catch (UnsatisfiedLinkError e)
        {
            logLoadLibUnityMainError(e.toString());
        }
        catch (SecurityException unityLoadMainLibEx)
        {
            logLoadLibUnityMainError(unityLoadMainLibEx.toString());
        }

        // With no usable patch, unityBoot is skipped and the app boots from the APK content alone.
        if(!patched)
            return;

        final boolean debug = (curContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // IL2CPP debug output is turned on by the mere presence of a file named "log_info_on" in
        // the visible files directory; the file's content is never read.
        final boolean il2cppDebug = new File(getVisiableFilesDir(curContext) + File.separator + "log_info_on").exists();
        unityBoot(curContext.getPackageName()
                , getNeedPatchZips(curContext)
                , s_currentPatchFile
                , s_currentPatchDir
                , getNativeLibsCacheDir(curContext)
                , debug
                , il2cppDebug
                );
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it returns the standard
     * per-package OBB folder, for example "<external>/Android/obb/com.x".
     */
    private static String GetExpansionFilePath(Context ctx)
    {
        String state = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(state))
            return null;
        return String.format("%s/Android/obb/%s",
                Environment.getExternalStorageDirectory().getPath(),
                ctx.getPackageName());
    }

    /**
     * Builds the archive search list passed to native code. The APK path always comes first,
     * followed by every regular ".obb" file in the expansion folder, in listFiles order.
     */
    private static String[] getNeedPatchZips(Context curContext)
    {
        ArrayList<String> zips = new ArrayList<String>();

        // add apk path
        Log.d(TAG, curContext.getApplicationInfo().sourceDir);
        zips.add(curContext.getApplicationInfo().sourceDir);

        // add obb path
        String expFilePath = GetExpansionFilePath(curContext);
        if(expFilePath != null)
        {
            File expFileFolder = new File(expFilePath);
            Log.d(TAG, expFilePath);

            if(expFileFolder.exists() && expFileFolder.isDirectory())
            {
                Log.d(TAG, expFilePath);
                File[] expFiles = expFileFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if(pathname.isFile() && pathname.getName().endsWith(".obb"))
                            return true;
                        return false;
                    }
                });

                for (File file : expFiles)
                {
                    zips.add(file.getPath());
                    Log.d(TAG, file.getPath());
                }
            }
        }
        return zips.toArray(new String[zips.size()]);
    }
    /**
     * Memoised in s_nativeLibsCacheDir. It tries, in order: "<internal files>/_libs_patch", then
     * the external files directory of type "_libs_patch", then a hand-built path. The result of
     * tryCreateDir is ignored, so the returned path may not exist.
     */
    private static String getNativeLibsCacheDir(Context curContext)
    {
        String cacheDir = s_nativeLibsCacheDir;

        if(cacheDir != null)
            return cacheDir;

        final String folderName = "_libs_patch";
        File file;
        try {
            file = curContext.getFilesDir();
            if(file != null)
            {
                s_nativeLibsCacheDir = file.getPath() + File.separator + folderName;
                tryCreateDir(s_nativeLibsCacheDir);
                return s_nativeLibsCacheDir;
            }

        }catch (Throwable e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        try {
            file = curContext.getExternalFilesDir(folderName);
            if(file != null)
            {
                s_nativeLibsCacheDir = file.getPath();
                tryCreateDir(s_nativeLibsCacheDir);
                return s_nativeLibsCacheDir;
            }
        }catch (Throwable e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        // With separator "/" and package "com.x", the format gives
        // "/data/data/com.x/files/_libs_patch"; %1$s is reused for each separator.
        s_nativeLibsCacheDir = String.format("%1$sdata%1$sdata%1$s%2$s%1$sfiles%1$s%3$s", File.separator, curContext.getPackageName(), folderName);
        tryCreateDir(s_nativeLibsCacheDir);
        return s_nativeLibsCacheDir;
    }

    // Get path
    private static String s_visiableFilesDir;
    private static String s_nativeLibsCacheDir;
    /**
     * Absolute path of the zip patch chosen at boot, or null when the APK content is used.
     */
    private static String s_currentPatchFile;
    private static String s_currentPatchDir;
    /**
     * Prefers external app storage over internal storage, so patches and the info file move to
     * internal storage if external storage is unavailable when the path is first computed.
     */
    private static String getVisiableFilesDir(Context context)
    {
        String filesPath = s_visiableFilesDir;

        if(filesPath != null)
            return filesPath;

        File file;
        try {
            file = context.getExternalFilesDir(null); // aquire external sdcard path
            if(file != null)
            {
                s_visiableFilesDir = file.getPath();
                return s_visiableFilesDir;
            }
        }catch (Throwable e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        try {
            file = context.getFilesDir(); // aquire internal files path
            if(file != null)
            {
                s_visiableFilesDir = file.getPath();
                return s_visiableFilesDir;
            }
        }catch (Throwable e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        // generate new path
        s_visiableFilesDir = String.format("%1$sdata%1$sdata%1$s%2$s%1$sfiles", File.separator, context.getPackageName());
        tryCreateDir(s_visiableFilesDir);

        return s_visiableFilesDir;
    }

    // version info
    private static String s_appVersion;
    /**
     * The version fields mirror the lines of the patch info file. loadPatchInfo can set them to
     * null when the file has fewer lines, which the TextUtils.isEmpty checks treat the same as "".
     */
    private static String s_patchDirVersion = "";
    private static String s_oldPatchDirVersion = "";
    private static String s_patchFileVersion = "";
    private static String s_oldPatchFileVersion = "";
    /**
     * True when the fifth line of the info file is empty or missing, meaning a boot has already
     * run with the current patch. A "0" there triggers one-time clearing of the il2cpp cache.
     */
    private static boolean s_patchInited;
    /**
     * Reads versionName once and caches it. It stays null if the lookup fails, and callers reject
     * an empty app version.
     */
    private static String _GetAppVersion()
    {
        if(s_appVersion == null)
        {
            try {
                    Context context = UnityPlayer.currentActivity.getApplicationContext();
                    s_appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "get appVersion error:" + e.getMessage(), e);
            }
        }

        return s_appVersion;
    }

    public static native String getArchAbi();

    // version check , version1 > version2 on return 1, version1 == version2 on return 0, version1 < version2 on return -1
    private static int _CompareVersion(String version1, String version2)
    {
        try {
            String[] version2array = version2.trim().split("\\.");
            String[] version1array = version1.trim().split("\\.");

            // check version1
            for(int i = 0, len = (version2array.length < version1array.length) ? version2array.length : version1array.length;i < len;i++)
            {
                if(Long.parseLong(version1array[i]) != Long.parseLong(version2array[i]))
                    return (Long.parseLong(version1array[i]) > Long.parseLong(version2array[i])) ? 1 : -1;
            }

            if(version1array.length == version2array.length)
                return 0;
            return (version1array.length > version2array.length) ? 1 : -1;
        }catch (Throwable e)
        {
            Log.e(TAG, "compare version error:" + e.getMessage(), e);
        }

        return -1;
    }

    ////////////////////////////////////////////////////////////
    // Patch update interface
    ////////////////////////////////////////////////////////////
    public static String getVersion()
    {
        Context curContext = UnityPlayer.currentActivity.getApplicationContext();
        // check apk version
        String finalVersion = _GetAppVersion();
        boolean patched;

        // check patched
        patched = loadPatchInfo(curContext);
        if(!patched)
            return finalVersion;

        // check if patch valid
        do {
            if(!TextUtils.isEmpty(s_patchFileVersion)&& _CompareVersion(s_patchFileVersion, finalVersion) == 1)
            {
                String patchPath = getPatchPath(curContext, s_patchFileVersion, false);
                File patchFile = new File(patchPath);
                if(patchFile.exists() && patchFile.isFile())
                {
                    finalVersion = s_patchFileVersion;
                    break;
                }
            }
        }while (false);

        do {
            if(!TextUtils.isEmpty(s_patchDirVersion)&& _CompareVersion(s_patchDirVersion, finalVersion) == 1)
            {
                String patchPath = getPatchPath(curContext, s_patchDirVersion, true);
                File patchDir = new File(patchPath);
                if(patchDir.exists() && patchDir.isDirectory())
                {
                    finalVersion = s_patchDirVersion;
                    break;
                }
            }
        }while (false);

        return finalVersion;
    }

    /**
     * Installs a patch for the next launch without touching the running one. The version must be
     * strictly newer than the app version. Each part is copied only if it is present and differs
     * from the version already recorded. The previous version of each replaced part is recorded as
     * "old", so prepareForUpdateBeforeBoot deletes it on the next boot.
     */
    public static boolean doPatch(String version, String zipPath, String softDirPath)
    {
        if(TextUtils.isEmpty(version))
        {
            Log.e(TAG , "version is empty");
            return false;
        }

        Context curContext = UnityPlayer.currentActivity.getApplicationContext();
        String appVersion = _GetAppVersion();

        Log.d(TAG , "appVersion:" + appVersion);

        // check apk version
        if(TextUtils.isEmpty(appVersion))
        {
            Log.e(TAG , "appVersion is empty");
            return false;
        }

        if(!(_CompareVersion(version, appVersion) == 1))
        {
            Log.e(TAG , "version:" + version + " <= appVersion:" + appVersion);
            return false;
        }

        // decide which parts to patch
        boolean zip = true;
        boolean flib = true;
        // If no info file exists, both parts stay eligible and the s_ fields keep their last
        // in-memory values.
        if(loadPatchInfo(curContext))
        {
            zip = TextUtils.isEmpty(s_patchFileVersion) || _CompareVersion(version, s_patchFileVersion) != 0;
            flib = TextUtils.isEmpty(s_patchDirVersion) || _CompareVersion(version, s_patchDirVersion) != 0;
        }

        // check zip
        if(!zip || TextUtils.isEmpty(zipPath))
        {
            zip = false;
        }
        else
        {
            File file = new File(zipPath);
            if(!file.exists())
            {
                Log.e(TAG , "new patch:" + zipPath + " not exists");
                zip = false;
            }
        }

        // check dir
        if(!flib || TextUtils.isEmpty(softDirPath))
        {
            flib = false;
        }else
        {
            File file = new File(softDirPath);
            if(!file.exists())
            {
                Log.w(TAG , "new patch dir:" + softDirPath + " not exists");
                flib = false;
            }else if(!file.isDirectory())
            {
                Log.w(TAG , "new patch dir:" + softDirPath + "is not directory");
                flib = false;
            }
        }

        // check all invalied
        if(!zip && !flib)
        {
            Log.e(TAG , "patch zip or dir all not exists");
            return false;
        }

        // copy zip
        if(zip && !copyfile(new File(zipPath), new File(getPatchPath(curContext, version, false)), true))
        {
            Log.e(TAG , "save patch:" + getPatchPath(curContext, version, false) + " fail");
            return false;
        }

        // copy dir
        if(flib)
        {
            File li = new File(softDirPath);
            File linew = new File(getPatchPath(curContext, version, true));
            if(linew.exists())
            {
                cleanDir(linew.getPath());
                linew.delete();
            }

            // copydir stops at the first failure and leaves a partial directory behind; the info
            // file is not updated in that case.
            if(!copydir(li, linew))
            {
                Log.e(TAG , "save patch dir:" + linew.getPath() + " fail");
                return false;
            }
        }

        // save patch info
        String finalZipVersion = zip ? version : s_patchFileVersion;
        String oldZipVersion = zip ? s_patchFileVersion : s_oldPatchFileVersion;
        String finalLibVersion = flib ? version : s_patchDirVersion;
        String oldLibVersion = flib ? s_patchDirVersion : s_oldPatchDirVersion;
        return savePatchInfo(curContext, finalZipVersion, oldZipVersion, finalLibVersion, oldLibVersion, false);
    }

    /**
     * With flib true the path is a directory "__patch_<version>"; otherwise it is a file
     * "__patch_<version>.bin", for example "__patch_1.2.bin".
     */
    private static String getPatchPath(Context context, String version, boolean flib)
    {
        return getVisiableFilesDir(context) + File.separator + "__patch_" + version + (flib ? "" : ".bin");
    }

    private static String getPatchInfoFile(Context context)
    {
        return getVisiableFilesDir(context) + File.separator + "_patch_info_.txt";
    }

    /**
     * Line order is: zip version, old zip version, dir version, old dir version, init marker.
     * Returns false if the file is missing or unreadable, leaving the s_ fields unchanged.
     */
    private static boolean loadPatchInfo(Context curContext)
    {
        final String patchInfoFilePath = getPatchInfoFile(curContext);
        try {
            if(!new File(patchInfoFilePath).exists())
                return false;
            FileReader file = new FileReader(patchInfoFilePath);
            BufferedReader reader = new BufferedReader(file);
            s_patchFileVersion = reader.readLine();
            s_oldPatchFileVersion = reader.readLine();
            s_patchDirVersion = reader.readLine();
            s_oldPatchDirVersion = reader.readLine();

            String line = reader.readLine();
            s_patchInited = TextUtils.isEmpty(line);
            reader.close();

            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Writes the same five-line layout that loadPatchInfo reads. The fifth line is "" when inited
     * is true and "0" otherwise. The old file is deleted before being rewritten.
     */
    private static boolean savePatchInfo(Context curContext, String finalZipVersion, String oldZipVersion, String finalLibVersion, String oldLibVersion, boolean inited)
    {
        try {
        StringBuilder sb = new StringBuilder(finalZipVersion).append('\n')
                    .append(oldZipVersion).append('\n')
                    .append(finalLibVersion).append('\n')
                    .append(oldLibVersion).append('\n')
                    .append(inited ? "" : "0");
            File file;
            final String patchInfoFilePath = getPatchInfoFile(curContext);
            file = new File(patchInfoFilePath);
            if (file.exists())
                file.delete();

            try (FileWriter fileWriter = new FileWriter(getPatchInfoFile(curContext))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }

            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    ////////////////////////////////////////////////////////////
    // Helper function
    ////////////////////////////////////////////////////////////

    private static final String TAG="UnityCppBoot";

    /**
     * Returns true only if at least one patch part is newer than the app version and present on
     * disk. Each part is compared with the app version independently, so a zip and a directory of
     * different versions can both be selected.
     */
    private static boolean prepareForUpdateBeforeBoot(Context curContext)
    {
        boolean patchSel = false;

        // check patched
        boolean patched = loadPatchInfo(curContext);
        if (!patched)
            return false;

        // check apk version
        String str_version = _GetAppVersion();
        Log.d(TAG , "appVersion:" + str_version);
        if (TextUtils.isEmpty(str_version))
            return false;

        // check use patch or original apk
        s_currentPatchFile = null;
        // do/while(false) is used only so that break can leave the block once the zip patch is
        // accepted.
        do {
            if (!TextUtils.isEmpty(s_patchFileVersion) && _CompareVersion(s_patchFileVersion, str_version) == 1) {
                s_currentPatchFile = getPatchPath(curContext, s_patchFileVersion, false);
                File patchFile = new File(s_currentPatchFile);
                if (patchFile.exists() && patchFile.isFile()) {
                    patchSel = true;
                    break;
                }else
                    s_currentPatchFile = null;
            }else
                s_currentPatchFile = null;
        } while (false);

        s_currentPatchDir = null;
        do {
            if (!TextUtils.isEmpty(s_patchDirVersion) && _CompareVersion(s_patchDirVersion, str_version) == 1) {
                s_currentPatchDir = getPatchPath(curContext, s_patchDirVersion, true);
                File patchDir = new File(s_currentPatchDir);
                if (patchDir.exists() && patchDir.isDirectory()) {
                    patchSel = true;
                    break;
                }else
                    s_currentPatchDir = null;
            }
        } while (false);

        // remove old
        if(!TextUtils.isEmpty(s_oldPatchFileVersion))
        {
            File delfile = new File(getPatchPath(curContext, s_oldPatchFileVersion, false));
            if(delfile.exists())
                delfile.delete();
        }

        if(!TextUtils.isEmpty(s_oldPatchDirVersion))
        {
            File dellib = new File(getPatchPath(curContext, s_oldPatchDirVersion, true));
            if (dellib.exists())
                cleanDir(dellib.getPath());
            if (dellib.exists())
                dellib.delete();
        }

        // first boot after patching: clear il2cpp cache
        if(!s_patchInited)
        {
            String il2cppPath = getVisiableFilesDir(curContext) + File.separator + "il2cpp";
            File dellib = new File(il2cppPath);
            if(dellib.exists() && dellib.isDirectory())
            {
                cleanDir(il2cppPath);
                dellib.delete();
            }
        }

        // clear invalied
        if(!patchSel)
        {
            if(!TextUtils.isEmpty(s_patchFileVersion)) {
                File delfile = new File(getPatchPath(curContext, s_patchFileVersion, false));
                if (delfile.exists())
                    delfile.delete();
            }

            if(!TextUtils.isEmpty(s_patchDirVersion)) {
                File delfile = new File(getPatchPath(curContext, s_patchDirVersion, true));
                if (delfile.exists())
                    cleanDir(delfile.getPath());
                if (delfile.exists())
                    delfile.delete();
            }

            {
                // clean info
                File delfile = new File(getPatchInfoFile(curContext));
                if (delfile.exists())
                    delfile.delete();
            }
            return false;
        }

        // Rewriting with empty "old" entries and inited=true makes the deletion and il2cpp
        // clearing above happen only once per installed patch.
        savePatchInfo(curContext, s_patchFileVersion, "", s_patchDirVersion, "", true);
        return true;
    }

    /**
     * Deletes everything inside the directory, depth first, but keeps the directory itself;
     * callers delete it afterwards.
     */
    private static void cleanDir(String dirpath)
    {
        File dir = new File(dirpath);
        if(dir.exists() && dir.isDirectory())
        {
            for(File file : dir.listFiles())
            {
                if(file.isDirectory())
                    cleanDir(file.getPath());
                file.delete();
            }
        }
    }

    /**
     * Returns true only if the path exists as a directory afterwards; an existing regular file at
     * that path yields false.
     */
    private static boolean tryCreateDir(String dirpath)
    {
        File dir = new File(dirpath);
        if(!dir.exists() && !dir.mkdirs())
            return false;
        if(dir.exists() && dir.isDirectory())
            return true;
        return false;
    }

    /**
     * Recursively mirrors src into dest, creating missing directories and overwriting files. It
     * returns false at the first entry that fails, leaving earlier copies in place.
     */
    private static boolean copydir(File src, File dest)
    {
        if(!src.exists())
            return false;

        if(!src.isDirectory())
            return false;

        if(!dest.exists())
            dest.mkdirs();

        for (File srcFile : src.listFiles())
        {
            if (srcFile.isDirectory())
            {
                if (!copydir(srcFile, new File(dest.getPath() + File.separator + srcFile.getName())))
                    return false;
            }
            else if (!copyfile(srcFile, new File(dest.getPath() + File.separator + srcFile.getName()), true))
                return false;
        }

        return true;
    }

    /**
     * When noCheck is true, any existing dest is deleted before the copy. The source must be a
     * readable regular file, and the destination's parent directories are created if missing. Any
     * stream exception is logged and returns false, which may leave a partial dest.
     */
    private static boolean copyfile(File src , File dest , Boolean noCheck)
    {
        if(!src.exists())
            return false;
        if(!src.isFile())
            return false;
        if(!src.canRead())
            return false;
        if(!dest.getParentFile().exists())
            dest.getParentFile().mkdirs();
        if(dest.exists() && noCheck)
            dest.delete();

        try (FileInputStream is = new FileInputStream(src);
             FileOutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];

            int length;
            // The loop stops when read returns -1 at end of file; a 1 KB buffer is reused for
            // every chunk.
            while((length = is.read(buffer)) > 0){
                os.write(buffer, 0, length);
            }

        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }
        return true;
    }
}
