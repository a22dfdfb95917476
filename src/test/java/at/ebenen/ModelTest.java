/*
 * Tests Model directly on JSON built from entry: parsing, the station each platform falls to,
 * autoPlan's bands and withRange's copy.
 */
package at.ebenen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

/** The rules the jobs rest on: parsing, which station holds a platform, the automatic plan and band edits. */
class ModelTest {

	/** A station or platform with both corners. */
	static String entry(long id, String mode, long x1, long y1, long z1, long x2, long y2, long z2) {
		return """
				{"id": %d, "name": "N%d", "transportMode": "%s", "position1": {"x": %d, "y": %d, "z": %d}, "position2": {"x": %d, "y": %d, "z": %d}}"""
				.formatted(id, id, mode, x1, y1, z1, x2, y2, z2);
	}

	static Model model(List<String> stations, List<String> platforms) {
		// List.toString joins the entries with ", " inside brackets, which forms a valid JSON
		// array because each entry is a JSON object.
		return Model.parse(JsonParser.parseString("{\"stations\": " + stations + ", \"platforms\": " + platforms + "}").getAsJsonObject());
	}

	@Test
	void parseLeavesOutWhatLacksAPosition() {
		// Entries lacking a corner are left out. A station with y 10 and 2 gets yMin 2, and the
		// platform's -4 0 4 are the corner midpoints under truncating division, for example (-3 +
		// -6) / 2 = -4.
		final Model m = model(List.of(entry(1, "", 0, 10, 0, 4, 2, 4), "{\"id\": 2, \"position1\": {\"x\": 0, \"y\": 0, \"z\": 0}}"),
				List.of(entry(5, "TRAIN", -3, 0, 3, -6, 1, 6), "{\"id\": 6}"));
		assertEquals(1, m.stations.size());
		assertEquals(List.of(2L, 10L), List.of(m.stations.get(0).yMin, m.stations.get(0).yMax));
		assertEquals(1, m.platforms.size());
		assertEquals(List.of(-4L, 0L, 4L), List.of(m.platforms.get(0).x, m.platforms.get(0).y, m.platforms.get(0).z));
	}

	@Test
	void stationOfTakesTheFirstOfAMatchingMode() {
		// Platform 5 skips the BOAT station 1 for the TRAIN station 2. Platform 6 at y 50 is
		// outside station 2's band and falls to station 3, whose empty mode matches. Platform 7's
		// empty mode matches station 1.
		final Model m = model(List.of(entry(1, "BOAT", 0, -100, 0, 9, 100, 9), entry(2, "TRAIN", 0, 0, 0, 9, 10, 9),
				entry(3, "", 0, -100, 0, 9, 100, 9)),
				List.of(entry(5, "TRAIN", 5, 5, 5, 5, 5, 5), entry(6, "TRAIN", 5, 50, 5, 5, 50, 5), entry(7, "", 5, 5, 5, 5, 5, 5)));
		assertSame(m.byId(2), m.stationOf(m.platforms.get(0)));
		assertSame(m.byId(3), m.stationOf(m.platforms.get(1)));
		assertSame(m.byId(1), m.stationOf(m.platforms.get(2)));
	}

	@Test
	void autoPlanGivesPlatformsToTheSmallestArea() {
		// Platform 5 at 6 70 6 lies in both footprints and goes to station 2, which is 4 × 4
		// against 21 × 21, with a band of 68 to 72.
		final Model m = model(List.of(entry(1, "TRAIN", 0, 0, 0, 20, 99, 20), entry(2, "TRAIN", 5, 0, 5, 8, 99, 8)),
				List.of(entry(5, "TRAIN", 6, 70, 6, 6, 70, 6), entry(6, "TRAIN", 15, 40, 15, 15, 40, 15)));
		final Map<Model.Station, long[]> plan = m.autoPlan();
		assertEquals(List.of(m.byId(2)), List.copyOf(plan.keySet()));
		assertArrayEquals(new long[] {68, 72}, plan.get(m.byId(2)));
	}

	@Test
	void autoPlanSplitsStationsSharingHalfTheirAreaByLevel() {
		// Station 1 (11 × 11) lies wholly inside station 2 (16 × 11). Station 1 takes y 40 as 38
		// to 42, and station 2 takes 70 and 74 as 68 to 76.
		final Model m = model(List.of(entry(2, "TRAIN", 0, 0, 0, 15, 99, 10), entry(1, "TRAIN", 0, 0, 0, 10, 99, 10)),
				List.of(entry(5, "TRAIN", 5, 70, 5, 5, 70, 5), entry(6, "TRAIN", 5, 40, 5, 5, 40, 5), entry(7, "TRAIN", 6, 74, 6, 6, 74, 6)));
		final Map<Model.Station, long[]> plan = m.autoPlan();
		assertArrayEquals(new long[] {38, 42}, plan.get(m.byId(1)));
		assertArrayEquals(new long[] {68, 76}, plan.get(m.byId(2)));
	}

	@Test
	void withRangeCopiesTheStationWithTheNewBand() {
		// The result carries the new y values 1 and 9, while the station's own JSON keeps 80.
		final Model.Station s = model(List.of(entry(1, "TRAIN", 0, 80, 0, 9, 60, 9)), List.of()).stations.get(0);
		final JsonObject json = Model.withRange(s, 1, 9);
		assertEquals(List.of(1L, 9L, 80L), List.of(json.getAsJsonObject("position1").get("y").getAsLong(),
				json.getAsJsonObject("position2").get("y").getAsLong(), s.json.getAsJsonObject("position1").get("y").getAsLong()));
		assertEquals("N1", json.get("name").getAsString());
	}
}
