package org.sybero.webwind.lang;

import static org.junit.Assert.*;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Conversions, dates, lists, MD5, maps, paging and reflection of the plain-Java toolkit. */
public class LangTest {

	@Test
	public void stringsBecomeNumbersOrTheirDefault() {
		assertEquals(42, Lang.string.asInt("42", 0));
		assertEquals(7, Lang.string.asInt("4x2", 7));
		assertEquals(7, Lang.string.asInt("007", 7));
		assertEquals(2.5, Lang.string.asDouble("2.5", 0), 0);
		assertTrue(Lang.string.isNumber("-0.5"));
		assertFalse(Lang.string.isNumber("1."));
		assertArrayEquals(new int[] { 1, -1, 3 }, Lang.array.asIntArray(new String[] { "1", "a", "3" }, -1));
		assertEquals(0, Lang.array.asIntArray(null).length);
	}

	@Test
	public void datesFormatAndParseBack() {
		Date d = Lang.date.parse("2026-12-12 07:08:09");
		assertEquals("2026-12-12", Lang.date.date_string(d));
		assertEquals("07:08", Lang.date.format(d, "HH:mm"));
		assertEquals(7 * 3600 + 8 * 60 + 9, Lang.date.time_to_seconds(d));
		assertNull(Lang.date.parse("not a date", "yyyy-MM-dd"));
		assertEquals("", Lang.date.date_time_string(null));
		assertEquals("不限", Lang.date.date_string(null, "不限"));
	}

	@Test
	public void listsHoldOneObjectOnceAndFindByCallback() {
		List<String> list = Lang.factory.list();
		String a = new String("a");
		Lang.list.set(list, a);
		Lang.list.set(list, a);
		Lang.list.set(list, new String("a"));
		assertEquals(2, list.size());
		assertTrue(Lang.list.contain(list, "a", new Lang.list.CompareListItem() {
			public <T> boolean compare(T item) {
				return "a".equals(item);
			}
		}));
		assertTrue(Lang.object.in(2, new Object[] { 1, 2 }));
	}

	@Test
	public void md5IsTheHexOfTheDigest() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5.md5("123456"));
		assertEquals("00ff10", Hex.hex(new byte[] { 0, (byte) 255, 16 }));
	}

	@Test
	public void modelsAndMapsGiveTypedValuesAndJson() {
		Model m = Model.me();
		m.set("name", "小\"区");
		m.set("size", 12);
		assertEquals(Integer.valueOf(12), m.getIntegerValue("size", 0));
		assertEquals(Integer.valueOf(5), m.getIntegerValue("missing", 5));
		assertEquals(Double.valueOf(12), m.getDoubleValue("size", 0));
		assertTrue(m.json("{", "}").contains("\"name\":\"小\\\"区\""));
		assertEquals("{}", Model.me().json("{", "}"));
		EntityMap<String, Integer> map = EntityMap.me();
		map.set("a", 1);
		assertEquals(1, map.valueList().get(0).intValue());
		EntityList<String> entities = new EntityList<String>();
		entities.add("x");
		assertEquals(1, entities.size());
	}

	@Test
	public void pagingCountsPagesAndWindows() {
		Pagination<String> page = new Pagination<String>(21, 10, 3, Lang.factory.<String>list());
		assertEquals(3, page.getPageCount());
		assertTrue(page.isLast() && page.hasPrevious() && !page.hasNext());
		assertArrayEquals(new Integer[] { 2, 3 }, page.getPager(3));
		assertTrue(Pagination.getEmptyInstance().isLast());
		PageCounter counter = new PageCounter(8, 7, 5);
		assertEquals(6, counter.getStart());
		assertEquals(8, counter.getEnd());
		assertTrue(counter.hasPrevious() && !counter.hasNext());
	}

	public static class Bean implements Serializable {
		private String name = "old";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	public void reflectionFindsAccessorsAndAssertRefusesNull() throws Exception {
		Bean bean = new Bean();
		Field field = Bean.class.getDeclaredField("name");
		Reflect.invoke(bean, Reflect.findSetterMethod(Bean.class, field), new Object[] { "new" });
		assertEquals("new", Reflect.invoke(bean, Reflect.findGetterMethod(Bean.class, field), null));
		field.setAccessible(true);
		new Reflect().setFieldValue(bean, field, "set");
		assertEquals("set", new Reflect().getFieldValue(bean, field));
		Assert.notNull(bean);
		try {
			Assert.notNull(null);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
