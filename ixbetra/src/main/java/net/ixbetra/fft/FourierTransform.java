/*
 * Base for the transforms, whose subclasses change a ComplexSignal in place and report to an
 * optional notifier. computeUnityRoot gives the cosine and sine of 2π/n, the twiddle step that
 * FFT1 multiplies through. convertToBytes log-scales each magnitude against the largest one to get
 * gray levels.
 */
package net.ixbetra.fft;

import net.ixbetra.util.ProgressNotifier;

public abstract class FourierTransform {

    public float[] computeUnityRoot(int n) {
        return new float[]{(float) Math.cos(2 * Math.PI / n),
                           (float) Math.sin(2 * Math.PI / n)};

    }

    public abstract void transform(ComplexSignal signal, ProgressNotifier notifier);

    public abstract void inverseTransform(ComplexSignal signal, ProgressNotifier notifier);

    public static byte[] convertToBytes(ComplexSignal frequencyImage) {

        int imageSize = frequencyImage.length;
        byte[] pixels = new byte[imageSize];

        float[] real = frequencyImage.getRealPart();
        float[] imag = frequencyImage.getImaginaryPart();

        // find the maximum power value
        float maximumPowerValue = 0;
        for (int i = 0; i < imageSize; i++) {
            double value = Math.sqrt(real[i]*real[i]+imag[i]*imag[i]);
            if (value > maximumPowerValue) {
                maximumPowerValue = (float) value;
            }
        }

        // Scaling by 255/log(max+1) puts the largest magnitude near 255; with a max of 99, a
        // magnitude of 9 gives 127.
        double max = Math.log(maximumPowerValue + 1);

        double scale = 255. / max;

        for (int i = 0; i < pixels.length; i++) {
            double p = Math.sqrt(real[i]*real[i]+imag[i]*imag[i]);
            if( p <0 ) p=-p;
            double plog = Math.log(p+1.f);
            int pint = (int) (plog*scale);
            pixels[i] = (byte) (0xFF & pint);
        }

        return pixels;

    }
}
