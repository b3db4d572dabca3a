package net.ixbetra.fft;

import net.ixbetra.util.ProgressNotifier;

/**
 * Brute force implementation of a two dimensional discrete fourier transform
 * that simply uses the {@link DFT1} class to transform each row and column of the
 * array. The resulting time complexity is O(M²*N+N²*M) in contrast to the
 * O(M²N²) time complexity required by a naive DFT operating on the whole image
 * at once.
 *
 */
public class DFT2
        extends FourierTransform2D {

    /**
     * Transforms in place: every row first, then every column.
     */
    @Override
    public void transform(ComplexSignal inputData, ProgressNotifier notifier) {

        // validate the parameters
        if (!inputData.is2D()) {
            throw new IllegalArgumentException("Expected a two-dimensional signal.");
        }

        int M = inputData.width;
        int N = inputData.height;

        // getRow, putRow, getCol and putCol work on this field, so it must be set before the
        // loops.
        image = inputData;

        DFT1 dft = new DFT1();
        // One buffer of length M is reused for every row.
        ComplexSignal data = new ComplexSignal(M);

        for (int y = 0; y < N; y++) {
            getRow(y, data);
            dft.transform(data, null);
            putRow(y, data);
            // Rows report progress 0 to 0.5, columns 0.5 to 1.
            if (notifier != null) notifier.setProgress("applying dft", (float)y/N/2.f);
        }

        // Columns have N elements and need a buffer of that length. For a square signal the row
        // buffer and its cached tables are reused.
        if (N != M) {
            dft = new DFT1();
            data = new ComplexSignal(N);
        }

        for (int x = 0; x < M; x++) {
            getCol(x, data);
            dft.transform(data, null);
            putCol(x, data);
            if (notifier != null) notifier.setProgress("applying dft", .5f+(float)x/M/2.f);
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

        // we obviously want to use the same image
        image = inputData;

        DFT1 dft = new DFT1();
        ComplexSignal data = new ComplexSignal(inputData.width);

        // Each one-dimensional inverse divides by its own length, so the whole pass scales by
        // 1/(M*N).
        for (int y = 0; y < N; y++) {
            getRow(y, data);
            dft.inverseTransform(data, null);
            putRow(y, data);
            if (notifier != null) notifier.setProgress("applying inverse dft", (float)y/N/2.f);
        }

        if (N != M) {
            dft = new DFT1();
            data = new ComplexSignal(N);
        }

        for (int x = 0; x < M; x++) {
            getCol(x, data);
            dft.inverseTransform(data, null);
            putCol(x, data);
            if (notifier != null) notifier.setProgress("applying inverse dft", .5f+(float)x/M/2.f);
        }

    }

}
