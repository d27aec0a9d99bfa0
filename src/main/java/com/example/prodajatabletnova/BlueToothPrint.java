/*
 * Shows the text from extra "tekst", takes the printer address from FiscalUtils.printerMac, then
 * shows a progress dialog and starts Bluetooth discovery. A BluetoothDiscoveryReceiver of kind 1
 * is registered for device-found and discovery-finished broadcasts, and the dialog's dismissal
 * goes to PrintDialogDismissListener.
 */
package com.example.prodajatabletnova;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.dialog.BaseActivity;
import app.dialog.BluetoothDiscoveryReceiver;

import app.handlers.FiscalUtils;
import app.handlers.PrintDialogDismissListener;

/**
 * Ispis teksta (extra "tekst") na odabrani Bluetooth pisač (FiscalUtils.printerMac): traži pisač,
 * a kad ga nađe, ispisuje (BluetoothDiscoveryReceiver 1, BackgroundRunnable 7, PrintTask).
 */
public class BlueToothPrint extends BaseActivity {

	public BluetoothDiscoveryReceiver mReceiver;
	public BluetoothAdapter mBluetoothAdapter;
	public BluetoothDevice mDevice;
	public String printerAddress;
	public String printText;
	public ProgressDialog progressDialog;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_print);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// A missing extra gives null, and the text view then shows nothing.
		printText = getIntent().getStringExtra("tekst");
		((TextView) findViewById(R.id.btpTekst)).setText(printText);
		// Copied once here, so a later change to FiscalUtils.printerMac does not affect this
		// screen.
		printerAddress = FiscalUtils.printerMac;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Ispis");
		progressDialog.setMessage("Traženje pisača ...");
		progressDialog.setOnDismissListener(new PrintDialogDismissListener(this));

		mReceiver = new BluetoothDiscoveryReceiver(this, 1);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before discovery starts, so no device-found broadcast can arrive unheard.
		registerReceiver(mReceiver, filter);

		// Shown before discovery starts, so the search message is up while devices are found.
		progressDialog.show();
		mBluetoothAdapter.startDiscovery();
	}
}
