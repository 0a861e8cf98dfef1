/*
 * Checks the preferences interface that RemoteService serves over a parcelling proxy. It covers
 * listing the preference files, reading a file's entries as type-tagged strings, writing and
 * removing entries, and reset, which ends the process. Values travel as "Type:value"; for example,
 * the int 3 arrives as "Integer:3".
 */
package id.pelteto.clone.app.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Process;

import id.pelteto.clone.app.remote.IRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cloner's preferences editor reaching the clone's SharedPreferences through the bound RemoteService. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RemoteServiceTest {

    @Test
    public void listsReadsAndWritesThePreferencesThroughTheProxy() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the file exists when getNames runs.
        prefs.edit().putInt("level", 3).putStringSet("items", new HashSet<>(Arrays.asList("sword"))).commit();
        // not attached to the binder, so asInterface gives the parcelling proxy, as across processes
        IRemoteService remote = IRemoteService.RemoteServiceStub.asInterface(
                Robolectric.buildService(RemoteService.class).create().get().onBind(new Intent()));

        assertFalse(remote instanceof Binder);
        assertEquals(1, remote.getInterfaceVersion());
        assertArrayEquals(new String[]{"game.xml"}, remote.getNames());
        Map values = remote.getValues("game.xml");
        // A string set is tagged "String set"; with a single item, the value is just "sword".
        assertEquals("Integer:3", values.get("level"));
        assertEquals("String set:sword", values.get("items"));

        remote.putEntry("game.xml", "level", "Integer:9");
        remote.putEntry("game.xml", "name", "String:Ann");
        // A null value removes the key instead of writing one.
        remote.putEntry("game.xml", "items", null);
        assertEquals(9, prefs.getInt("level", 0));
        assertEquals("Ann", prefs.getString("name", null));
        assertFalse(prefs.contains("items"));

        remote.reset();
        // reset ends the clone's process, which ShadowProcess records for this pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
