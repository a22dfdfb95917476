/*
 * Turns list data into stations with rectangular footprints and height bounds, plus platforms
 * reduced to a single point, and then decides which station holds each platform. parse fills both
 * lists once, and stationOf, platformsOf, stationsAt and byId only read them. autoPlan and byLevel
 * pick one station per platform wherever candidate footprints overlap, then derive a height span
 * for each picked station. Each station keeps its source JSON, so withRange can produce an edited
 * copy for an update without changing the parsed model. Two transport modes match when they are
 * equal or when either one is empty.
 */
package at.ebenen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;

/**
 * Reine Logik: ListData → Stationen & Bahnsteige, Zuordnung (physische
 * Überlappung wird aufgelöst), Automatik-Plan und JSON-Anpassung für
 * UpdateDataRequest. Keine Übersetzungs-, keine Welt-Abhängigkeiten.
 */
public final class Model {

	/**
	 * The two corners may come in either order, so every test takes the min and max per axis. The
	 * y bounds start at the long extremes, but parse always overwrites them with the corners' y
	 * values.
	 */
	public static final class Station {
		public long id;
		public String name = "";
		public String mode = "";
		public long x1, x2, z1, z2;
		public long yMin = Long.MIN_VALUE;
		public long yMax = Long.MAX_VALUE;
		/** Das Original-JSON der Station — Grundlage für schreibende Änderungen. */
		public JsonObject json;

		/**
		 * Counts blocks inclusively, so corners (0,0) and (3,1) give 4 × 2 = 8.
		 */
		public long area() {
			return (Math.abs(x1 - x2) + 1L) * (Math.abs(z1 - z2) + 1L);
		}

		public long sharedArea(Station o) {
			// Inclusive intersection sides: x ranges 0..4 and 3..9 give min(4,9) − max(0,3) + 1 =
			// 2. A side that is zero or negative means there is no overlap, and the method returns
			// 0.
			final long w = Math.min(Math.max(x1, x2), Math.max(o.x1, o.x2)) - Math.max(Math.min(x1, x2), Math.min(o.x1, o.x2)) + 1;
			final long d = Math.min(Math.max(z1, z2), Math.max(o.z1, o.z2)) - Math.max(Math.min(z1, z2), Math.min(o.z1, o.z2)) + 1;
			return w > 0 && d > 0 ? w * d : 0;
		}

		/**
		 * True only while both bounds still hold their sentinel extremes. byLevel sorts such a
		 * station last.
		 */
		public boolean unbounded() {
			return yMin == Long.MIN_VALUE && yMax == Long.MAX_VALUE;
		}

		public boolean containsXZ(long x, long z) {
			return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && z >= Math.min(z1, z2) && z <= Math.max(z1, z2);
		}

		public boolean contains(long x, long y, long z) {
			return containsXZ(x, z) && y >= yMin && y <= yMax;
		}

		/**
		 * Edges are inclusive, so footprints that share only one row of blocks still overlap. A
		 * station never overlaps itself, and stations with two different non-empty modes never
		 * overlap.
		 */
		public boolean overlapsXZ(Station o) {
			return o != this && sameMode(o)
					&& Math.max(x1, x2) >= Math.min(o.x1, o.x2) && Math.min(x1, x2) <= Math.max(o.x1, o.x2)
					&& Math.max(z1, z2) >= Math.min(o.z1, o.z2) && Math.min(z1, z2) <= Math.max(o.z1, o.z2);
		}

		boolean sameMode(Station o) {
			return mode.isEmpty() || o.mode.isEmpty() || mode.equals(o.mode);
		}

		/**
		 * A bound still at its sentinel is left out: yMin 10 with an open top gives "ab y 10".
		 */
		public String range() {
			return unbounded() ? "alle Höhen"
					: yMin == Long.MIN_VALUE ? "bis y " + yMax
					: yMax == Long.MAX_VALUE ? "ab y " + yMin
					: "y " + yMin + " bis " + yMax;
		}
	}

	/**
	 * Position is the integer midpoint of the two JSON corners, and all containment tests use only
	 * this point.
	 */
	public static final class Platform {
		public long id;
		public String name = "";
		public String mode = "";
		public long x, y, z;
	}

	/**
	 * Kept in JSON order, so stationOf returns the first listed station when several contain the
	 * same platform.
	 */
	public final List<Station> stations = new ArrayList<>();
	public final List<Platform> platforms = new ArrayList<>();

	/** listData → Model. Stationen und Bahnsteige ohne beide Positionen werden ausgelassen. */
	public static Model parse(JsonObject listData) {
		final Model m = new Model();
		for (final JsonElement e : arr(listData, "stations")) {
			final JsonObject o = e.getAsJsonObject();
			final Station s = new Station();
			s.json = o;
			// The id is required: a missing id or an element that is not an object makes the whole
			// parse throw.
			s.id = o.get("id").getAsLong();
			s.name = str(o, "name");
			s.mode = str(o, "transportMode");
			final JsonObject p1 = o.getAsJsonObject("position1");
			final JsonObject p2 = o.getAsJsonObject("position2");
			if (p1 != null && p2 != null) {
				s.x1 = p1.get("x").getAsLong(); s.z1 = p1.get("z").getAsLong();
				s.x2 = p2.get("x").getAsLong(); s.z2 = p2.get("z").getAsLong();
				// The y values are sorted here, so the corner order in the JSON does not affect
				// the bounds.
				s.yMin = Math.min(p1.get("y").getAsLong(), p2.get("y").getAsLong());
				s.yMax = Math.max(p1.get("y").getAsLong(), p2.get("y").getAsLong());
				m.stations.add(s);
			}
		}
		for (final JsonElement e : arr(listData, "platforms")) {
			final JsonObject o = e.getAsJsonObject();
			final Platform p = new Platform();
			p.id = o.get("id").getAsLong();
			p.name = str(o, "name");
			p.mode = str(o, "transportMode");
			final JsonObject p1 = o.getAsJsonObject("position1");
			final JsonObject p2 = o.getAsJsonObject("position2");
			if (p1 != null && p2 != null) {
				// Integer division truncates toward zero: x 3 and 6 give 4, and −3 and −6 give −4.
				p.x = (p1.get("x").getAsLong() + p2.get("x").getAsLong()) / 2;
				p.y = (p1.get("y").getAsLong() + p2.get("y").getAsLong()) / 2;
				p.z = (p1.get("z").getAsLong() + p2.get("z").getAsLong()) / 2;
				m.platforms.add(p);
			}
		}
		return m;
	}

	/** Erste Station passender Verkehrsart, die den Bahnsteig in XYZ enthält. */
	public Station stationOf(Platform p) {
		for (final Station s : stations) {
			// Same rule as sameMode: a station is skipped only when both modes are non-empty and
			// differ.
			if (!s.mode.isEmpty() && !p.mode.isEmpty() && !s.mode.equals(p.mode)) continue;
			if (s.contains(p.x, p.y, p.z)) return s;
		}
		return null;
	}

	public List<Platform> platformsOf(Station s) {
		final List<Platform> l = new ArrayList<>();
		// Matches by identity with stationOf, so a platform inside several stations is listed only
		// under the first one. The cost is platforms × stations.
		for (final Platform p : platforms) if (stationOf(p) == s) l.add(p);
		l.sort(Comparator.comparingLong(p -> p.y));
		return l;
	}

	/** Alle Stationen, deren Grundriss einen Punkt enthalten (für Mehrdeutigkeits-Hinweise). */
	public List<Station> stationsAt(long x, long z) {
		final List<Station> l = new ArrayList<>();
		for (final Station s : stations) if (s.containsXZ(x, z)) l.add(s);
		return l;
	}

	public Station byId(long id) {
		for (final Station s : stations) if (s.id == id) return s;
		return null;
	}

	/** Klon des Station-JSON mit neuer y-Spanne in beiden Ecken. */
	public static JsonObject withRange(Station s, long yMin, long yMax) {
		// The deep copy leaves the parsed json untouched. position1 always receives yMin and
		// position2 yMax, whichever corner held the lower y before.
		final JsonObject o = s.json.deepCopy();
		o.getAsJsonObject("position1").addProperty("y", yMin);
		o.getAsJsonObject("position2").addProperty("y", yMax);
		return o;
	}

	/**
	 * Plant neue Höhenspannen: jeder Bahnsteig, dessen Grundriss in sich
	 * überlappenden Stationen liegt, wird genau einer Zielstation zugeordnet.
	 * Kleinste Grundfläche gewinnt; bei weitgehend gleicher Grundfläche
	 * entscheidet die Höhenebene des Bahnsteigs.
	 * @return Station → {yMin, yMax} (niedrigster Bahnsteig − 2 bis höchster Bahnsteig + 2).
	 */
	public Map<Station, long[]> autoPlan() {
		// Insertion order fixes the order of the returned plan: stations appear in the order they
		// first win a platform.
		final Map<Station, List<Platform>> assigned = new LinkedHashMap<>();
		final List<Platform> kept = new ArrayList<>();
		for (final Platform p : platforms) {
			final List<Station> cands = new ArrayList<>();
			for (final Station s : stations) {
				// Candidates are the mode-compatible stations whose footprint holds the platform
				// point, at any height.
				if ((!s.mode.isEmpty() && !p.mode.isEmpty() && !s.mode.equals(p.mode)) || !s.containsXZ(p.x, p.z)) continue;
				cands.add(s);
			}
			// Platforms with one candidate, or whose candidates overlap none of the others (for
			// example because two candidate modes differ), are left out of the contest. They stay
			// with the station that holds them now: its new span covers them too, and a station
			// that wins nothing keeps its current span.
			if (cands.size() < 2 || cands.stream().noneMatch(a -> cands.stream().anyMatch(a::overlapsXZ))) {
				kept.add(p);
				continue;
			}
			// Kleinste Grundfläche gewinnt; Stationen, die mindestens die Hälfte ihrer Fläche mit ihr teilen, gelten als gleichauf — dann entscheidet die Ebene
			cands.sort(Comparator.comparingLong(Station::area));
			final List<Station> tie = new ArrayList<>();
			for (final Station s : cands)
				if (s == cands.get(0) || s.sharedArea(cands.get(0)) * 2 >= s.area()) tie.add(s);
			final Station pick = tie.size() == 1 ? tie.get(0) : byLevel(tie, p);
			assigned.computeIfAbsent(pick, k -> new ArrayList<>()).add(p);
		}
		final Map<Station, long[]> plan = new LinkedHashMap<>();
		assigned.forEach((s, ps) -> {
			long lo = Long.MAX_VALUE, hi = Long.MIN_VALUE;
			for (final Platform p : ps) { lo = Math.min(lo, p.y); hi = Math.max(hi, p.y); }
			for (final Platform p : kept) if (stationOf(p) == s) { lo = Math.min(lo, p.y); hi = Math.max(hi, p.y); }
			// Two blocks of margin on each side: platforms at y 60 and 72 give {58, 74}. A station
			// that won no platform does not appear in the plan.
			plan.put(s, new long[] {lo - 2, hi + 2});
		});
		return plan;
	}

	/**
	 * Collects the heights of all platforms lying inside every tie footprint, groups them into
	 * levels, finds the target's level, and maps level i to the i-th station by lower bound. The
	 * target is inside every tie station, so its own height always falls in some level.
	 */
	private Station byLevel(List<Station> tie, Platform target) {
		final List<Long> ys = new ArrayList<>();
		for (final Platform p : platforms)
			if (tie.stream().allMatch(s -> s.containsXZ(p.x, p.z))) ys.add(p.y);
		Collections.sort(ys);
		final List<long[]> levels = new ArrayList<>();
		for (final long y : ys) {
			// A new level starts when a height is more than 5 above the previous height. So 60,
			// 63, 70 form the levels {60,63} and {70}, and a chain of small steps stays in one
			// level.
			if (levels.isEmpty() || y - levels.get(levels.size() - 1)[1] > 5) levels.add(new long[] {y, y});
			else levels.get(levels.size() - 1)[1] = y;
		}
		int level = 0;
		for (int i = 0; i < levels.size(); i++)
			if (target.y >= levels.get(i)[0] && target.y <= levels.get(i)[1]) level = i;
		// Stationen aufsteigend nach Untergrenze (unbegrenzte zuletzt): Ebene i → i-te Station
		final List<Station> order = new ArrayList<>(tie);
		order.sort(Comparator.<Station>comparingLong(s -> s.unbounded() ? Long.MAX_VALUE : s.yMin).thenComparingLong(s -> s.id));
		// More levels than stations all fall to the last one: with two stations and three levels,
		// levels 1 and 2 both go to the second station. Equal lower bounds are ordered by id.
		return order.get(Math.min(level, order.size() - 1));
	}

	private static JsonArray arr(JsonObject o, String k) {
		// A missing key or a non-array value gives an empty array, so parse simply adds nothing.
		return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	private static String str(JsonObject o, String k) {
		// A missing key or JSON null becomes "", which the mode checks treat as matching any mode.
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
