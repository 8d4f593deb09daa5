/*
 * A Python module body that does nothing when run: its only code object returns None. The
 * constructor builds that code object, getMain returns it, and main runs it as a program.
 * getCodeBootstrap lets the runtime build the class by reflection from a file name. call_function
 * sends index 0 to f$0 and any other index to null.
 */
package velbelia;

import org.python.compiler.APIVersion;
import org.python.compiler.MTime;
import org.python.core.CodeBootstrap;
import org.python.core.CodeLoader;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunctionTable;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyRunnableBootstrap;
import org.python.core.ThreadState;

@APIVersion(39)
@MTime(1423031929000L)
public class apps$py extends PyFunctionTable implements PyRunnable {
    /**
     * Both fields are static, so each new instance replaces the values set by the one before.
     */
    static apps$py self;
    static PyCode mainCode;

    public PyObject f$0(PyFrame frame, ThreadState state) {
        frame.f_lasti = -1;
        return Py.None;
    }

    public apps$py(String filename) {
        self = this;
        mainCode = Py.newCode(0, new String[0], filename, "<module>", 0, false, false, self, 0, null, null, 0, 4096);
    }

    public PyCode getMain() {
        return mainCode;
    }

    public static void main(String[] args) {
        try {
            Py.runMain(CodeLoader.createSimpleBootstrap(new apps$py("velbelia/apps$py").getMain()), args);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static CodeBootstrap getCodeBootstrap() {
        return PyRunnableBootstrap.getFilenameConstructorReflectionBootstrap(apps$py.class);
    }

    public PyObject call_function(int index, PyFrame frame, ThreadState state) {
        switch (index) {
            case 0:
                return this.f$0(frame, state);
            default:
                return null;
        }
    }

    /**
     * Throws any Throwable, checked ones included, unwrapped. The declared RuntimeException return
     * lets main write throw rethrow(...) so no return path is left open.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
