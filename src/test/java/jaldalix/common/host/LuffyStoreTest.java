/*
 * Robolectric tests of the Luffy config store as the host sets it up: typed local repos, remote
 * config updates with their listeners, and settings bound to beans next to cached data. Each test
 * begins with HostProcess.start() and reaches one store two ways, through Luffy.getInstance(),
 * which must be LuffyRemoteStore.instance, and through the delegate from HostProcess.luffy(). In
 * the update test the order matters: listeners are added before the first update so they can hear
 * it, and the sub-process init comes last because it replaces the store's service.
 */
package jaldalix.common.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bytedance.ttgame.library.luffy.Luffy;
import com.bytedance.ttgame.tob.common.host.HostProcess;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyResponse;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuffyStoreTest {
    private static final String REMOTE = "_gsdk_remote_config_repo";

    /** A remote settings section, as SettingsJsonParser binds it. */
    public static class Section {
        /**
         * These defaults are what a parse that binds nothing leaves behind; the bad and absent
         * cases below assert them.
         */
        public int size = -1;
        public String name = "unset";
    }

    @Test
    public void reposKeepEachTypeApartAndAnswerDefaultsWhenAbsentOrOfAnotherType() {
        // Each test starts the host afresh; the third test calls this a second time to show that
        // the store's service is replaced.
        HostProcess.start();
        Luffy luffy = Luffy.getInstance();
        assertSame(LuffyRemoteStore.instance, luffy);
        luffy.putBoolean("a", "bool", true);
        luffy.putInt("a", "int", 7);
        // 1L << 40 is 1099511627776, above the int range, so this checks that a long keeps its
        // high bits.
        luffy.putLong("a", "long", 1L << 40);
        luffy.putFloat("a", "float", 1.5f);
        luffy.putString("a", "string", "text");
        luffy.putBytes("a", "bytes", new byte[] {1, 2, 3});
        luffy.putStringSet("a", "set", Set.of("x", "y"));
        luffy.putString("b", "string", "other repo");
        assertTrue(luffy.getBoolean("a", "bool", false));
        assertEquals(7, luffy.getInt("a", "int", 0));
        assertEquals(1L << 40, luffy.getLong("a", "long", 0L));
        assertEquals(1.5f, luffy.getFloat("a", "float", 0f), 0f);
        assertEquals("text", luffy.getString("a", "string", null));
        assertArrayEquals(new byte[] {1, 2, 3}, luffy.getBytes("a", "bytes", new byte[0]));
        assertEquals(Set.of("x", "y"), luffy.getStringSet("a", "set", Set.of()));
        assertEquals("other repo", luffy.getString("b", "string", null));
        // Seven keys were put in repo a; the string put in repo b does not count toward this size.
        assertEquals(7, luffy.getAll("a").size());

        // A default comes back both for a missing key and for a key stored under another type:
        // "string" read as an int gives 9, and "int" read as a string gives "d".
        assertEquals(9, luffy.getInt("a", "absent", 9));
        assertArrayEquals(new byte[] {9}, luffy.getBytes("a", "absent", new byte[] {9}));
        assertEquals(9, luffy.getInt("a", "string", 9));
        assertEquals("d", luffy.getString("a", "int", "d"));
        assertTrue(luffy.contains("a", "int"));
        luffy.remove("a", "int");
        assertFalse(luffy.contains("a", "int"));
        // clear empties only repo a; the last line checks that repo b still answers.
        luffy.clear("a");
        assertTrue(luffy.getAll("a").isEmpty());
        assertEquals("other repo", luffy.getString("b", "string", null));
    }

    @Test
    public void anUpdateBringsRemoteConfigsAndTellsTheListenersOfChangedKeys() throws Exception {
        HostProcess.start();
        Luffy luffy = Luffy.getInstance();
        LuffyDelegate delegate = HostProcess.luffy();
        List<String> heard = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // The flag listener records key=value, and the count listener, added with true, records
        // whether it ran on the main looper.
        delegate.addRemoteUpdateListener("flag", (key, value) -> heard.add(key + "=" + value), false);
        luffy.addRemoteUpdateListener("count", (key, value) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()), true);

        Map<String, Object> configs = new HashMap<>();
        configs.put("flag", true);
        configs.put("count", 12);
        configs.put("big", 1L << 40);
        configs.put("ratio", 0.25);
        configs.put("name", "settings");
        configs.put("list", new JSONArray("[1, 2]"));
        configs.put("section", new JSONObject("{\"size\": 3}"));
        // The lambda gives the response the update would otherwise fetch; configs mixes boolean,
        // int, long, double, string, JSONArray and JSONObject values so that each opt getter is
        // covered.
        delegate.updateLuffy(() -> new LuffyResponse(true, "", configs));
        // The count listener runs on the main looper and not inside updateLuffy, so the test waits
        // for it before checking either list.
        HostProcess.await(() -> !onMain.isEmpty());
        // Only flag and count have listeners, so the other changed keys add nothing to heard.
        assertEquals(List.of("flag=true"), heard);
        assertEquals(List.of(true), onMain);
        assertTrue(luffy.optBoolean("flag", false));
        assertEquals(12, luffy.optInt("count", 0));
        assertEquals(1L << 40, luffy.optLong("big", 0L));
        assertEquals(0.25, luffy.optDouble("ratio", 0), 0);
        assertEquals("settings", luffy.optString("name", ""));
        assertEquals("none", luffy.optString("absent", "none"));
        assertEquals(2, luffy.optJsonArray("list").length());
        assertEquals(3, delegate.optJsonObject("section").getInt("size"));
        // "name" holds a string, so optInt returns its default 5, and optJsonObject gives an empty
        // object rather than null.
        assertEquals(5, luffy.optInt("name", 5));
        assertEquals(0, luffy.optJsonObject("name").length());

        // The same value again is no change; a failed or throwing request changes nothing.
        delegate.updateLuffy(() -> new LuffyResponse(true, "", Map.of("flag", true)));
        delegate.updateLuffy(() -> new LuffyResponse(false, "server error", Map.of("flag", false)));
        delegate.updateLuffy(() -> {
            throw new IllegalStateException("no network");
        });
        assertEquals(List.of("flag=true"), heard);
        assertTrue(luffy.optBoolean("flag", false));

        // Another process reads the same configs but does not fetch them.
        luffy.init(RuntimeEnvironment.getApplication(), new LuffyInitConfig(false, () -> new LuffyResponse(true, "", Map.of("flag", false))));
        // A false first argument is expected to put a SubProcessStore behind the store; the update
        // below must then leave flag true even though its response says false.
        assertTrue(((LuffyRemoteStore) luffy).service instanceof SubProcessStore);
        luffy.update();
        assertTrue(luffy.optBoolean("flag", false));
    }

    @Test
    public void settingsBindToBeansAndCachedDataOutlivesTheStore() {
        HostProcess.start();
        // "good" holds JSON for both fields of Section; "bad" is not valid JSON.
        HostProcess.remoteConfigs(Map.of("good", "{\"size\": 4, \"name\": \"four\"}", "bad", "[not json"));
        Section good = SettingsJsonParser.parse(Section.class, "good");
        assertEquals(4, good.size);
        assertEquals("four", good.name);
        // An unparseable value gives a bean still at its field defaults rather than an exception.
        Section bad = SettingsJsonParser.parse(Section.class, "bad");
        assertEquals(-1, bad.size);
        // A key with no config also gives a bean at its defaults.
        assertEquals("unset", SettingsJsonParser.parse(Section.class, "absent").name);

        CachedDataUtils.putString("token", "t-1");
        CachedDataUtils.putLong("first_launch", 1234L);
        LuffyRemoteStore store = LuffyRemoteStore.instance;
        Object before = store.service;
        // Restarting the host replaces the store's service, yet values put through CachedDataUtils
        // before the restart are still read back.
        HostProcess.start();
        assertNotSame(before, store.service);
        assertEquals("t-1", CachedDataUtils.getString("token", null));
        assertEquals(1234L, CachedDataUtils.getLong("first_launch", 0L));
        // A key that was never cached gives the caller's default, here null.
        assertNull(CachedDataUtils.getString("absent", null));
    }

}
