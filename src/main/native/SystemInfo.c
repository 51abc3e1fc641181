/* JNI side of org.evlador.SystemInfo: disk serial, processor ID and clock on Linux, x86 and aarch64. */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#if defined(__x86_64__) || defined(__i386__)
#include <cpuid.h>
#endif

/* first line of a file without its line end and trailing blanks; 0 when empty or missing */
static int readLine(const char *path, char *buf, int size) {
	FILE *f = fopen(path, "r");
	int len;
	buf[0] = '\0';
	if (f == NULL) {
		return 0;
	}
	if (fgets(buf, size, f) == NULL) {
		buf[0] = '\0';
	}
	fclose(f);
	len = strlen(buf);
	while (len > 0 && strchr(" \t\r\n", buf[len - 1]) != NULL) {
		buf[--len] = '\0';
	}
	return len > 0;
}

/* serial of the first disk under /sys/block that reports one */
JNIEXPORT jstring JNICALL Java_org_evlador_SystemInfo_getHDiskID(JNIEnv *env, jclass cls) {
	struct dirent **disks;
	char path[512], serial[256] = "";
	int i, n = scandir("/sys/block", &disks, NULL, alphasort);
	for (i = 0; i < n; i++) {
		if (serial[0] == '\0' && disks[i]->d_name[0] != '.') {
			snprintf(path, sizeof(path), "/sys/block/%s/serial", disks[i]->d_name);
			if (!readLine(path, serial, sizeof(serial))) {
				snprintf(path, sizeof(path), "/sys/block/%s/device/serial", disks[i]->d_name);
				readLine(path, serial, sizeof(serial));
			}
		}
		free(disks[i]);
	}
	if (n >= 0) {
		free(disks);
	}
	return (*env)->NewStringUTF(env, serial);
}

/* x86: CPUID leaf 1 as EDX then EAX (ProcessorId); aarch64: MIDR_EL1; 16 upper-case hex digits */
JNIEXPORT jstring JNICALL Java_org_evlador_SystemInfo_getCPUID(JNIEnv *env, jclass cls) {
	char id[17];
#if defined(__x86_64__) || defined(__i386__)
	unsigned int eax = 0, ebx = 0, ecx = 0, edx = 0;
	__get_cpuid(1, &eax, &ebx, &ecx, &edx);
	snprintf(id, sizeof(id), "%08X%08X", edx, eax);
#elif defined(__aarch64__)
	unsigned long midr;
	__asm__ volatile("mrs %0, midr_el1" : "=r"(midr));
	snprintf(id, sizeof(id), "%016lX", midr);
#else
#error "SystemInfo.c is written for x86 and aarch64"
#endif
	return (*env)->NewStringUTF(env, id);
}

/* whole MHz from "cpu MHz" in /proc/cpuinfo, else from cpu0's cpuinfo_max_freq (kHz) */
JNIEXPORT jstring JNICALL Java_org_evlador_SystemInfo_getCPUSpeed(JNIEnv *env, jclass cls) {
	char line[256], speed[32] = "";
	double mhz;
	FILE *f = fopen("/proc/cpuinfo", "r");
	while (f != NULL && speed[0] == '\0' && fgets(line, sizeof(line), f) != NULL) {
		if (sscanf(line, "cpu MHz : %lf", &mhz) == 1) {
			snprintf(speed, sizeof(speed), "%ld", (long) (mhz + 0.5));
		}
	}
	if (f != NULL) {
		fclose(f);
	}
	if (speed[0] == '\0' && readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", line, sizeof(line))) {
		snprintf(speed, sizeof(speed), "%ld", atol(line) / 1000);
	}
	return (*env)->NewStringUTF(env, speed);
}
