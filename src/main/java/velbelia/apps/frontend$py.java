/*
 * Defines a Flask blueprint named frontend, with templates taken from a templates folder and no
 * URL prefix passed, plus one view that renders the front page. f$0 runs the module body. It
 * imports Blueprint and render_template from flask, builds the blueprint, and registers index at /
 * through the blueprint's route decorator. The constructor fills the static code objects that f$0
 * and call_function rely on, so it has to run first. call_function maps 0 to the module body, 1 to
 * index, and anything else to null.
 */
package velbelia.apps;

import org.python.compiler.APIVersion;
import org.python.compiler.MTime;
import org.python.core.CodeBootstrap;
import org.python.core.CodeLoader;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyRunnableBootstrap;
import org.python.core.PyString;
import org.python.core.ThreadState;
import org.python.core.imp;

@APIVersion(39)
@MTime(1423031929000L)
public class frontend$py extends PyFunctionTable implements PyRunnable {
    /**
     * These fields are static, so each new instance replaces the code objects of the one before.
     */
    static frontend$py self;
    static PyCode mainCode;
    static PyCode indexCode;

    public PyObject f$0(PyFrame frame, ThreadState state) {
        frame.setline(1);
        String[] names = new String[]{"Blueprint", "render_template"};
        PyObject[] imported = imp.importFrom("flask", names, frame, -1);
        frame.setlocal("Blueprint", imported[0]);
        frame.setlocal("render_template", imported[1]);
        frame.setline(3);
        PyObject blueprint = frame.getname("Blueprint");
        // Only the last value is a keyword argument, template_folder; the name and __name__ go
        // positionally.
        PyObject[] blueprintArgs = new PyObject[]{PyString.fromInterned("frontend"), frame.getname("__name__"), PyString.fromInterned("templates")};
        String[] keywords = new String[]{"template_folder"};
        PyObject frontendBlueprint = blueprint.__call__(state, blueprintArgs, keywords);
        frame.setlocal("frontend", frontendBlueprint);
        frame.setline(6);
        PyObject[] indexDefaults = Py.EmptyObjects;
        PyFunction function = new PyFunction(frame.f_globals, indexDefaults, indexCode, (PyObject)null);
        // The decorator is applied right away. The name "index" holds its return value.
        frame.setlocal("index", frame.getname("frontend").__getattr__("route").__call__(state, PyString.fromInterned("/")).__call__(state, function));
        frame.f_lasti = -1;
        return Py.None;
    }

    public PyObject index$1(PyFrame frame, ThreadState state) {
        frame.setline(8);
        // Each call renders frontend/index.html with no extra template values, looking up
        // render_template among the globals bound by the module body.
        PyObject result = frame.getglobal("render_template").__call__(state, PyString.fromInterned("frontend/index.html"));
        frame.f_lasti = -1;
        return result;
    }

    public frontend$py(String filename) {
        self = this;
        mainCode = Py.newCode(0, new String[0], filename, "<module>", 0, false, false, self, 0, null, null, 0, 4096);
        indexCode = Py.newCode(0, new String[0], filename, "index", 6, false, false, self, 1, null, null, 0, 4097);
    }

    public PyCode getMain() {
        return mainCode;
    }

    public static void main(String[] args) {
        try {
            Py.runMain(CodeLoader.createSimpleBootstrap(new frontend$py("velbelia/apps/frontend$py").getMain()), args);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static CodeBootstrap getCodeBootstrap() {
        return PyRunnableBootstrap.getFilenameConstructorReflectionBootstrap(frontend$py.class);
    }

    public PyObject call_function(int index, PyFrame frame, ThreadState state) {
        switch (index) {
            case 0:
                return this.f$0(frame, state);
            case 1:
                return this.index$1(frame, state);
            default:
                return null;
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it. The RuntimeException
     * return type lets main write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
