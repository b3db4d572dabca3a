/*
 * Transforms a two-dimensional signal in place by running FFT1 over every row and then every
 * column. Each row or column is copied into a scratch ComplexSignal through the inherited
 * getRow/putRow/getCol/putCol, which all read the shared image field, so image is set before the
 * loops. createPowerOf2Image zero-pads a signal up to power-of-two sides so it can pass the size
 * checks.
 */
package net.ixbetra.fft;

import net.ixbetra.util.ProgressNotifier;

/**
 * Implementation of the two dimensional fast fourier transform. The
 * implementation is realized by using the more specialized one dimensional
 * cooley &mdash; tukey implementation applied to each row and column of
 * the signal.
 *
 */
public class FFT2
        extends FourierTransform2D {

    @Override
    public void transform(ComplexSignal inputData, ProgressNotifier notifier) {

        // validate the parameters
        if (!inputData.is2D()) {
            throw new IllegalArgumentException("Expected a two-dimensional signal.");
        }

        int M = inputData.width;
        int N = inputData.height;

        // Checked here so a bad height fails before any row is changed; otherwise FFT1(N) would
        // only throw after the row pass had already overwritten image.
        if (!isPowerOf2(M) || !isPowerOf2(N)) {
            throw new IllegalArgumentException("This implementation only supports power of two sized images.");
        }

        // we obviously want to use the same image
        image = inputData;

        FFT1 fft = new FFT1(M);
        ComplexSignal data = new ComplexSignal(M);

        for (int y = 0; y < N; y++) {
            getRow(y, data);
            fft.transform(data, null);
            putRow(y, data);
            // Progress runs from 0 to 0.5 over the rows and from 0.5 to 1 over the columns; for
            // example, N = 8 and y = 4 gives 0.25.
            if (notifier != null) notifier.setProgress("applying fft", (float)y/N/2.f);
        }

        // For a square image, the row transform and scratch buffer already fit the columns;
        // otherwise both are rebuilt for length N.
        if (N != M) {
            fft = new FFT1(N);
            data = new ComplexSignal(N);
        }

        for (int x = 0; x < M; x++) {
            getCol(x, data);
            fft.transform(data, null);
            putCol(x, data);
            if (notifier != null) notifier.setProgress("applying fft", .5f+(float)x/M/2.f);
        }
    }

    @Override
    public void inverseTransform(ComplexSignal inputData, ProgressNotifier notifier) {

        // validate the parameters
        if (!inputData.is2D()) {
            throw new IllegalArgumentException("Expected a two-dimensional signal.");
        }

        int M = inputData.width;
        int N = inputData.height;

        if (!isPowerOf2(inputData.width) || !isPowerOf2(inputData.height)) {
            throw new IllegalArgumentException("This implementation only supports power of two sized images.");
        }

        // we obviously want to use the same image
        image = inputData;

        FFT1 fft = new FFT1(M);
        ComplexSignal data = new ComplexSignal(inputData.width);

        for (int y = 0; y < N; y++) {
            getRow(y, data);
            // Each FFT1 inverse divides by its own length, so the row and column passes together
            // scale the result by 1/(M*N).
            fft.inverseTransform(data, null);
            putRow(y, data);
            if (notifier != null) notifier.setProgress("applying inverse fft", (float)y/N/2.f);
        }

        if (N != M) {
            fft = new FFT1(N);
            data = new ComplexSignal(N);
        }

        for (int x = 0; x < M; x++) {
            getCol(x, data);
            fft.inverseTransform(data, null);
            putCol(x, data);
            if (notifier != null) notifier.setProgress("applying inverse fft", .5f+(float)x/M/2.f);
        }
    }

    public ComplexSignal createPowerOf2Image(ComplexSignal inputData) {
        int origWidth = inputData.width;
        int origHeight = inputData.height;

        // Rounds each side up to a power of two: a width of 300 gives log2 ≈ 8.23, which rounds up
        // to 9, so 512.
        int newWidth = (int) Math.pow(2, Math.ceil(Math.log(origWidth) / Math.log(2)));
        int newHeight = (int) Math.pow(2, Math.ceil(Math.log(origHeight) / Math.log(2)));

        ComplexSignal signal = new ComplexSignal(newWidth, newHeight);

        float[] origReal = inputData.getRealPart();
        float[] origImag = inputData.getImaginaryPart();
        float[] destReal = signal.getRealPart();
        float[] destImag = signal.getImaginaryPart();

        // copy the original data into the top left corner of the padded signal
        for( int i = 0; i < origHeight; i++ ) {
            // Destination rows are newWidth apart, source rows origWidth apart; padded cells stay
            // zero from the new arrays.
            int offset = i * newWidth;
            for( int j = 0; j < origWidth; j++ ) {
                destReal[offset+j] = origReal[i*origWidth+j];
                destImag[offset+j] = origImag[i*origWidth+j];
            }
        }

        return signal;
    }

}
