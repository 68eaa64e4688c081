/*
 * Stand-in for the JNDI naming service of an application server, which the tests do not have.
 * jndi.properties names this factory; its context looks names up in jndi-bindings.properties,
 * where NAME.class is the class of the object bound under NAME and every other NAME.prop=value
 * is set on it through its setProp(String) method, so a JDBC package's own DataSource is bound.
 */
package com.elrinia.xiaoqu.jndi;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class PropertiesContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		final Properties bindings = new Properties();
		try (InputStream in = PropertiesContextFactory.class.getResourceAsStream("/jndi-bindings.properties")) {
			bindings.load(in);
		} catch (Exception e) {
			throw (NamingException) new NamingException("jndi-bindings.properties cannot be read").initCause(e);
		}
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						// Only lookup(String) and close work; lookup(Name), bind, list, and even
						// toString or equals throw here, unlike a server's naming context.
						if (method.getName().equals("lookup") && args[0] instanceof String)
							return lookup(bindings, (String) args[0]);
						if (method.getName().equals("close"))
							return null;
						throw new OperationNotSupportedException(method.getName());
					}
				});
	}

	private static Object lookup(Properties bindings, String name) throws Exception {
		String type = bindings.getProperty(name + ".class");
		if (type == null)
			throw new NameNotFoundException(name);
		Object bound = Class.forName(type).getDeclaredConstructor().newInstance();
		for (String key : bindings.stringPropertyNames()) {
			if (key.startsWith(name + ".") && !key.equals(name + ".class")) {
				String property = key.substring(name.length() + 1);
				bound.getClass().getMethod("set" + Character.toUpperCase(property.charAt(0)) + property.substring(1), String.class)
						.invoke(bound, bindings.getProperty(key));
			}
		}
		return bound;
	}
}
