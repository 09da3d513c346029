/*
 * Walks each feature of ExtNfcReader on ExtNfcReaderServiceStandIn and asserts the exact bytes and
 * codes it gets back. The tests thus double as a record of what that service answers. Public API
 * tests go through enable, card types, scan and connect in that order. HAL tests first initialize
 * and switch the carrier on through fieldOn, and Calypso tests enable the mode through calypso().
 * Many replies are the request echoed with 0x90 0x00 after it, which ok() builds. Every test makes
 * its own service object, so card memory, PINs and counters start fresh.
 */
package com.veldazo.extnfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** One test for each thing that the library does, each through ExtNfcReader built on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtNfcReaderTest
{
    /**
     * The tests expect this UID back from the scan broadcast, anti-collision, APGEN and SRT512
     * GetUID, and they expect the CTx serial and the Jewel ID to contain its bytes.
     */
    private static final byte[] UID = { 0x04, 0x11, 0x22, 0x33 };
    private static final byte[] COMMAND = { 0x00, (byte) 0xA4, 0x04, 0x00 };
    private static final byte[] AID = { 0x31, 0x54, 0x49, 0x43 };
    /**
     * The two bytes that follow a reply with no data, the same tail that ok() appends.
     */
    private static final byte[] OK = { (byte) 0x90, 0x00 };
    private static final int SUCCESS = ExtNfcReader.ResultCode.SUCCESS;

    private Context context;

    @Before
    public void setUp()
    {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * cardType picks the card that ExtNfcReaderServiceStandIn presents; 0 is used where no card
     * matters.
     */
    private ExtNfcReader reader(int cardType)
    {
        return new ExtNfcReader(context, new ExtNfcReaderServiceStandIn(context, cardType, UID));
    }

    /** A reader with the field on, as the HAL commands need it. */
    private ExtNfcReader fieldOn(int cardType)
    {
        ExtNfcReader reader = reader(cardType);
        // Initialize must come before carrier on: halReaderControl expects carrier on to answer
        // ERROR_HAL_NOT_OPEN after deinitialize.
        assertEquals(SUCCESS, reader.BBextNfcInitialize());
        assertEquals(SUCCESS, reader.BBextNfcCarrierOn());
        return reader;
    }

    /** The Calypso helper of a reader with the mode on. */
    private ExtNfcReader.Calypso calypso()
    {
        // Calypso runs on the B card. Enable comes first, since calypsoModeAndCard shows detect
        // answering null once the mode is off.
        ExtNfcReader.Calypso calypso = reader(ExtNfcReader.CardType.FLAG_CARD_B).getCalypso();
        assertEquals(ExtNfcReader.Calypso.ResultCode.SUCCESS, calypso.BBextNfcCalypsoEnable());
        return calypso;
    }

    private static byte[] ok(byte... data)
    {
        // Leaves two spare bytes. 0x90 goes after the data and the last byte keeps the array's
        // zero fill, so ok((byte) 2) gives { 02, 90, 00 } and ok() alone equals OK.
        byte[] b = new byte[data.length + 2];
        System.arraycopy(data, 0, b, 0, data.length);
        b[data.length] = (byte) 0x90;
        return b;
    }

    @Test
    public void libraryVersion()
    {
        assertEquals("1.1.0.0", reader(0).getVersion());
    }

    @Test
    public void readerOnAndOff()
    {
        ExtNfcReader reader = reader(0);
        assertEquals(SUCCESS, reader.enable(true));
        assertTrue(reader.isEnabled());
        assertEquals(SUCCESS, reader.enable(false));
        assertFalse(reader.isEnabled());
    }

    @Test
    public void cardTypesToScanFor()
    {
        ExtNfcReader reader = reader(0);
        reader.enable(true);
        int types = ExtNfcReader.CardType.FLAG_CARD_A | ExtNfcReader.CardType.FLAG_CARD_MIFARE_CLASSIC;
        assertEquals(SUCCESS, reader.setCardTypeForScan(types));
        // The OR of the two flags, 0x11, comes back unchanged, so the stored mask is exactly what
        // was set.
        assertEquals(0x11, reader.getCardTypeForScan());
    }

    @Test
    public void cardScanAnnouncesTheCard()
    {
        final List<Intent> received = new ArrayList<Intent>();
        // Registered before the scan starts, so the detection broadcast finds it.
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                received.add(intent);
            }
        }, new IntentFilter(ExtNfcReader.Broadcast.EXTNFC_DETECTED_ACTION), Context.RECEIVER_EXPORTED);
        ExtNfcReader reader = reader(ExtNfcReader.CardType.FLAG_CARD_MIFARE_CLASSIC);
        reader.enable(true);
        reader.setCardTypeForScan(ExtNfcReader.CardType.FLAG_CARD_MIFARE_CLASSIC);

        assertEquals(SUCCESS, reader.startScan());
        assertTrue(reader.getScanStatus());
        // The broadcast reaches the receiver only once the main looper is idled, so the size check
        // must come after this call.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(ExtNfcReader.CardType.FLAG_CARD_MIFARE_CLASSIC,
                received.get(0).getIntExtra(ExtNfcReader.Broadcast.EXTNFC_CARD_TYPE_KEY, 0));
        assertArrayEquals(UID, received.get(0).getByteArrayExtra(ExtNfcReader.Broadcast.EXTNFC_CARD_DATA_KEY));

        assertEquals(SUCCESS, reader.stopScan());
        assertFalse(reader.getScanStatus());
    }

    /**
     * Gets a reader into the scanning state in the order the gates need: on, then card types, then
     * scan. Connect is left to the test.
     */
    private ExtNfcReader scanning()
    {
        ExtNfcReader reader = reader(ExtNfcReader.CardType.FLAG_CARD_A);
        reader.enable(true);
        reader.setCardTypeForScan(ExtNfcReader.CardType.FLAG_CARD_A);
        reader.startScan();
        return reader;
    }

    @Test
    public void cardConnection()
    {
        ExtNfcReader reader = scanning();
        assertEquals(SUCCESS, reader.connect());
        assertTrue(reader.isConnected());
        assertEquals(SUCCESS, reader.disconnect());
        assertFalse(reader.isConnected());
    }

    @Test
    public void dataExchange()
    {
        ExtNfcReader reader = scanning();
        reader.connect();
        ExtNfcReader.TransmitResult tr = reader.transmit(COMMAND);
        assertEquals(SUCCESS, tr.mResult);
        // ExtNfcReaderServiceStandIn's transmit echoes the command and adds 0x90 0x00.
        assertArrayEquals(ok(COMMAND), tr.mData);
    }

    @Test
    public void halReaderControl()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_A);
        // Request A answers only with the carrier on. Switching it off gives null, and reset field
        // brings the answer back. Deinitialize closes the HAL, so carrier on is then refused as
        // not open.
        assertNotNull(reader.BBextNfcISO14443_RequestA());
        assertEquals(SUCCESS, reader.BBextNfcCarrierOff());
        assertNull(reader.BBextNfcISO14443_RequestA());
        assertEquals(SUCCESS, reader.BBextNfcResetField());
        assertNotNull(reader.BBextNfcISO14443_RequestA());
        assertEquals(SUCCESS, reader.BBextNfcDeinitialize());
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NOT_OPEN, reader.BBextNfcCarrierOn());
    }

    @Test
    public void halIso14443A()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_A);
        assertArrayEquals(new byte[] { 0x04, 0x00 }, reader.BBextNfcISO14443_RequestA());
        assertArrayEquals(new byte[] { 0x04, 0x00 }, reader.BBextNfcISO14443_WakeupA());
        // At level 1, anti-collision answers the UID and a fifth byte, the XOR of the four: 0x04 ^
        // 0x11 = 0x15, ^ 0x22 = 0x37, ^ 0x33 = 0x04.
        assertArrayEquals(new byte[] { 0x04, 0x11, 0x22, 0x33, 0x04 ^ 0x11 ^ 0x22 ^ 0x33 },
                reader.BBextNfcISO14443_AntiCollision(1));
        assertArrayEquals(new byte[] { 0x20 }, reader.BBextNfcISO14443_Select(UID, 1));
        // RATS answers a length byte, here 5, the length of the whole answer, followed by the UID.
        assertArrayEquals(new byte[] { 5, 0x04, 0x11, 0x22, 0x33 }, reader.BBextNfcISO14443Rats((byte) 0));
        assertEquals(SUCCESS, reader.BBextNfcISO14443PPSR((byte) 0, (byte) 0));
        assertEquals(SUCCESS, reader.BBextNfcISO14443_HaltA());
    }

    @Test
    public void halIso14443B()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_B);
        // Request B and wake-up B answer the same five bytes: 0x50, then the UID.
        assertArrayEquals(new byte[] { 0x50, 0x04, 0x11, 0x22, 0x33 }, reader.BBextNfcISO14443RequestB((byte) 0));
        assertArrayEquals(new byte[] { 0x50, 0x04, 0x11, 0x22, 0x33 }, reader.BBextNfcISO14443WakeupB((byte) 0));
        // Attrib takes the four-byte UID and three more bytes; ExtNfcReaderRulesTest refuses other
        // lengths.
        assertEquals(SUCCESS, reader.BBextNfcISO14443Attrib(UID, new byte[3]));
        assertArrayEquals(ok(COMMAND), reader.BBextNfcISO14443ExchangeAPDU(COMMAND));
        assertEquals(SUCCESS, reader.BBextNfcISO14443Deselect());
        assertEquals(SUCCESS, reader.BBextNfcISO14443haltB(UID));
    }

    @Test
    public void halMifareClassic()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_MIFARE_CLASSIC);
        byte[] key = { -1, -1, -1, -1, -1, -1 };
        // Authenticates block 4 before the block write and read that follow.
        assertEquals(SUCCESS, reader.BBextNfciMifareAuthentication((byte) 0x60, (byte) 4, key));
        byte[] block = "sixteen bytes!!!".getBytes();
        assertEquals(SUCCESS, reader.BBextNfcMifareWrite((byte) 4, block));
        assertArrayEquals(block, reader.BBextNfcMifareRead((byte) 4));

        // Value blocks hold four bytes, low byte first. Here 100, plus 5, minus 10 leaves 95, and
        // increase and decrease write the result straight back to block 5.
        assertEquals(SUCCESS, reader.BBextNfcMifareWriteBlockValue((byte) 5, new byte[] { 100, 0, 0, 0 }));
        assertEquals(SUCCESS, reader.BBextNfcMifareIncreaseValueBlock((byte) 5, new byte[] { 5, 0, 0, 0 }));
        assertEquals(SUCCESS, reader.BBextNfcMifareDecreaseValueBlock((byte) 5, new byte[] { 10, 0, 0, 0 }));
        assertArrayEquals(new byte[] { 95, 0, 0, 0 }, reader.BBextNfcMifareReadValueBlock((byte) 5));
        // Copy puts block 5's value into block 6, which the restore below relies on.
        assertEquals(SUCCESS, reader.BBextNfcMifareCopyValueBlock((byte) 5, (byte) 6));
        assertArrayEquals(new byte[] { 95, 0, 0, 0 }, reader.BBextNfcMifareReadValueBlock((byte) 6));

        // Increment changes a transfer buffer, not block 5. 95 + 257 ({ 1, 1, 0, 0 } read low byte
        // first) = 352 = 0x160, which transfer stores in block 8 as { 96, 1, 0, 0 }.
        assertEquals(SUCCESS, reader.BBextNfcMifareIncrement((byte) 5, new byte[] { 1, 1, 0, 0 }));
        assertEquals(SUCCESS, reader.BBextNfcMifareTransfer((byte) 8));
        assertArrayEquals(new byte[] { 96, 1, 0, 0 }, reader.BBextNfcMifareReadValueBlock((byte) 8));
        // Decrement starts again from block 5's 95, which shows the increment never reached that
        // block: 95 - 96 = -1, stored in block 9 as four 0xFF bytes.
        assertEquals(SUCCESS, reader.BBextNfcMifareDecrement((byte) 5, new byte[] { 96, 0, 0, 0 }));
        assertEquals(SUCCESS, reader.BBextNfcMifareTransfer((byte) 9));
        assertArrayEquals(new byte[] { -1, -1, -1, -1 }, reader.BBextNfcMifareReadValueBlock((byte) 9));
        // Restore loads block 6's 95 into the buffer, and transfer writes it over block 9.
        assertEquals(SUCCESS, reader.BBextNfcMifareRestore((byte) 6));
        assertEquals(SUCCESS, reader.BBextNfcMifareTransfer((byte) 9));
        assertArrayEquals(new byte[] { 95, 0, 0, 0 }, reader.BBextNfcMifareReadValueBlock((byte) 9));
    }

    @Test
    public void halInnovatron()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_INNOVATRON);
        // APGEN answers the UID as the serial that attrib and COMRA then take.
        byte[] serial = reader.BBextNfcInnovatronAPGEN();
        assertArrayEquals(UID, serial);
        assertEquals(SUCCESS, reader.BBextNfcInnovatronAttrib(serial));
        assertArrayEquals(ok(COMMAND), reader.BBextNfcInnovatronCOMR(COMMAND));
        assertArrayEquals(ok(COMMAND), reader.BBextNfcInnovatronCOMRA(serial, COMMAND));
        assertEquals(SUCCESS, reader.BBextNfcInnovatronWAIT());
        assertEquals(SUCCESS, reader.BBextNfcInnovatronDISC());
    }

    @Test
    public void halEmvAndRctif()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_A);
        assertEquals(SUCCESS, reader.BBextNfcEMVPoll());
        assertArrayEquals(ok(COMMAND), reader.BBextNfcEMVTransceive(COMMAND, 500));
        assertArrayEquals(ok(COMMAND), reader.BBextNfcEMVRawTransceive(COMMAND));
        assertEquals(SUCCESS, reader.BBextNfcEMVRemoval(500));
        assertEquals(SUCCESS, reader.BBextNfcRctifPoll(1));
        assertArrayEquals(ok(COMMAND), reader.BBextNfcRctifTransceive(COMMAND));
    }

    @Test
    public void halSrt512()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_SRT512);
        // Initiate answers a one-byte chip ID that select echoes. Blocks read as four zero bytes
        // until they are written.
        byte[] chipId = reader.BBextNfcSRT512Initiate();
        assertArrayEquals(new byte[] { 0x04 }, chipId);
        assertArrayEquals(chipId, reader.BBextNfcSRT512Select(chipId[0]));
        assertArrayEquals(UID, reader.BBextNfcSRT512GetUID());
        assertArrayEquals(new byte[4], reader.BBextNfcSRT512ReadBlock((byte) 7));
        assertEquals(SUCCESS, reader.BBextNfcSRT512WriteBlock((byte) 7, new byte[] { 1, 2, 3, 4 }));
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, reader.BBextNfcSRT512ReadBlock((byte) 7));
        assertEquals(SUCCESS, reader.BBextNfcSRT512Completion());
        assertEquals(SUCCESS, reader.BBextNfcSRT512ResetToInventory());
    }

    @Test
    public void halCtx512AndCtx256()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_B);
        // The CTx serial is the UID's first two bytes, and CTx data moves in two-byte blocks.
        byte[] serial = { 0x04, 0x11 };
        assertArrayEquals(serial, reader.BBextNfcCTxReqt());
        assertArrayEquals(serial, reader.BBextNfcCTx512Identify());
        assertArrayEquals(serial, reader.BBextNfcCTx512Select(serial));
        assertArrayEquals(serial, reader.BBextNfcCTx512SelectAll());
        assertArrayEquals(new byte[] { 1, 2 }, reader.BBextNfcCTx512Write((byte) 1, new byte[] { 1, 2 }));
        assertArrayEquals(new byte[] { 3, 4 }, reader.BBextNfcCTx512Update((byte) 2, new byte[] { 3, 4 }));
        assertArrayEquals(new byte[] { 1, 2 }, reader.BBextNfcCTx512Read((byte) 1));
        // Multi-read from block 1 answers four blocks: blocks 1 and 2 as written, and blocks 3 and
        // 4 still zero.
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 0, 0, 0, 0 }, reader.BBextNfcCTx512MultiRead((byte) 1));
        assertArrayEquals(serial, reader.BBextNfcCTx512DesActivate());

        assertArrayEquals(serial, reader.BBextNfcCTx256Ready());
        // CTx256 write and read round-trip, and erase returns the block to two zero bytes.
        assertEquals(SUCCESS, reader.BBextNfcCTx256Write((byte) 9, new byte[] { 5, 6 }));
        assertArrayEquals(new byte[] { 5, 6 }, reader.BBextNfcCTx256Read((byte) 9));
        assertEquals(SUCCESS, reader.BBextNfcCTx256Erase((byte) 9));
        assertArrayEquals(new byte[2], reader.BBextNfcCTx256Read((byte) 9));
        assertEquals(SUCCESS, reader.BBextNfcCTx256DesActivate());
    }

    @Test
    public void halJewel()
    {
        ExtNfcReader reader = fieldOn(ExtNfcReader.CardType.FLAG_CARD_A);
        // The Jewel ID is 0x11, 0x48, then the UID.
        assertArrayEquals(new byte[] { 0x11, 0x48, 0x04, 0x11, 0x22, 0x33 }, reader.BBextNfcJewelRID());
        assertArrayEquals(new byte[] { 0x0C }, reader.BBextNfcJewelWriteE(UID, (byte) 8, (byte) 0x0C));
        // WriteE sets byte 8 to 0x0C. WriteNE ORs 0x30 into it rather than replacing it, so the
        // byte becomes 0x3C, which read confirms.
        assertArrayEquals(new byte[] { 0x3C }, reader.BBextNfcJewelWriteNE(UID, (byte) 8, (byte) 0x30));
        assertArrayEquals(new byte[] { 0x3C }, reader.BBextNfcJewelRead(UID, (byte) 8));
        // Read-all answers 122 bytes with two leading bytes before the memory, so byte 8 sits at
        // index 10.
        byte[] all = reader.BBextNfcJewelRALL(UID);
        assertEquals(122, all.length);
        assertEquals(0x3C, all[2 + 8]);
    }

    @Test
    public void calypsoModeAndCard()
    {
        ExtNfcReader first = reader(ExtNfcReader.CardType.FLAG_CARD_B);
        reader(0); // a second reader, on a service with no card, keeps its own Calypso
        // getCalypso is taken after the second reader is built and still answers from the first
        // reader's card.
        ExtNfcReader.Calypso calypso = first.getCalypso();
        assertEquals(ExtNfcReader.Calypso.ResultCode.SUCCESS, calypso.BBextNfcCalypsoEnable());
        assertArrayEquals(ok(AID), calypso.BBextNfcCalypsoDetect(AID));
        assertArrayEquals(ok(AID), calypso.BBextNfcCalypsoSelect(AID));
        assertNotNull(calypso.BBextNfcCalypsoGetVersion());
        assertEquals(ExtNfcReader.Calypso.ResultCode.SUCCESS, calypso.BBextNfcCalypsoRelease());
        // After disable, detect answers null and release answers ERROR_NO_CARD, so enable is
        // needed again before any card call.
        calypso.BBextNfcCalypsoDisable();
        assertNull(calypso.BBextNfcCalypsoDetect(AID));
        assertEquals(ExtNfcReader.Calypso.ResultCode.ERROR_NO_CARD, calypso.BBextNfcCalypsoRelease());
    }

    @Test
    public void calypsoSessionAndFiles()
    {
        ExtNfcReader.Calypso calypso = calypso();
        byte sfi = ExtNfcReader.Calypso.SFI.EVENTS;
        // Opening a session on the events file answers 29 zero bytes followed by 0x90 0x00.
        assertArrayEquals(ok(new byte[29]), calypso.BBextNfcCalypsoSessionOpen((byte) 1, (byte) 1, sfi));
        assertArrayEquals(OK, calypso.BBextNfcCalypsoRecordUpdate((byte) 1, sfi, new byte[] { 1 }));
        // Append puts its record first and moves the others down. After update { 1 } at record 1
        // and append { 2 }, record 1 reads 2 and record 2 reads 1. Write then puts { 3 } at record
        // 3.
        assertArrayEquals(OK, calypso.BBextNfcCalypsoRecordAppend(sfi, new byte[] { 2 }));
        assertArrayEquals(OK, calypso.BBextNfcCalypsoRecordWrite((byte) 3, sfi, new byte[] { 3 }));
        assertArrayEquals(ok((byte) 2), calypso.BBextNfcCalypsoRecordRead((byte) 1, sfi));
        assertArrayEquals(ok((byte) 1), calypso.BBextNfcCalypsoRecordRead((byte) 2, sfi));
        assertArrayEquals(ok((byte) 3), calypso.BBextNfcCalypsoRecordRead((byte) 3, sfi));

        byte counters = ExtNfcReader.Calypso.SFI.COUNTERS;
        // Counters come back as three bytes, high byte first: 300 = 0x00012C, and 300 - 100 = 200
        // = 0x0000C8.
        assertArrayEquals(ok((byte) 0, (byte) 1, (byte) 0x2C), calypso.BBextNfcCalypsoIncrease((byte) 1, counters, 300));
        assertArrayEquals(ok((byte) 0, (byte) 0, (byte) 0xC8), calypso.BBextNfcCalypsoDecrease((byte) 1, counters, 100));

        byte free = ExtNfcReader.Calypso.SFI.FREE;
        // Binary update writes at an offset: { 1, 2, 3 } at 0 and then { 9, 8 } at 2 gives 1, 2,
        // 9, 8. Reading from offset 1 answers the rest, 2, 9, 8.
        assertArrayEquals(OK, calypso.BBextNfcCalypsoBinaryUpdate((byte) 0, free, new byte[] { 1, 2, 3 }));
        assertArrayEquals(OK, calypso.BBextNfcCalypsoBinaryUpdate((byte) 2, free, new byte[] { 9, 8 }));
        assertArrayEquals(ok((byte) 2, (byte) 9, (byte) 8), calypso.BBextNfcCalypsoBinaryRead((byte) 1, free));
        assertArrayEquals(OK, calypso.BBextNfcCalypsoSessionClose(
                ExtNfcReader.Calypso.SessionCloseMode.CLOSE_WITHOUT_RATIFICATION));
    }

    @Test
    public void calypsoPin()
    {
        ExtNfcReader.Calypso calypso = calypso();
        byte[] pin = { 0x01, 0x02, 0x03, 0x04 };
        byte[] newPin = { 0x09, 0x09, 0x09, 0x09 };
        byte[] wrong = { 0x63, 0x00 };
        // The starting PIN is { 1, 2, 3, 4 }; a wrong PIN answers 0x63 0x00 instead of OK.
        assertArrayEquals(OK, calypso.BBextNfcCalypsoVerifyPin(ExtNfcReader.Calypso.PinMode.PLAIN_DATA, pin));
        assertArrayEquals(wrong, calypso.BBextNfcCalypsoVerifyPin(ExtNfcReader.Calypso.PinMode.PLAIN_DATA, newPin));
        assertArrayEquals(OK, calypso.BBextNfcCalypsoChangePin(ExtNfcReader.Calypso.PinMode.PLAIN_DATA, newPin));
        // After the change, the new PIN verifies in encrypted mode too, and the old PIN no longer
        // verifies.
        assertArrayEquals(OK, calypso.BBextNfcCalypsoVerifyPin(ExtNfcReader.Calypso.PinMode.ENCRYPTED_DATA, newPin));
        assertArrayEquals(wrong, calypso.BBextNfcCalypsoVerifyPin(ExtNfcReader.Calypso.PinMode.PLAIN_DATA, pin));
    }

    @Test
    public void calypsoStoredValueAndCardState()
    {
        ExtNfcReader.Calypso calypso = calypso();
        // Stored value comes back as three bytes, high byte first. Loading 100 and debiting 30
        // leaves 70, and get with RELOAD reports the same 70.
        assertArrayEquals(ok((byte) 0, (byte) 0, (byte) 100), calypso.BBextNfcCalypsoStoreValueLoad(100));
        assertArrayEquals(ok((byte) 0, (byte) 0, (byte) 70), calypso.BBextNfcCalypsoStoreValueDebit(30));
        assertArrayEquals(ok((byte) 0, (byte) 0, (byte) 70),
                calypso.BBextNfcCalypsoStoreValueGet(ExtNfcReader.Calypso.StoreValueType.RELOAD));

        assertArrayEquals(OK, calypso.BBextNfcCalypsoInvalidate());
        // Once the card is invalidated, select still answers the AID, but with 0x62 0x83 after it
        // in place of 0x90 0x00. BBextNfcCalypsoRehailitate brings back the plain ok(AID).
        byte[] invalidated = calypso.BBextNfcCalypsoSelect(AID);
        assertArrayEquals(new byte[] { 0x62, (byte) 0x83 }, java.util.Arrays.copyOfRange(invalidated, AID.length, AID.length + 2));
        assertArrayEquals(OK, calypso.BBextNfcCalypsoRehailitate());
        assertArrayEquals(ok(AID), calypso.BBextNfcCalypsoSelect(AID));
    }

    @Test
    public void calypsoSam()
    {
        // The SAM exchange echoes the command with 0x90 0x00 after it.
        assertArrayEquals(ok(COMMAND), calypso().BBextNfcCalypsoSamSendReceive(COMMAND));
    }
}
