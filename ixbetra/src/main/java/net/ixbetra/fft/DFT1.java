package net.ixbetra.fft;

import net.ixbetra.util.ProgressNotifier;

/**
 * Brute force implementation of a one dimensional discrete fourier transform as
 * given by the formula:
 *
 * <pre>
 *     &omega; = cos(2 &pi; u x /N) + i sin(2 &pi; u x /N)
 *     F(u) = &sum;<sub>x=0..N-1</sub> f(x) &omega;
 * </pre>
 *
 */
public class DFT1
        extends FourierTransform1D {

    /**
     * Precalculated cosine and sine values of the vandermonde matrix for the
     * dft, indexed by (u * x) modulo the signal length.
     */
    float[] _cosinusMatrix = {};
    /**
     * Both tables start empty, so the first transform always builds them.
     */
    float[] _sinusMatrix = {};

    /**
     * Builds the vandermonde matrix used in the dft equation and stores it in
     * _cosinusMatrix and _sinusMatrix.
     */
    protected void buildVandermondeMatrix(int width) {
        // Entry i holds cos(2*pi*i/N) and sin(2*pi*i/N). For N = 4 the cosines are 1, 0, -1, 0 and
        // the sines are 0, 1, 0, -1, up to float rounding.
        _cosinusMatrix = new float[width];
        for (int i = 0; i < width; i++) {
            _cosinusMatrix[i] = (float) Math.cos(2 * Math.PI * i / width);
        }
        _sinusMatrix = new float[width];
        for (int i = 0; i < width; i++) {
            _sinusMatrix[i] = (float) Math.sin(2 * Math.PI * i / width);
        }
    }

    @Override
    public void transform(ComplexSignal signal, ProgressNotifier notifier) {

        // build the vandermonde matrix if required
        if (signal.length != _cosinusMatrix.length) {
            buildVandermondeMatrix(signal.length);
        }

        // backup the input signal
        ComplexSignal copy = signal.copy();
        float gRe[] = copy.getRealPart();
        float gIm[] = copy.getImaginaryPart();

        // get references to the underlying data
        float fRe[] = signal.getRealPart();
        float fIm[] = signal.getImaginaryPart();

        int M = signal.length;

        for (int u = 0; u < M; u++) {
            float sumRe = 0.f;
            float sumIm = 0.f;
            for (int x = 0; x < M; x++) {
                float gxRe = gRe[x];
                float gxIm = gIm[x];
                // The angle 2*pi*u*x/M repeats every M steps, so (u*x) mod M indexes the table.
                // Example: M = 4, u = 3, x = 2 gives k = 2. The product is taken in long, since u*x
                // passes the int range once M exceeds 46341.
                int k = (int) ((long) u * x % M);
                float uxCosPhi = _cosinusMatrix[k];
                float uxSinPhi = _sinusMatrix[k];
                // Complex product g(x) * (cos + i sin), the positive exponent of the class
                // formula.
                sumRe += gxRe * uxCosPhi - gxIm * uxSinPhi;
                sumIm += gxRe * uxSinPhi + gxIm * uxCosPhi;
            }
            fRe[u] = sumRe;
            fIm[u] = sumIm;
            // Progress runs from 0 to (M-1)/M and never reports 1.
            if (notifier != null) {notifier.setProgress("applying dft", (float)u/M);}
        }
    }

    @Override
    public void inverseTransform(ComplexSignal signal, ProgressNotifier notifier) {
        // build the vandermonde matrix if required
        if (signal.length != _cosinusMatrix.length) {
            buildVandermondeMatrix(signal.length);
        }

        // backup the input signal
        ComplexSignal copy = signal.copy();
        float gRe[] = copy.getRealPart();
        float gIm[] = copy.getImaginaryPart();

        // get references to the underlying data
        float fRe[] = signal.getRealPart();
        float fIm[] = signal.getImaginaryPart();

        int M = signal.length;

        for (int u = 0; u < M; u++) {
            float sumRe = 0.f;
            float sumIm = 0.f;
            for (int x = 0; x < M; x++) {
                // Dividing by M and negating the sine make this the inverse. transform followed by
                // inverseTransform returns the input up to float rounding.
                float gxRe = gRe[x] / M;
                float gxIm = gIm[x] / M;
                int k = (int) ((long) u * x % M);
                float uxCosPhi = _cosinusMatrix[k];
                float uxSinPhi = -_sinusMatrix[k];
                sumRe += gxRe * uxCosPhi - gxIm * uxSinPhi;
                sumIm += gxRe * uxSinPhi + gxIm * uxCosPhi;
            }
            fRe[u] = sumRe;
            fIm[u] = sumIm;
            if (notifier != null) {notifier.setProgress("applying inverse DFT", (float)u/M);}
        }
    }
}
