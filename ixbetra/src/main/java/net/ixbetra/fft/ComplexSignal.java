package net.ixbetra.fft;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

/**
 * Data structure for a complex signal of one or two dimensions.
 *
 */
public class ComplexSignal implements Externalizable {

    /**
     * The value that .cid files have been saved with, so that they still open now that the class
     * has hashCode.
     */
    private static final long serialVersionUID = -3734515457881283185L;

    /**
     * Real part of each complex signal element.
     */
    protected float[] _real;
    /**
     * Imaginary part of each complex signal element.
     */
    protected float[] _imag;
    /**
     * Height of signal. Is zero in case of a column vector.
     */
    public int height;
    /**
     * Width of signal. For a column vector this is the number of elements.
     */
    public int width;
    /**
     * Number of elements in signal. For a 2D signal this is width * height.
     */
    public int length;

    /**
     * Externalizable needs a public no-argument constructor. The fields stay unset until
     * readExternal fills them.
     */
    public ComplexSignal() {
        // dummy constructor for deserialization purposes
    }

    /**
     * Creates a one dimensional comlex signal with the specified width.
     *
     * @param width width of the column vector
     */
    public ComplexSignal(int width) {
        // A one-dimensional signal has height 0, which is how is2D tells it apart from a
        // two-dimensional one.
        _real = new float[width];
        _imag = new float[width];
        this.width = width;
        this.height = 0;
        length = width;
    }

    /**
     * Creates a two dimensional complex signal with the specified size.
     *
     * @param width the width of the image
     * @param height the height of the image
     */
    public ComplexSignal(int width, int height) {
        this.width = width;
        this.height = height;
        // Elements are stored row by row, so (x, y) sits at index y * width + x.
        length = width * height;
        _real = new float[length];
        _imag = new float[length];
    }

    /**
     * Returns the backing array itself. The transforms write through it to change the signal in
     * place.
     */
    public float[] getRealPart() {
        return _real;
    }

    public float[] getImaginaryPart() {
        return _imag;
    }

    public ComplexSignal copy() {

        ComplexSignal copy;

        // Keeps the shape: a one-dimensional original yields a copy with height 0 again.
        if (is2D()) {
            copy = new ComplexSignal(width, height);
        } else {
            copy = new ComplexSignal(length);
        }
        System.arraycopy(_real, 0, copy._real, 0, _real.length);
        System.arraycopy(_imag, 0, copy._imag, 0, _imag.length);
        return copy;
    }

    public boolean is2D() {
        // Any signal with width or height 0 counts as one-dimensional.
        return (width != 0 && height != 0);
    }

    /**
     * Writes the flag, length, width, height, real part, then imaginary part. readExternal must
     * read them in this order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeBoolean(is2D());
        out.writeInt(length);
        out.writeInt(width);
        out.writeInt(height);
        out.writeObject(_real);
        out.writeObject(_imag);
        out.flush();
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The flag is read only to advance the stream. The shape comes from width and height.
        in.readBoolean();
        length = in.readInt();
        width = in.readInt();
        height = in.readInt();
        _real = (float[]) in.readObject();
        _imag = (float[]) in.readObject();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComplexSignal that = (ComplexSignal) o;

        if (height != that.height) return false;
        if (length != that.length) return false;
        if (width != that.width) return false;
        if (!Arrays.equals(_imag, that._imag)) return false;
        if (!Arrays.equals(_real, that._real)) return false;

        return true;
    }

    /**
     * Built from the arrays that equals compares, so equal signals hash alike.
     */
    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(_real) + Arrays.hashCode(_imag);
    }
}
