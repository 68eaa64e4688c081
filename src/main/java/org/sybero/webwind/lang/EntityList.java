/*
 * ArrayList subtype that adds no members and behaves like ArrayList.
 */
package org.sybero.webwind.lang;

import java.util.ArrayList;
import java.util.List;

public class EntityList<E> extends ArrayList<E> implements List<E>
{
}
