package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.db.DBSchema;
import com.evmelix.castkit.db.SQLiteHelper;
import com.evmelix.castkit.db.ServiceConfigDAO;
import com.evmelix.castkit.db.SlangWordDAO;
import com.evmelix.castkit.db.SlangWordService;
import com.evmelix.castkit.db.SpecialUserDAO;
import com.evmelix.castkit.model.SlangWord;
import com.evmelix.castkit.model.SpecialUser;
import com.evmelix.castkit.utils.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** castkit's SQLite tables (memechat.db) as CastKit.init prepares them and the DAOs fill and read them. */
@RunWith(RobolectricTestRunner.class)
public class CastDbTest {

    private static List<String> column(String table, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = SQLiteHelper.getDatabase().query(table, new String[] {column}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private static SlangWord slang(String text, String type) {
        SlangWord word = new SlangWord();
        word.setText(text);
        word.setType(type);
        return word;
    }

    private static SpecialUser special(int uid, String name, String photo) {
        SpecialUser user = new SpecialUser();
        user.setUid(uid);
        user.setName(name);
        user.setText(name + " says hi");
        user.setPhoto(photo);
        return user;
    }

    @Test
    public void serviceConfigKeepsOneRowPerKey() {
        ServiceConfigDAO.getInstance().saveApiRootUrl("http://first.example/");
        ServiceConfigDAO.getInstance().saveApiRootUrl("http://second.example/");

        assertEquals("http://second.example/", ServiceConfigDAO.getInstance().getApiRootUrl());
        assertEquals(Arrays.asList("http://second.example/"), column(DBSchema.ServiceConfig.TABLE, DBSchema.ServiceConfig.Columns.VALUE));
    }

    @Test
    public void slangWordsComeBackOrderedByTypeAndSavingAppends() {
        SlangWordDAO dao = SlangWordDAO.getInstance();
        dao.clearSlangs();
        dao.saveSlangs(Arrays.asList(slang("darn", "C"), slang("heck", "A")));
        dao.saveSlangs(Arrays.asList(slang("darn", "C")));

        List<SlangWord> all = dao.findAll();
        assertEquals(3, all.size());
        assertEquals("heck", all.get(0).getText());
        assertEquals("A", all.get(0).getType());
        assertEquals(Arrays.asList("darn", "heck", "darn"), column(DBSchema.SlangWordConfig.TABLE, DBSchema.SlangWordConfig.Columns.SLANG));
    }

    @Test
    public void specialUsersAreFoundByUid() {
        SpecialUserDAO dao = SpecialUserDAO.getInstance();
        dao.clearSpecialUsers();
        dao.saveSpecialUsers(Arrays.asList(special(7, "Seven", "seven.png"), special(8, "Eight", null)));

        assertEquals(2, dao.getCount());
        assertEquals("Seven says hi", dao.findBy(7).getText());
        assertEquals("seven.png", dao.findBy(7).getPhoto());
        // the statement is reused for each row: a user without a photo does not get the one before
        assertNull(dao.findBy(8).getPhoto());
        assertNull(dao.findBy(9));
    }

    /** The slang campaign file, fetched from its URL, replaces the stored words and special users. */
    @Test
    public void slangCampaignIsStoredAndChecksComments() throws Exception {
        String campaign = cast().storeFile("slang.json", ("{\"version\": 3,"
                + " \"slangWords\": [{\"text\": \"darn\", \"type\": \"C\"}, {\"text\": \"heck\", \"type\": \"A\"}],"
                + " \"specialUsers\": [{\"uid\": 42, \"name\": \"Mod\", \"text\": \"Be nice\", \"photo\": \"mod.png\"}]}").getBytes("UTF-8"));
        SlangWordDAO.getInstance().saveSlangs(Arrays.asList(slang("old", "B")));
        Context context = BaseApplication.getAppContext();

        SlangWordService.getInstance(context).synchronousSlangWord(campaign);
        idleUntil(() -> SpecialUserDAO.getInstance().getCount() == 1 && SlangWordDAO.getInstance().findAll().size() == 2);
        assertEquals(3, Setting.getSlangVersion(context));

        assertEquals("Be nice", SpecialUserDAO.getInstance().findBy(42).getText());
        // the strongest type of the words found; the words stored before the campaign are gone
        assertEquals("A", SlangWordService.getInstance(context).checkComment("what the heck, darn it", 42).getType());
        assertEquals("", SlangWordService.getInstance(context).checkText("an old friend").getType());
    }
}
