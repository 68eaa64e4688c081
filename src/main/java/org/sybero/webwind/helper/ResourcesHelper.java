package org.sybero.webwind.helper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds a resource through a given class loader, with or without a leading "/".
 */
public class ResourcesHelper {

    public static InputStream getResourceAsStream(ClassLoader loader, String name) throws IOException {
        // Class loader names never begin with "/", so "/conf/a.xml" and "conf/a.xml" find the same
        // resource.
        String path = name.startsWith("/") ? name.substring(1) : name;
        // A null loader means the system class loader.
        InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(path)
                : loader.getResourceAsStream(path);
        if (in == null)
            throw new FileNotFoundException(name);
        return in;
    }
}
