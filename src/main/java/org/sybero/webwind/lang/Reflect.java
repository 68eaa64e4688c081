/*
 * Finds bean-style accessors by name, and calls methods or reads and writes fields through
 * reflection, letting reflection exceptions reach the caller.
 */
package org.sybero.webwind.lang;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect
{
    public static Method findGetterMethod(Class<?> klass, Field field)
						    throws SecurityException,
						    NoSuchMethodException
    {
		// Field "name" gives getName; getDeclaredMethod searches klass alone, so an accessor
		// declared in a superclass, or an isX getter, raises NoSuchMethodException.
		StringBuffer s = new StringBuffer();
		s.append("get");
		s.append(Character.toUpperCase(field.getName().charAt(0)));
		s.append(field.getName().substring(1));
		String name = s.toString();
		return klass.getDeclaredMethod(name);
    }


    public static Method findSetterMethod(Class<?> klass, Field field)
						    throws SecurityException,
						    NoSuchMethodException
    {
		StringBuffer s = new StringBuffer();
		s.append("set");
		s.append(Character.toUpperCase(field.getName().charAt(0)));
		s.append(field.getName().substring(1));
		String name = s.toString();
		// The setter's single parameter must have exactly the field's type.
		return klass.getDeclaredMethod(name, field.getType());
    }
    
    public static Object invoke(Object owner, Method method, Object[] args)
    				throws IllegalArgumentException,
					IllegalAccessException,
					InvocationTargetException
    {
	// A null owner or method returns null without invoking, so a static method cannot be called
	// with a null owner here.
	return (owner == null || method == null)?
		    null:method.invoke(owner, args);
    }
    
    
    /**
     * Get the value of field from owner object.
     * @param owner
     * @param field
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public Object getFieldValue(Object owner, Field field)
    		throws IllegalArgumentException,
					IllegalAccessException
    {
    	// Non-public fields need setAccessible(true) first, or IllegalAccessException is thrown.
    	return field.get(owner);
    }
    
    
    /**
     * Set the value of field
     * @param owner
     * @param field
     * @param value
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public void setFieldValue(Object owner, Field field, Object value)
    		throws IllegalArgumentException,
					IllegalAccessException
    {
    	field.set(owner, value);
    }
}
