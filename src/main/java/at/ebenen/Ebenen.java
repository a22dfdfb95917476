/*
 * Lets operators give stations height bands, so that stations stacked over the same x/z area can
 * be told apart by y. Each subcommand loads the world's station model through Mtr.load and works
 * on it inside the callback. Changed station JSON is written back with Mtr.updateStation, and the
 * model is loaded again to report what is now stored. Listing commands record, per sender, the ids
 * of the stations they showed, and setzen and loeschen turn a typed number into a station through
 * that record. Every sender that is not a player shares one console entry.
 */
package at.ebenen;

import at.ebenen.Model.Station;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Ebenen implements ModInitializer {

	/**
	 * Used only when saving a station fails; the sender also sees the exception text in chat.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger("ebenen");

	/** Key of the console sender in the listings map. */
	private static final UUID CONSOLE = new UUID(0, 0);
	/** sender → ids of the last listed stations, in listing order (for /ebene setzen by number). */
	private static final Map<UUID, List<Long>> listings = new HashMap<>();

	/**
	 * Wand.register runs once here, before any command exists; the command tree itself is built
	 * only when the registration event fires.
	 */
	@Override
	public void onInitialize() {
		Wand.register();
		CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> {

			// The requires predicate on the root also hides every child node for senders that fail
			// the level-2 check. The bare /ebene lists only stations at the player's position.
			final LiteralArgumentBuilder<class_2168> root = class_2170.method_9247(
					"ebene").requires(s -> s.method_9259(2)).executes(c -> {
						list(c.getSource(), false);
						return 1;
					});

			// Station stick: left click one corner of the station, right click the opposite one.
			root.then(class_2170.method_9247("stab").executes(c -> {
				final var p = c.getSource().method_9207();
				p.method_7270(Wand.create());
				say(c.getSource(),
						"Ebenen · Stationsstab: Linksklick = Ecke 1, Rechtsklick = Ecke 2, dann /ebene station <Name>",
						class_124.field_1075);
				return 1;
			})).then(class_2170.method_9247("station").then(RequiredArgumentBuilder
					.<class_2168, String>argument("name", StringArgumentType.greedyString()).executes(c -> {
						// greedyString takes the rest of the line, so names with spaces need no
						// quotes here, unlike setzen and loeschen.
						assign(c.getSource(), StringArgumentType.getString(c, "name"));
						return 1;
					})));

			// Split overlapping stations by height automatically.
			root.then(class_2170.method_9247("auto").executes(c -> {
				auto(c.getSource());
				return 1;
			}));

			// Overview: list stations (all in this world, or only those at your position)
			// together with their platforms.
			root.then(class_2170.method_9247("alle").executes(c -> {
				list(c.getSource(), true);
				return 1;
			}));

			root.then(class_2170.method_9247("hilfe").executes(c -> {
				help(c.getSource());
				return 1;
			}));

			// Manual height band for one station, chosen by number or name.
			root.then(class_2170.method_9247("setzen")
					.then(RequiredArgumentBuilder.<class_2168, String>argument("station", StringArgumentType.string())
							// Set it right here, no coordinates needed.
							.then(class_2170.method_9247("hier").executes(c -> {
								set(c.getSource(), StringArgumentType.getString(c, "station"), null, null);
								// null for both bounds tells set to take the band from the
								// player's own height.
								return 1;
							}))
							.then(RequiredArgumentBuilder.<class_2168, Integer>argument("von", IntegerArgumentType.integer())
									.then(RequiredArgumentBuilder.<class_2168, Integer>argument("bis", IntegerArgumentType.integer())
											.executes(c -> {
												set(c.getSource(), StringArgumentType.getString(c, "station"),
														(long) IntegerArgumentType.getInteger(c, "von"),
														(long) IntegerArgumentType.getInteger(c, "bis"));
												// Order does not matter, because set sorts the two
												// values: setzen 2 60 40 stores 40 to 60.
												return 1;
											})))));
			// Reset aliases: "löschen" with umlaut and without, plus "zuruecksetzen".
			for (final String unset : new String[] { "loeschen", "löschen", "zuruecksetzen" }) {
				root.then(class_2170.method_9247(unset).then(
						RequiredArgumentBuilder.<class_2168, String>argument("station", StringArgumentType.string()).executes(c -> {
							set(c.getSource(), StringArgumentType.getString(c, "station"), Long.MIN_VALUE, Long.MAX_VALUE);
							return 1;
						})));
			}

			dispatcher.register(root);
		});
	}

	/**
	 * Players are keyed by their UUID. Any other sender maps to CONSOLE, so all such senders read
	 * and overwrite one shared listing.
	 */
	private static UUID key(class_2168 src) {
		return src.method_9228() instanceof final class_3222 p ? p.method_5667() : CONSOLE;
	}

	/**
	 * Falls back to the server's overworld (method_30002) when the source carries none.
	 */
	private static class_3218 world(class_2168 src) {
		return src.method_9225() != null ? src.method_9225() : src.method_9211().method_30002();
	}

	/**
	 * All formatting codes are applied together to one literal text.
	 */
	private static void say(class_2168 src, String text, class_124... formatting) {
		src.method_45068(class_2561.method_43470(text).method_27695(formatting));
	}

	private static void help(class_2168 src) {
		say(src, "Ebenen · Höhenbereiche für MTR-Stationen", class_124.field_1075, class_124.field_1067);
		say(src,
				"/ebene stab – Stationsstab holen: Linksklick = Ecke 1, Rechtsklick = Ecke 2 (gegenüberliegende Ecken des Bahnhofs)",
				class_124.field_1060);
		say(src, "/ebene station <Name> – der markierte Quader wird der Bereich dieser Station (neu oder bestehend)",
				class_124.field_1060);
		say(src, "/ebene auto – übereinanderliegende Stationen automatisch nach Höhe trennen", class_124.field_1080);
		say(src, "/ebene – Stationen an deiner Position mit Nummern anzeigen", class_124.field_1080);
		say(src, "/ebene alle – alle Stationen dieser Welt", class_124.field_1080);
		say(src, "/ebene setzen <Nr> <von> <bis> – Höhe (y) der Station begrenzen, z. B. /ebene setzen 2 40 60",
				class_124.field_1080);
		say(src, "/ebene setzen <Nr> hier – Höhe um deine aktuelle Position herum setzen", class_124.field_1080);
		say(src, "/ebene loeschen <Nr> – wieder alle Höhen (wie vorher)", class_124.field_1080);
		// Quotes are needed because setzen and loeschen parse the station with
		// StringArgumentType.string(), which stops at a space unless the text is quoted.
		say(src, "Statt der Nr geht auch der Stationsname in Anführungszeichen.", class_124.field_1063);
	}

	/**
	 * Create a station from the stick selection, or move an existing one there.
	 */
	private static void assign(class_2168 src, String rawName) {
		// The corner selection is stored per player, so a non-player sender has nothing to assign.
		if (!(src.method_9228() instanceof final class_3222 p)) {
			say(src, "Nur als Spieler mit dem Stationsstab möglich.", class_124.field_1061);
			return;
		}
		// Stripping stops stray spaces from the greedy argument from making a different name.
		// Matching below ignores case.
		final String name = rawName.strip();
		final var sel = Wand.selection(p);
		if (sel == null || !sel.complete()) {
			say(src, "Ebenen · Erst beide Ecken mit dem Stationsstab markieren (/ebene stab).", class_124.field_1061);
			return;
		}
		// The selection remembers its dimension id as a string. Corners clicked in another world
		// are refused rather than applied to this one.
		if (!p.method_37908().method_27983().method_29177().toString().equals(sel.dimension)) {
			say(src, "Ebenen · Die Markierung liegt in einer anderen Welt.", class_124.field_1061);
			return;
		}

		// The two corners span a cuboid: its x/z become the station's area,
		// its y the station's height band.
		final class_3218 w = p.method_51469();
		// Ordering each axis makes the click order irrelevant. For example, corners (10, 70, -5)
		// and (2, 64, 3) give x 2..10, y 64..70 and z -5..3.
		final long x1 = Math.min(sel.a.method_10263(), sel.b.method_10263());
		final long x2 = Math.max(sel.a.method_10263(), sel.b.method_10263());
		final long y1 = Math.min(sel.a.method_10264(), sel.b.method_10264());
		final long y2 = Math.max(sel.a.method_10264(), sel.b.method_10264());
		final long z1 = Math.min(sel.a.method_10260(), sel.b.method_10260());
		final long z2 = Math.max(sel.a.method_10260(), sel.b.method_10260());

		Mtr.load(w, model -> {
			// The centre uses integer division, so x 2..10 gives 6. The target is the first
			// same-named station that contains the centre or overlaps the rectangle, otherwise the
			// first same-named station. Only when no station has that name is the result null, and
			// a new station is created.
			final List<Station> named = model.stations.stream().filter(s -> s.name.equalsIgnoreCase(name)).toList();
			// Prefer a station of that name at or overlapping the selection,
			// otherwise take the first one with that name.
			final Station target = named.stream()
					.filter(s -> s.containsXZ((x1 + x2) / 2, (z1 + z2) / 2) || overlaps(s, x1, x2, z1, z2)).findFirst()
					.orElse(named.isEmpty() ? null : named.get(0));

			final JsonObject json;
			if (target != null) {
				// The deep copy keeps the existing id, colour, zones and exits, and leaves the
				// model's own JSON untouched; only the two positions are overwritten below.
				json = target.json.deepCopy();
			} else {
				json = new JsonObject();
				// Masking with Long.MAX_VALUE keeps the id non-negative. The colour stays between
				// 0x100000 and 0xFFFFFE.
				json.addProperty("id", new Random().nextLong() & Long.MAX_VALUE);
				json.addProperty("transportMode", "TRAIN");
				json.addProperty("name", name);
				json.addProperty("color", (long) (0x100000 + new Random().nextInt(0xEFFFFF)));
				json.addProperty("zone1", 0);
				json.addProperty("zone2", 0);
				json.addProperty("zone3", 0);
				json.add("exits", new JsonArray());
				// Empty objects here are filled with the corners just below, the same as for an
				// existing station.
				json.add("position1", new JsonObject());
				json.add("position2", new JsonObject());
			}

			// position1 always receives the minimum corner and position2 the maximum corner.
			final var p1 = json.getAsJsonObject("position1");
			p1.addProperty("x", x1);
			p1.addProperty("y", y1);
			p1.addProperty("z", z1);
			final var p2 = json.getAsJsonObject("position2");
			p2.addProperty("x", x2);
			p2.addProperty("y", y2);
			p2.addProperty("z", z2);

			// On failure the method returns before the success message and the reload, so nothing
			// suggests that the change was stored.
			try {
				Mtr.updateStation(w, json);
			} catch (Exception e) {
				LOGGER.error("Ebenen · Station konnte nicht gespeichert werden", e);
				say(src, "Ebenen · Speichern fehlgeschlagen: " + e, class_124.field_1061);
				return;
			}
			say(src, "Ebenen · Station „" + (target != null ? target.name : name) + "“ "
					+ (target != null ? "umgezogen" : "neu angelegt") + ": " + x1 + " " + y1 + " " + z1 + "  bis  "
					+ x2 + " " + y2 + " " + z2, class_124.field_1060);

			// Re-read what is now stored and point out overlapping stations
			// that still have no height band.
			final long id = json.get("id").getAsLong();
			// Looked up by id because a new station has no Station object until this reload. If
			// the id is missing, nothing more is said.
			Mtr.load(w, after -> {
				final Station n = after.byId(id);
				if (n == null) {
					return;
				}
				describe(src, after, n, 1);
				orphans(src, after, List.of(n));
				final List<String> others = new ArrayList<>();
				for (final Station o : after.stations) {
					// Only overlapping stations that still cover all heights are named. Those are
					// the ones that still compete with this station for platforms.
					if (n.overlapsXZ(o) && o.unbounded()) {
						others.add(o.name);
					}
				}
				if (!others.isEmpty()) {
					say(src, "Tipp: " + String.join(", ", others)
							+ " überlappt ohne Höhenbereich – auch dort mit dem Stab markieren oder /ebene auto.",
							class_124.field_1065);
				}
			});
		});
	}

	/** Does the station's x/z area overlap the given rectangle? */
	private static boolean overlaps(Station s, long x1, long x2, long z1, long z2) {
		// Edges count as overlap: a station at x 10..20 and a rectangle at x 20..30 overlap at x =
		// 20. The station's own corners may be stored in either order, so min and max are taken.
		return Math.max(s.x1, s.x2) >= x1 && Math.min(s.x1, s.x2) <= x2 && Math.max(s.z1, s.z2) >= z1
				&& Math.min(s.z1, s.z2) <= z2;
	}

	/**
	 * The automatic fix: apply the height bands from the model's plan to every
	 * station whose band changes.
	 */
	private static void auto(class_2168 src) {
		// autoPlan yields, for each station, a two-element array {lo, hi}.
		final class_3218 w = world(src);
		Mtr.load(w, model -> {
			final Map<Station, long[]> plan = model.autoPlan();
			if (plan.isEmpty()) {
				say(src, "Ebenen · Keine überlappenden Stationen mit Bahnsteigen gefunden – nichts zu tun.",
						class_124.field_1060);
				return;
			}
			int changed = 0;
			for (final var e : plan.entrySet()) {
				final Station s = e.getKey();
				final long lo = e.getValue()[0], hi = e.getValue()[1];
				// Stations already on the planned band are neither saved again nor counted.
				if (s.yMin == lo && s.yMax == hi) {
					continue;
				}
				// Each station is saved in its own try, so one failure does not stop the rest, and
				// changed counts only successful saves.
				try {
					Mtr.updateStation(w, Model.withRange(s, lo, hi));
					changed++;
					say(src, "✔ " + s.name + ": y " + lo + " bis " + hi, class_124.field_1060);
				} catch (Exception ex) {
					LOGGER.error("Ebenen · Station konnte nicht gespeichert werden", ex);
					say(src, "✖ " + s.name + ": " + ex, class_124.field_1061);
				}
			}
			say(src, "Ebenen · " + changed + " Station(en) angepasst. Prüfen mit /ebene alle – Feintuning mit /ebene setzen <Nr> <von> <bis>.", class_124.field_1075);

			// Reload and report platforms that lost their station.
			Mtr.load(w, after -> {
				// Stations missing from the reloaded model are dropped. The sender's listing is
				// not touched, so earlier numbers stay valid.
				final List<Station> shown = plan.keySet().stream().map(s -> after.byId(s.id)).filter(Objects::nonNull).toList();
				orphans(src, after, shown);
			});
		});
	}

	/** Stations at the player's position (or all of them), numbered for everything that follows. */
	private static void list(class_2168 src, boolean all) {
		final class_3218 w = world(src);
		Mtr.load(w, model -> {
			final List<Station> shown;
			// With alle, or for a non-player sender, every station is shown, sorted by lower-cased
			// name with Locale.ROOT. Otherwise the result is the stations at the player's block x
			// and z.
			if (all || !(src.method_9228() instanceof final class_3222 p)) {
				shown = new ArrayList<>(model.stations);
				shown.sort(Comparator.comparing(s -> s.name.toLowerCase(Locale.ROOT)));
			} else {
				shown = model.stationsAt(p.method_31477(), p.method_31479());
			}
			final List<Long> ids = new ArrayList<>();
			shown.forEach(s -> ids.add(s.id));
			// The listing is stored before the empty check, so an empty result also clears old
			// numbers.
			listings.put(key(src), ids);

			if (shown.isEmpty()) {
				say(src, all ? "Ebenen · Keine MTR-Stationen in dieser Welt."
						: "Ebenen · Hier ist keine Station. /ebene alle zeigt alle.", class_124.field_1054);
				return;
			}
			say(src, "Ebenen · " + shown.size()
					+ (all ? " Stationen in dieser Welt" : " Station(en) an deiner Position"), class_124.field_1075,
					class_124.field_1067);
			for (int i = 0; i < shown.size(); i++) {
				// Numbers start at 1 and match positions in the stored ids; resolve subtracts one.
				describe(src, model, shown.get(i), i + 1);
			}
			orphans(src, model, shown);
			say(src, "Automatisch lösen: /ebene auto  ·  manuell: /ebene setzen <Nr> <von> <bis>  ·  /ebene hilfe",
					class_124.field_1063);
		});
	}

	/** One numbered station line: range + platform y-levels. */
	private static void describe(class_2168 src, Model model, Station s, int nr) {
		final List<Model.Platform> ps = model.platformsOf(s);
		// y-levels of the first eight platforms.
		final StringBuilder ys = new StringBuilder();
		// At most eight heights are shown. With ten platforms, the line shows the count 10, eight
		// values and then "…".
		for (int i = 0; i < Math.min(ps.size(), 8); i++) {
			ys.append(i > 0 ? ", " : "").append(ps.get(i).y);
		}
		if (ps.size() > 8) {
			ys.append(", …");
		}

		// The range is yellow while the station covers all heights and green once it has a band.
		src.method_45068(class_2561.method_43470(nr + ") ").method_27692(class_124.field_1080)
				.method_10852(class_2561.method_43470(s.name).method_27695(class_124.field_1068, class_124.field_1067))
				.method_10852(class_2561.method_43470("  ·  " + s.range())
						.method_27692(s.unbounded() ? class_124.field_1054 : class_124.field_1060))
				.method_10852(class_2561.method_43470(
						"  ·  " + ps.size() + " Bahnsteig" + (ps.size() == 1 ? "" : "e") + (ps.isEmpty() ? "" : " (y " + ys + ")"))
						.method_27692(class_124.field_1080)));

		final List<String> overlaps = new ArrayList<>();
		for (final Station o : model.stations) {
			if (s.overlapsXZ(o)) {
				overlaps.add(o.name + (o.unbounded() ? "" : " [" + o.range() + "]"));
			}
		}
		// The warning is red, with a hint, when this station itself has no band, and yellow
		// otherwise.
		if (!overlaps.isEmpty()) {
			say(src, "    ⚠ überschneidet sich mit: " + String.join(", ", overlaps)
					+ (s.unbounded() ? "  → Höhe setzen, damit die Bahnsteige eindeutig sind" : ""),
					s.unbounded() ? class_124.field_1061 : class_124.field_1065);
		}
	}

	/** Platforms within the shown stations' area that belong to no station at all (outside every band). */
	private static void orphans(class_2168 src, Model model, List<Station> shown) {
		final List<String> lost = new ArrayList<>();
		for (final Model.Platform p : model.platforms) {
			// A platform is reported only when stationOf finds no station for it and its x/z lies
			// inside one of the stations passed in, not anywhere in the world.
			if (model.stationOf(p) == null && shown.stream().anyMatch(s -> s.containsXZ(p.x, p.z))) {
				lost.add((p.name.isEmpty() ? "Bahnsteig" : "Bahnsteig " + p.name) + " (y " + p.y + ")");
			}
		}
		if (!lost.isEmpty()) {
			say(src, "⚠ Ohne Station, weil außerhalb aller Höhenbereiche: " + String.join(", ", lost),
					class_124.field_1061);
		}
	}

	/** Set (from/to), set around the player (null/null) or reset (MIN/MAX) one station's height band. */
	private static void set(class_2168 src, String which, Long yMin, Long yMax) {
		final class_3218 w = world(src);
		Mtr.load(w, model -> {
			final Station s = resolve(src, model, which);
			if (s == null) {
				return;
			}

			final long lo, hi;
			// For example, a player standing at y 64 gives a band from 58 to 74.
			if (yMin == null) {
				// "hier": 6 below to 10 above the player's feet.
				if (!(src.method_9228() instanceof final class_3222 p)) {
					say(src, "„hier“ geht nur als Spieler.", class_124.field_1061);
					return;
				}
				lo = p.method_31478() - 6;
				hi = p.method_31478() + 10;
			} else {
				// Sorting lets either argument order give the same band.
				lo = Math.min(yMin, yMax);
				hi = Math.max(yMin, yMax);
			}

			// Only this exact pair counts as a reset. Typed bounds are ints widened to long, so
			// they can never reach it.
			final boolean reset = lo == Long.MIN_VALUE && hi == Long.MAX_VALUE;
			try {
				Mtr.updateStation(w, Model.withRange(s, lo, hi));
			} catch (Exception e) {
				LOGGER.error("Ebenen · Station konnte nicht gespeichert werden", e);
				say(src, "Ebenen · Speichern fehlgeschlagen: " + e, class_124.field_1061);
				return;
			}
			say(src, "Ebenen · " + s.name + (reset ? ": Höhenbereich entfernt (alle Höhen)."
					: ": Höhe jetzt y " + lo + " bis " + hi + "."), class_124.field_1060);

			// Re-read, so the numbers shown are the ones now stored.
			Mtr.load(w, after -> {
				final Station n = after.byId(s.id);
				if (n != null) {
					// Keep the number from the sender's last listing.
					final List<Long> ids = listings.getOrDefault(key(src), List.of());
					// indexOf returns -1 when the station is not in the last listing, and Math.max
					// then shows it as number 1.
					describe(src, after, n, Math.max(1, ids.indexOf(s.id) + 1));
					orphans(src, after, List.of(n));
				}
			});
		});
	}

	/**
	 * The station behind a number from a listing, or - if the name matches exactly
	 * one station - behind the name.
	 */
	private static Station resolve(class_2168 src, Model model, String which) {
		// Anything that parses as an integer is taken as a listing number. An invalid number ends
		// here with an error and never falls back to a station name such as "3".
		final List<Long> ids = listings.getOrDefault(key(src), List.of());
		try {
			final int nr = Integer.parseInt(which.strip());
			if (nr >= 1 && nr <= ids.size()) {
				final Station s = model.byId(ids.get(nr - 1));
				if (s != null) {
					return s;
				}
			}
			say(src, "Ebenen · Nummer " + nr + " gibt es nicht – erst /ebene (oder /ebene alle) ausführen.",
					class_124.field_1061);
			return null;
		} catch (NumberFormatException ignored) {
			// Not a number: match by name.
		}
		// The name must match exactly one station, ignoring case.
		final List<Station> hits = model.stations.stream().filter(s -> s.name.equalsIgnoreCase(which.strip())).toList();
		if (hits.size() == 1) {
			return hits.get(0);
		}
		if (hits.isEmpty()) {
			say(src, "Ebenen · Keine Station „" + which + "“. /ebene alle zeigt alle Namen.", class_124.field_1061);
		} else {
			say(src, "Ebenen · „" + which + "“ gibt es " + hits.size() + "-mal – bitte die Nummer aus /ebene benutzen:",
					class_124.field_1061);
			final List<Long> nids = new ArrayList<>();
			hits.forEach(s -> nids.add(s.id));
			// On duplicate names the listing is replaced by just these stations, so the numbers
			// printed below can be typed straight into the next command.
			listings.put(key(src), nids);
			for (int i = 0; i < hits.size(); i++) {
				describe(src, model, hits.get(i), i + 1);
			}
		}
		return null;
	}
}
