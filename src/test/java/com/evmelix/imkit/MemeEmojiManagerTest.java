/*
 * Checks the emoji table's matcher on plain strings: where each known emoji is found, when a whole
 * string counts as exactly one emoji, and how replacing puts image spans over matches. Ranges are
 * char offsets with an exclusive end, so an emoji above the 16-bit range spans two chars. ROCKET
 * serves throughout as an emoji the table does not hold.
 */
package com.evmelix.imkit;

import static com.evmelix.imkit.ImTestSupport.app;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import com.evmelix.imkit.emoticon.EmojiSpan;
import com.evmelix.imkit.emoticon.MemeEmojiManager;
import com.evmelix.imkit.emoticon.model.EmojiRange;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which strings the emoji table's pattern finds, and how they are drawn. */
@RunWith(RobolectricTestRunner.class)
public class MemeEmojiManagerTest {
    private static final String GRIN = emoji(0x1F600);
    private static final String HEART = emoji(0x2764);
    private static final String FIRE = emoji(0x1F525);
    private static final String ROCKET = emoji(0x1F680);

    private final MemeEmojiManager emojis = MemeEmojiManager.getInstance();

    @Before
    public void setUp() {
        // The singleton is taken when the test object is built, but it needs init with the app
        // context before each test calls it.
        MemeEmojiManager.init(app());
    }

    @Test
    public void findsEachEmojiOfTheTableWhereverItStands() {
        String text = "a" + GRIN + "b " + HEART + FIRE + FIRE + " " + ROCKET;
        // Offsets: a is 0, GRIN takes 1 to 3 as two chars, "b " takes 3 and 4, HEART is one char
        // at 5 to 6, each FIRE takes two chars, and ROCKET gets no entry.
        assertEquals(asList("1-3 " + GRIN, "5-6 " + HEART, "6-8 " + FIRE, "8-10 " + FIRE), ranges(text));
        // The emoticon ":)" and ROCKET are both outside the table, so the result is empty rather
        // than partial.
        assertEquals(asList(), ranges("plain text :) " + ROCKET));
        assertEquals(asList(), ranges(""));
    }

    @Test
    public void onlyTextThatIsExactlyOneEmojiIsASingleEmoji() {
        assertTrue(emojis.isOnlySingleEmoji(HEART));
        assertTrue(emojis.isOnlySingleEmoji(GRIN));
        assertFalse(emojis.isOnlySingleEmoji("a" + GRIN));
        assertFalse(emojis.isOnlySingleEmoji(GRIN + GRIN));
        // ROCKET is a single emoji but absent from the table, so it fails like ordinary text.
        assertFalse(emojis.isOnlySingleEmoji(ROCKET));
        assertFalse(emojis.isOnlySingleEmoji(""));
    }

    @Test
    public void replacingPutsOneImageOverEachEmojiEvenWhenRepeated() {
        SpannableStringBuilder text = new SpannableStringBuilder("hi " + GRIN + " " + FIRE + ROCKET);
        emojis.replaceWithImages(app(), text, 20, 16);
        // Running replacement a second time over the same builder must not stack a second span on
        // any emoji.
        emojis.replaceWithImages(app(), text, 20, 16);
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        List<String> covered = new ArrayList<>();
        for (EmojiSpan span : spans) covered.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // Only GRIN and FIRE get spans; ROCKET stays as plain characters because the table lacks
        // it.
        assertEquals(asList(GRIN, FIRE), covered);
    }

    private List<String> ranges(String text) {
        List<String> found = new ArrayList<>();
        for (EmojiRange range : emojis.findAllEmojis(text)) {
            found.add(range.start + "-" + range.end + " " + range.emoji.getUnicode());
        }
        return found;
    }

    private static String emoji(int codePoint) {
        return new String(Character.toChars(codePoint));
    }
}
