/*
 * Checks how the app fetches, stores and applies a time-windowed remote config from the stub
 * server. Each case serves a login.json answer that names look.zip with a start and end in
 * seconds. It then starts LoginActivity with no phone number and waits until AppPreference records
 * that answer. Finally it checks TabConfig, the stored window and the extracted files.
 */
package net.duohuo.magappx;

import static net.duohuo.magappx.Launch.serve;
import static net.duohuo.magappx.Launch.start;
import static net.duohuo.magappx.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.FileUtil;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.util.AppPreference;
import net.duohuo.magappx.common.util.ExecutorManager;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Seconds since the epoch, the unit that startTime and endTime use; taken once per test
     * instance.
     */
    final long now = System.currentTimeMillis() / 1000;
    final AppPreference preference = Ioc.get(AppPreference.class);

    /**
     * answer("7", 100, 200) gives {"id":"7","startTime":100,"endTime":200,"zip":"look.zip"}.
     */
    static String answer(String id, long start, long end) {
        return "{\"id\":\"" + id + "\",\"startTime\":" + start + ",\"endTime\":" + end + ",\"zip\":\"look.zip\"}";
    }

    void extract(String id, long start, long end) throws Exception {
        serve(answer(id, start, end));
        start("");
        // Both conditions are needed, because unZipPath can still hold an earlier answer's folder
        // when a test extracts twice; only the matching end proves the new answer was stored.
        waitFor(() -> preference.unZipPath != null && preference.endTime == end);
        // Blocks until a task handed to ExecutorManager.run has run, before any assertion reads
        // the results.
        CountDownLatch done = new CountDownLatch(1);
        ExecutorManager.run(done::countDown);
        done.await();
        waitFor(() -> true);
    }

    @Test
    public void downloadsExtractsAndSignalsInsideTheWindow() throws Exception {
        extract("7", now - 100, now + 1000);
        waitFor(() -> TabConfig.getInstance() != null);
        // Inside the window the config is applied: configType moves from the 1 set by start() to
        // 2, and the zip's middle type 3 is read.
        assertEquals(2, TabConfig.configType);
        assertEquals(3, TabConfig.getInstance().getConfig().getMiddleType());
        assertEquals(now - 100, preference.startTime);
        assertTrue(new File(preference.unZipPath, "app/src/main/res/common/drawable-xhdpi/bg_style_pic.png").exists());
        assertEquals(FileUtil.getDownloadDir(), new File(preference.unZipPath).getParentFile());
        assertFalse("the entry leading outside is skipped", new File(FileUtil.getDownloadDir(), "outside.txt").exists());
    }

    @Test
    public void sameAnswerOnlyRefreshesTheWindowAndNextStartUsesTheStoredConfig() throws Exception {
        extract("7", now - 100, now + 1000);
        // Same id and start with a later end, and the zip removed from the server. TabConfig must
        // be present right after start, loaded from the earlier extraction, and only the stored
        // end changes.
        File folder = serve(answer("7", now - 100, now + 2000));
        new File(folder, "look.zip").delete();
        start("");
        assertNotNull("loaded at start", TabConfig.getInstance());
        waitFor(() -> preference.endTime == now + 2000);
    }

    @Test
    public void windowNotBegunOrEndedIsStoredWithoutSignal() throws Exception {
        extract("8", now + 100, now + 1000);
        // The window starts 100 s ahead, so the answer is stored but not yet begun, and there is
        // no TabConfig.
        assertNull(TabConfig.getInstance());
        // With a window of now-100 to now, the current second equals the end and counts as
        // outside.
        extract("9", now - 100, now);
        assertNull("the end is exclusive", TabConfig.getInstance());
    }

    @Test
    public void emptyAnswerDeletesTheRemoteConfig() throws Exception {
        extract("7", now - 100, now + 1000);
        File unZipped = new File(preference.unZipPath);
        // A folder with no login.json, after which everything stored is removed and configType
        // returns to 1.
        Launch.server().folder = Files.createTempDirectory("empty").toFile();
        start("");
        waitFor(() -> preference.unZipPath == null);
        assertEquals(0, preference.endTime);
        assertFalse(unZipped.exists());
        assertNull(TabConfig.getInstance());
        assertEquals(1, TabConfig.configType);
    }
}
