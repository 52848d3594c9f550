/*
 * Handles the reply to a USB permission request. When permission is granted, it opens the device
 * already held by the shared library object, claims that object's interface, and stores the
 * connection back on the same object. Denials and failures are only logged.
 */
package com.cymevex.healthcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

final class UsbPermissionReceiver extends BroadcastReceiver {
    /**
     * Shared library state that this receiver both reads (manager, device, interface) and updates
     * (connection).
     */
    private CymeVexDeviceLib deviceLib;
    UsbPermissionReceiver(CymeVexDeviceLib lib){
        deviceLib=lib;
    }

    public final void onReceive(Context paramContext, Intent paramIntent) {
        if (CymeVexDeviceLib.ACTION_USB_PERMISSION.equals(paramIntent.getAction())) {
            synchronized (this) {
                UsbDevice localUsbDevice = paramIntent.getParcelableExtra("device");
                if (paramIntent.getBooleanExtra("permission", false)) {
                    if (localUsbDevice != null) {
                        UsbDeviceConnection localUsbDeviceConnection = null;
                        try {
                            // Opens the library's selected device, not the one from the intent extra
                            localUsbDeviceConnection = this.deviceLib.usbManager.openDevice(this.deviceLib.usbDevice);
                            // Passing true forces the claim even if a kernel driver holds the
                            // interface. If the claim fails, the connection is closed and
                            // usbConnection keeps its previous value.
                            if (localUsbDeviceConnection.claimInterface(this.deviceLib.usbInterface, true)) {
                                this.deviceLib.usbConnection = localUsbDeviceConnection;
                            } else {
                                localUsbDeviceConnection.close();
                            }
                        } catch (Exception localException) {
                            // Any exception from opening or claiming is logged here, leaving
                            // usbConnection unchanged.
                            Log.e("OPEN", "打开设备出现错误", localException);
                        }
                        Log.d("com.cymevex.healthcard.CymeVexDeviceLib", "permission request get" + localUsbDevice);
                    }
                }else Log.d("com.cymevex.healthcard.CymeVexDeviceLib", "permission denied for device " + localUsbDevice);
            }
        }
    }
}
