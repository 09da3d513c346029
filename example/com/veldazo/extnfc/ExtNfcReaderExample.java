/*
 * The README's example: an app's part, run by Robolectric's test runner with
 * mvn test -Dtest=ExtNfcReaderExample. The extNFC service is the stand-in in stubs/.
 */
package com.veldazo.extnfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs under Robolectric so that the Android Context, the broadcast delivery and the main looper
 * used below exist on the JVM; results are printed, not asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtNfcReaderExample
{
    @Test
    public void run()
    {
        // One application context goes to the reader, to ExtNfcReaderServiceStandIn and to
        // registerReceiver below.
        Context context = RuntimeEnvironment.getApplication();
        // ExtNfcReaderServiceStandIn presents this UID, and it is what the detection broadcast
        // carries and what anti-collision later answers at its start.
        byte[] uid = { 0x04, (byte) 0xA1, 0x5B, 0x3C };
        // On the device, the framework builds the reader on the extNFC service.
        ExtNfcReader reader = new ExtNfcReader(context,
                new ExtNfcReaderServiceStandIn(context, ExtNfcReader.CardType.FLAG_CARD_MIFARE_CLASSIC, uid));

        // Registered before startScan, so the receiver is in place when the scan's detection
        // broadcast is delivered.
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                // getIntExtra falls back to 0 when the card type extra is absent.
                System.out.println("detected card type " + intent.getIntExtra(ExtNfcReader.Broadcast.EXTNFC_CARD_TYPE_KEY, 0)
                        + ", UID " + hex(intent.getByteArrayExtra(ExtNfcReader.Broadcast.EXTNFC_CARD_DATA_KEY)));
            }
        }, new IntentFilter(ExtNfcReader.Broadcast.EXTNFC_DETECTED_ACTION), Context.RECEIVER_EXPORTED);

        // The calls keep the order the reader's gates need: enable first, then the card types,
        // then the scan, then connect before transmit. ExtNfcReaderRulesTest shows the status
        // codes that each step returns when it is called out of that order.
        System.out.println("version " + reader.getVersion());
        System.out.println("enable(true) " + reader.enable(true));
        System.out.println("setCardTypeForScan " + reader.setCardTypeForScan(
                ExtNfcReader.CardType.FLAG_CARD_A | ExtNfcReader.CardType.FLAG_CARD_MIFARE_CLASSIC));
        System.out.println("startScan " + reader.startScan());
        // Runs the main looper's pending work, which is when the detection broadcast reaches the
        // receiver above.
        ShadowLooper.idleMainLooper();
        System.out.println("connect " + reader.connect());
        ExtNfcReader.TransmitResult tr = reader.transmit(new byte[] { 0x00, (byte) 0xA4, 0x04, 0x00 });
        System.out.println("transmit mResult " + tr.mResult + ", mData " + hex(tr.mData));
        System.out.println("disconnect " + reader.disconnect());
        System.out.println("stopScan " + reader.stopScan());
        System.out.println("enable(false) " + reader.enable(false));

        // The HAL commands need no enable or scan, only initialize and carrier on first, as
        // ExtNfcReaderTest's fieldOn helper does.
        System.out.println("HAL initialize " + reader.BBextNfcInitialize());
        System.out.println("HAL carrier on " + reader.BBextNfcCarrierOn());
        System.out.println("HAL request A " + hex(reader.BBextNfcISO14443_RequestA()));
        byte[] anticollision = reader.BBextNfcISO14443_AntiCollision(1);
        System.out.println("HAL anti-collision " + hex(anticollision));
        // Anti-collision answers the four UID bytes and a fifth that ExtNfcReaderTest expects to
        // be their XOR; only the first four are passed to select.
        byte[] cardUid = java.util.Arrays.copyOf(anticollision, 4);
        System.out.println("HAL select " + hex(reader.BBextNfcISO14443_Select(cardUid, 1)));
        byte[] key = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
        // Authenticates block 4 with a six-byte key; ExtNfcReaderRulesTest shows a five-byte key
        // refused.
        System.out.println("Mifare authenticate " + reader.BBextNfciMifareAuthentication((byte) 0x60, (byte) 4, key));
        // Sixteen characters, giving the sixteen-byte block that the write is given here and in
        // ExtNfcReaderTest.
        byte[] block = "extNFC block 4..".getBytes();
        System.out.println("Mifare write " + reader.BBextNfcMifareWrite((byte) 4, block));
        System.out.println("Mifare read " + hex(reader.BBextNfcMifareRead((byte) 4)));
        System.out.println("HAL carrier off " + reader.BBextNfcCarrierOff());

        // Calypso calls go through the helper from getCalypso. Enable must come before detect,
        // since ExtNfcReaderTest expects detect to answer null once the mode is off.
        ExtNfcReader.Calypso calypso = reader.getCalypso();
        byte[] aid = { 0x31, 0x54, 0x49, 0x43, 0x2E, 0x49, 0x43, 0x41 };
        System.out.println("Calypso enable " + calypso.BBextNfcCalypsoEnable());
        System.out.println("Calypso detect " + hex(calypso.BBextNfcCalypsoDetect(aid)));
        // ExtNfcReaderRulesTest accepts only 1 to 3 for session open's first argument and an SFI
        // from 0 to 30.
        System.out.println("Calypso session open " + hex(calypso.BBextNfcCalypsoSessionOpen((byte) 1, (byte) 1,
                ExtNfcReader.Calypso.SFI.ENVIRONMENT)));
        System.out.println("Calypso record read " + hex(calypso.BBextNfcCalypsoRecordRead((byte) 1,
                ExtNfcReader.Calypso.SFI.ENVIRONMENT)));
        System.out.println("Calypso session close " + hex(calypso.BBextNfcCalypsoSessionClose(
                ExtNfcReader.Calypso.SessionCloseMode.CLOSE_IMMEDIATE_RATIFICATION)));
    }

    /**
     * Prints a null array as "null", since HAL and Calypso calls answer null on failure. Each byte
     * becomes two uppercase hex digits, so { 0x04, (byte) 0xA1 } prints as 04A1; %X formats a
     * negative Byte as its unsigned value, so no sign appears.
     */
    private static String hex(byte[] b)
    {
        if (b == null) { return "null"; }
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
        {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
