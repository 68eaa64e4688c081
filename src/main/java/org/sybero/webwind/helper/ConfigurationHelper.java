/*
 * Loads key/value settings from a properties resource and serves them with a caller-supplied
 * default per key. The String constructor first reads the resource through this class's own
 * loader, then falls back to the thread context class loader via ResourcesHelper. The Properties
 * constructor wraps a given set and substitutes an empty one for null. Both paths leave props
 * non-null, so getValue and getProperties need no null checks.
 */
package org.sybero.webwind.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configuration
 */
public class ConfigurationHelper {
    private final Log logger = LogFactory.getLog(this.getClass());
    private Properties props = new Properties();
    
    public ConfigurationHelper(String file) {
        load(file);
    }
    
    public ConfigurationHelper(Properties properties) {
        props = properties;
        if (props == null) {
            props = new Properties();
        }
    }

    /**
     * Calling this again adds the new file's keys over the current ones, but if both lookups fail,
     * every key is cleared, including earlier ones.
     */
    public void load(String properties_file) {
        InputStream in = null;
        try {
            in = ConfigurationHelper.class.getResourceAsStream(properties_file);
            // A missing resource gives a null stream, so load throws and control moves to the
            // context-class-loader attempt in the catch.
            props.load(in);
            in.close();
            in = null;
        } catch (Exception e) {
            try {
                in = ResourcesHelper.getResourceAsStream(
                        Thread.currentThread().getContextClassLoader(), properties_file);
                props.load(in);
                in.close();
                in = null;
            } catch (IOException ioe) {
                logger.warn("Could not find config file [" + properties_file + "] in the classpath");
                // Values read before the failure are discarded, so the helper ends up empty rather
                // than half-loaded.
                props = new Properties();
            }

        } finally {
            // Closes a stream that was opened but not closed because load threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                }
            }
            if (props == null) {
                props = new Properties();
            }
        }
    }

    /**
     * Return configuration value for the specified key
     */
    public String getValue(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    public Properties getProperties() {
        return props;
    }
}
