package mesh;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import app.quateno.platform.MeshGattCallback;

import au.quateno.sos_mobile.MeshService;

import kotlin.jvm.functions.Function0;

/**
 * A queued GATT write of MeshService's task queue. Kind 0 turns on notifications of a
 * characteristic (writes its client configuration descriptor); kind 5 writes bytes to ToRadio.
 * invoke() returns true when the write was started, which holds the queue until the GATT
 * callback reports it done.
 */
public final class MeshTask implements Function0<Boolean> {
    public final int kind;
    public final Object target;
    public final Object owner;
    public final Object data;

    /** Kind 0: enable notifications on the characteristic through its 0x2902 descriptor. */
    public MeshTask(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, MeshGattCallback callback) {
        this.kind = 0;
        this.target = characteristic;
        this.owner = gatt;
        this.data = callback;
    }

    /** Kind 5: write the bytes to the ToRadio characteristic of the service's live link. */
    public MeshTask(int kind, MeshService service, byte[] bytes) {
        this.kind = kind;
        this.target = service;
        this.owner = null;
        this.data = bytes;
    }

    @Override
    public Boolean invoke() {
        switch (kind) {
            case 0: {
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) target;
                BluetoothGatt gatt = (BluetoothGatt) owner;
                if (characteristic == null || gatt == null) {
                    return false;
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(MeshService.clientConfigUuid);
                if (descriptor == null) {
                    return false;
                }
                byte[] value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
                }
                descriptor.setValue(value);
                return gatt.writeDescriptor(descriptor);
            }
            default: {
                MeshService service = (MeshService) target;
                byte[] bytes = (byte[]) data;
                BluetoothGatt gatt = service.gatt;
                if (gatt == null) {
                    return false;
                }
                BluetoothGattService gattService = gatt.getService(MeshService.serviceUuid);
                BluetoothGattCharacteristic tx = gattService != null
                        ? gattService.getCharacteristic(MeshService.txCharacteristicUuid) : null;
                if (tx == null) {
                    return false;
                }
                // The default write type asks for a response, so onCharacteristicWrite frees the queue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return gatt.writeCharacteristic(tx, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
                }
                tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                tx.setValue(bytes);
                return gatt.writeCharacteristic(tx);
            }
        }
    }
}
