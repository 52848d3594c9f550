/*
 * Runs under Robolectric: it builds a fake USB device with one interface in one configuration,
 * creates the library, then sends the permission broadcast by hand twice. The first send is a
 * denial and the second a grant, and after each the test checks whether usbConnection is set.
 */
package com.cymevex.healthcard;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.*;
import android.os.Parcelable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CymeVexDeviceLibTest {
    @Test
    public void grantedPermissionHandsClaimedConnectionToLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        // No endpoints are set; the interface only needs to exist as interface 0 for the
        // constructor.
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 11, 0, 0);
        usbInterface.setEndpoints(new Parcelable[0]);
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new Parcelable[] {usbInterface});
        // The single configuration makes device.getInterface(0) return the interface built above.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[] {config}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        CymeVexDeviceLib lib = new CymeVexDeviceLib(app, device);
        // Denial comes first because a connection set by the grant would remain and hide the
        // denied case.
        for (boolean granted : new boolean[] {false, true}) {
            // The broadcast mirrors the system reply, with the same action and package plus the
            // device and grant extras.
            app.sendBroadcast(new Intent(CymeVexDeviceLib.ACTION_USB_PERMISSION).setPackage(app.getPackageName())
                    .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
            // Broadcasts arrive on the main looper, so idling it runs the receiver before the
            // assertion.
            ShadowLooper.idleMainLooper();
            assertEquals(granted, lib.usbConnection != null);
        }
    }
}
