package lock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.ble.StringAndByteUtils;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plain stand-in for a device: the Bluetooth LE lock of a cabinet, run through Robolectric's
 * ShadowBluetoothAdapter, ShadowBluetoothDevice and ShadowBluetoothGatt. It has the lock's MAC and
 * a name holding the app's deviceName ("0906"), shows itself to the LE scans running (advertise),
 * and on a connection reports itself connected and offers the service and characteristics the
 * app's BluetoothControlService uses: service 000018f0, notify 00002af0 with its descriptor
 * 00002902, write 00002af1. Each frame written is acknowledged (write succeeded, then the frame is
 * notified back on 00002af0) and kept in frames; a read of 00002af1 answers the frame last
 * written. With answers false it is out of reach: it takes
 * no connection, so the app times out.
 */
public class BleLock {
    public final BluetoothDevice device;
    public final List<byte[]> frames = new ArrayList<>();
    public boolean answers = true;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Bluetooth on, and the lock of the given MAC (12 hex digits, as the backend gives it) in reach. */
    public BleLock(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(StringAndByteUtils.toString(mac));
        shadowOf(device).setName("LOCK" + SellMachlineApp.init().deviceName);
        service = new BluetoothGattService(UUID.fromString(BluetoothControlService.UUID_SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(UUID.fromString(BluetoothControlService.UUID_NOT_CHARTAR),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString(BluetoothControlService.CLIENT_CHARACTERISTIC_CONFIGURATION),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BluetoothControlService.UUID_CHARTAR),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** Shows the lock to every LE scan running now, as its advertising would. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -50, new byte[0]);
        }
    }

    private void connected(BluetoothGatt gatt) {
        if (!answers) return;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new Acknowledging(app));
        handler.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** Hands the app every answer of the GATT, and acknowledges each frame written. */
    private class Acknowledging extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Acknowledging(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            frames.add(characteristic.getValue().clone());
            app.onCharacteristicWrite(gatt, characteristic, status);
            notify.setValue(characteristic.getValue());
            app.onCharacteristicChanged(gatt, notify);
        }
    }
}
