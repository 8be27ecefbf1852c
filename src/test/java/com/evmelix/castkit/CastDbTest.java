package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.db.SlangWordDAO;
import com.evmelix.castkit.db.SlangWordService;
import com.evmelix.castkit.db.SpecialUserDAO;
import com.evmelix.castkit.model.SlangWord;
import com.evmelix.castkit.utils.Setting;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** castkit's SQLite tables (memechat.db) as CastKit.init prepares them and the DAOs fill and read them. */
@RunWith(RobolectricTestRunner.class)
public class CastDbTest {

    /**
     * Only text and type are set; the other fields keep their defaults.
     */
    private static SlangWord slang(String text, String type) {
        SlangWord word = new SlangWord();
        word.setText(text);
        word.setType(type);
        return word;
    }

    /** The slang campaign file, fetched from its URL, replaces the stored words and special users. */
    @Test
    public void slangCampaignIsStoredAndChecksComments() throws Exception {
        String campaign = cast().storeFile("slang.json", ("{\"version\": 3,"
                + " \"slangWords\": [{\"text\": \"darn\", \"type\": \"C\"}, {\"text\": \"heck\", \"type\": \"A\"}],"
                + " \"specialUsers\": [{\"uid\": 42, \"name\": \"Mod\", \"text\": \"Be nice\", \"photo\": \"mod.png\"}]}").getBytes("UTF-8"));
        // This word is stored before the sync, so the test can show that the campaign replaces the
        // stored words rather than adding to them.
        SlangWordDAO.getInstance().saveSlangs(Arrays.asList(slang("old", "B")));
        Context context = BaseApplication.getAppContext();

        SlangWordService.getInstance(context).synchronousSlangWord(campaign);
        // The sync finishes asynchronously. Wait for both tables: exactly one special user and
        // exactly the campaign's two words.
        idleUntil(() -> SpecialUserDAO.getInstance().getCount() == 1 && SlangWordDAO.getInstance().findAll().size() == 2);
        assertEquals(3, Setting.getSlangVersion(context));

        assertEquals("Be nice", SpecialUserDAO.getInstance().findBy(42).getText());
        // the strongest type of the words found; the words stored before the campaign are gone
        assertEquals("A", SlangWordService.getInstance(context).checkComment("what the heck, darn it", 42).getType());
        // An empty type, not null, means no stored word matched. "old" no longer matches once the
        // campaign has replaced it.
        assertEquals("", SlangWordService.getInstance(context).checkText("an old friend").getType());
    }
}
