package gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/** API 33 outline: a characteristic write that passes the value directly. */
public final class GattWriter {
    private GattWriter() {
    }

    public static int write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // 2 is WRITE_TYPE_DEFAULT.
        return gatt.writeCharacteristic(characteristic, value, 2);
    }
}
