/*
 * Empty base type grouping the one-dimensional transforms DFT1 and FFT1.
 */
package net.ixbetra.fft;

public abstract class FourierTransform1D extends FourierTransform{

}
