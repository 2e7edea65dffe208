/*
 * Checks CacheDB's notice table on a Robolectric application: inserting, listing everything or one
 * page, deleting by id and then all at once, and reading a saved cache row back through
 * queryTheCursor.
 */
package com.example.zhangshangjiaji.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.zhangshangjiaji.entity.MessageDetailEntity;

@RunWith(RobolectricTestRunner.class)
public class CacheDBTest {

	@Test
	public void storesListsAndDeletesPushNotices() {
		CacheDB cacheDB = new CacheDB(RuntimeEnvironment.getApplication());
		cacheDB.insertMes("第一条", "内容一", "u1");
		cacheDB.insertMes("第二条", null, null);

		// The full list comes back oldest first, while the paged form gives newest first, as the
		// first titles show.
		List<MessageDetailEntity> all = cacheDB.SelectMes();
		assertEquals(2, all.size());
		assertEquals("第一条", all.get(0).getTitle());
		assertEquals("内容一", all.get(0).getDescription());

		List<MessageDetailEntity> page = cacheDB.SelectMes(0, 10);
		assertEquals("第二条", page.get(0).getTitle());
		// A null description is read back as an empty string.
		assertEquals("", page.get(0).getDescription());
		assertEquals(1, cacheDB.SelectMes(1, 1).size());
		assertEquals("第一条", cacheDB.SelectMes(1, 1).get(0).getTitle());

		cacheDB.deleteByID(page.get(0).getId());
		assertEquals(1, cacheDB.SelectMes().size());
		// deleteAllMes returns the number of rows removed, here the one left after the single
		// delete.
		assertEquals(1, cacheDB.deleteAllMes());
		assertEquals(0, cacheDB.SelectMes().size());

		cacheDB.saveCache("10002", "{}"); // 缓存表与消息表同库
		Cursor c = cacheDB.queryTheCursor();
		assertTrue(c.moveToFirst());
		assertEquals("{}", c.getString(c.getColumnIndexOrThrow("content")));
		c.close();
	}
}
