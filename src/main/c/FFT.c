/*
 * libFFT: the pitch finder behind TunerEngine.processSampleData.
 *
 * The buffer is 16-bit little-endian mono PCM. Its mean is removed, a Hann window applied and the
 * samples zero-padded to four times their count before a radix-2 FFT. The fundamental is the
 * lowest spectral peak that reaches thres times the strongest one, so a string whose second
 * harmonic is the louder still reads as its own note; a parabola through the log magnitudes of
 * that peak and its neighbours places it between bins. A buffer whose RMS level stays under
 * MIN_RMS holds no tone, and the result is then -1.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define MIN_HZ 30.0
#define MAX_HZ 1500.0
#define MIN_RMS 100.0
#define PADDING 4

static void fft(double *re, double *im, int n)
{
	int i, j, k, len;
	for (i = 1, j = 0; i < n; i++) {
		int bit = n >> 1;
		for (; j & bit; bit >>= 1)
			j ^= bit;
		j |= bit;
		if (i < j) {
			double t = re[i]; re[i] = re[j]; re[j] = t;
			t = im[i]; im[i] = im[j]; im[j] = t;
		}
	}
	for (len = 2; len <= n; len <<= 1) {
		double angle = -2 * M_PI / len;
		for (i = 0; i < n; i += len) {
			for (k = 0; k < len / 2; k++) {
				double wr = cos(angle * k), wi = sin(angle * k);
				double *ar = &re[i + k], *ai = &im[i + k];
				double *br = &re[i + k + len / 2], *bi = &im[i + k + len / 2];
				double xr = *br * wr - *bi * wi, xi = *br * wi + *bi * wr;
				*br = *ar - xr; *bi = *ai - xi;
				*ar += xr; *ai += xi;
			}
		}
	}
}

JNIEXPORT jdouble JNICALL Java_com_fennenex_afinadorlite_TunerEngine_processSampleData(
		JNIEnv *env, jobject self, jbyteArray sampleData, jint sampleRate, jfloat thres)
{
	int count = (*env)->GetArrayLength(env, sampleData) / 2;
	int n = 1, i, k, lo, hi;
	double mean = 0, power = 0, strongest = 0, result = -1;
	double *re, *im;
	jbyte *bytes;

	if (count < 4 || sampleRate <= 0)
		return -1;
	while (n < count * PADDING)
		n <<= 1;
	re = calloc(n, sizeof(double));
	im = calloc(n, sizeof(double));
	if (re == NULL || im == NULL) {
		free(re);
		free(im);
		return -1;
	}

	bytes = (*env)->GetByteArrayElements(env, sampleData, NULL);
	for (i = 0; i < count; i++) {
		re[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
		mean += re[i];
	}
	(*env)->ReleaseByteArrayElements(env, sampleData, bytes, JNI_ABORT);
	mean /= count;
	for (i = 0; i < count; i++) {
		re[i] -= mean;
		power += re[i] * re[i];
		re[i] *= 0.5 - 0.5 * cos(2 * M_PI * i / (count - 1));
	}

	if (sqrt(power / count) >= MIN_RMS) {
		fft(re, im, n);
		for (k = 0; k < n / 2; k++)
			re[k] = sqrt(re[k] * re[k] + im[k] * im[k]) + 1e-9;
		lo = (int) ceil(MIN_HZ * n / sampleRate);
		hi = (int) (MAX_HZ * n / sampleRate);
		if (hi > n / 2 - 2)
			hi = n / 2 - 2;
		for (k = lo; k <= hi; k++)
			if (re[k] > strongest)
				strongest = re[k];
		for (k = lo; k <= hi; k++) {
			if (re[k] >= thres * strongest && re[k] > re[k - 1] && re[k] >= re[k + 1]) {
				double a = log(re[k - 1]), b = log(re[k]), c = log(re[k + 1]);
				double shift = a - 2 * b + c == 0 ? 0 : 0.5 * (a - c) / (a - 2 * b + c);
				result = (k + shift) * sampleRate / n;
				break;
			}
		}
	}
	free(re);
	free(im);
	return result;
}
