/*
 * Checks the shared account file kept on external storage. Entries saved through saveServerInfo
 * are written encrypted and read back in save order. The shared account offered is the newest
 * entry of another installed game. A game box file, encrypted by hand with the same key, is also
 * read back through the same GameFileUtils instance. External storage is marked mounted before
 * that instance is created.
 */
package com.game.sdk.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.dialog.Constants;
import com.game.sdk.utils.GsonUtil;
import com.zenvoza.usdk.SdkTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class GameFileUtilsTest extends SdkTestBase {

    /**
     * Builds an entry whose sub-account name is the username plus "_1", so the read-back list can
     * check both fields from one name.
     */
    private static SaveAccountBean account(String packageName, String username, long updateDate) {
        SaveAccountBean bean = new SaveAccountBean();
        bean.setPackage_name(packageName);
        bean.setUsername(username);
        bean.setXh_name(username + "_1");
        bean.setUpdateDate(updateDate);
        return bean;
    }

    @Test
    public void sharedAccountFileIsEncryptedAndGivesTheNewestOtherInstalledGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addPackage("com.other.first");
        shadowOf(app.getPackageManager()).addPackage("com.other.second");
        GameFileUtils files = GameFileUtils.newInstance(app);
        File dir = new File(Environment.getExternalStorageDirectory(), ".gamesdk/Google/game_sdk");
        // Before any save the account list is empty and there is no shared account; the box reader
        // still returns an object, only without a package name.
        assertTrue(files._getJsonString().isEmpty());
        assertNull(files._getShareJsonBean());
        assertNull(files._getBoxJsonString().getPackage_name());

        files.saveServerInfo(account("com.other.first", "alice", 100));
        files.saveServerInfo(account("com.other.second", "bob", 300));
        // carol's date of 400 is newer than bob's, but her game is not installed, so she must not
        // become the shared account.
        files.saveServerInfo(account("com.not.installed", "carol", 400));
        // This game's own entry has the newest date of all, 500, and still may not be offered as
        // the shared account.
        files.saveServerInfo(account(app.getPackageName(), "me", 500));
        String onDisk = new String(Files.readAllBytes(new File(dir, "gamesdk_File.json").toPath()), StandardCharsets.UTF_8);
        // The username is not found in the raw file text, which shows the file is stored
        // encrypted.
        assertFalse(onDisk.contains("alice"));
        List<String> names = new ArrayList<>();
        for (SaveAccountBean bean : files._getJsonString()) names.add(bean.getUsername() + " " + bean.getXh_name());
        assertEquals(List.of("alice alice_1", "bob bob_1", "carol carol_1", "me me_1"), names);
        // Of the four entries, 500 (this game) and 400 (not installed) are passed over, leaving
        // bob at 300 ahead of alice at 100.
        assertEquals("bob", files._getShareJsonBean().getUsername());
        // saving this game again updates its entry rather than adding another
        files.saveServerInfo(account(app.getPackageName(), "me", 600));
        assertEquals(4, files._getJsonString().size());

        String box = GsonUtil.get().toJson(account("com.game.box", "boxer", 1));
        // The box file is written in the encrypted form the reader expects, using the same key
        // constant.
        Files.write(new File(dir, "game_box.json").toPath(), KeyAes.encode(Constants.AES256KEY, box).getBytes(StandardCharsets.UTF_8));
        assertEquals("com.game.box boxer", files._getBoxJsonString().getPackage_name() + " " + files._getBoxJsonString().getUsername());
    }
}
