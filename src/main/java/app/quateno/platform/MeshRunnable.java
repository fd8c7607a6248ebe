package app.quateno.platform;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import au.quateno.sos_mobile.MeshService;

import app.util.AppUtils;

import kotlin.collections.MapsKt;

import kotlin.Pair;

import gatt.GattWriter;

public final class MeshRunnable implements Runnable {

    public final int mode;
    public final MeshService service;

    public MeshRunnable(MeshService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void run() {
        switch (mode) {
            // Modes 0 and 2 both reconnect with the flag false.
            case 0: {
                service.connect(false);
                return;
            }
            case 1: {
                service.closeGatt();
                return;
            }
            case 2: {
                service.connect(false);
                return;
            }
            case 3: {
                // The flag is true only once retryCount exceeds 1.
                service.connect(service.retryCount > 1);
                return;
            }
            case 4: {
                // Send the 0x20 0x01 command, then shut down after 400 ms.
                BluetoothGatt gatt = service.gatt;
                BluetoothGattService gattService;
                BluetoothGattCharacteristic tx;
                // tx is null when there is no GATT or its service is absent. Then nothing is
                // written, but the shutdown below is still scheduled.
                if (gatt != null && (gattService = gatt.getService(MeshService.serviceUuid)) != null) {
                    tx = gattService.getCharacteristic(MeshService.txCharacteristicUuid);
                } else {
                    tx = null;
                }
                if (gatt != null && tx != null) {
                    byte[] command = new byte[]{0x20, 0x01};
                    // From API 33 the write goes through GattWriter. Older releases set the default
                    // write type and the value on the characteristic itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        GattWriter.write(gatt, tx, command);
                    } else {
                        tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        tx.setValue(command);
                        gatt.writeCharacteristic(tx);
                    }
                }
                // Mode 5 runs 400 ms later, giving the command that long to go out before the GATT
                // is closed.
                service.h.postDelayed(new MeshRunnable(service, 5), 400L);
                return;
            }
            // Closes the GATT and publishes "off" with the last name and address. It then stops
            // foreground with STOP_FOREGROUND_REMOVE (which drops the notification) and stops
            // the service, unless a start with an address has cleared disabled since; the service stays.
            default: {
                if (!service.disabled) {
                    return;
                }
                service.closeGatt();
                Pair[] fields = new Pair[3];
                fields[0] = new Pair("state", "off");
                fields[1] = new Pair("name", service.deviceName);
                fields[2] = new Pair("address", service.address);
                AppUtils.publishStatus(MapsKt.mapOf(fields));
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                service.stopSelf();
                return;
            }
        }
    }
}
