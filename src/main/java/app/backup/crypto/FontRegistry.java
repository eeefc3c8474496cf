package app.backup.crypto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The font families a profile may name, by label. Each value is a family name that
 * Typeface.create understands.
 */
public class FontRegistry {

	public static Map getFontMap() {
		Map<String, String> fonts = new LinkedHashMap<>();
		fonts.put("Sans serif", "sans-serif");
		fonts.put("Sans serif light", "sans-serif-light");
		fonts.put("Sans serif medium", "sans-serif-medium");
		fonts.put("Sans serif condensed", "sans-serif-condensed");
		fonts.put("Serif", "serif");
		fonts.put("Monospace", "monospace");
		fonts.put("Casual", "casual");
		fonts.put("Cursive", "cursive");
		return fonts;
	}
}
