/*
 * Stand-in for the platform library `systeminfo` (systeminfo.dll on Windows, libsysteminfo.dylib
 * on macOS), which can't be had on Linux: it answers from a host description file. It implements
 * every external function of NativeWindowsSystemInfoBridge and NativeMacOsSystemInfoBridge, with
 * the same answers for both, and reads the file named by the environment variable SYSTEMINFO_HOST
 * afresh at each call. The file holds plain name=value lines, where name is the native function's
 * name. Array elements are separated by '|' and an empty value is an empty array; a name that is
 * absent gives a null array or string, 0, or false. Numbers are read as C reads them, booleans
 * are true or false, and "\0" in a string stands for the NUL between command-line arguments. The
 * per-pid functions answer the element of the matching process array at the index of the pid in
 * nativeProcessPids; a pid that is not there gives a null name.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The value of `name` in the host file, newly allocated, or NULL where it is not there. */
static char *host_value(const char *name) {
    const char *path = getenv("SYSTEMINFO_HOST");
    FILE *file = path ? fopen(path, "r") : NULL;
    if (!file) return NULL;
    char *line = NULL, *found = NULL;
    size_t capacity = 0, length = strlen(name);
    ssize_t read;
    while (!found && (read = getline(&line, &capacity, file)) >= 0) {
        while (read > 0 && (line[read - 1] == '\n' || line[read - 1] == '\r')) line[--read] = '\0';
        if (strncmp(line, name, length) == 0 && line[length] == '=') found = strdup(line + length + 1);
    }
    free(line);
    fclose(file);
    return found;
}

/* An array value of the host file, split in place at each '|'. */
typedef struct {
    char *value;
    char **items;
    int count;
} list;

static list read_list(const char *name) {
    list l = {host_value(name), NULL, 0};
    if (!l.value) return l;
    l.count = *l.value ? 1 : 0;
    for (char *c = l.value; *c; c++) l.count += *c == '|';
    l.items = malloc(sizeof(char *) * (l.count + 1));
    char *item = l.value;
    for (int i = 0; i < l.count; i++) {
        l.items[i] = item;
        item = strchr(item, '|');
        if (item) *item++ = '\0';
    }
    return l;
}

static void free_list(list l) {
    free(l.items);
    free(l.value);
}

/* The index-th element of the array `name`, newly allocated, or NULL where there is none. */
static char *element(const char *name, int index) {
    list l = read_list(name);
    char *found = l.value && index >= 0 && index < l.count ? strdup(l.items[index]) : NULL;
    free_list(l);
    return found;
}

/* How one number or boolean of the host file is read, for single values and array elements alike. */
static jlong parse_long(const char *value) { return strtoll(value, NULL, 10); }
static jint parse_int(const char *value) { return strtol(value, NULL, 10); }
static jfloat parse_float(const char *value) { return strtof(value, NULL); }
static jboolean parse_boolean(const char *value) { return strcmp(value, "true") == 0; }

static int pid_index(jlong pid) {
    list pids = read_list("nativeProcessPids");
    int found = -1;
    for (int i = 0; i < pids.count && found < 0; i++) {
        if (parse_long(pids.items[i]) == pid) found = i;
    }
    free_list(pids);
    return found;
}

/* "\0" becomes the bytes C0 80, the NUL of modified UTF-8, which has the same length. */
static jstring new_string(JNIEnv *env, char *text) {
    for (char *c = text; c[0] && c[1]; c++) {
        if (c[0] == '\\' && c[1] == '0') {
            c[0] = (char) 0xC0;
            c[1] = (char) 0x80;
        }
    }
    return (*env)->NewStringUTF(env, text);
}

/* Scalars: each takes a value that host_value or element allocated, and frees it. */
static jstring to_string(JNIEnv *env, char *value) {
    jstring result = value ? new_string(env, value) : NULL;
    free(value);
    return result;
}

#define SCALAR(function, type, parse)                           \
    static type function(JNIEnv *env, char *value) {            \
        (void) env;                                             \
        type result = value ? parse(value) : 0;                 \
        free(value);                                            \
        return result;                                          \
    }
SCALAR(to_long, jlong, parse_long)
SCALAR(to_int, jint, parse_int)
SCALAR(to_float, jfloat, parse_float)
SCALAR(to_boolean, jboolean, parse_boolean)

static jobjectArray to_strings(JNIEnv *env, const char *name) {
    list l = read_list(name);
    if (!l.value) return NULL;
    jobjectArray array = (*env)->NewObjectArray(env, l.count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < l.count; i++) {
        jstring item = new_string(env, l.items[i]);
        (*env)->SetObjectArrayElement(env, array, i, item);
        (*env)->DeleteLocalRef(env, item);
    }
    free_list(l);
    return array;
}

#define NUMBERS(function, type, array_type, make, fill, parse)          \
    static array_type function(JNIEnv *env, const char *name) {         \
        list l = read_list(name);                                       \
        if (!l.value) return NULL;                                      \
        type *values = malloc(sizeof(type) * (l.count + 1));            \
        for (int i = 0; i < l.count; i++) values[i] = parse(l.items[i]); \
        array_type array = (*env)->make(env, l.count);                  \
        (*env)->fill(env, array, 0, l.count, values);                   \
        free(values);                                                   \
        free_list(l);                                                   \
        return array;                                                   \
    }
NUMBERS(to_longs, jlong, jlongArray, NewLongArray, SetLongArrayRegion, parse_long)
NUMBERS(to_ints, jint, jintArray, NewIntArray, SetIntArrayRegion, parse_int)
NUMBERS(to_floats, jfloat, jfloatArray, NewFloatArray, SetFloatArrayRegion, parse_float)
NUMBERS(to_booleans, jboolean, jbooleanArray, NewBooleanArray, SetBooleanArrayRegion, parse_boolean)

/* Each native function, once for each bridge object. */
#define EXPORT(type, name, params, expression)                                                        \
    JNIEXPORT type JNICALL Java_dev_obriria_systeminfo_windows_NativeWindowsSystemInfoBridge_##name params { \
        return expression;                                                                            \
    }                                                                                                 \
    JNIEXPORT type JNICALL Java_dev_obriria_systeminfo_macos_NativeMacOsSystemInfoBridge_##name params { \
        return expression;                                                                            \
    }
#define VALUE(type, convert, name) EXPORT(type, name, (JNIEnv *env, jobject self), convert(env, host_value(#name)))
#define ARRAY(type, convert, name) EXPORT(type, name, (JNIEnv *env, jobject self), convert(env, #name))
#define BY_PID(type, convert, name, array) \
    EXPORT(type, name, (JNIEnv *env, jobject self, jlong pid), convert(env, element(#array, pid_index(pid))))

VALUE(jstring, to_string, nativeOsName)
VALUE(jstring, to_string, nativeKernelVersion)
VALUE(jstring, to_string, nativeOsVersion)
VALUE(jstring, to_string, nativeLongOsVersion)
VALUE(jstring, to_string, nativeDistributionId)
VALUE(jstring, to_string, nativeHostName)
VALUE(jstring, to_string, nativeCpuArch)
VALUE(jlong, to_long, nativeUptime)
VALUE(jlong, to_long, nativeBootTime)

VALUE(jlong, to_long, nativeTotalMemory)
VALUE(jlong, to_long, nativeFreeMemory)
VALUE(jlong, to_long, nativeAvailableMemory)
VALUE(jlong, to_long, nativeUsedMemory)
VALUE(jlong, to_long, nativeTotalSwap)
VALUE(jlong, to_long, nativeFreeSwap)
VALUE(jlong, to_long, nativeUsedSwap)

VALUE(jint, to_int, nativeCpuCount)
ARRAY(jobjectArray, to_strings, nativeCpuNames)
ARRAY(jobjectArray, to_strings, nativeCpuVendorIds)
ARRAY(jobjectArray, to_strings, nativeCpuBrands)
ARRAY(jlongArray, to_longs, nativeCpuFrequencies)
ARRAY(jfloatArray, to_floats, nativeCpuUsages)
VALUE(jint, to_int, nativePhysicalCoreCount)
VALUE(jfloat, to_float, nativeGlobalCpuUsage)

VALUE(jint, to_int, nativeDiskCount)
ARRAY(jobjectArray, to_strings, nativeDiskNames)
ARRAY(jobjectArray, to_strings, nativeDiskFileSystems)
ARRAY(jobjectArray, to_strings, nativeDiskMountPoints)
ARRAY(jlongArray, to_longs, nativeDiskTotalSpaces)
ARRAY(jlongArray, to_longs, nativeDiskAvailableSpaces)
ARRAY(jobjectArray, to_strings, nativeDiskKinds)
ARRAY(jbooleanArray, to_booleans, nativeDiskRemovable)
ARRAY(jbooleanArray, to_booleans, nativeDiskReadOnly)

VALUE(jint, to_int, nativeComponentCount)
ARRAY(jobjectArray, to_strings, nativeComponentLabels)
ARRAY(jfloatArray, to_floats, nativeComponentTemperatures)
ARRAY(jfloatArray, to_floats, nativeComponentMaxTemperatures)
ARRAY(jfloatArray, to_floats, nativeComponentCriticalTemperatures)

VALUE(jint, to_int, nativeNetworkCount)
ARRAY(jobjectArray, to_strings, nativeNetworkNames)
ARRAY(jlongArray, to_longs, nativeNetworkReceivedBytes)
ARRAY(jlongArray, to_longs, nativeNetworkTransmittedBytes)
ARRAY(jlongArray, to_longs, nativeNetworkReceivedPackets)
ARRAY(jlongArray, to_longs, nativeNetworkTransmittedPackets)
ARRAY(jlongArray, to_longs, nativeNetworkErrorsReceived)
ARRAY(jlongArray, to_longs, nativeNetworkErrorsTransmitted)
ARRAY(jobjectArray, to_strings, nativeNetworkMacAddresses)
ARRAY(jlongArray, to_longs, nativeNetworkMtus)

VALUE(jint, to_int, nativeUserCount)
ARRAY(jobjectArray, to_strings, nativeUserNames)
ARRAY(jobjectArray, to_strings, nativeUserIds)
ARRAY(jobjectArray, to_strings, nativeUserGroupIds)
ARRAY(jobjectArray, to_strings, nativeUserGroups)

VALUE(jstring, to_string, nativeMotherboardName)
VALUE(jstring, to_string, nativeMotherboardVendor)
VALUE(jstring, to_string, nativeMotherboardVersion)
VALUE(jstring, to_string, nativeMotherboardSerial)
VALUE(jstring, to_string, nativeMotherboardAssetTag)

VALUE(jstring, to_string, nativeProductName)
VALUE(jstring, to_string, nativeProductFamily)
VALUE(jstring, to_string, nativeProductSerial)
VALUE(jstring, to_string, nativeProductSku)
VALUE(jstring, to_string, nativeProductUuid)
VALUE(jstring, to_string, nativeProductVersion)
VALUE(jstring, to_string, nativeProductVendor)

VALUE(jint, to_int, nativeProcessCount)
ARRAY(jlongArray, to_longs, nativeProcessPids)
ARRAY(jobjectArray, to_strings, nativeProcessNames)
ARRAY(jobjectArray, to_strings, nativeProcessExes)
ARRAY(jlongArray, to_longs, nativeProcessMemories)
ARRAY(jlongArray, to_longs, nativeProcessVirtualMemories)
ARRAY(jfloatArray, to_floats, nativeProcessCpuUsages)
ARRAY(jobjectArray, to_strings, nativeProcessStatuses)
ARRAY(jlongArray, to_longs, nativeProcessStartTimes)
ARRAY(jlongArray, to_longs, nativeProcessRunTimes)
ARRAY(jlongArray, to_longs, nativeProcessParentPids)
ARRAY(jobjectArray, to_strings, nativeProcessCmds)
ARRAY(jobjectArray, to_strings, nativeProcessCwds)
ARRAY(jobjectArray, to_strings, nativeProcessRoots)

BY_PID(jstring, to_string, nativeProcessByPidName, nativeProcessNames)
BY_PID(jstring, to_string, nativeProcessByPidExe, nativeProcessExes)
BY_PID(jlong, to_long, nativeProcessByPidMemory, nativeProcessMemories)
BY_PID(jlong, to_long, nativeProcessByPidVirtualMemory, nativeProcessVirtualMemories)
BY_PID(jfloat, to_float, nativeProcessByPidCpuUsage, nativeProcessCpuUsages)
BY_PID(jstring, to_string, nativeProcessByPidStatus, nativeProcessStatuses)
BY_PID(jlong, to_long, nativeProcessByPidStartTime, nativeProcessStartTimes)
BY_PID(jlong, to_long, nativeProcessByPidRunTime, nativeProcessRunTimes)
BY_PID(jlong, to_long, nativeProcessByPidParentPid, nativeProcessParentPids)
BY_PID(jstring, to_string, nativeProcessByPidCmd, nativeProcessCmds)
BY_PID(jstring, to_string, nativeProcessByPidCwd, nativeProcessCwds)
BY_PID(jstring, to_string, nativeProcessByPidRoot, nativeProcessRoots)

VALUE(jlong, to_long, nativeIdleTimeSeconds)

VALUE(jboolean, to_boolean, nativeBatteryPresent)
VALUE(jint, to_int, nativeBatteryCurrentCapacity)
VALUE(jint, to_int, nativeBatteryMaxCapacity)
VALUE(jint, to_int, nativeBatteryDesignCapacity)
VALUE(jboolean, to_boolean, nativeBatteryIsCharging)
VALUE(jboolean, to_boolean, nativeBatteryFullyCharged)
VALUE(jboolean, to_boolean, nativeBatteryExternalConnected)
VALUE(jlong, to_long, nativeBatteryTimeRemaining)
VALUE(jfloat, to_float, nativeBatteryTemperature)
VALUE(jint, to_int, nativeBatteryCycleCount)
VALUE(jfloat, to_float, nativeBatteryVoltage)
VALUE(jint, to_int, nativeBatteryAmperage)
VALUE(jstring, to_string, nativeBatteryManufacturer)
VALUE(jstring, to_string, nativeBatteryModelName)
VALUE(jstring, to_string, nativeBatterySerialNumber)

VALUE(jint, to_int, nativeGpuCount)
ARRAY(jobjectArray, to_strings, nativeGpuNames)
ARRAY(jlongArray, to_longs, nativeGpuVendorIds)
ARRAY(jlongArray, to_longs, nativeGpuDeviceIds)
ARRAY(jlongArray, to_longs, nativeGpuDedicatedVideoMemories)
ARRAY(jlongArray, to_longs, nativeGpuDedicatedSystemMemories)
ARRAY(jlongArray, to_longs, nativeGpuSharedSystemMemories)
ARRAY(jobjectArray, to_strings, nativeGpuDriverVersions)
ARRAY(jfloatArray, to_floats, nativeGpuTemperatures)
ARRAY(jfloatArray, to_floats, nativeGpuUsages)
ARRAY(jlongArray, to_longs, nativeGpuMemoryUsed)
ARRAY(jintArray, to_ints, nativeGpuCoreClocks)
ARRAY(jintArray, to_ints, nativeGpuMemoryClocks)
ARRAY(jfloatArray, to_floats, nativeGpuFanSpeeds)
ARRAY(jfloatArray, to_floats, nativeGpuPowerDraws)

VALUE(jboolean, to_boolean, nativeIsNetworkConnected)
VALUE(jint, to_int, nativeGetMeteredStatus)
