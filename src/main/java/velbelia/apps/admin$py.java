/*
 * Defines a Flask blueprint named admin, mounted under /admin with its own templates and static
 * folders, plus two views that render an admin page. f$0 is the module body. It imports Blueprint
 * and render_template from flask, creates the blueprint, and registers index at / and index2 at
 * /index2 through the blueprint's route decorator. The constructor must run before f$0 or any
 * view, because it fills the static code objects those steps use. call_function dispatches on the
 * index given to Py.newCode: 0 for the module, 1 for index, 2 for index2.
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
public class admin$py extends PyFunctionTable implements PyRunnable {
    static admin$py self;
    static PyCode mainCode;
    static PyCode indexCode;
    static PyCode index2Code;

    public PyObject f$0(PyFrame frame, ThreadState state) {
        frame.setline(1);
        // The imported names become module-level names, which the view functions later read back
        // as globals.
        String[] names = new String[]{"Blueprint", "render_template"};
        PyObject[] imported = imp.importFrom("flask", names, frame, -1);
        frame.setlocal("Blueprint", imported[0]);
        frame.setlocal("render_template", imported[1]);
        frame.setline(3);
        PyObject blueprint = frame.getname("Blueprint");
        PyObject[] blueprintArgs = new PyObject[]{PyString.fromInterned("admin"), frame.getname("__name__"), PyString.fromInterned("/admin"), PyString.fromInterned("templates"), PyString.fromInterned("static")};

        // The three keywords pair with the last three values of the argument array. The first two
        // values, "admin" and __name__, go positionally.
        String[] keywords = new String[]{"url_prefix", "template_folder", "static_folder"};
        PyObject adminBlueprint = blueprint.__call__(state, blueprintArgs, keywords);
        frame.setlocal("admin", adminBlueprint);
        frame.setline(8);
        PyObject[] indexDefaults = Py.EmptyObjects;
        PyFunction function = new PyFunction(frame.f_globals, indexDefaults, indexCode, (PyObject)null);
        // route("/") returns a decorator that is called on the function at once. The name index
        // then holds whatever that decorator returns.
        frame.setlocal("index", frame.getname("admin").__getattr__("route").__call__(state, PyString.fromInterned("/")).__call__(state, function));
        frame.setline(13);
        PyObject[] index2Defaults = Py.EmptyObjects;
        function = new PyFunction(frame.f_globals, index2Defaults, index2Code, (PyObject)null);
        // index2 is registered the same way, at /index2.
        frame.setlocal("index2", frame.getname("admin").__getattr__("route").__call__(state, PyString.fromInterned("/index2")).__call__(state, function));
        frame.f_lasti = -1;
        return Py.None;
    }

    public PyObject index$1(PyFrame frame, ThreadState state) {
        frame.setline(10);
        // render_template is looked up as a global on each call, so it finds the name bound by the
        // module body.
        PyObject result = frame.getglobal("render_template").__call__(state, PyString.fromInterned("admin/index.html"));
        frame.f_lasti = -1;
        return result;
    }

    public PyObject index2$2(PyFrame frame, ThreadState state) {
        frame.setline(15);
        // The path here starts with ./, while index uses a bare admin/index.html.
        PyObject result = frame.getglobal("render_template").__call__(state, PyString.fromInterned("./admin/index.html"));
        frame.f_lasti = -1;
        return result;
    }

    public admin$py(String filename) {
        self = this;
        mainCode = Py.newCode(0, new String[0], filename, "<module>", 0, false, false, self, 0, null, null, 0, 4096);
        // Each code object records the source line its function starts on (8 and 13) and its index
        // into call_function (1 and 2). These indexes must match the switch below.
        indexCode = Py.newCode(0, new String[0], filename, "index", 8, false, false, self, 1, null, null, 0, 4097);
        index2Code = Py.newCode(0, new String[0], filename, "index2", 13, false, false, self, 2, null, null, 0, 4097);
    }

    public PyCode getMain() {
        return mainCode;
    }

    public static void main(String[] args) {
        try {
            Py.runMain(CodeLoader.createSimpleBootstrap(new admin$py("velbelia/apps/admin$py").getMain()), args);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static CodeBootstrap getCodeBootstrap() {
        return PyRunnableBootstrap.getFilenameConstructorReflectionBootstrap(admin$py.class);
    }

    /**
     * Any index not created in the constructor returns null.
     */
    public PyObject call_function(int index, PyFrame frame, ThreadState state) {
        switch (index) {
            case 0:
                return this.f$0(frame, state);
            case 1:
                return this.index$1(frame, state);
            case 2:
                return this.index2$2(frame, state);
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
