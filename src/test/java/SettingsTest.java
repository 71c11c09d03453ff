/*
 * Changes each setting by Fire or by the Change command and steps the radar value through its
 * cycle. Exit then stops the MIDlet, and the Settings record store is read back one int per
 * record. Last, the values in memory are changed and reloaded, and the stored ones must win.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 8 and 11: settings toggle by Fire or Change; the menu's Exit saves them and ends. */
public class SettingsTest {
    @Test
    public void settingsToggleAndExitSavesThemForTheNextStart() throws Exception {
        GameMenu menu = Game.menu();
        Game.press(menu, Canvas.DOWN);
        // One Down reaches Settings; its screen draws each label followed by its current value.
        Game.press(menu, Canvas.FIRE);
        assertEquals(Arrays.asList("Sound", "off", "Performance", "low", "Radar", "all", "<< Return"),
                Screen.of(menu).texts);
        // Fire switches Sound on, then Change switches Performance to high.
        Game.press(menu, Canvas.FIRE);
        assertTrue(SoundManager.soundEnabled);
        Game.press(menu, Canvas.DOWN);
        Game.command(menu, "Change", menu);
        Game.press(menu, Canvas.DOWN);
        // Starting from all, five Fires show off, basic, all, off, basic; index 5 is the value
        // drawn after the Radar label.
        String[] radar = {"off", "basic", "all", "off", "basic"};
        for (int press = 0; press < radar.length; press++) {
            Game.press(menu, Canvas.FIRE);
            assertEquals(radar[press], Screen.of(menu).texts.get(5));
        }
        assertEquals(Arrays.asList("Sound", "on", "Performance", "high", "Radar", "basic", "<< Return"),
                Screen.of(menu).texts);
        Game.press(menu, Canvas.DOWN);
        Game.press(menu, Canvas.FIRE);
        assertEquals("New game", Screen.of(menu).selected());

        // Up from New game wraps to Exit.
        Game.press(menu, Canvas.UP);
        // Exit ends the MIDlet and its event thread, so no key release follows the press.
        Game.key(menu, "keyPressed", Canvas.FIRE);
        assertEquals(Boolean.FALSE, Game.get(GameLoop.class, "running"));
        RecordStore store = RecordStore.openRecordStore("Settings", false);
        int[] records = new int[store.getNumRecords()];
        // RecordStore ids start at 1, so record id fills records[id - 1]; readInt takes the first
        // four bytes of each as a big-endian int.
        for (int id = 1; id <= records.length; id++) {
            records[id - 1] = new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readInt();
        }
        store.closeRecordStore();
        // The message names the four records in order; they must match the choices made above.
        assertEquals("music, sound, speed, radar", "[0, 1, 1, 2]", Arrays.toString(records));

        SaveData.setSoundEnabled(0);
        SaveData.setSpeedLevel(0);
        SaveData.setRadarMode(1);
        // loadAll must replace the three values set just before it with those read from the store.
        SaveData.loadAll();
        assertTrue(SoundManager.soundEnabled);
        assertEquals(1, SaveData.getSpeedLevel());
        assertEquals(2, SaveData.getRadarMode());
    }
}
