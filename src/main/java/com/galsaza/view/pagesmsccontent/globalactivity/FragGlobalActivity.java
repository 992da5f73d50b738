/*
 * Opens either a plain list of the configured speakers or the EqualizerFragment, chosen by the
 * PAGE_TYPE extra. The list is built from WAApplication.devices each time the activity is created,
 * and it marks the current speaker. A tap hands the chosen device to setCurrentDevice, which also
 * moves status polling, and then the activity finishes. The equalizer fragment is added to the
 * content view only on a fresh start, because the fragment manager restores it after recreation.
 */
package com.galsaza.view.pagesmsccontent.globalactivity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerFragment;

import java.util.List;

/** A page of its own: the device list (PAGE_TYPE 1) or the selected speaker's equalizer (any other). */
public class FragGlobalActivity extends FragmentActivity {
    public static final String PAGE_TYPE = "page_type";
    public static final int PAGE_DEVICE_LIST = 1;
    public static final int PAGE_EQUALIZER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which opens the equalizer.
        if (getIntent().getIntExtra(PAGE_TYPE, 0) == PAGE_DEVICE_LIST) {
            showDeviceList();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EqualizerFragment()).commit();
        }
    }

    /** A tap makes that speaker current and selected and closes the list. */
    private void showDeviceList() {
        final List<DeviceItem> devices = WAApplication.app.devices;
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            DeviceItem d = devices.get(i);
            // A name that is blank after trimming falls back to the Wi-Fi name.
            String name = d.Name.trim().length() == 0 ? d.ssidName : d.Name;
            // The current speaker gets a check mark in front of its name.
            names[i] = (d == WAApplication.app.currentDevice ? "\u2713 " : "") + name;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // names was built in the list's order, so position indexes devices directly.
            WAApplication.app.setCurrentDevice(devices.get(position));
            finish();
        });
        setContentView(list);
    }
}
