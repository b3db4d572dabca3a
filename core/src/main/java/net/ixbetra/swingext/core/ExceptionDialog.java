/*
 * Shows a throwable's full stack trace in a scrollable, read-only dialog. It also hands out
 * reusable dialogs from static caches keyed by a string name, a class or a package, plus one
 * default instance created on first use. A cached dialog is built on its first request and
 * returned again for every later request with the same key. Each display call therefore overwrites
 * whatever trace that key's dialog last showed. Lookup by class falls back to the package cache,
 * so registering a package first makes its classes share that dialog.
 */
package net.ixbetra.swingext.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExceptionDialog extends JDialog
{
    protected static HashMap<String, ExceptionDialog> __nameToInstanceMapping = new HashMap<String, ExceptionDialog>();
    protected static HashMap<Package, ExceptionDialog> __packageToInstanceMapping = new HashMap<Package, ExceptionDialog>();
    protected static HashMap<Class, ExceptionDialog> __classToInstanceMapping = new HashMap<Class, ExceptionDialog>();
    protected static ExceptionDialog __defaultInstance = null;

    /**
     * Read-only; display replaces its text with the stack trace of each new throwable.
     */
    protected JTextArea _stackTrace;

    public ExceptionDialog()
    {
        // Twenty rows by eighty columns sets the preferred size that pack in display uses to size
        // the dialog.
        _stackTrace = new JTextArea(20, 80);
        _stackTrace.setEditable(false);
        setContentPane(new JScrollPane(_stackTrace));
    }

    ///////////////////////////////////////////////////////////////////////
    //	getDefaultInstance
    ///////////////////////////////////////////////////////////////////////
    public static ExceptionDialog getDefaultInstance()
    {
        if (__defaultInstance == null)
            __defaultInstance = new ExceptionDialog();
        return __defaultInstance;
    }

    ///////////////////////////////////////////////////////////////////////
    //	getInstance
    ///////////////////////////////////////////////////////////////////////
    public static ExceptionDialog getInstance(String name)
    {
        ExceptionDialog dialog = __nameToInstanceMapping.get(name);
        if (dialog == null)
        {
            dialog = new ExceptionDialog();
            __nameToInstanceMapping.put(name, dialog);
        }

        return dialog;
    }

    ///////////////////////////////////////////////////////////////////////
    //	getInstance
    ///////////////////////////////////////////////////////////////////////
    public static ExceptionDialog getInstance(Class clazz)
    {
        ExceptionDialog dialog = __classToInstanceMapping.get(clazz);
        if (dialog == null)
        {
            // A class with no entry of its own takes its package's dialog if getInstance(Package)
            // created one, and this hit is not copied into the class cache.
            dialog = __packageToInstanceMapping.get(clazz.getPackage());
            if (dialog == null)
            {
                dialog = new ExceptionDialog();
                // A new dialog is made only when neither cache matched, and it is stored under the
                // class rather than the package, so other classes of the same package each get
                // their own.
                __classToInstanceMapping.put(clazz, dialog);
            }
        }

        return dialog;
    }

    ///////////////////////////////////////////////////////////////////////
    //	getInstance
    ///////////////////////////////////////////////////////////////////////
    public static ExceptionDialog getInstance(Package pkg)
    {
        ExceptionDialog dialog = __packageToInstanceMapping.get(pkg);
        if (dialog == null)
        {
            dialog = new ExceptionDialog();
            __packageToInstanceMapping.put(pkg, dialog);
        }

        return dialog;
    }

    ///////////////////////////////////////////////////////////////////////
    //	display
    ///////////////////////////////////////////////////////////////////////
    public void display(JFrame frame, Throwable e)
    {
        // The trace includes the causes. A null frame centres the dialog on the screen.
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        _stackTrace.setText(trace.toString());
        // Putting the caret at the start keeps the first line of the trace, the throwable itself,
        // in view.
        _stackTrace.setCaretPosition(0);
        setTitle(e.toString());
        // pack runs before setLocationRelativeTo so the position is worked out from the dialog's
        // final size.
        pack();
        setLocationRelativeTo(frame);
        // The dialog is built without an owner and is not modal, so this call returns without
        // waiting for the user to close it.
        setVisible(true);
    }

    ///////////////////////////////////////////////////////////////////////
    //	displayException
    ///////////////////////////////////////////////////////////////////////
    public static void displayException(Throwable e)
    {
        // Every call shares the one default dialog, so a second exception replaces the first one's
        // trace in that window.
        getDefaultInstance().display(null, e);
    }
}
