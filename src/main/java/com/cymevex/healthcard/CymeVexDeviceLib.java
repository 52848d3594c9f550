/*
 * Sets up access to one USB device: it stores the system USB manager, the device and its first
 * interface, registers a receiver for a permission broadcast, then asks the system for permission,
 * which answers through that same broadcast. The receiver gets this instance, and usbConnection is
 * left null by the constructor.
 */
package com.cymevex.healthcard;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public final class CymeVexDeviceLib {
    /**
     * The PendingIntent given to requestPermission and the receiver's filter both use this action,
     * so both must keep the same value.
     */
    static final String ACTION_USB_PERMISSION = "com.cymevex.healthcard.CymeVexDeviceLib.USB_PERMISSION";
    UsbManager usbManager;
    UsbDevice usbDevice;
    UsbInterface usbInterface;
    UsbDeviceConnection usbConnection;

    public CymeVexDeviceLib(Context context, UsbDevice device){
        usbManager=(UsbManager)context.getSystemService(Context.USB_SERVICE);
        usbDevice=device;
        // Only interface 0 is kept; any other interfaces of the device are ignored.
        usbInterface=device.getInterface(0);
        // The receiver is registered before requesting permission so the reply has a listener, and
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
        context.registerReceiver(new UsbPermissionReceiver(this), new IntentFilter(ACTION_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED);
        Intent intent=new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // FLAG_MUTABLE lets the system add the device and grant extras to the broadcast it sends.
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
    }
}
