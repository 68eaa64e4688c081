package org.velvolix.android.tools;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sybero.webwind.lang.Pagination;
import org.velvolix.android.tools.database.JdbcTransaction;
import org.velvolix.android.tools.database.Record;
import org.velvolix.android.tools.database.RecordQuery;
import org.velvolix.android.tools.database.SQLiteJdbcQuery;
import org.velvolix.android.tools.database.mapper.IntegerMapper;
import org.velvolix.android.tools.database.mapper.JsonPropertyMapper;
import org.velvolix.android.tools.database.mapper.RecordMapper;
import org.velvolix.android.tools.database.mapper.StringArrayMapper;
import org.velvolix.android.tools.database.mapper.XmlStringMapper;
import org.velvolix.android.tools.helper.SqlExecuteHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SQLite query layer over the JPA-annotated communities table, through an open helper. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@org.junit.After
	public void settle() {
		com.elrinia.xiaoqu.TestHelper.settle();
	}

	private SQLiteJdbcQuery query;
	private SQLiteOpenHelper helper;

	@Before
	public void setUp() {
		helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "tools.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				SqlExecuteHelper.batchExecSQL(db, "CREATE TABLE communities (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(60),"
						+ " district_id INTEGER, spell_code VARCHAR(20));\n"
						+ "INSERT INTO communities (name, district_id, spell_code) VALUES ('文三新村', 110101, 'wsxc');\n"
						+ "INSERT INTO communities (name, district_id, spell_code) VALUES ('翠苑一区', 110101, 'cyyq');\n");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		query = new SQLiteJdbcQuery(helper);
	}

	private static ApiCommunity community(String name) {
		ApiCommunity c = new ApiCommunity();
		c.setId(null);
		c.setName(name);
		c.setDistrictId(110102);
		c.setSpellCode("x");
		return c;
	}

	@Test
	public void aBeanIsInsertedFoundUpdatedAndDeleted() {
		ApiCommunity added = community("和睦新村");
		query.insert(added);
		assertEquals(Integer.valueOf(3), added.getId());
		ApiCommunity found = query.find(ApiCommunity.class, "SELECT * FROM communities WHERE id=?", new String[] { "3" });
		assertEquals("和睦新村", found.getName());
		assertEquals(Integer.valueOf(110102), found.getDistrictId());

		added.setName("和睦二村");
		query.update(added);
		assertEquals("和睦二村", query.find(ApiCommunity.class, "SELECT * FROM communities WHERE id=?", new String[] { "3" }).getName());
		query.delete(added);
		assertNull(query.find(ApiCommunity.class, "SELECT * FROM communities WHERE id=?", new String[] { "3" }));
	}

	@Test
	public void eachRowMapperReadsTheRows() {
		String sql = "SELECT id, spell_code FROM communities ORDER BY id";
		assertEquals(Integer.valueOf(2), query.query(new IntegerMapper(), "SELECT count(*) FROM communities", null).get(0));
		JSONObject json = query.query(new JsonPropertyMapper(), sql, null).get(0);
		assertEquals("wsxc", json.optString("spellCode"));
		assertEquals("cyyq", query.query(new RecordMapper(), sql, null).get(1).getString("spell_code"));
		assertArrayEquals(new String[] { "1", "wsxc" }, query.query(new StringArrayMapper(), sql, null).get(0));
		assertEquals("<id>2</id><spellCode>cyyq</spellCode>", query.query(new XmlStringMapper(), sql, null).get(1));
	}

	@Test
	public void countAndPagesFollowTheRows() {
		for (int i = 0; i < 3; i++)
			query.insert(community("小区" + i));
		assertEquals(3, query.count("SELECT * FROM communities WHERE district_id=?", new String[] { "110102" }));
		Pagination<ApiCommunity> page = query.pagination(ApiCommunity.class, "SELECT * FROM communities ORDER BY id", null, 3, 2);
		assertEquals(3, page.getPageCount());
		assertEquals(1, page.getRowCount());
		assertEquals("小区2", page.getList().get(0).getName());
		assertEquals(3, query.pagination(ApiCommunity.class, "SELECT * FROM communities ORDER BY id", null, 9, 2).getPageNumber());
		assertTrue(query.pagination(ApiCommunity.class, "SELECT * FROM communities WHERE id < 0", null, 1, 2).isEmpty());
	}

	@Test
	public void aFailedTransactionLeavesNoRows() {
		try {
			query.transaction(new JdbcTransaction() {
				public void execute(SQLiteDatabase db) {
					db.execSQL("INSERT INTO communities (name) VALUES ('半途')");
					throw new IllegalStateException("stop");
				}

				public void run() {
				}
			});
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(0, query.count("SELECT * FROM communities WHERE name=?", new String[] { "半途" }));
		query.transaction(new JdbcTransaction() {
			public void execute(SQLiteDatabase db) {
				db.execSQL("INSERT INTO communities (name) VALUES ('整体')");
			}

			public void run() {
			}
		});
		assertEquals(1, query.count("SELECT * FROM communities WHERE name=?", new String[] { "整体" }));
	}

	@Test
	public void recordsAreMapsOfTheColumns() {
		RecordQuery records = new RecordQuery(helper);
		records.exec("UPDATE communities SET district_id=? WHERE id=?", new Object[] { 110102, 2 });
		List<Record> rows = records.query("SELECT * FROM communities WHERE district_id=?", new String[] { "110102" });
		assertEquals(1, rows.size());
		assertEquals(110102, rows.get(0).getInt("DISTRICT_ID"));
		assertEquals("翠苑一区", records.find("SELECT name FROM communities WHERE id=2", null).getString("name"));
		assertTrue(records.find("SELECT name FROM communities WHERE id=9", null).isEmpty());
		assertEquals(-1, rows.get(0).getInt("name"));
	}
}
