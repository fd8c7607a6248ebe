/*
 * Connects the Android GATT callbacks to a MeshService, which holds the connection state, the task
 * queue and the frame handling. On connect it asks for a 512-byte MTU and then discovers services,
 * either right away or after the MTU reply. Discovery turns on notifications for the control
 * characteristic, queues tasks and a payload that carries the current time, then schedules a
 * flush. Control notifications schedule more flushes, and read results go to handleFrame. Each
 * write or descriptor completion drains the next queued task, and a disconnect publishes a "lost"
 * state and schedules a reconnect.
 */
package app.quateno.platform;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import au.quateno.sos_mobile.MeshService;
import mesh.MeshTask;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class MeshGattCallback extends BluetoothGattCallback {
    /**
     * Every callback acts on this one service instance, so the service must outlive the GATT
     * connection it belongs to.
     */
    public MeshGattCallback(MeshService service) {
        this.meshService = service;
    }

    public final MeshService meshService;

    @Override
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        // getClass() acts as a null check: a null argument throws NullPointerException here before
        // anything else runs.
        bluetoothGatt.getClass();
        MeshService meshService = this.meshService;
        // Only disconnected and connected are handled; intermediate states are ignored. A disabled
        // service gets no state update and no reconnect.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (meshService.disabled) {
                return;
            }
            String deviceName = meshService.deviceName;
            // GATT_SUCCESS is reported as an orderly close, any other status as a loss with its
            // code.
            meshService.publishState("lost", status == BluetoothGatt.GATT_SUCCESS ? "Link to " + deviceName + " closed" : "Link to " + deviceName + " lost (code " + status + ")");
            MeshService.scheduleReconnect(meshService);
        } else if (newState != BluetoothProfile.STATE_CONNECTED) {
        } else {
            meshService.publishState("handshake", "Connected to " + meshService.deviceName + ", reading the radio");
            // If the MTU request cannot be started, discovery runs now; otherwise onMtuChanged
            // starts it. Either way discovery is started once per connect.
            if (!bluetoothGatt.requestMtu(512)) {
                bluetoothGatt.discoverServices();
            }
        }
    }

    @Override
    public final void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {
        bluetoothGatt.getClass();
        // Discovery goes ahead whatever the MTU status, so a refused MTU only leaves the default
        // packet size.
        bluetoothGatt.discoverServices();
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        bluetoothGatt.getClass();
        MeshService meshService = this.meshService;
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(MeshService.serviceUuid);
        // A radio without the mesh service is reported as an error and retried through the normal
        // reconnect path, not dropped.
        if (bluetoothGattService == null) {
            meshService.publishState("error", meshService.deviceName + " doesn't look like a Meshtastic radio");
            MeshService.scheduleReconnect(meshService);
            return;
        }
        BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(MeshService.controlCharacteristicUuid);
        bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
        meshService.runOnHandler(new MeshTask(bluetoothGattCharacteristic, bluetoothGatt, this));
        byte[] header = {24};
        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        // Masking off the sign bit keeps the value non-negative, so the varint below takes at most
        // five bytes.
        int seconds = nowSeconds & Integer.MAX_VALUE;
        // Varint encoding: 7 bits per byte, high bit set on every byte but the last
        long remaining = seconds;
        ArrayList<Byte> varintBytes = new ArrayList<>();
        // Example: 300 gives 0xAC (low 7 bits 0x2C plus the continuation bit), then 300 >>> 7 = 2
        // ends the loop and is written as 0x02.
        for (; (remaining & ~0x7FL) != 0L; remaining >>>= 7) {
            varintBytes.add((byte) ((remaining & 0x7FL) | 0x80L));
        }
        varintBytes.add((byte) remaining);
        byte[] encoded = new byte[varintBytes.size()];
        for (int index = 0; index < encoded.length; index++) {
            encoded[index] = varintBytes.get(index);
        }
        // copyOf pads the one-byte header with zeros to the full length, and arraycopy then fills
        // those zeros with the varint from index 1.
        byte[] payload = Arrays.copyOf(header, encoded.length + 1);
        System.arraycopy(encoded, 0, payload, 1, encoded.length);
        // The payload is only queued while the service still holds a GATT handle.
        if (meshService.gatt != null) {
            meshService.runOnHandler(new MeshTask(5, meshService, payload));
        }
        meshService.scheduleFlush();
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // The notification's value is not used here; it only triggers a flush, and notifications
        // from other characteristics are ignored.
        if (Objects.equals(bluetoothGattCharacteristic.getUuid(), MeshService.controlCharacteristicUuid)) {
            this.meshService.scheduleFlush();
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        bluetoothGatt.getClass();
        byte[] value = bluetoothGattCharacteristic.getValue();
        // The older callback can supply a null value, so it becomes an empty array and handleFrame
        // never receives null.
        if (value == null) {
            value = new byte[0];
        }
        MeshService.handleFrame(this.meshService, value, status);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        bluetoothGatt.getClass();
        bluetoothGattCharacteristic.getClass();
        // Completion drains the queue whatever the status, so a failed write does not stall later
        // tasks.
        this.meshService.drainTasks(true);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
        bluetoothGatt.getClass();
        bluetoothGattDescriptor.getClass();
        this.meshService.drainTasks(true);
    }

    /**
     * Same handling as the older onCharacteristicChanged overload; the value passed in is only
     * null-checked.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] value) {
        bluetoothGatt.getClass();
        value.getClass();
        if (Objects.equals(bluetoothGattCharacteristic.getUuid(), MeshService.controlCharacteristicUuid)) {
            this.meshService.scheduleFlush();
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] value, int status) {
        bluetoothGatt.getClass();
        bluetoothGattCharacteristic.getClass();
        value.getClass();
        MeshService.handleFrame(this.meshService, value, status);
    }
}
