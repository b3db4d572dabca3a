package net.ixbetra.fft;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import net.ixbetra.util.ProgressNotifier;

import org.apache.log4j.Logger;

/**
 * Two-dimensional transforms run a one-dimensional transform over each row and then each column of
 * image. Data is stored row-major (y * width + x).
 */
public abstract class FourierTransform2D
        extends FourierTransform {

    private static final Logger log = Logger.getLogger(FourierTransform2D.class);

    /**
     * Convenience method for shifting the power spectrum so it is centered at
     * <b>f(x,y) = f(M/2, N/2)</b> instead of <b>f(x,y) = f(0,0)</b>.
     *
     * @param pixels the pixel data of which the power should be shiftet
     * @param width the width of the image
     * @param height the height of the image
     */
    public static void shiftQuadrants(byte[] pixels, int width, int height) {
        int w2 = width / 2;
        int h2 = height / 2;
        int h2w = h2 * width;
        int bandOffset;
        byte cache;

        for (int i = 0; i < pixels.length / 2; i++) {
            // Left-half columns pair with columns width/2 to the right, right-half columns with
            // columns width/2 to the left.
            bandOffset = i % width >= w2 ? -w2 : w2;
            if (i / width >= h2) {
                cache = pixels[i];
                pixels[i] = pixels[i - h2w + bandOffset];
                pixels[i - h2w + bandOffset] = cache;
            } else {
                cache = pixels[i];
                pixels[i] = pixels[i + h2w + bandOffset];
                pixels[i + h2w + bandOffset] = cache;
            }
        }
    }

    /**
     * Produces log-scaled magnitudes, quadrant-shifted, one byte per pixel.
     */
    public static BufferedImage fourierSignalToGrayscale(ComplexSignal frequencyImage) {

        int width = frequencyImage.width;
        int height = frequencyImage.height;

        log.info("Creating " + width + "x" + height + " grayscale image.");

        byte[] bytes = convertToBytes(frequencyImage);
        shiftQuadrants(bytes, width, height);


        // create a raster for creating the resulting grayscale image
        DataBuffer newBuffer = new DataBufferByte(bytes, bytes.length);
        // One 8-bit sample per pixel packed row by row, so bytes.length must be width * height.
        Raster newRaster = Raster.createPackedRaster(newBuffer, width, height, 8, new Point());

        // transfer the result to a new bufferedImage
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        image.setData(newRaster);
        return image;
    }

    public static BufferedImage realToGrayscale(ComplexSignal signal) {

        if (!signal.is2D()) {
            throw new IllegalArgumentException("Expected a two-dimensional signal here!");
        }

        int width = signal.width;
        int height = signal.height;

        log.info("Creating " + width + "x" + height + " grayscale image.");

        byte[] bytes = new byte[signal.length];

        float[] real = signal.getRealPart();

        for (int i = 0; i < signal.length; i++) {
            // A float becomes an int, truncated toward zero, and only the low 8 bits are kept.
            // Example: 300.7 -> 300 -> 44. Values 128 to 255 become negative bytes but still
            // display as 128 to 255.
            bytes[i] = (byte) real[i];
        }

        // create a raster for creating the resulting grayscale image
        DataBuffer newBuffer = new DataBufferByte(bytes, bytes.length);
        Raster newRaster = Raster.createPackedRaster(newBuffer, width, height, 8, new Point());

        // transfer the result to a new bufferedImage
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        image.setData(newRaster);
        return image;
    }

    /**
     * Only byte-backed rasters are accepted; any other type throws IllegalArgumentException. Color
     * pixels become gray levels. The imaginary part stays 0.
     */
    public static ComplexSignal imageToSignal(BufferedImage image)
            throws IllegalArgumentException {

        WritableRaster raster = image.getRaster();
        DataBuffer db = raster.getDataBuffer();

        switch (db.getDataType()) {
            case DataBuffer.TYPE_BYTE:
                if (raster.getNumDataElements() > 1) {
                    // Three or four bytes per pixel, as in a loaded color image: drawn into a
                    // TYPE_BYTE_GRAY image, as FFTDemo does on import, it has one byte per pixel.
                    BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
                    gray.createGraphics().drawImage(image, 0, 0, null);
                    db = gray.getRaster().getDataBuffer();
                }
                DataBufferByte buffer = (DataBufferByte) db;
                byte[] data = buffer.getData();
                ComplexSignal signal = new ComplexSignal(image.getWidth(), image.getHeight());
                float[] pixels = signal.getRealPart();
                for (int i = 0; i < data.length; i++) {
                    // Java bytes are signed, so the mask keeps a pixel of 200 at 200. The buffer
                    // must hold at most width * height bytes.
                    pixels[i] = data[i] & 0xFF;
                }
                return signal;
            default:
                throw new IllegalArgumentException("Unsupported image type");
        }
    }

    /**
     * Builds a new signal and transforms it. The BufferedImage itself is left unchanged.
     */
    public ComplexSignal transform(BufferedImage image, ProgressNotifier notifier)
            throws IllegalArgumentException {
        ComplexSignal pixels = imageToSignal(image);
        transform(pixels, notifier);
        return pixels;
    }

    public ComplexSignal inverseTransform(BufferedImage image, ProgressNotifier notifier)
            throws IllegalArgumentException {
        ComplexSignal pixels = imageToSignal(image);
        inverseTransform(pixels, notifier);
        return pixels;
    }
    /**
     * Reference to the two-dimensional source image.
     */
    protected ComplexSignal image;

    /**
     * Copies width elements starting at y * width. data must hold at least width elements.
     */
    protected void getRow(int y, ComplexSignal data) {
        float[] imgReal = image.getRealPart();
        float[] imgImag = image.getImaginaryPart();
        float[] dataReal = data.getRealPart();
        float[] dataImag = data.getImaginaryPart();
        int i = y * image.width;
        for (int x = 0; x < image.width; x++) {
            dataReal[x] = imgReal[i + x];
            dataImag[x] = imgImag[i + x];
        }
    }

    protected void putRow(int y, ComplexSignal data) {
        float[] imgReal = image.getRealPart();
        float[] imgImag = image.getImaginaryPart();
        float[] dataReal = data.getRealPart();
        float[] dataImag = data.getImaginaryPart();
        int i = y * image.width;
        for (int x = 0; x < image.width; x++) {
            imgReal[i + x] = dataReal[x];
            imgImag[i + x] = dataImag[x];
        }
    }

    /**
     * Steps through the image by width to collect one column. data must hold at least height
     * elements.
     */
    protected void getCol(int x, ComplexSignal data) {
        float[] imgReal = image.getRealPart();
        float[] imgImag = image.getImaginaryPart();
        float[] dataReal = data.getRealPart();
        float[] dataImag = data.getImaginaryPart();

        for (int y = 0; y < image.height; y++) {
            dataReal[y] = imgReal[y * image.width + x];
            dataImag[y] = imgImag[y * image.width + x];
        }
    }

    protected void putCol(int x, ComplexSignal data) {
        float[] imgReal = image.getRealPart();
        float[] imgImag = image.getImaginaryPart();
        float[] dataReal = data.getRealPart();
        float[] dataImag = data.getImaginaryPart();

        for (int y = 0; y < image.height; y++) {
            imgReal[y * image.width + x] = dataReal[y];
            imgImag[y * image.width + x] = dataImag[y];
        }
    }

    /**
     * Example: 64 gives 6.0 and returns true; 48 gives about 5.58 and returns false. For 0 or
     * negative input the quotient is -Infinity or NaN, and the remainder is NaN, so the result is
     * false.
     */
    public static boolean isPowerOf2(int length) {
        double logResult = Math.log(length) / Math.log(2);
        return logResult % 1 == 0.0;
    }

    public static boolean isPowerOf2(Dimension size) {
        return isPowerOf2(size.width) && isPowerOf2(size.height);
    }
}
