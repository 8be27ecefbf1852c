/*
 * Loads parallel resource arrays of emoji code points and drawables into a map keyed by each
 * emoji's string. It then compiles every key into one regex alternation, longest first, so the
 * longest emoji wins at each position. findAllEmojis scans text with that pattern and turns each
 * match into an EmojiRange. The default replacer uses those ranges to attach an EmojiSpan wherever
 * no span already starts. The singleton's state is filled by init and cleared by destroy, so
 * replaceWithImages, or findAllEmojis on non-empty text, fails on a null field if called before
 * init or after destroy.
 */
package com.evmelix.imkit.emoticon;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import com.evmelix.imkit.emoticon.model.EmojiRange;
import com.evmelix.imkit.emoticon.model.MemeEmoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemeEmojiManager {

    private static final MemeEmojiManager INSTANCE = new MemeEmojiManager();

    /**
     * Initial capacities for the pattern builder and code list; going past them only grows the
     * buffers and does not change any result.
     */
    private static final int GUESSED_TOTAL_PATTERN_LENGTH = 388;
    private static final int GUESSED_UNICODE_AMOUNT = 97;

    /**
     * Orders longer strings first; equal lengths compare as 0, so Collections.sort, which is
     * stable, keeps resource order among them. Java regex alternation tries alternatives left to
     * right, so a two-char sequence must precede a one-char emoji it begins with, or the shorter
     * one would match and split it.
     */
    private static final Comparator<String> STRING_LENGTH_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            int lhsLength = lhs.length();
            int rhsLength = rhs.length();
            if (lhsLength < rhsLength) {
                return 1;
            } else if (lhsLength == rhsLength) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    /**
     * Records where EmojiSpans already start and skips matches starting at the same offsets, so
     * running it twice on the same text does not stack spans.
     */
    private static final EmojiReplacer DEFAULT_EMOJI_REPLACER = new EmojiReplacer() {
        @Override
        public void replaceWithImages(Context context, Spannable text, float emojiSize, float emojiTextHeight, EmojiReplacer preProcessor) {
            MemeEmojiManager manager = MemeEmojiManager.getInstance();
            int length = text.length();

            List<Integer> existingSpanStarts = new ArrayList<>();
            EmojiSpan[] spans = text.getSpans(0, length, EmojiSpan.class);

            for (EmojiSpan span : spans) {
                int spanStart = text.getSpanStart(span);
                existingSpanStarts.add(spanStart);
            }

            List<EmojiRange> ranges = manager.findAllEmojis(text);
            for (int i = 0; i < ranges.size(); i++) {
                EmojiRange range = ranges.get(i);
                // Only an exact start match is skipped; a match overlapping an existing span at
                // another offset still gets a new span.
                if (!existingSpanStarts.contains(range.start)) {
                    text.setSpan(new EmojiSpan(context, range.emoji, emojiSize), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    };

    /**
     * Set to the default by init; replaceWithImages delegates here and passes the default as the
     * preProcessor argument.
     */
    private EmojiReplacer emojiReplacer;

    /**
     * Insertion order follows the resource arrays, so getEmojis returns them in that order; a
     * repeated code point replaces the earlier drawable.
     */
    private final Map<String, MemeEmoji> emojiMap = new LinkedHashMap<>();
    private Pattern emojiPattern;
    private Pattern emojiRepetitivePattern;

    public static MemeEmojiManager getInstance() {

        return INSTANCE;
    }

    public static void init(Context context) {

        INSTANCE.emojiReplacer = DEFAULT_EMOJI_REPLACER;

        List<String> unicodes = new ArrayList<>(GUESSED_UNICODE_AMOUNT);

        // Resources are found by name in the app's package; index i of the code array pairs with
        // index i of the drawable array, and a length mismatch throws.
        int[] intCodeArray = context.getApplicationContext().getResources().getIntArray(context.getResources().getIdentifier("rc_emoji_code","array",context.getPackageName()));
        TypedArray intRes = context.getApplicationContext().getResources().obtainTypedArray(context.getResources().getIdentifier("rc_emoji_res","array",context.getPackageName()));
        if(intCodeArray.length != intRes.length()){
            throw new RuntimeException("Emoji resource init fail.");
        }
        for(int i=0; i<intCodeArray.length; i++) {
            // getResourceId returns -1 for an entry that is not a resource reference.
            MemeEmoji memeEmoji = new MemeEmoji(intCodeArray[i],intRes.getResourceId(i,-1));
            String unicode = memeEmoji.getUnicode();
            INSTANCE.emojiMap.put(unicode, memeEmoji);
            unicodes.add(unicode);
        }
        // Sort emoji unicode strings by length in descending order
        Collections.sort(unicodes, STRING_LENGTH_COMPARATOR);

        StringBuilder emojiPatternBuilder = new StringBuilder(GUESSED_TOTAL_PATTERN_LENGTH);
        for (String unicode : unicodes) {
            emojiPatternBuilder.append(Pattern.quote(unicode));
            emojiPatternBuilder.append('|');
        }
        // Drops the trailing '|'; with no entries the builder is empty and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        emojiPatternBuilder.deleteCharAt(emojiPatternBuilder.length() - 1);
        String emojiPatternString = emojiPatternBuilder.toString();

        INSTANCE.emojiPattern = Pattern.compile(emojiPatternString);
        // Matches one or more consecutive emojis as a single run, for package callers through
        // getEmojiRepetitivePattern.
        String emojiRepetitivePatternString = "(" + emojiPatternString + ")+";
        INSTANCE.emojiRepetitivePattern = Pattern.compile(emojiRepetitivePatternString);
    }

    /**
     * Clears all state, so init must run again before use; calling init twice without destroy just
     * re-puts the same keys.
     */
    public static void destroy() {

        INSTANCE.emojiMap.clear();
        INSTANCE.emojiPattern = null;
        INSTANCE.emojiRepetitivePattern = null;
        INSTANCE.emojiReplacer = null;
    }

    public void replaceWithImages(Context context, Spannable text, float emojiSize, float emojiTextHeight) {

        emojiReplacer.replaceWithImages(context, text, emojiSize, emojiTextHeight, DEFAULT_EMOJI_REPLACER);
    }

    Pattern getEmojiRepetitivePattern() {

        return emojiRepetitivePattern;
    }

    @Nullable
    public MemeEmoji findEmoji(@NonNull CharSequence unicode) {

        return emojiMap.get(unicode.toString());
    }

    @NonNull
    public List<EmojiRange> findAllEmojis(@Nullable CharSequence text) {

        List<EmojiRange> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // find resumes after each previous match, so ranges come back non-overlapping and in
            // ascending start order.
            Matcher matcher = emojiPattern.matcher(text);
            while (matcher.find()) {
                // Emoji may be a single code point or consist of a sequence of several code points
                MemeEmoji emoji = findEmoji(text.subSequence(matcher.start(), matcher.end()));
                if (emoji != null) {
                    EmojiRange emojiRange = new EmojiRange(matcher.start(), matcher.end(), emoji);
                    list.add(emojiRange);
                }
            }
        }

        return list;
    }

    public int getEmojiSize() {
        return emojiMap.size();
    }

    public List<MemeEmoji> getEmojis() {
        return new ArrayList<>(emojiMap.values());
    }

    /**
     * True only for exactly one match covering the whole text: one emoji alone gives true, while a
     * trailing space or two emojis give false; null or empty text yields no matches and false.
     */
    public boolean isOnlySingleEmoji(String text) {

        List<EmojiRange> list = findAllEmojis(text);

        if (list.size() != 1) {
            return false;
        }
        EmojiRange range = list.get(0);
        if (text.length() != range.end - range.start) {
            return false;
        }
        return true;
    }
}
