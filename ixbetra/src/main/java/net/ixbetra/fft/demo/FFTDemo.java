/*
 * Implements a Swing window that imports an image as grayscale, turns it into a complex signal,
 * and runs forward or inverse 2D transforms with either DFT2 or FFT2. The spatial image shows on
 * the left and the spectrum on the right. Two fields carry state between actions: _realSignal
 * holds the spatial signal, set by import and by inverse transforms, and _fourierSignal holds the
 * spectrum, set by forward transforms or by loading a .cid file. Each transform runs on its own
 * TransformThread, which reports progress back through this frame. After each change,
 * updateTransformButtons recomputes which buttons are usable. Spectra are saved and loaded as
 * Java-serialized ComplexSignal objects, and loading goes through a class-filtering
 * ObjectInputStream.
 */
package net.ixbetra.fft.demo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import net.ixbetra.fft.ComplexSignal;
import net.ixbetra.fft.DFT2;
import net.ixbetra.fft.FFT2;
import net.ixbetra.fft.FourierTransform2D;
import net.ixbetra.swingext.core.imagepanel.JImagePanel;
import net.ixbetra.util.ProgressNotifier;

import org.apache.log4j.Logger;

/**
 * The frame also acts as the ProgressNotifier handed to every transform, so progress reported from
 * the worker thread drives this frame's progress bar.
 */
public class FFTDemo extends JFrame implements ProgressNotifier {

    private static final Logger __log = Logger.getLogger(FFTDemo.class);

    private JPanel _cPane;
    private JImagePanel _normalImage;
    protected JImagePanel _freqImage;
    private JButton _dftButton;
    private JButton _fftButton;
    private JButton _iDftButton;
    private JButton _iFftButton;
    private JButton _openNormalButton;
    private JButton _openFreqButton;
    private JButton _saveFreqButton;


    private ImageIcon _iconArrowRight;
    private ImageIcon _iconArrowLeft;
    private ImageIcon _iconOpen;
    private ImageIcon _iconSave;
    private JFileChooser _sharedFileChooser;
    private JProgressBar _progressBar;
    protected JDialog _progressDlg;
    protected JTextField _statusTF;
    protected JPanel _glassPane;

    /**
     * Spatial-domain signal; while non-null, the DFT forward button is enabled, and the FFT
     * forward button is enabled if both sides are powers of two.
     */
    private ComplexSignal _realSignal;
    /**
     * Spectrum from the last forward transform or .cid load; inverse transforms work on a copy, so
     * it stays available for another inverse or a save.
     */
    private ComplexSignal _fourierSignal;
    private FileFilter _imageFilter;
    private FileFilter _complexFilter;

    public FFTDemo() {
        init();
    }

    /**
     * Order matters: icons must be loaded before initComponents builds the buttons with them,
     * initComponents calls updateTransformButtons on the new buttons, listeners need existing
     * buttons, and the frame is shown last with its content complete.
     */
    protected void init() {
        initSharedFileChooser();
        loadImages();
        initComponents();
        initLayout();
        setupEventHandlers();
        initFrame();
    }

    /**
     * If ImageIO throws IOException, the trace is printed and any icon not yet read stays null, so
     * its button is built without an image.
     */
    protected void loadImages() {
        ClassLoader loader = getClass().getClassLoader();
        try {
            _iconArrowLeft = new ImageIcon(ImageIO.read(loader.getResource("icons/arrowLeft_22x22.png")));
            _iconArrowRight = new ImageIcon(ImageIO.read(loader.getResource("icons/arrowRight_22x22.png")));
            _iconOpen = new ImageIcon(ImageIO.read(loader.getResource("icons/open_22x22.png")));
            _iconSave = new ImageIcon(ImageIO.read(loader.getResource("icons/save_22x22.png")));

        } catch (IOException e) {
            System.err.println("Missing resources...");
            e.printStackTrace();
        }
    }

    protected void initComponents() {
        _cPane = new JPanel();
        // 3×3 blank images give both panels something to paint before anything is imported.
        _normalImage = new JImagePanel(new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB));
        _freqImage = new JImagePanel(new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB));
        _normalImage.setScaleRate(3);
        _freqImage.setScaleRate(3);
        _normalImage.setBorder(BorderFactory.createLoweredBevelBorder());
        _freqImage.setBorder(BorderFactory.createLoweredBevelBorder());

        _dftButton = new JButton("DFT", _iconArrowRight);
        _dftButton.setHorizontalTextPosition(SwingConstants.LEFT);
        _fftButton = new JButton("FFT2", _iconArrowRight);
        _fftButton.setHorizontalTextPosition(SwingConstants.LEFT);
        _iDftButton = new JButton("DFT", _iconArrowLeft);
        _iFftButton = new JButton("FFT2", _iconArrowLeft);

        _openNormalButton = new JButton(_iconOpen);
        _openFreqButton = new JButton(_iconOpen);
        _saveFreqButton = new JButton(_iconSave);

        _progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        _progressBar.setStringPainted(true);
        _progressBar.setMinimum(0);
        _progressBar.setMaximum(100);
        // The dialog is non-modal because TransformThread.run calls setVisible(true) and only then
        // runs the transform; a modal dialog would block that thread until hidden. Closing is
        // ignored so it stays up for the whole transform.
        _progressDlg = new JDialog(this, false);
        _progressDlg.setContentPane(_progressBar);
        _progressDlg.pack();
        _progressDlg.setLocationRelativeTo(null);
        _progressDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        _statusTF = new JTextField();
        // Installed as the frame's glass pane in initFrame; TransformThread shows it while a
        // transform runs.
        _glassPane = new GrayOutPane();

        // Both signals are still null here, so all four transform buttons start disabled.
        updateTransformButtons();
    }

    protected void initLayout() {

        JPanel buttonPanel = new JPanel();
        // Four rows in one column with 5-pixel gaps: forward DFT, forward FFT, inverse DFT,
        // inverse FFT.
        buttonPanel.setLayout(new GridLayout(4, 1, 5, 5));
        buttonPanel.add(_dftButton);
        buttonPanel.add(_fftButton);
        buttonPanel.add(_iDftButton);
        buttonPanel.add(_iFftButton);

        JToolBar leftToolBar = new JToolBar(JToolBar.HORIZONTAL);
        leftToolBar.setFloatable(false);
        leftToolBar.add(_openNormalButton);

        JToolBar rightToolBar = new JToolBar(JToolBar.HORIZONTAL);
        rightToolBar.setFloatable(false);
        rightToolBar.add(_openFreqButton);
        rightToolBar.add(_saveFreqButton);

        _cPane.setLayout(new GridBagLayout());
        // Three-column grid: column 0 holds the import toolbar above the spatial image, column 1
        // the button panel spanning both rows, and column 2 the spectrum toolbar above the
        // spectrum image. Weights of .5 split extra width evenly between the image columns, while
        // weight 0 keeps the middle column at its preferred width.
        _cPane.add(leftToolBar, new GridBagConstraints(0, 0, 1, 1, .5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));

        _cPane.add(_normalImage, new GridBagConstraints(0, 1, 1, 1, .5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
        _cPane.add(buttonPanel, new GridBagConstraints(1, 0, 1, 2, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 8, 8, 3), 0, 0));

        _cPane.add(rightToolBar, new GridBagConstraints(2, 0, 1, 1, .5, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
        _cPane.add(_freqImage, new GridBagConstraints(2, 1, 1, 1, .5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));

        // Row 2 holds the status field across all three columns.
        _cPane.add(_statusTF, new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));

    }

    protected void setupEventHandlers() {
        // One listener serves every button and dispatches by comparing the event source with each
        // button field by identity.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();
                if (source == _openNormalButton) {
                    openNormalImage();
                } else if (source == _fftButton) {
                    invokeFFT();
                } else if (source == _iFftButton) {
                    invokeInverseFFT();
                } else if (source == _dftButton) {
                    invokeDFT();
                } else if (source == _iDftButton) {
                    invokeInverseDFT();
                } else if (source == _saveFreqButton) {
                    saveFrequencyImage();
                } else if (source == _openFreqButton) {
                    openFrequencyImage();
                }
            }
        };
        _openNormalButton.addActionListener(actionListener);
        _dftButton.addActionListener(actionListener);
        _fftButton.addActionListener(actionListener);
        _iDftButton.addActionListener(actionListener);
        _iFftButton.addActionListener(actionListener);
        _saveFreqButton.addActionListener(actionListener);
        _openFreqButton.addActionListener(actionListener);
    }

    protected void initFrame() {
        setSize(800, 600);
        setLocationRelativeTo(null);
        setTitle("FFT2 Demo");
        setContentPane(_cPane);
        setGlassPane(_glassPane);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setVisible(true);
    }

    private void invokeInverseFFT() {
        __log.info("Invoking inverse fft");
        TransformThread t = new TransformThread(this, "Inverse radix2 FFT") {
            @Override
            public void transform() {
                FFT2 fft = new FFT2();
                // The copy is transformed in place and read back from _realSignal, so the stored
                // spectrum is left unmodified.
                _realSignal = _fourierSignal.copy();

                fft.inverseTransform(_realSignal, FFTDemo.this);
                _normalImage.setImage(FourierTransform2D.realToGrayscale(_realSignal));
                updateTransformButtons();
            }
        };
        t.start();
    }

    private void invokeFFT() {
        __log.info("Invoking forward fft");
        TransformThread t = new TransformThread(this, "Radix2 FFT") {
            @Override
            public void transform() {
                FFT2 fft = new FFT2();
                // The cast relies on the panel holding a BufferedImage, which both the placeholder
                // and imported images are.
                BufferedImage image = (BufferedImage) _normalImage.getImage();
                ComplexSignal signal = FourierTransform2D.imageToSignal(image);
                // For example, a 300×200 signal fails this check because 300 is not a power of
                // two, so it is replaced with the result of createPowerOf2Image before
                // transforming.
                if (!FourierTransform2D.isPowerOf2(new Dimension(signal.width, signal.height))) {
                    signal = fft.createPowerOf2Image(signal);
                }
                // Transforms the signal in place; it is displayed first and then stored as the new
                // spectrum.
                fft.transform(signal, FFTDemo.this);
                _freqImage.setImage(FourierTransform2D.fourierSignalToGrayscale(signal));
                _fourierSignal = signal;
                updateTransformButtons();
            }
        };
        t.start();
    }

    private void invokeInverseDFT() {
        __log.info("Invoking inverse dft");
        TransformThread t = new TransformThread(this, "Inverse naive FFT") {
            @Override
            public void transform() {
                DFT2 dft = new DFT2();
                _realSignal = _fourierSignal.copy();

                dft.inverseTransform(_realSignal, FFTDemo.this);
                _normalImage.setImage(FourierTransform2D.realToGrayscale(_realSignal));
                updateTransformButtons();
            }
        };
        t.start();
    }

    private void invokeDFT() {
        __log.info("Invoking forward dft");
        TransformThread t = new TransformThread(this, "Naive DFT") {
            @Override
            public void transform() {
                DFT2 dft = new DFT2();
                BufferedImage image = (BufferedImage) _normalImage.getImage();
                // No power-of-two check is made on this path; the signal goes to DFT2 at whatever
                // size the image has.
                ComplexSignal signal = FourierTransform2D.imageToSignal(image);
                dft.transform(signal, FFTDemo.this);
                _freqImage.setImage(FourierTransform2D.fourierSignalToGrayscale(signal));
                _fourierSignal = signal;
                updateTransformButtons();
            }
        };
        t.start();
    }

    private void initSharedFileChooser() {
        // Starts in the working directory. Each open or save removes both filters and re-adds only
        // the relevant one, so the dialog offers that filter besides the chooser's default.
        _sharedFileChooser = new JFileChooser(".");

        _imageFilter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                return f.isDirectory() || name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif");
            }

            @Override
            public String getDescription() {
                return "Image files .png .jpg .gif";
            }
        };

        _complexFilter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                return f.isDirectory() || name.endsWith(".cid");
            }

            @Override
            public String getDescription() {
                return "Complex image data .cid";
            }
        };
        _sharedFileChooser.addChoosableFileFilter(_imageFilter);
        _sharedFileChooser.addChoosableFileFilter(_complexFilter);
    }

    private void openNormalImage() {

        _sharedFileChooser.removeChoosableFileFilter(_imageFilter);
        _sharedFileChooser.removeChoosableFileFilter(_complexFilter);
        _sharedFileChooser.addChoosableFileFilter(_imageFilter);

        BufferedImage input = null;
        _sharedFileChooser.setDialogTitle("Import image...");
        // ImageIO.read returns null when no registered reader recognizes the file, which leads to
        // the else branch; an IOException returns early instead.
        if (_sharedFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = _sharedFileChooser.getSelectedFile();
            try {
                input = ImageIO.read(f);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "The specified image\ncould not be read.", "Error", JOptionPane.ERROR_MESSAGE);
                // Nothing changed, and the else branch below must not show a second dialog.
                return;
            }
            if (input != null) {
                // Drawing into a TYPE_BYTE_GRAY image reduces any color input to a single gray
                // channel before it becomes a signal.
                BufferedImage image = new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
                image.createGraphics().drawImage(input, 0, 0, null);
                // Setting _realSignal here is what enables the forward transform buttons on the
                // following updateTransformButtons call.
                _realSignal = FourierTransform2D.imageToSignal(image);
                _normalImage.setImage(image);
                _statusTF.setText("Image imported successfully.");
            } else {
                JOptionPane.showMessageDialog(null, "The image could not be imported.\nThe file seems to be invalid.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        updateTransformButtons();
    }

    public static void main(String[] args) {
        new FFTDemo();
    }

    private void openFrequencyImage() {

        _sharedFileChooser.removeChoosableFileFilter(_imageFilter);
        _sharedFileChooser.removeChoosableFileFilter(_complexFilter);
        _sharedFileChooser.addChoosableFileFilter(_complexFilter);

        // Any exception, such as an I/O error, a class rejected by the filtering stream, or an
        // object that is not a ComplexSignal, is logged and shown. _fourierSignal is only replaced
        // after a ComplexSignal was read.
        if (_sharedFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            ComplexSignal s;
            // The file is closed however the read ends, also when a foreign file fails at its header.
            try (InputStream file = new BufferedInputStream(new FileInputStream(_sharedFileChooser.getSelectedFile()))) {
                ObjectInputStream in = createComplexSignalInputStream(file);
                s = (ComplexSignal) in.readObject();
                _fourierSignal = s;
                _freqImage.setImage(FourierTransform2D.fourierSignalToGrayscale(_fourierSignal));
                __log.info("signals equal: " + s.equals(_fourierSignal));
            } catch (Exception e) {
                __log.error("Could not read complex data file: ", e);
                JOptionPane.showMessageDialog(null, "Could not import the specified complex image", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        updateTransformButtons();
    }

    /**
     * resolveClass passes only names accepted by isComplexDataClass and rejects dynamic proxies
     * outright. A rejection throws InvalidClassException out of readObject, so deserialization
     * stops before the rejected class is loaded.
     */
    private static ObjectInputStream createComplexSignalInputStream(InputStream source) throws IOException {
        return new ObjectInputStream(source) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (isComplexDataClass(desc.getName())) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(desc.getName(), "Unexpected class in complex data file");
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in complex data file");
            }
        };
    }

    /**
     * Strips array prefixes and accepts primitive arrays. Object arrays are unwrapped to their
     * element class. The remaining name is accepted only if its package is exactly ComplexSignal's
     * package or java.lang, with no subpackages. Examples: "[[D" becomes "D" of length 1 and is
     * accepted; "[Ljava.util.List;" becomes java.util.List in package java.util and is rejected; a
     * class in net.ixbetra.fft.demo is rejected because that is a subpackage.
     */
    private static boolean isComplexDataClass(String name) {
        String element = name;
        while (element.startsWith("[")) {
            element = element.substring(1);
        }
        // The element differs from the name only if at least one '[' was removed, so plain class
        // names skip this block.
        if (!element.equals(name)) {
            if (element.length() == 1) {
                return true;
            }
            if (!element.startsWith("L") || !element.endsWith(";")) {
                return false;
            }
            element = element.substring(1, element.length() - 1);
        }
        int dot = element.lastIndexOf('.');
        String pkg = dot < 0 ? "" : element.substring(0, dot);
        String signalName = ComplexSignal.class.getName();
        int signalDot = signalName.lastIndexOf('.');
        String signalPkg = signalDot < 0 ? "" : signalName.substring(0, signalDot);
        return pkg.equals(signalPkg) || pkg.equals("java.lang");
    }

    private void saveFrequencyImage() {
        // With no spectrum there is nothing to save, so no dialog opens.
        if (_fourierSignal == null) {
            return;
        }
        _sharedFileChooser.removeChoosableFileFilter(_imageFilter);
        _sharedFileChooser.removeChoosableFileFilter(_complexFilter);
        _sharedFileChooser.addChoosableFileFilter(_complexFilter);

        if (_sharedFileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            File selection = _sharedFileChooser.getSelectedFile();
            // The check ignores case, so "OUT.CID" is kept while "out" becomes "out.cid" in the
            // same directory.
            if (!selection.getName().toLowerCase().endsWith(".cid")) {
                String name = selection.getName() + ".cid";
                selection = new File(selection.getParentFile(), name);
            }
            try {
                if (!selection.exists()) {
                    selection.createNewFile();
                }
                // try-with-resources closes the stream even when writeObject fails, and the
                // IOException then reaches the handler below.
                try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(selection)))) {
                    oos.writeObject(_fourierSignal);
                    oos.flush();
                }
                _statusTF.setText("Complex data exported successfully.");

            } catch (IOException e) {
                __log.error("Could not export frequency image", e);
                JOptionPane.showMessageDialog(null, "Frequency image could not be saved. See the log for details.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * The percentage is a fraction scaled to the bar's 0–100 range with truncation, e.g. 0.375
     * becomes 37.
     */
    public void setProgress(String activity, float percentage) {
        _progressBar.setString(activity);
        _progressBar.setValue((int) (percentage * 100));
        __log.info("Progress: " + percentage);
    }

    /**
     * DFT buttons need only the matching signal, while FFT buttons also need both sides to be
     * powers of two; e.g. a 256×128 signal enables both and 256×100 only the DFT.
     */
    public void updateTransformButtons() {
        if (_realSignal != null) {
            _dftButton.setEnabled(true);
            _fftButton.setEnabled(FourierTransform2D.isPowerOf2(_realSignal.width) && FourierTransform2D.isPowerOf2(_realSignal.height));
        } else {
            _dftButton.setEnabled(false);
            _fftButton.setEnabled(false);
        }

        if (_fourierSignal != null) {
            _iDftButton.setEnabled(true);
            _iFftButton.setEnabled(FourierTransform2D.isPowerOf2(_fourierSignal.width) && FourierTransform2D.isPowerOf2(_fourierSignal.height));
        } else {
            _iDftButton.setEnabled(false);
            _iFftButton.setEnabled(false);
        }
    }

}
