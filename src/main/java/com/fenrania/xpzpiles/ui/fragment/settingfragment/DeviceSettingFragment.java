/*
 * Lists the device setting screens and opens the chosen one. The labels come from TITLES, and a
 * click on row i starts SCREENS[i] through an explicit Intent, so the two arrays are paired only
 * by index. Both hold 22 entries, and an entry added to one must go into the other at the same
 * place. Row 5, for example, is labelled electric_device_rightsetting and opens
 * ElectricDeviceActivity2. Nothing is remembered between clicks; each tap simply calls
 * startActivity.
 */
package com.fenrania.xpzpiles.ui.fragment.settingfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.activity.device.AngleDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.CanDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.DiffDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.DragPumpDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.ElectricDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.ElectricDeviceActivity2;
import com.fenrania.xpzpiles.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.FlowMeterDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.FlowMeterDeviceActivity2;
import com.fenrania.xpzpiles.ui.activity.device.FrequencyDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.GnssDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.HallDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.IotDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.KG1DeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.PressurePumpDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.PressurePumpDeviceActivity2;
import com.fenrania.xpzpiles.ui.activity.device.RadioDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.SdkCorsDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.SwIotDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.SysDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.TransDeviceActivity;
import com.fenrania.xpzpiles.ui.activity.device.UploadDeviceActivity;

/**
 * Settings page listing the devices; a row opens that device's setting screen. Row i is
 * labelled by TITLES[i] and opens SCREENS[i].
 */
public class DeviceSettingFragment extends BaseSettingFragment {

    /** The device screens in row order. */
    static final Class<?>[] SCREENS = {
            DiffDeviceActivity.class,
            RadioDeviceActivity.class,
            AngleDeviceActivity.class,
            EncoderDeviceActivity.class,
            ElectricDeviceActivity.class,
            ElectricDeviceActivity2.class,
            FlowMeterDeviceActivity.class,
            FlowMeterDeviceActivity2.class,
            FrequencyDeviceActivity.class,
            PressurePumpDeviceActivity.class,
            PressurePumpDeviceActivity2.class,
            DragPumpDeviceActivity.class,
            HallDeviceActivity.class,
            KG1DeviceActivity.class,
            TransDeviceActivity.class,
            UploadDeviceActivity.class,
            IotDeviceActivity.class,
            SwIotDeviceActivity.class,
            SysDeviceActivity.class,
            GnssDeviceActivity.class,
            CanDeviceActivity.class,
            SdkCorsDeviceActivity.class
    };

    /** Row labels: the titles of the screens in SCREENS, in the same order. */
    static final int[] TITLES = {
            R.string.diff_device_setting,
            R.string.radio_device_setting,
            R.string.angle_device_setting,
            R.string.encoder_device_setting,
            R.string.electric_device_setting,
            R.string.electric_device_rightsetting,
            R.string.flowmeter_device_setting,
            R.string.flowmeter_device_setting2,
            R.string.frequency_device_setting,
            R.string.PressurePump_device_setting,
            R.string.PressurePump_device_setting2,
            R.string.dragpump_device_setting,
            R.string.hall_device_setting,
            R.string.kg1_device_setting,
            R.string.trans_device_setting,
            R.string.upload_device_setting,
            R.string.iot_device_setting,
            R.string.swiot_device_setting,
            R.string.sys_device_setting,
            R.string.gnss_device_setting,
            R.string.can_device_setting,
            R.string.sdkcors_device_setting
    };

    public DeviceSettingFragment() {
        // BaseApp.mContext may still be null when the fragment is constructed; the summary then
        // stays empty and its row in the parent list has no title.
        if (BaseApp.mContext != null) {
            _strSummary = BaseApp.mContext.getResources().getString(R.string.device_setting);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting, container, false);
        ListView listView = view.findViewById(R.id.lv_device_setting);
        // The number of rows comes from TITLES alone, and a tapped row's position indexes SCREENS
        // directly, so SCREENS must be at least as long as TITLES.
        String[] names = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            // Titles are resolved with getString here, in onCreateView, where the fragment is
            // attached and its resources are available.
            names[i] = getString(TITLES[i]);
        }
        // simple_list_item_1 shows each label as a single line of text, and an adapter position
        // equals the array index.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is the index into names and so into TITLES, making SCREENS[position]
                // the screen titled by that row; position 0 opens DiffDeviceActivity under
                // diff_device_setting.
                startActivity(new Intent(getActivity(), SCREENS[position]));
            }
        });
        return view;
    }
}
