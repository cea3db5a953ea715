/*
 * Declares the clean engine's native entry points as plain Java methods. The interface holds no
 * state and fixes no call order. The two leading methods report whether the library could be
 * loaded and whether it has been loaded. The numbered methods, used by their names as they stand,
 * fall into groups by signature: paths and strings with flags, byte arrays with offset and length,
 * integer ids with keys or values, whole byte arrays, and ids with a context object.
 */
package com.qihoo.cleandroid.sdk.i.plugins;

/**
 * The clean engine's native functions; NativeFuncsImpl loads them from the JNI library.
 */
public interface INativeFuncs {
    boolean tryLoadNativeLib();
    boolean nativeLibLoaded();
    byte[] native_f16(String path, int len);
    byte[] native_f17(String path);
    boolean native_f18(String path);
    long native_f19(String path);
    int native_f25(int state);
    String native_f26(long value);
    String native_f27(long value);
    int native_f28(String str, int radix);
    int native_f29(String str, int radix);
    int native_f30(String str1, String str2);
    int native_f31(String str, boolean flag);
    boolean native_f32(boolean enabled);
    byte[] native_f10000(byte[] data, int offset, int length, boolean flag);
    byte[] native_f10001(byte[] data, int offset, int length, int mode, boolean flag);
    int native_f20001(String str);
    void native_f20002(int value);
    boolean native_f20003(String str, byte[] data);
    boolean native_f20004(int id, String str);
    byte[] native_f20005(int id, byte[] data);
    byte[] native_f20006(int id, String str);
    byte[] native_f20007(int index);
    byte[] native_f20008(int start, int end);
    byte[] native_f20009(int id);
    byte[] native_f20010(int id, String key);
    long native_f20011(int id);
    void native_f20012(int id);
    long native_f20013(int id);
    void native_f20014(int id, byte[] value);
    void native_f20015(int start, int end, byte[] value);
    void native_f20016(int id, String key, byte[] value);
    void native_f20017(int id);
    void native_f20018(int id);
    boolean native_f20019(int id);
    boolean native_f30001(byte[] data);
    byte[] native_f30002(byte[] data);
    int native_f40001();
    int native_f40002(int id, Object context, byte[] data);
    void native_f40003(int id);
}
