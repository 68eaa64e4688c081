/*
 * Looks up a JDBC DataSource through JNDI, either by an explicit name or by a name read from
 * /database.properties. The properties file is loaded once, when the class initialises.
 * getConfigJndiDataSource reads the db key (default mysql), builds db.<key>.jndi, and passes that
 * entry's value to getJndiDataSource.
 */
package org.sybero.webwind.helper;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * DataSource helper
 */
public class DataSourceHelper {
    private static String DEFAULT_DATASOURCE_CONFIG_FILE = "/database.properties";

    private static final ConfigurationHelper CONFIGURATION  = new ConfigurationHelper(DataSourceHelper.DEFAULT_DATASOURCE_CONFIG_FILE);
    
    public static DataSource getJndiDataSource(String jndi) {
        try {
            Context ctx = new InitialContext();
            return (DataSource) ctx.lookup(jndi);
        } catch (NamingException e) {
            e.printStackTrace();
            throw new RuntimeException(String.format("No Context where query %s",
                    jndi));
        }
    }

    public static DataSource getConfigJndiDataSource() {
        String db = CONFIGURATION.getValue("db", "mysql");
        // With no db key this reads db.mysql.jndi; a missing entry passes an empty name to the
        // lookup.
        String jndi = CONFIGURATION.getValue(String.format("db.%s.jndi", db),"");
        return DataSourceHelper.getJndiDataSource(jndi);
    }
}
