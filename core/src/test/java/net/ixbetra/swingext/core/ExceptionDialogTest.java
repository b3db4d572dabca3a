/*
 * Checks ExceptionDialog's shared instances. The default dialog is shown with the exception's text
 * as its title and the printed stack trace, causes included, as its body. A second display reuses
 * that same dialog and replaces its content. Lookups by name, package and class are compared by
 * identity to show which of them share a dialog.
 */
package net.ixbetra.swingext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display: run under Xvfb. */
public class ExceptionDialogTest {

    @Test
    public void displayExceptionShowsStackTraceInDefaultDialog() throws Exception {
        // invokeAndWait runs the checks on the event thread and waits for them. An assertion
        // failing inside comes back wrapped in InvocationTargetException, which still fails the
        // test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ExceptionDialog.displayException(new IllegalStateException("boom", new ArithmeticException("cause")));
                ExceptionDialog dialog = ExceptionDialog.getDefaultInstance();
                assertTrue(dialog.isVisible());
                assertEquals("java.lang.IllegalStateException: boom", dialog.getTitle());
                String trace = dialog._stackTrace.getText();
                // The exception is created in this class, so its trace must name it. Passing the
                // trace as the message prints it if the check fails.
                assertTrue(trace, trace.contains("ExceptionDialogTest"));
                assertTrue(trace, trace.contains("Caused by: java.lang.ArithmeticException: cause"));

                ExceptionDialog.displayException(new UnsupportedOperationException("second"));
                assertSame(dialog, ExceptionDialog.getDefaultInstance());
                assertEquals("java.lang.UnsupportedOperationException: second", dialog.getTitle());
                // startsWith shows that the earlier trace was replaced rather than appended to.
                assertTrue(dialog._stackTrace.getText().startsWith("java.lang.UnsupportedOperationException: second"));
                dialog.dispose();
            }
        });
    }

    @Test
    public void instancesByNamePackageAndClass() {
        assertSame(ExceptionDialog.getInstance("io"), ExceptionDialog.getInstance("io"));

        ExceptionDialog packageDialog = ExceptionDialog.getInstance(JPopup.class.getPackage());
        // Once the package has a dialog, looking up a class in it returns that same dialog.
        assertSame(packageDialog, ExceptionDialog.getInstance(JPopup.class));

        ExceptionDialog classDialog = ExceptionDialog.getInstance(String.class);
        // Here the class is looked up before its package, and the two get different dialogs.
        assertNotSame(ExceptionDialog.getInstance(String.class.getPackage()), classDialog);
        assertSame(classDialog, ExceptionDialog.getInstance(String.class));
    }
}
