/*
 * Lists the devices already paired with the default Bluetooth adapter, by name and address, and
 * passes a tap on a row to ItemClickDispatcher of kind 3.
 */
package com.example.prodajatabletnova;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;

import app.handlers.BluetoothListAdapter;
import app.handlers.DeviceEntry;

import app.ui.ItemClickDispatcher;

import java.util.ArrayList;

/**
 * Popis uparenih Bluetooth uređaja; dodir na uređaj sprema ga kao pisač (ItemClickDispatcher 3).
 */
public class BlueToothUredjaji extends BaseActivity {

	/**
	 * Filled once in onCreate and handed to the adapter; a device paired later appears only when
	 * the screen is created again.
	 */
	public ArrayList<DeviceEntry> devices;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_uredjaji);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		devices = new ArrayList<DeviceEntry>();
		// Only bonded devices are listed, not ones found by discovery; the set has no defined
		// order, so the row order may change between runs.
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			DeviceEntry entry = new DeviceEntry();
			entry.name = device.getName();
			entry.address = device.getAddress();
			devices.add(entry);
		}

		ListView list = (ListView) findViewById(R.id.listBtUredjaji);
		list.setAdapter(new BluetoothListAdapter(this, R.layout.list_bt_uredjaji, devices));
		list.setOnItemClickListener(new ItemClickDispatcher(this, 3));
	}
}
