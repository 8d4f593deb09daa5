package edu.belsara.hj.viz;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;

import org.python.util.PythonInterpreter;

public class Main {

	public static void main(String[] args) {
		int port = 8000;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port")) {
				// If "--port" is the last argument, args[i+1] throws
				// ArrayIndexOutOfBoundsException. A non-numeric value throws
				// NumberFormatException; neither is caught. The args, including --port, are still
				// passed on unchanged.
				port = Integer.parseInt(args[i+1]);
			}
		}

		try
		{
			// check that the port is free before starting the server
			new ServerSocket(port).close();
			RunServer(args);
		}
		catch (IOException ex)
		{
			System.out.printf("Port %d already occupied! Use --port to specify a different one.\n", port);
		}
		catch (InstantiationException e) {
			System.out.println(e.getMessage());
		}
	}

	public static void RunServer(String[] args) throws InstantiationException {
		PythonInterpreter interpreter = new PythonInterpreter();

		URL u = ClassLoader.getSystemClassLoader().getResource("site-packages");
		if ( u != null) {
			// add the bundled site-packages and its Lib folder to the python path
			String p = u.getPath();
			// Strips everything up to the first ':' and every '!'. For example,
			// "file:/x/app.jar!/site-packages" becomes "/x/app.jar/site-packages".
			p = p.substring(p.indexOf(":") + 1).replace("!", "");
			// decode the URL's escapes, such as "%20" for a space
			p = URI.create(p).getPath();

			interpreter.exec(String.format("import sys; sys.path.extend([u'%s',u'%s']);", p, p + File.separator + "Lib"));
		}
		
		// quote the arguments as python string literals
		for (int i = 0; i < args.length; i++)
			args[i] = String.format("\"%s\"", args[i].replace("\\", "\\\\").replace("\"", "\\\""));
		
		// invoke the python script 'serve.py' with the arguments given
		interpreter.exec(String.format("import serve; serve.main(args=%s)", Arrays.toString(args)));
	}

}
