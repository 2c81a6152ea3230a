/*
 * Each test sends a request through an action held by Page, waits in answer until pageHandler
 * records the result, then checks the state and the reply object; the city-list test also checks
 * the local database. Two tests point server.host at addresses where no stub answers or where a
 * socket sends a broken reply. They restore it in finally so that later tests reach the stub
 * again.
 */
package cn.ellator.film.zygj.action;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ellator.film.zygj.action.business.AreaAction;
import cn.ellator.film.zygj.action.user.CheckUpdateAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.AreaVistor;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AreaMsg;
import cn.ellator.film.zygj.dto.CheckUpdateMsg;
import cn.ellator.film.zygj.dto.ErrorMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

/** 数据层: 各 action 经 HttpConnector 请求本机的后台替身, 回复回到页面的 pageHandler。 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/** 像页面一样持有 action 的最小页面, 记下回到 pageHandler 的结果 */
	public static class Page extends MFBaseActivity implements PageDataHandler<JMessage> {
		/**
		 * Stays -1 until the first reply; 0 means success.
		 */
		int state = -1;
		JMessage data;
		boolean answered;

		@Override
		public void pageHandler(int tradeId, int state, JMessage data) {
			this.state = state;
			this.data = data;
			answered = true;
		}
	}

	private Page page;

	@Before
	public void setUp() {
		page = Robolectric.buildActivity(Page.class).setup().get();
	}

	/**
	 * Clearing the flag after the request is sent still works, because replies reach pageHandler
	 * only through the main looper, which waitFor runs.
	 */
	private void answer() {
		page.answered = false;
		waitFor(() -> page.answered);
	}

	@Test
	public void cityListIsStoredAndComesBackSortedByPinyin() {
		new AreaAction(page).getAreaList(true);
		answer();
		assertEquals(0, page.state);
		List<String> names = new ArrayList<String>();
		for (Area area : ((AreaMsg) page.data).getBody().getAreas()) {
			names.add(area.getAreaName());
		}
		// The expected order follows the pinyin of each name: bei, cheng, guang, shang, shen.
		assertEquals(List.of("北京市", "成都市", "广州市", "上海市", "深圳市"), names);
		ArrayList<Area> stored = AreaVistor.queryAllSellAreaList(DatabaseHelper.getInstance(page).getReadableDatabase());
		assertEquals("110100", stored.get(0).getAreaNo());
		// 省份列表; 写入的区县保留拼音
		SQLiteDatabase db = DatabaseHelper.getInstance(page).getWritableDatabase();
		assertEquals("北京", AreaVistor.queryProvinceAreaList(db).get(0).getAreaName());
		// Replacing a district and reading it back under its parent 510100 shows that the pinyin
		// field is stored.
		AreaVistor.replace(db, new Area("510104", "锦江区", true, "510100", 3, "jinjiang"));
		assertEquals("jinjiang", AreaVistor.queryChildAreaNo(db, "510100").get(0).getPingYing());
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() {
		CheckUpdateAction action = new CheckUpdateAction(page, page, CheckUpdateMsg.class);
		// A client at version 1 is offered the newest version. Asking again with that version
		// yields an ErrorMsg and a non-zero state.
		action.execute(1);
		answer();
		assertEquals(0, page.state);
		int newest = ((CheckUpdateMsg) page.data).getBody().getNewVerCode();
		assertTrue(newest > 1);

		action.execute(newest);
		answer();
		assertNotEquals(0, page.state);
		assertTrue(page.data instanceof ErrorMsg);
	}

	@Test
	public void unreachableServerReports10002() {
		// No stub listens on this address, so the connection fails and the action reports 10002
		// with no data.
		System.setProperty("server.host", "127.0.0.2");
		try {
			new AreaAction(page).getAreaList(true);
			answer();
		} finally {
			System.setProperty("server.host", "127.0.0.1");
		}
		assertEquals(10002, page.state);
		assertNull(page.data);
	}

	/** 回复状态 200, 正文读到一半连接断开: 同样报网络错误 */
	@Test
	public void replyCutOffMidwayReports10002() throws IOException {
		// Listens on port 6610 at the address that server.host is switched to below, so it can
		// answer the action's request.
		ServerSocket server = new ServerSocket(6610, 1, InetAddress.getByName("127.0.0.3"));
		new Thread(() -> {
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				// The chunk header announces 0x40 = 64 bytes, but only seven bytes follow before
				// output is shut down, so the body ends early.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"head\"".getBytes());
				s.shutdownOutput();
				// Draining the request until the client closes keeps the socket open while the
				// client reads the partial reply.
				s.getInputStream().transferTo(OutputStream.nullOutputStream());
			} catch (IOException e) {
				// 客户端先断开
			}
		}).start();
		System.setProperty("server.host", "127.0.0.3");
		try {
			new AreaAction(page).getAreaList(true);
			answer();
		} finally {
			System.setProperty("server.host", "127.0.0.1");
			server.close();
		}
		assertEquals(10002, page.state);
	}
}
