/*
 * Turns a name into a lower-case Latin spelling. Lower-casing comes first, which lets the Cyrillic
 * table hold only lower-case keys. Unicode NFD splits accented letters into base letter plus
 * combining marks, and those marks are skipped. Each remaining character is either replaced
 * through the table or kept as it is.
 */
package com.evmelix.imkit.tools;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Spells names in plain Latin letters for sorting and prefix search: accents are dropped and
 * Cyrillic (Russian and Mongolian letters) is transliterated; other characters stay as they are.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private static final Map<Character, String> CYRILLIC = new HashMap<>();

    static {
        String[] pairs = {"а", "a", "б", "b", "в", "v", "г", "g", "д", "d", "е", "e", "ж", "j", "з", "z", "и", "i",
                "к", "k", "л", "l", "м", "m", "н", "n", "о", "o", "ө", "u", "п", "p", "р", "r", "с", "s", "т", "t",
                "у", "u", "ү", "u", "ф", "f", "х", "kh", "ц", "ts", "ч", "ch", "ш", "sh", "щ", "sh", "ъ", "", "ы", "y", "ь", "i",
                "э", "e", "ю", "yu", "я", "ya"};
        // The array alternates source letter and Latin spelling, so it is read two at a time; an
        // odd length would throw on pairs[i + 1]. A pair mapping to "" drops that letter.
        for (int i = 0; i < pairs.length; i += 2) CYRILLIC.put(pairs[i].charAt(0), pairs[i + 1]);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The text in lower-case Latin letters, e.g. "Бат-Эрдэнэ" gives "bat-erdene", "José" gives "jose". */
    public String getSpelling(String text) {
        if (text == null) return "";
        // Because of NFD, letters outside the table that carry a mark lose it too: "й" becomes "и"
        // plus a breve, giving "i", and "ё" gives "e".
        String plain = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        StringBuilder out = new StringBuilder(plain.length());
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            // Keys are single chars, so this works per UTF-16 unit, and a character outside the
            // Basic Multilingual Plane passes through as its two surrogate halves.
            if (Character.getType(c) == Character.NON_SPACING_MARK) continue;
            String latin = CYRILLIC.get(c);
            out.append(latin != null ? latin : String.valueOf(c));
        }
        return out.toString();
    }
}
