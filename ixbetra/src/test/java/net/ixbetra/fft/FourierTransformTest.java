/*
 * Checks the FFT package's transforms against one another and against known values. It covers the
 * image-to-spectrum-and-back chain, unsigned reading of gray and color pixels, and the quadrant
 * shift. It also covers agreement of the naive DFT with the FFT in one and two dimensions,
 * inversion, padding to powers of two, and serialization of ComplexSignal. Random inputs come from
 * a fixed seed, so a failure repeats. Float results are compared with a tolerance chosen for each
 * check.
 */
package net.ixbetra.fft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

import org.junit.Test;

public class FourierTransformTest {

    private static ComplexSignal randomSignal(ComplexSignal signal, boolean complex) {
        // Seed 7 gives the same values on every run. Samples range over 0–255 like gray levels,
        // and the imaginary part is zero for real input.
        Random random = new Random(7);
        for (int i = 0; i < signal.length; i++) {
            signal.getRealPart()[i] = random.nextInt(256);
            signal.getImaginaryPart()[i] = complex ? random.nextInt(256) : 0;
        }
        return signal;
    }

    private static void assertSignalEquals(ComplexSignal expected, ComplexSignal actual, float delta) {
        assertArrayEquals(expected.getRealPart(), actual.getRealPart(), delta);
        assertArrayEquals(expected.getImaginaryPart(), actual.getImaginaryPart(), delta);
    }

    private static byte[] pixels(BufferedImage image) {
        // A TYPE_BYTE_GRAY image keeps one byte per pixel, row by row, in this array. Writing to
        // the array changes the image.
        return ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
    }

    /** The chain that FFTDemo's FFT buttons run. */
    @Test
    public void fftButtonsShowSpectrumAndRestoreImage() {
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_GRAY);
        byte[] original = pixels(image);
        for (int i = 0; i < original.length; i++) {
            // i × 37 mod 256 gives many different levels. Levels above 127 are stored as negative
            // bytes, which is why they are compared with & 0xFF below.
            original[i] = (byte) (i * 37 % 256);
        }

        ComplexSignal signal = FourierTransform2D.imageToSignal(image);
        FFT2 fft = new FFT2();
        fft.transform(signal, null);
        BufferedImage spectrum = FourierTransform2D.fourierSignalToGrayscale(signal);
        assertEquals(8, spectrum.getWidth());
        assertEquals(4, spectrum.getHeight());
        // The largest magnitude, the mean at (0, 0), is shifted to the centre and maps to 255.
        assertEquals(255, spectrum.getRaster().getSample(4, 2, 0));

        fft.inverseTransform(signal, null);
        byte[] restored = pixels(FourierTransform2D.realToGrayscale(signal));
        for (int i = 0; i < original.length; i++) {
            // realToGrayscale truncates, so float rounding may take off one gray level.
            assertEquals(original[i] & 0xFF, restored[i] & 0xFF, 1);
        }
    }

    @Test
    public void imageToSignalTakesUnsignedPixels() {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_GRAY);
        // 200 is stored as a negative byte, so the expected 200 shows the pixel is read unsigned.
        image.getRaster().setSample(0, 0, 0, 200);
        image.getRaster().setSample(1, 0, 0, 100);
        assertArrayEquals(new float[]{200, 100}, FourierTransform2D.imageToSignal(image).getRealPart(), 0);

        // A color image, as ImageIO loads one, has three bytes a pixel; it comes in as gray levels.
        image = new BufferedImage(2, 1, BufferedImage.TYPE_3BYTE_BGR);
        // Each channel of 0xC8C8C8 is 200 and of 0x646464 is 100. With equal channels, any gray
        // weighting gives back those levels.
        image.setRGB(0, 0, 0xC8C8C8);
        image.setRGB(1, 0, 0x646464);
        assertArrayEquals(new float[]{200, 100}, FourierTransform2D.imageToSignal(image).getRealPart(), 0);
    }

    @Test
    public void shiftQuadrantsSwapsDiagonalQuadrants() {
        byte[] pixels = new byte[16];
        for (int i = 0; i < 16; i++) {
            pixels[i] = (byte) i;
        }
        // In the 4×4 grid, top-left {0,1,4,5} swaps with bottom-right {10,11,14,15}, and top-right
        // {2,3,6,7} swaps with bottom-left {8,9,12,13}.
        FourierTransform2D.shiftQuadrants(pixels, 4, 4);
        assertArrayEquals(new byte[]{10, 11, 8, 9, 14, 15, 12, 13, 2, 3, 0, 1, 6, 7, 4, 5}, pixels);

        pixels = new byte[]{0, 1, 2, 3};
        // In a 2×2 grid each quadrant is a single pixel, so the shift reverses the array.
        FourierTransform2D.shiftQuadrants(pixels, 2, 2);
        assertArrayEquals(new byte[]{3, 2, 1, 0}, pixels);
    }

    @Test
    public void oneDimensionalDftAndFftAgreeAndInvert() {
        // FFT1 needs a power-of-two length, and 16 is one.
        ComplexSignal original = randomSignal(new ComplexSignal(16), true);
        ComplexSignal dft = original.copy();
        ComplexSignal fft = original.copy();
        new DFT1().transform(dft, null);
        new FFT1(16).transform(fft, null);
        // The two algorithms round differently, hence the looser tolerance than for the round
        // trips.
        assertSignalEquals(dft, fft, 0.05f);

        new DFT1().inverseTransform(dft, null);
        new FFT1(16).inverseTransform(fft, null);
        // Getting the input back shows the forward and inverse pair together scale back to the
        // original.
        assertSignalEquals(original, dft, 0.01f);
        assertSignalEquals(original, fft, 0.01f);

        // Past 46341 elements u * x no longer fits an int. An impulse at x = 1 gives
        // F(u) = cos(2 pi u / M) + i sin(2 pi u / M).
        ComplexSignal impulse = new ComplexSignal(46342);
        impulse.getRealPart()[1] = 1;
        new DFT1().transform(impulse, null);
        // At u = 46341 = M − 1 the angle is 2π − 2π/M. The cosine is therefore about 1 and the
        // sine is −sin(2π/M).
        assertEquals(1, impulse.getRealPart()[46341], 1e-6f);
        assertEquals(-Math.sin(2 * Math.PI / 46342), impulse.getImaginaryPart()[46341], 1e-6f);

        try {
            // 12 is not a power of two, so construction itself fails.
            new FFT1(12);
            fail("FFT1 took a length that is not a power of two");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void twoDimensionalTransforms() {
        ComplexSignal dft = randomSignal(new ComplexSignal(8, 4), false);
        ComplexSignal fft = dft.copy();
        new DFT2().transform(dft, null);
        new FFT2().transform(fft, null);
        // A two-dimensional transform sums more terms, so a wider tolerance is allowed.
        assertSignalEquals(dft, fft, 0.1f);

        // The naive DFT takes any size: (0, 0) holds the sum, and the inverse gives the input back.
        ComplexSignal original = randomSignal(new ComplexSignal(3, 5), false);
        ComplexSignal signal = original.copy();
        float sum = 0;
        for (float value : original.getRealPart()) {
            sum += value;
        }
        DFT2 dft2 = new DFT2();
        dft2.transform(signal, null);
        // At (0, 0) every exponential is 1, so matching the plain sum shows the forward transform
        // applies no scaling.
        assertEquals(sum, signal.getRealPart()[0], 0.01f);
        dft2.inverseTransform(signal, null);
        assertSignalEquals(original, signal, 0.01f);

        try {
            // The one-argument constructor makes a one-dimensional signal, which FFT2 refuses.
            new FFT2().transform(new ComplexSignal(8), null);
            fail("FFT2 took a one-dimensional signal");
        } catch (IllegalArgumentException expected) {
        }

        // 3 wide and 5 high round up to the next powers of two, 4 and 8.
        ComplexSignal padded = new FFT2().createPowerOf2Image(original);
        assertEquals(4, padded.width);
        assertEquals(8, padded.height);
        for (int i = 0; i < padded.length; i++) {
            int x = i % 4;
            int y = i / 4;
            // The original sits at the top left, with a row stride of 3 in the original and 4 in
            // the padded signal. Every other sample is zero.
            float expected = x < 3 && y < 5 ? original.getRealPart()[y * 3 + x] : 0;
            assertEquals(expected, padded.getRealPart()[i], 0);
        }
    }

    /** The .cid file that FFTDemo saves and opens. */
    @Test
    public void cidFileReadsBackEqual() throws Exception {
        ComplexSignal signal = randomSignal(new ComplexSignal(4, 2), true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(signal);
        out.close();

        ComplexSignal read = (ComplexSignal) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The signal must read back equal under ComplexSignal's equals and keep its width and
        // height.
        assertEquals(signal, read);
        assertEquals(4, read.width);
        assertEquals(2, read.height);
    }
}
