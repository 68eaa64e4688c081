/*
 * Finds the web application's WEB-INF directory by asking the class loader for every resource URL
 * of this class's own package and taking the first whose path contains "/WEB-INF/". The other
 * lookups build on that result: the web root drops the trailing WEB-INF, the classes directory
 * appends "classes", and the file lookup resolves a path under the web root. Each returns null
 * when no WEB-INF is found.
 */
package org.sybero.webwind.lang;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebApp {

	static final Log logger = LogFactory.getLog(WebApp.class);
	
	static final String JAR_URL_SEPERATOR = "!/";
	static final String PREFIX_FILE = "file:";
	static final String PROTOCOL_FILE = "file";
	static final String PROTOCOL_JAR = "jar";
	static final String WEB_INF_CLASSES= "WEB-INF/classes/";
	static final String WEB_INF_LIB= "WEB-INF/lib/";
	static final String CLASS_FILE = ".class";
	/**
	 * The package name in slash form, e.g. "org/sybero/webwind/lang", as resource lookups expect.
	 */
	static final String RESOURCE_PACKAGE = WebApp.class.getPackage().getName().replace('.', '/');

    public WebApp() {
    }

    public static String getWebInfDir() {

    	Enumeration<URL> uris;
		try {
			uris = WebApp.class.getClassLoader() .getResources(RESOURCE_PACKAGE);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
        while (uris.hasMoreElements()) {
            URL url = uris.nextElement();
            // The URL escapes spaces and other characters ("%20"); the file path needs them plain.
            String filePath = URLDecoder.decode(url.getFile().replace("+", "%2B"), StandardCharsets.UTF_8);
            if(logger.isDebugEnabled()){
            	logger.debug(String.format("SearchPackage=[%s] CurrentPath=[%s]", RESOURCE_PACKAGE, filePath));
            }
            // Example: "file:/srv/app/WEB-INF/lib/x.jar!/org/sybero/webwind/lang" is cut to
            // "file:/srv/app", gets "/WEB-INF" appended, then loses "file:", giving
            // "/srv/app/WEB-INF"; URLs without WEB-INF are skipped.
            int pos = filePath.indexOf("/WEB-INF/");
            if (pos == -1)
                continue;

            filePath = filePath.substring(0, pos);
            filePath = String.format("%s%s", filePath, "/WEB-INF");
            
            //file:/    
            if (filePath.startsWith(PREFIX_FILE))
                filePath = filePath.substring(PREFIX_FILE.length());
            
            if(Os.isMsWin() && filePath.startsWith("/")) {
            	filePath = filePath.replace('/', '\\');
            	// "/C:/app/WEB-INF" becomes "\C:\app\WEB-INF"; the drive colon then sits at index
            	// 2, so the leading backslash is dropped.
            	if(filePath.charAt(2) == ':') 
					filePath = filePath.substring(1);
            }

            if(logger.isDebugEnabled()){
            	logger.debug(String.format("WEB-INF=%s", filePath));
            }
            return filePath;
        }
        return null;
    }

    public static final String getWebRootDir() {
        String webInfDir = getWebInfDir();
        // Uses the platform separator, which matches because the backslash conversion above
        // already ran.
        String webInfFolderName = File.separatorChar + "WEB-INF";
        // strip the trailing WEB-INF folder to get the web root
        if (webInfDir != null && webInfDir.endsWith(webInfFolderName))
            webInfDir = webInfDir.substring(0, webInfDir.length() - webInfFolderName.length());
        return webInfDir;
    }

    public static final String getWebRootClassPathDir() {
        String webInfDir = getWebInfDir();
        if (webInfDir != null) {
            String classesDir = webInfDir + File.separator + "classes";
            File file = new File(classesDir);
            if (file.exists() && file.isDirectory())
                return file.getAbsolutePath();
        }
        return null;
    }

    public static final String getWebFileDir(String dir) {
        String webInfDir = getWebRootDir();
        if (webInfDir != null) {
            if(Os.isMsWin() && dir.indexOf('/') != -1)
            	dir = dir.replace('/', '\\');
            // The root is joined directly to dir, so dir must start with a separator.
            String findDir = webInfDir + dir;

            File file = new File(findDir);
            // An existing file yields its parent folder, e.g. "/css/flexigrid/images/load.gif"
            // gives the images directory.
            if (file.exists()) {
                if (file.isDirectory())
                    return file.getAbsolutePath();
                else
                    return file.getParentFile().getAbsolutePath();
            }
        }
        return null;
    }

    public static void main(String args[]) {
        System.out.println("WEB-INF=" + getWebInfDir() + ";ROOT=" + getWebRootDir() + ";" + getWebFileDir("/css/flexigrid/images/load.gif"));
    }
}
