/*
 * Loads one JNI shared library at most once per instance and exposes its static native methods
 * through instance wrappers that refuse to call into native code until loading has succeeded. The
 * loader tries a caller-supplied directory first, then the system library path. Under a lock named
 * after the library file, it then tries the app's private files/lib/<arch> directory, where the
 * file may be installed or extracted from the APK, and finally the platform's native library
 * directory. The result is kept in loadState, so every wrapper shares one outcome and a failed
 * load is never retried.
 */
package com.qihoo.cleandroid.sdk.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import clear.sdk.FilePermissionUtils;
import clear.sdk.NativeLibInstaller;

import com.qihoo.cleandroid.sdk.i.plugins.INativeFuncs;
import com.qihoo.cleandroid.sdk.utils.ArchUtils;
import com.qihoo.cleandroid.sdk.utils.JavaProcessLock;
import com.qihoo.cleandroid.sdk.utils.ZipUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

/**
 * Every interface method follows the same pattern: it checks nativeLibLoaded() and returns a fixed
 * fallback value instead of calling a native method that might not be bound.
 */
public class NativeFuncsImpl implements INativeFuncs {

    private static final String TAG = "NativeFuncsImpl";

    /**
     * Lazily created singleton. Writes happen inside the synchronized getInstance, and volatile
     * makes the published reference visible to other threads.
     */
    private static volatile NativeFuncsImpl instance = null;
    /**
     * Context from the first getInstance call. It is used for the files directory, the APK path,
     * application info and the lock, so later contexts passed to getInstance are ignored.
     */
    private Context context = null;
    /**
     * 全文件名
     */
    private final String fullLibFileName = "libmobilesafe360_clear-jni-6.7.so";
    /**
     * 全文件名去除最后的".so"
     */
    private final String libName = "mobilesafe360_clear-jni-6.7";
    /**
     * 基文件名（全文件名去除版本号和".so"）
     */
    private final String libBaseName = "mobilesafe360_clear-jni";
    /**
     * = 0: 空闲(未加载，未尝试加载)
     * = 1: 已尝试加载（正在加载或加载失败）
     * = 2: 加载成功
     */
    private volatile int loadState = 0;
    /**
     * Shared by every load attempt of this instance. Its name is derived from the library file
     * name, so it is tied to this library file.
     */
    private JavaProcessLock processLock = new JavaProcessLock(fullLibFileName + ".locker");
    /**
     * Only read while loadState is still 0, so a directory set after the first load attempt has no
     * effect.
     */
    private String customLibPath = "";

    /**
     * Class-level synchronization ensures two threads racing on the first call cannot create two
     * instances.
     */
    public static synchronized INativeFuncs getInstance(Context context) {
        if (instance == null) {
            instance = new NativeFuncsImpl(context);
        }
        return instance;
    }

    private NativeFuncsImpl(Context context) {
        this.context = context;
        setCustomLibPath("");
    }

    /**
     * Not synchronized. It must be called before the first tryLoadNativeLib or wrapper call to
     * influence loading.
     */
    public void setCustomLibPath(String customLibPath) {
        this.customLibPath = customLibPath;
    }

    /**
     * Because loadNativeLib only works when loadState is 0, a second call after any attempt just
     * reports the stored result without retrying.
     */
    @Override
    public boolean tryLoadNativeLib() {
        return loadNativeLib();
    }

    /**
     * The unsynchronized volatile read skips the lock in the common case. When the state is 0,
     * loadNativeLib rechecks it under the monitor, so only one thread performs the load.
     */
    @Override
    public boolean nativeLibLoaded() {
        if (loadState == 0) {
            return loadNativeLib();
        } else {
            return isLibLoaded();
        }
    }

    /**
     * Synchronizing on the same monitor as loadNativeLib makes a caller that sees state 1 wait
     * until an in-progress load finishes, then read the final state.
     */
    private synchronized boolean isLibLoaded() {
        return (loadState == 2);
    }

    /**
     * Tries each source in a fixed order and stops at the first successful load. Every failure,
     * including thrown exceptions, is swallowed, so the method answers with a boolean rather than
     * an exception.
     */
    private boolean loadNativeLib() {
        synchronized (this) {
            if(loadState == 0) {
                // Set before any attempt so that failures leave the state at 1 permanently. Later
                // calls then skip straight to the final loadState check.
                loadState = 1;
                // 尝试加载 customLibPath 目录下的 so 文件
                if (!TextUtils.isEmpty(customLibPath)) {
                    // The custom directory is only used if it already holds a regular file with
                    // the exact versioned name.
                    final String libFilePath = customLibPath + File.separator + fullLibFileName;
                    if (new File(libFilePath).isFile()) {
                        if (loadLibraryFile(libFilePath)) {
                            loadState = 2;
                            return true;
                        }
                    }
                }
                // load from system library path
                if (loadSystemLibrary(libName)) {
                    // loadLibrary takes the name without the "lib" prefix and ".so" suffix, which
                    // is why libName is passed here rather than fullLibFileName.
                    loadState = 2;
                } else {
                    // load from local files
                    JavaProcessLock lock = null;
                    try {
                        // create files/
                        File filesDir = context.getFilesDir();
                        // eg. armeabi or armeabi-v7a
                        final String cpuArch = ArchUtils.getCPUArch();
                        // /data/data/pkg/files/lib
                        final String libDir = filesDir.getAbsolutePath() + File.separator + "lib";
                        // Assigned before timedLock so that the finally block unlocks it whenever
                        // this try block was entered.
                        lock = processLock;
                        // Held across directory creation, installation, extraction, cleanup and
                        // renaming, so these file operations on files/lib are done while the lock
                        // is held.
                        lock.timedLock(context, false, 20000);

                        // files/lib/
                        if (!ensureDir(libDir)) {
                            return false;
                        }

                        // files/lib/<arch>
                        final String folder = libDir + File.separator + cpuArch;
                        // The parent files/lib is ensured first because ensureDir uses mkdir,
                        // which does not create missing parents.
                        if (!ensureDir(folder)) {
                            return false;
                        }

                        // files/lib/<arch>/libxxx.so
                        final String libFilePath = folder + File.separator + fullLibFileName;
                        File finalFile = new File(libFilePath);
                        // Installation is attempted only when no file is present. Any error from
                        // the installer is ignored, and the isFile check below decides what
                        // happens next.
                        if (!finalFile.isFile()) {
                            try {
                                NativeLibInstaller.installLib(context, fullLibFileName, finalFile);
                            } catch (Throwable t) {
                            }
                        }

                        // files/lib/<arch>/xxx.so
                        if (finalFile.isFile() && loadLibraryFile(libFilePath)) {
                            // A load from the files directory succeeded, so the remaining
                            // fallbacks are skipped.
                            loadState = 2;
                            return true;
                        } else {
                            // 清理旧的库文件
                            cleanOldFiles(folder, libBaseName);

                            // The package code path is the APK, read here as a zip archive. Files
                            // whose names start with the library base name are removed just
                            // before, so the extraction starts from an empty slot.
                            final String codePath = context.getPackageCodePath();
                            // For example, with cpuArch "armeabi-v7a" the entry read from the APK
                            // is lib/armeabi-v7a/ followed by fullLibFileName.
                            final String libZipPath = "lib/" + cpuArch + File.separator + fullLibFileName;
                            // 从 APK 内拷贝文件 lib/arm/libxxx.so 到 files/lib/arm/libxxx.so
                            if (ZipUtil.extract(codePath, libZipPath, finalFile)) {
                                // 修改权限
                                FilePermissionUtils.setPermissions(libFilePath, 0755, -1, -1);

                                // Permissions 0755 are applied before loading. The -1 arguments
                                // are passed through to FilePermissionUtils unchanged.
                                if (loadLibraryFile(libFilePath)) {
                                    // 加载成功，退出
                                    loadState = 2;
                                    return true;
                                }

                                // 加载失败
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    // 加载失败，尝试重命名，并加载重命名后的库
                                    String ver = "." + Integer.toString(new Random().nextInt());
                                    // On platforms before API 18, the extracted file gets a new
                                    // name. For example, if nextInt returns 4821, it becomes
                                    // libName + ".4821" + ".so"; a negative draw yields a name
                                    // such as libName + ".-4821.so". The new name still starts
                                    // with libBaseName, so the next cleanOldFiles call removes it.
                                    File oldFile = new File(libFilePath);
                                    File newFile = new File(folder + File.separator + libName + ver + ".so");
                                    if (oldFile.renameTo(newFile) && loadLibraryFile(newFile.getAbsolutePath())) {
                                        loadState = 2;
                                        return true;
                                    }
                                }
                            }

                            // 尝试从应用的 native lib 目录加载
                            String nativeLibDir = getNativeLibDir(context);
                            // An empty result means the reflective lookup failed, and this last
                            // source is skipped.
                            if (!TextUtils.isEmpty(nativeLibDir)) {
                                final String nativeLibFilePath = nativeLibDir + File.separator + fullLibFileName;
                                if (new File(nativeLibFilePath).isFile()) {
                                    if (loadLibraryFile(nativeLibFilePath)) {
                                        loadState = 2;
                                        return true;
                                    }
                                }
                            }

                            // 多次加载均失败，放弃
                            return false;
                        }
                    } catch (Throwable e) {
                    } finally {
                        // Runs on every early return inside the try as well as after a swallowed
                        // exception. The method then falls through to return loadState == 2.
                        if (lock != null) {
                            lock.unlock();
                        }
                    }
                }
            }
            // 加载成功
            return loadState == 2;
        }
    }

    /**
     * 加载系统库
     *
     * @param soName 库短文件名
     * @return 是否成功
     */
    private static boolean loadSystemLibrary(String soName) {
        // Any Throwable, including UnsatisfiedLinkError when the library is not on the search
        // path, is turned into false.
        try {
            System.loadLibrary(soName);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 加载非系统库文件
     *
     * @param path 文件路径，不能为短名字符串
     * @return 是否成功
     */
    private static boolean loadLibraryFile(String path) {
        // Runtime.load requires an absolute file path. A short name such as libName would fail
        // here and return false.
        try {
            Runtime.getRuntime().load(path);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 获取 native lib 路径
     */
    private static String getNativeLibDir(Context context) {
        // Returns an empty string when any step fails, for example when a field is missing or not
        // public, because getField only finds public fields.
        String nativeLibDir = "";
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String abiLibDir = appInfo.nativeLibraryDir;
            // 通过反射读取 ApplicationInfo 的隐藏字段
            Field rootDirField = appInfo.getClass().getField("nativeLibraryRootDir");
            rootDirField.setAccessible(true);
            String nativeLibraryRootDir = (String) rootDirField.get(appInfo);
            Field requiresIsaField = appInfo.getClass().getField("nativeLibraryRootRequiresIsa");
            requiresIsaField.setAccessible(true);
            final boolean nativeLibraryRootRequiresIsa = (Boolean) requiresIsaField.get(appInfo);
            // When the root directory requires an instruction-set subdirectory, the ABI-specific
            // nativeLibraryDir is used; otherwise the root directory itself holds the libraries.
            if (nativeLibraryRootRequiresIsa) {
                nativeLibDir = abiLibDir;
            } else {
                nativeLibDir = nativeLibraryRootDir;
            }
        } catch (Throwable t) {
        }
        return nativeLibDir;
    }

    /**
     * 清理旧文件
     *
     * @param dirPath   文件夹路径
     * @param namePrefix 文件名前缀
     */
    private static void cleanOldFiles(String dirPath, String namePrefix) {
        // Deletes every regular file in the folder whose name starts with the prefix. This covers
        // the current versioned file, other versions and renamed copies with random suffixes. A
        // failed delete is only logged.
        final File dir = new File(dirPath);
        for (File tmpFile : dir.listFiles()) {
            if (tmpFile.isFile() && tmpFile.exists() && tmpFile.getName().startsWith(namePrefix)) {
                // 删除旧文件
                if (!tmpFile.delete()) {
                    Log.e(TAG, "cleanOldFiles " + tmpFile.getAbsolutePath() + " fails!");
                }
            }
        }
    }

    /**
     * 确保目录已经创建
     *
     * @param dir 目录路径
     * @return 是否已经存在或创建成功
     */
    private boolean ensureDir(String dir) {
        // Creates one directory level only. Permissions are set only when this call created the
        // directory, and an existing path is returned as true without further checks.
        final File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // 创建目录
            if (dirFile.mkdir()) {
                // 设置权限
                FilePermissionUtils.setPermissions(dir, 0755, -1, -1);
            }

            // 创建失败则放弃
            if (!dirFile.exists()) {
                return false;
            }

            // 创建后检查，也许存在同名文件
            if (!dirFile.isDirectory()) {
                return false;
            }
        }
        return true;
    }

    /**
     * From here on, each wrapper falls back to null for arrays and strings, false for booleans, 0
     * or 0L for counts, or -1 for some int results. It calls the static native method only after
     * nativeLibLoaded() confirms the library is bound.
     */
    @Override
    public byte[] native_f16(String path, int len) {
        if (!nativeLibLoaded())
            return null;
        return f16(path, len);
    }

    @Override
    public byte[] native_f17(String path) {
        if (!nativeLibLoaded())
            return null;
        return f17(path);
    }

    @Override
    public boolean native_f18(String path) {
        if (!nativeLibLoaded())
            return false;
        return f18(path);
    }

    @Override
    public long native_f19(String path) {
        if (!nativeLibLoaded())
            return 0L;
        return f19(path);
    }

    @Override
    public int native_f25(int state) {
        if (!nativeLibLoaded())
            return 0;
        return f25(state);
    }

    @Override
    public String native_f26(long value) {
        if (!nativeLibLoaded())
            return null;
        return f26(value);
    }

    @Override
    public String native_f27(long value) {
        if (!nativeLibLoaded())
            return null;
        return f27(value);
    }

    /**
     * Returns -1 when the library is unavailable, which differs from the 0 fallback used by
     * native_f25 and native_f40001, so callers must check the sentinel per method.
     */
    @Override
    public int native_f28(String str, int radix) {
        if (!nativeLibLoaded())
            return -1;
        return f28(str, radix);
    }

    @Override
    public int native_f29(String str, int radix) {
        if (!nativeLibLoaded())
            return -1;
        return f29(str, radix);
    }

    @Override
    public int native_f30(String str1, String str2) {
        if (!nativeLibLoaded())
            return -1;
        return f30(str1, str2);
    }

    @Override
    public int native_f31(String str, boolean flag) {
        if (!nativeLibLoaded())
            return -1;
        return f31(str, flag);
    }

    @Override
    public boolean native_f32(boolean enabled) {
        if (!nativeLibLoaded())
            return false;
        return f32(enabled);
    }

    @Override
    public byte[] native_f10000(byte[] data, int offset, int length, boolean flag) {
        if (!nativeLibLoaded())
            return null;
        return f10000(data, offset, length, flag);
    }

    @Override
    public byte[] native_f10001(byte[] data, int offset, int length, int mode, boolean flag) {
        if (!nativeLibLoaded())
            return null;
        return f10001(data, offset, length, mode, flag);
    }

    @Override
    public int native_f20001(String str) {
        if (!nativeLibLoaded())
            return -1;
        return f20001(str);
    }

    /**
     * Void wrappers return silently when the library is not loaded, so the caller gets no signal
     * that nothing was done.
     */
    @Override
    public void native_f20002(int value) {
        if (!nativeLibLoaded())
            return;
        f20002(value);
    }

    @Override
    public boolean native_f20003(String str, byte[] data) {
        if (!nativeLibLoaded())
            return false;
        return f20003(str, data);
    }

    @Override
    public boolean native_f20004(int id, String str) {
        if (!nativeLibLoaded())
            return false;
        return f20004(id, str);
    }

    @Override
    public byte[] native_f20005(int id, byte[] data) {
        if (!nativeLibLoaded())
            return null;
        return f20005(id, data);
    }

    @Override
    public byte[] native_f20006(int id, String str) {
        if (!nativeLibLoaded())
            return null;
        return f20006(id, str);
    }

    @Override
    public byte[] native_f20007(int index) {
        if (!nativeLibLoaded())
            return null;
        return f20007(index);
    }

    @Override
    public byte[] native_f20008(int start, int end) {
        if (!nativeLibLoaded())
            return null;
        return f20008(start, end);
    }

    @Override
    public byte[] native_f20009(int id) {
        if (!nativeLibLoaded())
            return null;
        return f20009(id);
    }

    @Override
    public byte[] native_f20010(int id, String key) {
        if (!nativeLibLoaded())
            return null;
        return f20010(id, key);
    }

    @Override
    public long native_f20011(int id) {
        if (!nativeLibLoaded())
            return 0L;
        return f20011(id);
    }

    @Override
    public void native_f20012(int id) {
        if (!nativeLibLoaded())
            return;
        f20012(id);
    }

    @Override
    public long native_f20013(int id) {
        if (!nativeLibLoaded())
            return 0L;
        return f20013(id);
    }

    @Override
    public void native_f20014(int id, byte[] value) {
        if (!nativeLibLoaded())
            return;
        f20014(id, value);
    }

    @Override
    public void native_f20015(int start, int end, byte[] value) {
        if (!nativeLibLoaded())
            return;
        f20015(start, end, value);
    }

    @Override
    public void native_f20016(int id, String key, byte[] value) {
        if (!nativeLibLoaded())
            return;
        f20016(id, key, value);
    }

    @Override
    public void native_f20017(int id) {
        if (!nativeLibLoaded())
            return;
        f20017(id);
    }

    @Override
    public void native_f20018(int id) {
        if (!nativeLibLoaded())
            return;
        f20018(id);
    }

    @Override
    public boolean native_f20019(int id) {
        if (!nativeLibLoaded())
            return false;
        return f20019(id);
    }

    @Override
    public boolean native_f30001(byte[] data) {
        if (!nativeLibLoaded())
            return false;
        return f30001(data);
    }

    @Override
    public byte[] native_f30002(byte[] data) {
        if (!nativeLibLoaded())
            return null;
        return f30002(data);
    }

    /**
     * Takes no arguments and returns 0 when the library is unavailable.
     */
    @Override
    public int native_f40001() {
        if (!nativeLibLoaded())
            return 0;
        return f40001();
    }

    /**
     * The Object argument is passed to native code unchanged, with no type check on the Java side.
     */
    @Override
    public int native_f40002(int id, Object context, byte[] data) {
        if (!nativeLibLoaded())
            return -1;
        return f40002(id, context, data);
    }

    @Override
    public void native_f40003(int id) {
        if (!nativeLibLoaded())
            return;
        f40003(id);
    }


    /**
     * a^n + b^n == c^n 对 n = 3 或 4 无正整数解，因此总是返回 false
     */
    public static boolean NeverTrue() {
        // Worked example: at 1000000010 ms, first = 1000000010 % 31 + 1 = 11 and exponent = 11 % 2
        // + 3 = 4. second is Math.round of a value in [0, 1), so 0 or 1, giving 1 or 2. With
        // second = 1, third = 12 / 2 + 1 = 7, and 14641 + 1 = 14642 differs from 2401. All values
        // are small enough that the doubles are exact.
        long first = Math.abs(System.currentTimeMillis()) % 31L + 1L;
        long second = Math.abs(Math.round(Math.random())) % 37L + 1L;
        long third = (first + second) / 2L + 1L;
        double exponent = first % 2L + 3L;
        return Math.pow(first, exponent) + Math.pow(second, exponent) == Math.pow(third, exponent);
    }


    static {
        // Because NeverTrue returns false, none of these calls run during class initialization.
        // Loading the class therefore does not require the library to be bound yet.
        if (NeverTrue()) {
            f16("", 0);
            f17("");
            f18("");
            f19("");
            f25(0);
            f26(0L);
            f27(0L);
            f28("", 0);
            f29("", 0);
            f30("", "");
            f31("", false);
            f10000(null, 0, 0, false);
            f10001(null, 0, 0, 0, false);
            f20001("");
            f20002(0);
            f20003("", null);
            f20004(0, "");
            f20005(0, null);
            f20006(0, "");
            f20007(0);
            f20008(0, 0);
            f20009(0);
            f20010(0, "");
            f20011(0);
            f20012(0);
            f20013(0);
            f20014(0, null);
            f20015(0, 0, null);
            f20016(0, "", null);
            f20017(0);
            f20018(0);
            f20019(0);
            f30001(null);
            f30002(null);
            f40001();
            f40002(0, null, null);
            f40003(0);
        }
    }

    /**
     * These static natives are resolved only after one of the load paths above succeeds. Calling
     * one directly before then throws UnsatisfiedLinkError, which the native_ wrappers avoid.
     */
    public static native byte[] f16(String name, int len);

    public static native byte[] f17(String path);

    public static native boolean f18(String path);

    public static native long f19(String path);

    public static native int f20001(String id);

    public static native void f20002(int value);

    public static native boolean f20003(String key, byte[] data);

    public static native boolean f20004(int id, String path);

    public static native byte[] f20005(int id, byte[] data);

    public static native byte[] f20006(int id, String key);

    public static native byte[] f20007(int index);

    public static native byte[] f20008(int idx, int length);

    public static native byte[] f20009(int id);

    public static native byte[] f20010(int id, String key);

    public static native long f20011(int id);

    public static native void f20012(int id);

    public static native long f20013(int id);

    public static native void f20014(int id, byte[] value);

    public static native void f20015(int id, int idx, byte[] value);

    public static native void f20016(int id, String key, byte[] value);

    public static native void f20017(int id);

    public static native void f20018(int id);

    public static native boolean f20019(int id);

    public static native int f25(int id);

    public static native String f26(long value);

    public static native String f27(long value);

    public static native int f28(String key, int value);

    public static native int f29(String key, int value);

    public static native int f30(String first, String second);

    public static native int f31(String key, boolean flag);

    public static native boolean f32(boolean flag);

    public static native byte[] f10000(byte[] data, int select, int step, boolean flag);

    public static native byte[] f10001(byte[] data, int select, int length, int step, boolean flag);

    public static native boolean f30001(byte[] data);

    public static native byte[] f30002(byte[] data);

    public static native int f40001();

    public static native int f40002(int id, Object obj, byte[] data);

    public static native void f40003(int id);
}
