package net.ixbetra.fft;

import net.ixbetra.util.ProgressNotifier;

/**
 * Implementation of a Cooley–Tukey fast fouier transform algorithm. The
 * algorithm will run in O(N*log(N)) time, however it requires the input signal
 * to have a length power of two.
 *
 */
public class FFT1 extends FourierTransform1D {

    private final int length;

    /**
     * Constructs a fft for signals of a specified length.
     * @param length signal length. This must be a power of two.
     */
    public FFT1(int length) {
        // The base-2 logarithm must have no fractional part. Example: 8 gives 3.0 and passes; 6
        // gives about 2.58 and throws.
        this.length = length;
        double logResult = Math.log(length) / Math.log(2);
        if (logResult % 1d != 0.0) {
            throw new IllegalArgumentException("This implemetation of the fast"+
            "fourier transform expects a power of two"+
            "lwngth signal.");
        }
    }

    @Override
    public void transform(ComplexSignal signal, ProgressNotifier notifier) {
        // The root comes from length, so the signal's width must match the length given to the
        // constructor.
        float[] unityRoot = computeUnityRoot(length);
        fft(signal.getRealPart(), signal.getImaginaryPart(), signal.width, 0, unityRoot);
    }

    @Override
    public void inverseTransform(ComplexSignal signal, ProgressNotifier notifier) {
        float[] aReal = signal.getRealPart();
        float[] aImag = signal.getImaginaryPart();
        // Scales by 1/length first, then runs the forward recursion with the conjugate root. The
        // result inverts transform up to float rounding.
        float dividerReal = 1.f/signal.length;

        for (int i = 0; i < signal.length; i++) {
            aReal[i] *= dividerReal;
            aImag[i] *= dividerReal;
        }

        float[] wInverse = computeUnityRoot(signal.length);
        // Negating the sine gives the conjugate root. computeUnityRoot returns a fresh array, so
        // nothing else sees the change.
        wInverse[1] *= -1;
        fft(aReal, aImag, signal.length, 0, wInverse);
    }

    /**
     * n must be a power of two; at n = 1 nothing happens. Butterflies combine the two halves, each
     * half is transformed with w squared, and merge then reorders the result.
     */
    private void fft(float[] aReal, float[] aImag, int n, int lo, float[] w) {
        // this implementation only works if n is a power of 2
        float vReal = w[0];
        float vImag = w[1];
        if (n > 1) {
            int m = n / 2;
            float zReal = 1.f;
            float zImag = 0.f;
            for (int i = lo; i < lo + m; i++) {
                // h = a[i] - a[i+m]. a[i] becomes the sum and a[i+m] becomes h * z, with z =
                // w^(i-lo).
                float hReal = aReal[i] - aReal[i + m];
                float hImag = aImag[i] - aImag[i + m];
                aReal[i] += aReal[i + m];
                aImag[i] += aImag[i + m];
                aReal[i + m] = hReal*zReal - hImag*zImag;
                aImag[i + m] = hReal*zImag + hImag*zReal;
                float temp = zReal * vReal - zImag * vImag;
                zImag = zReal * vImag + zImag * vReal;
                zReal = temp;
            }
            float[] v = new float[2];
            // w squared is the root for the half-length transforms.
            v[0] = vReal*vReal - vImag*vImag;
            v[1] = vReal*vImag + vImag*vReal;
            fft(aReal, aImag, m, lo, v);
            fft(aReal, aImag, m, lo + m, v);
            merge(aReal, aImag, n, lo);
        }
    }

    /**
     * Interleaves the halves: the first half goes to even positions, the second to odd ones.
     * Example n = 4: [a0, a1, b0, b1] becomes [a0, b0, a1, b1].
     */
    private void merge(float[] aReal, float[] aImag, int n, int lo) {
        int m = n / 2;
        float[] bReal = new float[m];
        float[] bImag = new float[m];
        int i;
        for (i = 0; i < m; i++) {
            // The odd-position writes overwrite the first half, so it is saved here first.
            bReal[i] = aReal[lo + i];
            bImag[i] = aImag[lo + i];
        }
        for (i = 0; i < m; i++) {
            // Ascending i never writes over a second-half element that is still waiting to move.
            aReal[lo + i + i + 1] = aReal[lo + i + m];
            aImag[lo + i + i + 1] = aImag[lo + i + m];
        }
        for (i = 0; i < m; i++) {
            aReal[lo + i + i] = bReal[i];
            aImag[lo + i + i] = bImag[i];
        }
    }
}
