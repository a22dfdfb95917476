/*
 * Runs the mod end to end against WORLD or a given world: each test writes the world JSON to a
 * temporary file, starts net.minecraft.server.Main on it in a separate JVM, types lines into its
 * input and compares the lines it prints. Lines starting with a slash run as the player Spieler
 * and lines without one run as the console, as the [Spieler] and [Server] prefixes show. The other
 * lines, such as op, tp, attack, use, dim and tick, act on the player or on the server.
 */
package at.ebenen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Each job through the stand-in server, started as its own process on a small world. */
class EbenenTest {

	/** Two stations over one area for all heights, and two named "Alt", one of them with a band. */
	static final String WORLD = """
			{"stations": [
			{"id": 1, "name": "Nord", "transportMode": "TRAIN", "position1": {"x": 0, "y": -9223372036854775808, "z": 0}, "position2": {"x": 20, "y": 9223372036854775807, "z": 20}},
			{"id": 2, "name": "Süd", "transportMode": "TRAIN", "position1": {"x": 0, "y": -9223372036854775808, "z": 0}, "position2": {"x": 20, "y": 9223372036854775807, "z": 20}},
			{"id": 3, "name": "Alt", "transportMode": "TRAIN", "position1": {"x": 100, "y": 60, "z": 0}, "position2": {"x": 110, "y": 70, "z": 10}},
			{"id": 4, "name": "Alt", "transportMode": "TRAIN", "position1": {"x": 300, "y": -9223372036854775808, "z": 0}, "position2": {"x": 310, "y": 9223372036854775807, "z": 10}}
			], "platforms": [
			{"id": 10, "name": "A", "transportMode": "TRAIN", "position1": {"x": 5, "y": 70, "z": 10}, "position2": {"x": 15, "y": 70, "z": 10}},
			{"id": 11, "name": "B", "transportMode": "TRAIN", "position1": {"x": 5, "y": 40, "z": 10}, "position2": {"x": 15, "y": 40, "z": 10}},
			{"id": 12, "name": "C", "transportMode": "TRAIN", "position1": {"x": 105, "y": 90, "z": 5}, "position2": {"x": 105, "y": 90, "z": 5}}
			]}
			""";

	/** The lines the server prints for the typed lines. */
	static List<String> runOn(String world, String... lines) throws Exception {
		// The file path is the server's only argument, and deleteOnExit removes the file when the
		// test JVM ends.
		final Path file = Files.writeString(Files.createTempFile("welt", ".json"), world);
		file.toFile().deleteOnExit();
		// The child uses the same java binary and class path as the test JVM, so it loads the same
		// classes; its errors go to the test console and its output is kept.
		final Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "net.minecraft.server.Main", file.toString()).redirectError(Redirect.INHERIT).start();
		// The lines are joined with no newline after the last one; closing the writer ends the
		// server's input, and readAllBytes below returns only once the server closes its output.
		try (Writer in = server.outputWriter(StandardCharsets.UTF_8)) {
			in.write(String.join("\n", lines));
		}
		return new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
	}

	static List<String> run(String... lines) throws Exception {
		return runOn(WORLD, lines);
	}

	/** What /ebene alle shows on WORLD, after its first line and without the name of whom it went to. */
	static final String ALLE = """
			1) Alt  ·  y 60 bis 70  ·  0 Bahnsteige
			2) Alt  ·  alle Höhen  ·  0 Bahnsteige
			3) Nord  ·  alle Höhen  ·  2 Bahnsteige (y 40, 70)
			    ⚠ überschneidet sich mit: Süd  → Höhe setzen, damit die Bahnsteige eindeutig sind
			4) Süd  ·  alle Höhen  ·  0 Bahnsteige
			    ⚠ überschneidet sich mit: Nord  → Höhe setzen, damit die Bahnsteige eindeutig sind
			⚠ Ohne Station, weil außerhalb aller Höhenbereiche: Bahnsteig C (y 90)
			Automatisch lösen: /ebene auto  ·  manuell: /ebene setzen <Nr> <von> <bis>  ·  /ebene hilfe""";

	@Test
	void commandNeedsLevelTwo() throws Exception {
		// With level 2 the listing takes 9 lines, the header plus the 8 lines of ALLE, so from
		// index 9 on only the reply after op 0 is left.
		final List<String> out = run("op 2", "/ebene alle", "op 0", "/ebene alle");
		assertEquals("[Spieler] Ebenen · 4 Stationen in dieser Welt", out.get(0));
		assertEquals(List.of("[Spieler] Unknown or incomplete command: ebene alle<--[HERE]"), out.subList(9, out.size()));
	}

	@Test
	void help() throws Exception {
		final List<String> out = run("/ebene hilfe");
		assertEquals(10, out.size());
		assertEquals("[Spieler] /ebene setzen <Nr> hier – Höhe um deine aktuelle Position herum setzen", out.get(7));
	}

	@Test
	void stabGivesTheStick() throws Exception {
		assertEquals(List.of("[Spieler] Ebenen · Stationsstab: Linksklick = Ecke 1, Rechtsklick = Ecke 2, dann /ebene station <Name>",
				"[Spieler, action bar] Ecke 1: 1 2 3"), run("/ebene stab", "attack 1 2 3"));
	}

	@Test
	void clicksSetCornersInOneWorld() throws Exception {
		// Clicks made before /ebene stab print nothing, so the comparison starts at index 1. The
		// area counts blocks inclusively: 3-0+1 = 4, 64-60+1 = 5 and 0-(-5)+1 = 6. When the two
		// corners are in different worlds, no area is shown.
		final List<String> out = run("attack 0 0 0", "use 0 0 0", "/ebene stab", "attack 0 60 0", "use 3 64 -5",
				"dim minecraft:the_nether", "use 1 1 1", "dim minecraft:overworld", "attack 2 2 2");
		assertEquals(List.of("[Spieler, action bar] Ecke 1: 0 60 0",
				"[Spieler, action bar] Ecke 2: 3 64 -5  ·  Bereich 4 × 5 × 6  →  /ebene station <Name>",
				"[Spieler, action bar] Ecke 2: 1 1 1", "[Spieler, action bar] Ecke 1: 2 2 2"), out.subList(1, out.size()));
	}

	@Test
	void outlineWhileHeldInItsWorld() throws Exception {
		// Indices 3 to 5 are the reports of the three tick lines. The box runs from each axis's
		// lower corner value to the upper one plus 1, so 0 60 -5 to 3 64 0 becomes 0.0 60.0 -5.0
		// to 4.0 65.0 1.0.
		assertEquals(List.of("particles for Spieler: 0", "particles for Spieler: 72 from 0.0 60.0 -5.0 to 4.0 65.0 1.0",
				"particles for Spieler: 0"), run("/ebene stab", "attack 0 60 0", "use 3 64 -5", "tick 9", "tick 1",
						"dim minecraft:the_nether", "tick 10").subList(3, 6));
	}

	@Test
	void stationFromSelection() throws Exception {
		// The area 105 60 0 to 300 70 5 reaches x 300, inside the footprint of the Alt that has no
		// band, which is why the tip appears. The command station alt then moves that Alt, as the
		// listing shows.
		final List<String> out = run("ebene station Neu", "/ebene station Neu", "/ebene stab", "attack 105 60 0", "use 300 70 5",
				"/ebene station Neue Halle", "attack 300 50 0", "use 305 55 5", "/ebene station alt", "/ebene alle",
				"dim minecraft:the_nether", "/ebene station Alt");
		assertEquals("[Server] Nur als Spieler mit dem Stationsstab möglich.", out.get(0));
		assertEquals("[Spieler] Ebenen · Erst beide Ecken mit dem Stationsstab markieren (/ebene stab).", out.get(1));
		assertTrue(out.contains("[Spieler] Ebenen · Station „Neue Halle“ neu angelegt: 105 60 0  bis  300 70 5"));
		assertTrue(out.contains("[Spieler] Tipp: Alt überlappt ohne Höhenbereich – auch dort mit dem Stab markieren oder /ebene auto."));
		assertTrue(out.contains("[Spieler] Ebenen · Station „Alt“ umgezogen: 300 50 0  bis  305 55 5"));
		assertTrue(out.containsAll(List.of("[Spieler] 1) Alt  ·  y 60 bis 70  ·  0 Bahnsteige", "[Spieler] 2) Alt  ·  y 50 bis 55  ·  0 Bahnsteige",
				"[Spieler] 3) Neue Halle  ·  y 60 bis 70  ·  0 Bahnsteige")));
		assertEquals("[Spieler] Ebenen · Die Markierung liegt in einer anderen Welt.", out.get(out.size() - 1));
	}

	@Test
	void stationsAtPosition() throws Exception {
		// The point 10 64 10 lies in the shared footprint of Nord and Süd, and 500 64 500 lies in
		// none.
		final List<String> out = run("tp 10 64 10", "/ebene", "tp 500 64 500", "/ebene");
		assertEquals("[Spieler] Ebenen · 2 Station(en) an deiner Position", out.get(0));
		assertEquals("[Spieler] 1) Nord  ·  alle Höhen  ·  2 Bahnsteige (y 40, 70)", out.get(1));
		assertEquals("[Spieler] Ebenen · Hier ist keine Station. /ebene alle zeigt alle.", out.get(out.size() - 1));
	}

	@Test
	void allStations() throws Exception {
		final List<String> out = run("/ebene alle", "ebene");
		// Index 9, the console's first line, is not compared; indices 10 to 17 are ALLE with the
		// console's prefix.
		assertEquals("[Spieler] Ebenen · 4 Stationen in dieser Welt\n[Spieler] " + ALLE.replace("\n", "\n[Spieler] "),
				String.join("\n", out.subList(0, 9)));
		assertEquals("[Server] " + ALLE.replace("\n", "\n[Server] "), String.join("\n", out.subList(10, 18)));
	}

	@Test
	void autoSplitsOverlappingStations() throws Exception {
		final List<String> out = run("/ebene auto", "/ebene alle", "/ebene auto");
		// Each band is the platform's y ± 2: Süd takes A at y 70 and Nord takes B at y 40.
		assertEquals(List.of("[Spieler] ✔ Süd: y 68 bis 72", "[Spieler] ✔ Nord: y 38 bis 42"), out.subList(0, 2));
		assertTrue(out.contains("[Spieler] 3) Nord  ·  y 38 bis 42  ·  1 Bahnsteig (y 40)"));
		assertTrue(out.get(out.size() - 1).startsWith("[Spieler] Ebenen · 0 Station(en) angepasst."));
		// In the last world, platform 5 at x 17 lies in both footprints and platform 6 at x 2 lies
		// in N1's footprint alone, so N1's band spans 40-2 to 70+2.
		assertEquals(List.of("[Spieler] Ebenen · Keine überlappenden Stationen mit Bahnsteigen gefunden – nichts zu tun."),
				runOn("{}", "/ebene auto"));
		// The winner's new band still holds its platform that lies in its own footprint alone.
		assertEquals("[Spieler] ✔ N1: y 38 bis 72", runOn("{\"stations\": " + List.of(ModelTest.entry(1, "TRAIN", 0, -99, 0, 20, 99, 10),
				ModelTest.entry(2, "TRAIN", 15, -99, 0, 40, 99, 20)) + ", \"platforms\": " + List.of(ModelTest.entry(5, "TRAIN", 17, 70, 5, 17, 70, 5),
				ModelTest.entry(6, "TRAIN", 2, 40, 5, 2, 40, 5)) + "}", "/ebene auto").get(0));
	}

	@Test
	void setByNumberAndName() throws Exception {
		// The quoted alt matches both Alt stations, and number 2 then means the second entry of
		// the list that reply showed. Index 14 follows the first five lines, the alle header and
		// the 8 lines of ALLE.
		final List<String> out = run("/ebene setzen \"alt\" 1 5", "/ebene setzen 2 1 5", "/ebene alle", "/ebene setzen 3 50 30",
				"/ebene setzen \"Süd\" 60 80", "/ebene setzen 9 1 2", "/ebene setzen \"Nirgendwo\" 1 2");
		assertEquals(List.of("[Spieler] Ebenen · „alt“ gibt es 2-mal – bitte die Nummer aus /ebene benutzen:",
				"[Spieler] 1) Alt  ·  y 60 bis 70  ·  0 Bahnsteige", "[Spieler] 2) Alt  ·  alle Höhen  ·  0 Bahnsteige",
				"[Spieler] Ebenen · Alt: Höhe jetzt y 1 bis 5.", "[Spieler] 2) Alt  ·  y 1 bis 5  ·  0 Bahnsteige"), out.subList(0, 5));
		assertEquals(List.of("[Spieler] 1) Alt  ·  y 60 bis 70  ·  0 Bahnsteige", "[Spieler] 2) Alt  ·  y 1 bis 5  ·  0 Bahnsteige"),
				out.subList(6, 8));
		// The input 50 30 gives y 30 to 50, so the bounds can be given in either order; Nord then
		// counts only B at y 40.
		assertEquals(List.of("[Spieler] Ebenen · Nord: Höhe jetzt y 30 bis 50.", "[Spieler] 3) Nord  ·  y 30 bis 50  ·  1 Bahnsteig (y 40)",
				"[Spieler]     ⚠ überschneidet sich mit: Süd", "[Spieler] Ebenen · Süd: Höhe jetzt y 60 bis 80.",
				"[Spieler] 4) Süd  ·  y 60 bis 80  ·  1 Bahnsteig (y 70)", "[Spieler]     ⚠ überschneidet sich mit: Nord [y 30 bis 50]",
				"[Spieler] Ebenen · Nummer 9 gibt es nicht – erst /ebene (oder /ebene alle) ausführen.",
				"[Spieler] Ebenen · Keine Station „Nirgendwo“. /ebene alle zeigt alle Namen."), out.subList(14, out.size()));
	}

	@Test
	void setAroundThePlayer() throws Exception {
		// Number 1 is Nord, the first entry in the /ebene listing at this position; with the
		// player at y 64 the band becomes 58 to 74.
		final List<String> out = run("tp 10 64 10", "/ebene", "/ebene setzen 1 hier", "ebene alle", "ebene setzen 1 hier");
		assertEquals("[Spieler] Ebenen · Nord: Höhe jetzt y 58 bis 74.", out.get(6));
		assertEquals("[Server] „hier“ geht nur als Spieler.", out.get(out.size() - 1));
	}

	@Test
	void resetToAllHeights() throws Exception {
		// loeschen, löschen and zuruecksetzen each remove the band, which gives the count of 3;
		// once the band is gone, C at 105 90 5 falls inside Alt's footprint.
		final List<String> out = run("/ebene alle", "/ebene loeschen 1", "/ebene setzen 1 1 2", "/ebene löschen 1",
				"/ebene setzen 1 1 2", "/ebene zuruecksetzen 1");
		assertEquals(3, out.stream().filter(l -> l.equals("[Spieler] Ebenen · Alt: Höhenbereich entfernt (alle Höhen).")).count());
		assertEquals("[Spieler] 1) Alt  ·  alle Höhen  ·  1 Bahnsteig (y 90)", out.get(out.size() - 1));
	}
}
