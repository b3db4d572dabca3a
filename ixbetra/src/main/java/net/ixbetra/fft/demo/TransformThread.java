/*
 * Runs one transform on a separate low-priority thread, showing the frame's gray-out pane,
 * progress dialog and status text around the subclass's transform(), then reporting elapsed time
 * and hiding them again.
 */
package net.ixbetra.fft.demo;

public abstract class TransformThread extends Thread {

    final FFTDemo demo;
    final String _opName;

    public TransformThread(FFTDemo invoker, String opName) {
        setPriority(MIN_PRIORITY);
        setName("Fourier transform thread.");
        _opName = opName;
        this.demo = invoker;
    }

    @Override
    public void run() {
        demo._glassPane.setVisible(true);
        demo._progressDlg.setVisible(true);
        demo._statusTF.setText("Applying " + _opName + "...");
        long beginTime = System.nanoTime();

        transform();

        // Dividing nanoseconds by 1,000,000 gives whole milliseconds.
        long delta = (System.nanoTime() - beginTime) / 1000000;
        demo._statusTF.setText(_opName + " completed in " + delta + " miliseconds.");
        demo._progressDlg.setVisible(false);
        demo._glassPane.setVisible(false);
        demo.validate();
    }

    public abstract void transform();

}
