/*
 * Collects Bluetooth LE scan results into a map the caller supplies, keyed by device address. A
 * repeat sighting of the same address replaces the earlier entry, so each device keeps only its
 * latest name, signal strength and bond state. The LinkedHashMap keeps each device in the order it
 * was first seen.
 */
package app.quateno.platform;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import kotlin.collections.MapsKt;

import kotlin.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ScanResultCollector extends ScanCallback {

    public final LinkedHashMap<String, Map<String, Object>> results;

    public ScanResultCollector(LinkedHashMap<String, Map<String, Object>> results) {
        this.results = results;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String addr = device.getAddress();
        // Prefer the advertised name, then the device name, then the address.
        ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        if (name == null) name = device.getName();
        if (name == null) name = device.getAddress();

        Map<String, Object> entry = MapsKt.mapOf(
                new Pair("name", name),
                new Pair("address", device.getAddress()),
                new Pair("rssi", Integer.valueOf(result.getRssi())),
                new Pair("bonded", device.getBondState() == BluetoothDevice.BOND_BONDED)
        );
        results.put(addr, entry);
    }
}
