package com.ralsanex.proference;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.ui.RuleEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: each of the editor drawer's 14 presets adds its actions and condition and names the rule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class TemplatesTest {

    @Test
    public void everyPresetFillsTheRule() throws Exception {
        // The home preset scans for Wi-Fi networks: the host sees one (and so sends the scan's broadcast).
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        shadowOf((WifiManager) TestSupport.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(home));
        for (int preset = 0; preset < 14; preset++) {
            // Each preset gets a new editor, so the counts below cover only that preset's
            // elements.
            RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
            ListView presets = (ListView) editor.findViewById(R.id.templateList);
            assertEquals(14, presets.getAdapter().getCount());
            shadowOf(presets).performItemClick(preset);
            // The home preset (2) waits about 500 ms, 11 passes, for its scan. settle(0) still
            // runs one 50 ms pass.
            TestSupport.settle(preset == 2 ? 500 : 0);

            // The preset names the rule after its own label in the list.
            assertEquals(presets.getAdapter().getItem(preset), ((EditText) editor.findViewById(R.id.name)).getText().toString());
            ListAdapter elements = ((ListView) editor.findViewById(R.id.combiList)).getAdapter();
            int actions = 0, conditions = 0;
            for (int i = 0; i < elements.getCount(); i++) {
                actions += elements.getItem(i) instanceof ActionContract ? 1 : 0;
                conditions += elements.getItem(i) instanceof Condition ? 1 : 0;
            }
            assertTrue("preset " + preset, actions > 0);
            // Home (2) and car (4) leave the condition to the Wi-Fi / Bluetooth picker they open.
            assertEquals("preset " + preset, preset == 2 || preset == 4 ? 0 : 1, conditions);
        }
    }
}
