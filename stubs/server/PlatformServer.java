/*
 * Stand-in for the platform server (it can't be had here): a small working UDP server for the
 * app's protocol (communicate/FramePacket, bean/Ipos*), written from the app's own encoders and
 * decoders. It keeps accounts, PIN requests, terminals, safe areas and leave requests in memory.
 * The terminal side is input: a file named on the command line lists the known terminals and
 * their position reports, and lines typed on standard input push alarms, school info, leave
 * decisions and positions to the logged-in owner. See README.md for the formats.
 *
 * Run: java stubs/server/PlatformServer.java stubs/server/example-terminals.txt [port]
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PlatformServer {
	// result codes, as in the app's asset result_code.json
	static final int OK = 1, USER_EXISTS = 2, BAD_LOGIN = 3, BAD_PIN = 4, PIN_EXPIRED = 5, NO_TERMINAL = 6,
			BAD_BIND_CODE = 7, BOUND_ELSEWHERE = 8, NOT_YOURS = 9, BAD_REQUEST = 10, NO_RECORD = 11, NO_USER = 12;
	static final Charset GB = Charset.forName("GB2312");
	static final int PIN_LIMIT = 4, PIN_WAIT = 120, PIN_LIFE = 600;
	static final String DEFAULT_TIMED = "00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00";

	static class Account {
		String mobile, password, nickname = "";
		int uid;
		SocketAddress address;
	}

	static class Pin {
		String mobile, pin;
		int type;
		long time;
	}

	static class Point {
		int type, battery;
		Calendar time;
		double lat, lng;
	}

	static class TerminalState {
		String id, bindCode, owner;
		String[] params = { "", "", "", DEFAULT_TIMED, "" };
		List<Point> history = new ArrayList<Point>();
	}

	static class Area {
		String id, terminal, name;
		boolean enabled;
		int trigger;
		List<double[]> points = new ArrayList<double[]>();
	}

	static class Leave {
		String id, terminal, reason, reply = "";
		int type, state = 1;
		byte[] start, end;
	}

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Pin> pins = new HashMap<String, Pin>();
	final Map<String, List<Long>> pinTimes = new HashMap<String, List<Long>>();
	final Map<String, TerminalState> terminals = new LinkedHashMap<String, TerminalState>();
	final Map<String, Area> areas = new LinkedHashMap<String, Area>();
	final Map<String, Leave> leaves = new LinkedHashMap<String, Leave>();
	final DatagramSocket socket;
	final Random random = new Random();
	int nextUid = 1;
	int pidx = 0;

	public PlatformServer(int port, Reader terminalFile) throws Exception {
		// Bound to the loopback address only, so only clients on this machine reach it, while the
		// platform the app talks to is a remote server.
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		BufferedReader in = new BufferedReader(terminalFile);
		for (String line; (line = in.readLine()) != null;) {
			String[] t = line.trim().split("\\s+", 4);
			if (t[0].equals("terminal") && t.length >= 3) {
				TerminalState ts = new TerminalState();
				ts.id = t[1];
				ts.bindCode = t[2];
				ts.params[4] = t.length > 3 ? t[3] : "";
				terminals.put(ts.id, ts);
			} else if (t[0].equals("position")) {
				addPosition(line.trim().split("\\s+"), 1);
			}
		}
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** Serves datagrams until the socket closes. */
	public void serve() {
		byte[] buf = new byte[65535];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				byte[] data = new byte[p.getLength()];
				System.arraycopy(p.getData(), p.getOffset(), data, 0, data.length);
				handle(data, p.getSocketAddress());
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() {
		socket.close();
	}

	synchronized void handle(byte[] d, SocketAddress from) throws Exception {
		if (d.length < 28 || d[0] != '$') {
			return;
		}
		int uid = (d[4] & 0xff) << 8 | d[5] & 0xff;
		int nameLen = d[6] & 0xff;
		String userName = new String(d, 7, nameLen, "ISO-8859-1");
		int i = 7 + (nameLen == 0 ? 1 : nameLen);
		int code = d[i++] & 0xff;
		int len = (d[i] & 0xff) << 8 | d[i + 1] & 0xff;
		byte[] body = new byte[len];
		System.arraycopy(d, i + 2, body, 0, Math.min(len, d.length - i - 2));
		if (code == 0x08) {
			return; // the client's ACK
		}
		Account user = null;
		for (Account a : accounts.values()) {
			if (code == 0x02 ? a.mobile.equals(userName) : a.uid == uid && uid != 0) {
				user = a;
			}
		}
		if (user != null && code != 0x02) {
			user.address = from;
		}
		lastUid = 0;
		byte[] reply = answer(code, body, userName, user, from);
		if (reply != null) {
			int replyUid = code == 0x00 || code == 0x02 ? lastUid : user != null ? user.uid : uid;
			send(from, replyUid, userName, code, reply);
		}
	}

	int lastUid;

	byte[] answer(int code, byte[] b, String userName, Account user, SocketAddress from) throws Exception {
		Body r = new Body(b);
		switch (code) {
		case 0x19: { // PIN request
			int type = b[0];
			if (type == 0 && accounts.containsKey(userName)) {
				return one(USER_EXISTS);
			}
			if (type == 1 && !accounts.containsKey(userName)) {
				return one(NO_USER);
			}
			long now = System.currentTimeMillis();
			// a register PIN and a reset PIN are counted apart
			List<Long> times = pinTimes.get(type + userName);
			if (times == null) {
				pinTimes.put(type + userName, times = new ArrayList<Long>());
			}
			for (int k = times.size() - 1; k >= 0; k--) {
				if (!sameDay(times.get(k), now)) {
					times.remove(k);
				}
			}
			int remaining = PIN_LIMIT - times.size();
			int wait = times.isEmpty() ? 0 : (int) Math.max(0, PIN_WAIT - (now - times.get(times.size() - 1)) / 1000);
			byte[] id = new byte[36];
			if (remaining > 0 && wait == 0) {
				Pin pin = new Pin();
				pin.mobile = userName;
				pin.type = type;
				pin.time = now;
				pin.pin = String.format("%06d", random.nextInt(1000000));
				String key = UUID.randomUUID().toString();
				pins.put(key, pin);
				times.add(now);
				id = key.getBytes("ISO-8859-1");
				// The PIN goes to standard output and to pinFor instead of out by SMS.
				System.out.println("PIN for " + userName + ": " + pin.pin);
			}
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(Math.max(remaining, 0));
			o.write(remaining > 0 ? wait : 0);
			o.write(id);
			return o.toByteArray();
		}
		case 0x00: { // register
			String mobile = r.str(), password = r.str();
			r.str();
			String name = r.gb(r.u8());
			int check = checkPin(new String(r.bytes(36), "ISO-8859-1"), new String(r.bytes(6), "ISO-8859-1"), mobile, 0);
			if (accounts.containsKey(mobile)) {
				return one(USER_EXISTS);
			}
			if (check != OK) {
				return one(check);
			}
			Account a = new Account();
			a.mobile = mobile;
			a.password = password;
			a.nickname = name;
			a.uid = nextUid++;
			a.address = from;
			accounts.put(mobile, a);
			lastUid = a.uid;
			return one(OK);
		}
		case 0x1A: { // reset password
			String key = new String(r.bytes(36), "ISO-8859-1"), pin = new String(r.bytes(6), "ISO-8859-1");
			String password = r.str();
			int check = checkPin(key, pin, userName, 1);
			if (check == OK) {
				accounts.get(userName).password = password;
			}
			return one(accounts.containsKey(userName) ? check : NO_USER);
		}
		case 0x02: { // login
			String password = r.str();
			Account a = accounts.get(userName);
			if (a == null || !a.password.equals(password)) {
				return one(BAD_LOGIN);
			}
			a.address = from;
			lastUid = a.uid;
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(OK);
			List<TerminalState> mine = owned(a);
			o.write(mine.size());
			for (TerminalState t : mine) {
				o.write(t.id.getBytes("ISO-8859-1"));
				o.write(t.params.length);
				for (int p = 0; p < t.params.length; p++) {
					byte[] v = t.params[p].getBytes(GB);
					o.write(p);
					o.write(v.length >> 8);
					o.write(v.length);
					o.write(v);
				}
			}
			byte[] nick = a.nickname.getBytes(GB);
			o.write(nick.length);
			o.write(nick);
			return o.toByteArray();
		}
		case 0x09: // logout: no pushes until the account's next request
			if (user != null) {
				user.address = null;
			}
			return null;
		case 0x0A: // heartbeat
			return null;
		}
		if (user == null) {
			return one(BAD_LOGIN);
		}
		switch (code) {
		case 0x05: { // change password / nickname
			if (!r.str().equals(user.password)) {
				return one(BAD_LOGIN);
			}
			for (int n = r.u8(); n > 0; n--) {
				int type = r.u8();
				String value = r.gb(r.u8());
				if (type == 1) {
					user.password = value;
				} else {
					user.nickname = value;
				}
			}
			return one(OK);
		}
		case 0x01: { // bind
			r.str();
			r.u8();
			String id = r.ascii(16), bindCode = r.ascii(8), sim = r.str(), name = r.gb(r.u8());
			TerminalState t = terminals.get(id);
			if (t == null) {
				return new byte[] { NO_TERMINAL };
			}
			if (!t.bindCode.equals(bindCode)) {
				return new byte[] { BAD_BIND_CODE };
			}
			if (t.owner != null && !t.owner.equals(user.mobile)) {
				return new byte[] { BOUND_ELSEWHERE };
			}
			t.owner = user.mobile;
			t.params[0] = sim;
			t.params[1] = name;
			return new byte[] { 0 };
		}
		case 0x13: { // unbind
			int failed = 0;
			for (int n = r.u8(); n > 0; n--) {
				TerminalState t = terminals.get(r.ascii(16));
				if (t != null && user.mobile.equals(t.owner)) {
					t.owner = null;
				} else {
					failed++;
				}
			}
			return failed == 0 ? new byte[] { 0 } : new byte[] { (byte) failed, 0 };
		}
		case 0x06: { // change terminal parameters
			if (!r.str().equals(user.password)) {
				return one(BAD_LOGIN);
			}
			TerminalState t = mine(user, r.ascii(16));
			if (t == null) {
				return one(NOT_YOURS);
			}
			for (int n = r.u8(); n > 0; n--) {
				int type = r.u8();
				String value = r.gb(r.u8());
				if (type < t.params.length) {
					t.params[type] = value;
				}
			}
			return one(OK);
		}
		case 0x03: { // current positions
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			List<TerminalState> located = new ArrayList<TerminalState>();
			for (TerminalState t : owned(user)) {
				if (!t.history.isEmpty()) {
					located.add(t);
				}
			}
			o.write(located.size());
			for (TerminalState t : located) {
				o.write(t.id.getBytes("ISO-8859-1"));
				o.write(position(t.history.get(t.history.size() - 1)));
			}
			o.write(time6(Calendar.getInstance()));
			return o.toByteArray();
		}
		case 0x04: { // history
			String id = r.ascii(16);
			Calendar from5 = cal5(r.bytes(5)), to5 = cal5(r.bytes(5));
			to5.add(Calendar.SECOND, 59);
			TerminalState t = mine(user, id);
			if (t == null) {
				return one(NOT_YOURS);
			}
			ByteArrayOutputStream pts = new ByteArrayOutputStream();
			int n = 0;
			for (Point p : t.history) {
				if (n < 255 && !p.time.before(from5) && !p.time.after(to5)) {
					pts.write(position(p));
					n++;
				}
			}
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(id.getBytes("ISO-8859-1"));
			o.write(n);
			o.write(pts.toByteArray());
			return o.toByteArray();
		}
		case 0x0F: { // add or update area
			Area a = areas.get(r.ascii(36).trim());
			r.bytes(16);
			String terminal = r.ascii(16);
			if (mine(user, terminal) == null) {
				return one(NOT_YOURS);
			}
			if (a == null) {
				a = new Area();
				a.id = UUID.randomUUID().toString();
				areas.put(a.id, a);
			}
			a.terminal = terminal;
			a.trigger = r.u8();
			a.name = new String(r.bytes(32), GB).trim();
			a.enabled = r.u8() == 1;
			a.points.clear();
			for (int n = r.u8(); n > 0; n--) {
				double lng = lb(r.bytes(4));
				a.points.add(new double[] { lb(r.bytes(4)), lng });
			}
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(OK);
			o.write(a.id.getBytes("ISO-8859-1"));
			return o.toByteArray();
		}
		case 0x10: { // fetch areas
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			int n = 0;
			for (Area a : areas.values()) {
				if (mine(user, a.terminal) != null) {
					n++;
					list.write(a.id.getBytes("ISO-8859-1"));
					list.write(a.terminal.getBytes("ISO-8859-1"));
					list.write(a.enabled ? 1 : 0);
					list.write(a.trigger);
					list.write(0);
					list.write(time6(Calendar.getInstance()));
					list.write(fixed(a.name.getBytes(GB), 32));
					list.write(a.points.size());
					for (double[] p : a.points) {
						list.write(lbBytes(p[1]));
						list.write(lbBytes(p[0]));
					}
					list.write(new byte[4]);
				}
			}
			return counted(n, list);
		}
		case 0x11: // delete area
			return one(areas.remove(r.ascii(36)) != null ? OK : NO_RECORD);
		case 0x14: { // apply leave
			Leave l = new Leave();
			l.terminal = r.ascii(16);
			if (mine(user, l.terminal) == null) {
				return one(NOT_YOURS);
			}
			l.type = r.u8();
			l.start = r.bytes(6);
			l.end = r.bytes(6);
			l.reason = r.gb(r.u8());
			l.id = UUID.randomUUID().toString();
			leaves.put(l.id, l);
			System.out.println("leave " + l.id + " for " + l.terminal + ": " + l.reason);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(OK);
			o.write(l.id.getBytes("ISO-8859-1"));
			return o.toByteArray();
		}
		case 0x15: { // fetch leaves
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			int n = 0;
			for (Leave l : leaves.values()) {
				if (mine(user, l.terminal) != null) {
					n++;
					list.write(leave(l));
				}
			}
			return counted(n, list);
		}
		case 0x16: // delete leave
			return one(leaves.remove(r.ascii(36)) != null ? OK : NO_RECORD);
		case 0x1B: // monitor: the terminal is a device; the request is accepted for the owner
			r.str();
			return one(mine(user, r.ascii(16)) != null ? OK : NOT_YOURS);
		case 0x1C: // request position
			// Only ownership is checked: no device is asked, so a fresh position reaches the app
			// only when a position line is typed on standard input.
			return one(mine(user, r.ascii(16)) != null ? OK : NOT_YOURS);
		default:
			return one(BAD_REQUEST);
		}
	}

	/** The newest PIN sent to the mobile: what its SMS would carry. */
	public synchronized String pinFor(String mobile) {
		String found = null;
		for (Pin p : pins.values()) {
			if (p.mobile.equals(mobile)) {
				found = p.pin;
			}
		}
		return found;
	}

	int checkPin(String key, String pin, String mobile, int type) {
		Pin p = pins.get(key);
		if (p == null || !p.mobile.equals(mobile) || p.type != type) {
			return BAD_PIN;
		}
		if (System.currentTimeMillis() - p.time > PIN_LIFE * 1000L) {
			return PIN_EXPIRED;
		}
		if (!p.pin.equals(pin)) {
			return BAD_PIN;
		}
		pins.remove(key);
		return OK;
	}

	List<TerminalState> owned(Account a) {
		List<TerminalState> list = new ArrayList<TerminalState>();
		for (TerminalState t : terminals.values()) {
			if (a.mobile.equals(t.owner)) {
				list.add(t);
			}
		}
		return list;
	}

	TerminalState mine(Account a, String id) {
		TerminalState t = terminals.get(id);
		return t != null && a.mobile.equals(t.owner) ? t : null;
	}

	void send(SocketAddress to, int uid, String userName, int code, byte[] body) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] name = userName.getBytes("ISO-8859-1");
		o.write('$');
		o.write(0xA0);
		o.write(0xB0);
		pidx = (pidx + 1) % 255;
		o.write(pidx);
		o.write(uid >> 8);
		o.write(uid);
		o.write(name.length);
		o.write(name);
		o.write(code);
		o.write(body.length >> 8);
		o.write(body.length);
		o.write(body);
		o.write(new byte[16]);
		o.write(0x0D);
		o.write(0x0A);
		byte[] out = o.toByteArray();
		socket.send(new DatagramPacket(out, out.length, to));
	}

	/** Pushes a server-initiated frame to the logged-in owner of the terminal. */
	synchronized String push(String terminalId, int code, byte[] body) throws Exception {
		TerminalState t = terminals.get(terminalId);
		Account a = t == null || t.owner == null ? null : accounts.get(t.owner);
		if (a == null || a.address == null) {
			return "no logged-in owner for " + terminalId;
		}
		send(a.address, a.uid, a.mobile, code, body);
		return "pushed to " + a.mobile;
	}

	/** One command line from standard input. */
	public synchronized String command(String line) throws Exception {
		String[] t = line.trim().split("\\s+");
		String tid = t.length > 1 ? t[1] : "";
		switch (t[0]) {
		case "alarm": {
			String kind = t[1];
			tid = t[2];
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(tid.getBytes("ISO-8859-1"));
			if (kind.equals("fence")) {
				Area area = null;
				for (Area a : areas.values()) {
					if (a.terminal.equals(tid) && a.name.equals(t[5])) {
						area = a;
					}
				}
				o.write(1);
				o.write(0);
				o.write(area == null ? new byte[36] : area.id.getBytes("ISO-8859-1"));
				o.write(fixed(t[5].getBytes(GB), 32));
				o.write(area == null ? 0 : area.trigger);
				o.write(lbBytes(Double.parseDouble(t[4])));
				o.write(lbBytes(Double.parseDouble(t[3])));
				o.write(area == null ? 0 : area.points.size());
				if (area != null) {
					for (double[] p : area.points) {
						o.write(lbBytes(p[1]));
						o.write(lbBytes(p[0]));
					}
				}
			} else if (kind.equals("sos")) {
				o.write(2);
				o.write(8);
				o.write(lbBytes(Double.parseDouble(t[4])));
				o.write(lbBytes(Double.parseDouble(t[3])));
			} else {
				byte[] text = rest(line, 3).getBytes(GB);
				o.write(3);
				o.write(text.length);
				o.write(text);
			}
			return push(tid, 0x12, o.toByteArray());
		}
		case "notice":
		case "news": {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(UUID.randomUUID().toString().getBytes("ISO-8859-1"));
			o.write(tid.getBytes("ISO-8859-1"));
			o.write(t[0].equals("notice") ? 1 : 2);
			o.write(time6(Calendar.getInstance()));
			o.write(time6(Calendar.getInstance()));
			byte[] content = rest(line, 3).getBytes(GB), author = t[2].getBytes(GB);
			o.write(content.length);
			o.write(content);
			o.write(1);
			o.write(author.length);
			o.write(author);
			return push(tid, 0x18, o.toByteArray());
		}
		case "approve":
		case "refuse": {
			Leave l = leaves.get(tid);
			if (l == null) {
				return "no leave " + tid;
			}
			l.state = t[0].equals("approve") ? 2 : 3;
			l.reply = rest(line, 2);
			return push(l.terminal, 0x17, leave(l));
		}
		case "position": {
			Point p = addPosition(t, 1);
			return push(tid, 0x1D, concat(tid.getBytes("ISO-8859-1"), position(p)));
		}
		case "leaves": {
			StringBuilder sb = new StringBuilder();
			for (Leave l : leaves.values()) {
				sb.append(l.id).append(' ').append(l.terminal).append(' ').append(l.state).append(' ').append(l.reason).append('\n');
			}
			return sb.toString();
		}
		default:
			return "unknown command: " + t[0];
		}
	}

	/** "position ID yyyy-MM-dd HH:mm:ss LAT LNG TYPE BATTERY", from the file or a command. */
	Point addPosition(String[] t, int from) throws Exception {
		Point p = new Point();
		p.time = Calendar.getInstance();
		p.time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t[from + 1] + " " + t[from + 2]));
		p.lat = Double.parseDouble(t[from + 3]);
		p.lng = Double.parseDouble(t[from + 4]);
		p.type = Integer.parseInt(t[from + 5]);
		p.battery = Integer.parseInt(t[from + 6]);
		TerminalState ts = terminals.get(t[from]);
		int k = ts.history.size();
		while (k > 0 && ts.history.get(k - 1).time.after(p.time)) {
			k--;
		}
		ts.history.add(k, p);
		return p;
	}

	byte[] leave(Leave l) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(l.id.getBytes("ISO-8859-1"));
		o.write(l.terminal.getBytes("ISO-8859-1"));
		o.write(l.type);
		o.write(l.start);
		o.write(l.end);
		byte[] reason = l.reason.getBytes(GB), reply = l.reply.getBytes(GB);
		o.write(reason.length);
		o.write(reason);
		o.write(l.state);
		o.write(reply.length);
		o.write(reply);
		return o.toByteArray();
	}

	static byte[] position(Point p) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(p.type);
		byte[] t6 = time6(p.time);
		o.write(t6);
		o.write(lbBytes(p.lng));
		o.write(lbBytes(p.lat));
		o.write(new byte[6]);
		o.write(p.battery);
		return o.toByteArray();
	}

	static byte[] time6(Calendar c) {
		return new byte[] { (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DATE),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) };
	}

	static Calendar cal5(byte[] b) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(b[0] + 2000, b[1] - 1, b[2], b[3], b[4], 0);
		return c;
	}

	/** Degrees, then hundredths, ten-thousandths and millionths, one byte each. */
	static byte[] lbBytes(double v) {
		long micro = Math.round(v * 1000000);
		return new byte[] { (byte) (micro / 1000000), (byte) (micro / 10000 % 100), (byte) (micro / 100 % 100), (byte) (micro % 100) };
	}

	static double lb(byte[] b) {
		return (b[0] & 0xff) + b[1] / 100.0 + b[2] / 10000.0 + b[3] / 1000000.0;
	}

	/** A fixed-width field; names are padded with spaces, which the app trims when it edits them. */
	static byte[] fixed(byte[] b, int n) {
		byte[] out = new byte[n];
		java.util.Arrays.fill(out, (byte) ' ');
		System.arraycopy(b, 0, out, 0, Math.min(n, b.length));
		return out;
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** A count and the records, or the single byte 0 when there are none. */
	static byte[] counted(int n, ByteArrayOutputStream records) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(n);
		o.write(records.toByteArray());
		return o.toByteArray();
	}

	static byte[] one(int code) {
		return new byte[] { (byte) code };
	}

	static String rest(String line, int words) {
		String[] t = line.trim().split("\\s+", words + 1);
		return t.length > words ? t[words] : "";
	}

	static boolean sameDay(long a, long b) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return f.format(new Date(a)).equals(f.format(new Date(b)));
	}

	/** Reads a request body field by field. */
	static class Body {
		final byte[] b;
		int i = 0;

		Body(byte[] b) {
			this.b = b;
		}

		int u8() {
			return b[i++] & 0xff;
		}

		byte[] bytes(int n) {
			byte[] out = new byte[n];
			System.arraycopy(b, i, out, 0, n);
			i += n;
			return out;
		}

		String ascii(int n) throws Exception {
			return new String(bytes(n), "ISO-8859-1").replace("\0", "");
		}

		String str() throws Exception {
			return ascii(u8());
		}

		String gb(int n) {
			return new String(bytes(n), GB);
		}
	}

	public static void main(String[] args) throws Exception {
		final PlatformServer server = new PlatformServer(args.length > 1 ? Integer.parseInt(args[1]) : 8889,
				Files.newBufferedReader(Paths.get(args[0]), Charset.forName("UTF-8")));
		new Thread(new Runnable() {
			@Override
			public void run() {
				server.serve();
			}
		}).start();
		System.out.println("platform stand-in on udp 127.0.0.1:" + server.getPort() + ", " + server.terminals.size() + " terminals");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) {
				try {
					System.out.println(server.command(line));
				} catch (Exception e) {
					System.out.println("bad command: " + e);
				}
			}
		}
	}
}
