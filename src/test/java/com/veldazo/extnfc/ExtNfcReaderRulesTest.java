/*
 * Pins down the reader's rules by building ExtNfcReader on services whose answers the test
 * controls. ExtNfcReaderServiceStandIn gives a real off and on life cycle for the gate and order
 * tests. Services built with Proxy answer every call alike: all accept, all answer one reply, or
 * all throw once the open status reads on. Any refusal seen under them must therefore come from
 * ExtNfcReader's own checks. Each test builds a fresh reader and service, so no state passes
 * between tests.
 */
package com.veldazo.extnfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** The rules under what the library does: the public API's gates, transmit's reply, failures, argument checks. */
@RunWith(RobolectricTestRunner.class)
public class ExtNfcReaderRulesTest
{
    private static final byte[] UID = { 0x04, 0x11, 0x22, 0x33 };
    /**
     * FOUR and THREE are zero-filled buffers whose only role is their length: four passes the
     * UID-length checks and three fails them.
     */
    private static final byte[] FOUR = new byte[4];
    private static final byte[] THREE = new byte[3];
    /**
     * Serves both as a command to send and as acceptingAll's one-byte answer, which is cloned so
     * no caller can change the shared array.
     */
    private static final byte[] REPLY = { 0x01 };

    private Context context;

    @Before
    public void setUp()
    {
        context = RuntimeEnvironment.getApplication();
    }

    private ExtNfcReader standIn()
    {
        return new ExtNfcReader(context,
                new ExtNfcReaderServiceStandIn(context, ExtNfcReader.CardType.FLAG_CARD_A, UID));
    }

    /** A reader on a service of the test's own, whose every call the handler answers. */
    private ExtNfcReader on(InvocationHandler handler)
    {
        // Proxy.newProxyInstance builds an IExtNfcReaderService whose every method goes to
        // handler.invoke, so a test can fake any answer or a RemoteException.
        return new ExtNfcReader(context, (IExtNfcReaderService) Proxy.newProxyInstance(
                IExtNfcReaderService.class.getClassLoader(), new Class<?>[] { IExtNfcReaderService.class }, handler));
    }

    /** A service that accepts every call: 1 for an int, a one-byte reply for a byte[]. */
    private ExtNfcReader acceptingAll()
    {
        return on(new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                // int methods answer 1, byte[] methods a fresh copy of REPLY, and every other
                // return type null.
                if (method.getReturnType() == int.class) { return 1; }
                return method.getReturnType() == byte[].class ? REPLY.clone() : null;
            }
        });
    }

    /** A service that reports the reader on and whose transmit answers the given reply. */
    private ExtNfcReader transmitting(final byte[] reply)
    {
        return on(new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                // Every int method answers 1, so the reader reads as on. Every other call,
                // transmit included, answers the given reply, which may be null or empty.
                return method.getReturnType() == int.class ? (Object) 1 : reply;
            }
        });
    }

    /** A service that reports the reader on and throws RemoteException for every other call. */
    private ExtNfcReader throwingWhenOn()
    {
        return on(new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws RemoteException
            {
                // Only the open status answers, with 1. Every gated call then gets past its on
                // check and reaches a service method that throws, which shows the failure value
                // each call maps a RemoteException to.
                if (method.getName().equals("BBextNfcGetOpenStatus")) { return 1; }
                throw new RemoteException("unreachable");
            }
        });
    }

    @Test
    public void anOffReaderAnswersNotOnOrNo()
    {
        // A reader on ExtNfcReaderServiceStandIn starts off. Every gated call therefore answers
        // ERROR_NOT_ON_STATUS, transmit through its mResult, and both boolean queries answer
        // false.
        ExtNfcReader reader = standIn();
        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_ON_STATUS, reader.connect());
        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_ON_STATUS, reader.disconnect());
        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_ON_STATUS, reader.setCardTypeForScan(1));
        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_ON_STATUS, reader.getCardTypeForScan());
        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_ON_STATUS, reader.startScan());
        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_ON_STATUS, reader.stopScan());
        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_ON_STATUS, reader.transmit(REPLY).mResult);
        assertFalse(reader.isConnected());
        assertFalse(reader.getScanStatus());
    }

    @Test
    public void onTwiceOffTwiceScanTwiceConnectTwiceAreRefused()
    {
        // Each refusal is checked on both sides of its change: off before the first enable and on
        // after it, not scanning before startScan and scanning after, disconnected before connect
        // and connected after.
        ExtNfcReader reader = standIn();
        assertEquals(ExtNfcReader.ResultCode.ERROR_ALREADY_OFF, reader.enable(false));
        reader.enable(true);
        assertEquals(ExtNfcReader.ResultCode.ERROR_ALREADY_ON, reader.enable(true));

        assertEquals(ExtNfcReader.ResultCode.ERROR_NOT_SCANNING_STATUS, reader.stopScan());
        reader.setCardTypeForScan(ExtNfcReader.CardType.FLAG_CARD_A);
        reader.startScan();
        assertEquals(ExtNfcReader.ResultCode.ERROR_ALREADY_ON_SCANNING, reader.startScan());

        assertEquals(ExtNfcReader.ResultCode.ERROR_ALREADY_DISCONNECTED_ERROR, reader.disconnect());
        reader.connect();
        assertEquals(ExtNfcReader.ResultCode.ERROR_ALREADY_CONNECTED_ERROR, reader.connect());
    }

    @Test
    public void aCardTypeThatIsNotPositiveIsRefused()
    {
        ExtNfcReader reader = standIn();
        // FLAG_CARD_B is set first, so the last assert can show that a refused value leaves the
        // stored types unchanged.
        reader.enable(true);
        reader.setCardTypeForScan(ExtNfcReader.CardType.FLAG_CARD_B);
        assertEquals(ExtNfcReader.ResultCode.ERROR_CARD_TYPE_FLAG_ERROR, reader.setCardTypeForScan(0));
        // 0x80000000 is Integer.MIN_VALUE, so the check refuses negative masks as well as zero.
        assertEquals(ExtNfcReader.ResultCode.ERROR_CARD_TYPE_FLAG_ERROR, reader.setCardTypeForScan(0x80000000));
        assertEquals(ExtNfcReader.CardType.FLAG_CARD_B, reader.getCardTypeForScan());
    }

    @Test
    public void transmitReadsTheReply()
    {
        // A null command is refused as ERROR_TRANSMIT_DATA_ERROR whatever the service would
        // answer. A null or empty reply from the service maps to ERROR_HAL_NORMALFAILURE.
        assertEquals(ExtNfcReader.ResultCode.ERROR_TRANSMIT_DATA_ERROR, transmitting(REPLY).transmit(null).mResult);
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE, transmitting(null).transmit(REPLY).mResult);
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE, transmitting(new byte[0]).transmit(REPLY).mResult);

        // A one-byte reply of 0xFA maps to ERROR_HAL_TIMEOUT and leaves mData null.
        ExtNfcReader.TransmitResult status = transmitting(new byte[] { (byte) 0xFA }).transmit(REPLY);
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_TIMEOUT, status.mResult);
        assertNull(status.mData);

        // A reply led by 0xF7 maps to ERROR_HAL_TRANSMISSION and keeps the bytes after the lead: {
        // F7, 6A, 82 } gives mData { 6A, 82 }.
        ExtNfcReader.TransmitResult split = transmitting(new byte[] { (byte) 0xF7, 0x6A, (byte) 0x82 }).transmit(REPLY);
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_TRANSMISSION, split.mResult);
        assertArrayEquals(new byte[] { 0x6A, (byte) 0x82 }, split.mData);
    }

    @Test
    public void noServiceGivesTheFailureValues()
    {
        // With a null service, enable(true) reports the service failure, while enable(false)
        // answers ERROR_ALREADY_OFF, so with no service the reader reads as off.
        ExtNfcReader reader = new ExtNfcReader(context, null);
        assertEquals(ExtNfcReader.ResultCode.ERROR_NFC_SERIVCE_EXCEPTION, reader.enable(true));
        assertEquals(ExtNfcReader.ResultCode.ERROR_ALREADY_OFF, reader.enable(false));
        // HAL int commands fall back to ERROR_HAL_NORMALFAILURE and byte[] commands to null, and
        // the Calypso helper follows the same split.
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE, reader.BBextNfcInitialize());
        assertNull(reader.BBextNfcISO14443_RequestA());
        ExtNfcReader.Calypso calypso = reader.getCalypso();
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE, calypso.BBextNfcCalypsoEnable());
        // BBextNfcCalypsoDisable returns nothing, so the test only shows that it completes without
        // throwing.
        calypso.BBextNfcCalypsoDisable();
        assertNull(calypso.BBextNfcCalypsoGetVersion());
    }

    @Test
    public void aServiceThatThrowsGivesTheFailureValues()
    {
        // The reader reads as on, so each call gets past its on check, and the service's
        // RemoteException decides the answer.
        ExtNfcReader reader = throwingWhenOn();
        assertEquals(ExtNfcReader.ResultCode.ERROR_NFC_SERIVCE_EXCEPTION, reader.connect());
        assertEquals(ExtNfcReader.ResultCode.ERROR_NFC_SERIVCE_EXCEPTION, reader.startScan());
        assertEquals(ExtNfcReader.ResultCode.ERROR_NFC_SERIVCE_EXCEPTION, reader.setCardTypeForScan(1));
        assertEquals(ExtNfcReader.ResultCode.ERROR_NFC_SERIVCE_EXCEPTION, reader.getCardTypeForScan());
        // Even enable(false) reaches the service here, because the reader reads as on, and the
        // RemoteException becomes ERROR_NFC_SERIVCE_EXCEPTION.
        assertEquals(ExtNfcReader.ResultCode.ERROR_NFC_SERIVCE_EXCEPTION, reader.enable(false));
        // Transmit and the HAL calls report the RemoteException as ERROR_HAL_NORMALFAILURE or
        // null, not as the service exception code that the public calls above use.
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE, reader.transmit(REPLY).mResult);
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE, reader.BBextNfcCarrierOn());
        assertNull(reader.BBextNfcMifareRead((byte) 4));
        ExtNfcReader.Calypso calypso = reader.getCalypso();
        assertEquals(ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE, calypso.BBextNfcCalypsoRelease());
        calypso.BBextNfcCalypsoDisable();
        assertNull(calypso.BBextNfcCalypsoStoreValueDebit(1));
    }

    @Test
    public void halLevelsRunFromOneToThree()
    {
        // acceptingAll answers every call, so a null here can only come from ExtNfcReader's check
        // on the level. Levels 1 to 3 pass, while 0 and 4 are refused, for anti-collision and
        // select alike.
        ExtNfcReader reader = acceptingAll();
        assertNull(reader.BBextNfcISO14443_AntiCollision(0));
        assertNotNull(reader.BBextNfcISO14443_AntiCollision(1));
        assertNotNull(reader.BBextNfcISO14443_AntiCollision(3));
        assertNull(reader.BBextNfcISO14443_AntiCollision(4));
        assertNull(reader.BBextNfcISO14443_Select(FOUR, 0));
        assertNotNull(reader.BBextNfcISO14443_Select(FOUR, 1));
        assertNotNull(reader.BBextNfcISO14443_Select(FOUR, 3));
        assertNull(reader.BBextNfcISO14443_Select(FOUR, 4));
    }

    @Test
    public void halIntCommandsRefuseWrongLengthsWithMinusOne()
    {
        // Every service call answers 1, so the single 1 and the refused values show ExtNfcReader
        // checking lengths itself. The accepted sizes match those in ExtNfcReaderTest: attrib
        // takes four bytes then three, the Mifare key takes six, value operands and SRT512 blocks
        // take four, and CTx256 data takes two. Null buffers are refused.
        ExtNfcReader reader = acceptingAll();
        int refused = ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE;
        assertEquals(1, reader.BBextNfcISO14443Attrib(FOUR, THREE));
        // Swapping the two attrib lengths makes each argument fail in turn.
        assertEquals(refused, reader.BBextNfcISO14443Attrib(THREE, THREE));
        assertEquals(refused, reader.BBextNfcISO14443Attrib(FOUR, FOUR));
        assertEquals(refused, reader.BBextNfcISO14443haltB(null));
        assertEquals(refused, reader.BBextNfciMifareAuthentication((byte) 0x60, (byte) 4, new byte[5]));
        assertEquals(refused, reader.BBextNfcMifareIncrement((byte) 4, THREE));
        assertEquals(refused, reader.BBextNfcMifareDecrement((byte) 4, new byte[5]));
        assertEquals(refused, reader.BBextNfcMifareWriteBlockValue((byte) 4, null));
        assertEquals(refused, reader.BBextNfcMifareIncreaseValueBlock((byte) 4, THREE));
        assertEquals(refused, reader.BBextNfcMifareDecreaseValueBlock((byte) 4, THREE));
        assertEquals(refused, reader.BBextNfcInnovatronAttrib(THREE));
        assertEquals(refused, reader.BBextNfcSRT512WriteBlock((byte) 4, THREE));
        assertEquals(refused, reader.BBextNfcCTx256Write((byte) 4, THREE));
    }

    @Test
    public void halByteCommandsRefuseWrongLengthsAndNullBuffersWithNull()
    {
        // byte[] commands refuse in the same way with null and never reach the service, which
        // would answer a one-byte array.
        ExtNfcReader reader = acceptingAll();
        assertNull(reader.BBextNfcISO14443_Select(THREE, 1));
        assertNull(reader.BBextNfcInnovatronCOMR(null));
        // COMRA checks both arguments: a three-byte serial and a null command are each refused on
        // their own.
        assertNull(reader.BBextNfcInnovatronCOMRA(THREE, REPLY));
        assertNull(reader.BBextNfcInnovatronCOMRA(FOUR, null));
        // 500 is the timeout that succeeds in ExtNfcReaderTest, so only the null command is
        // refused here.
        assertNull(reader.BBextNfcEMVTransceive(null, 500));
        assertNull(reader.BBextNfcRctifTransceive(null));
        assertNull(reader.BBextNfcEMVRawTransceive(null));
        // CTx512 select wants the two-byte serial, and write and update want two bytes of data, as
        // ExtNfcReaderTest uses; three bytes and one byte are refused.
        assertNull(reader.BBextNfcCTx512Select(THREE));
        assertNull(reader.BBextNfcCTx512Write((byte) 1, THREE));
        assertNull(reader.BBextNfcCTx512Update((byte) 1, REPLY));
        assertNull(reader.BBextNfcJewelRALL(THREE));
        assertNull(reader.BBextNfcJewelRead(null, (byte) 1));
        // Jewel writes take a four-byte UID, so three bytes and five bytes are both refused.
        assertNull(reader.BBextNfcJewelWriteE(THREE, (byte) 1, (byte) 1));
        assertNull(reader.BBextNfcJewelWriteNE(new byte[5], (byte) 1, (byte) 1));
    }

    @Test
    public void calypsoRefusesAnSfiOutsideZeroToThirty()
    {
        // For the SFI, 0x00 and 0x1E (30) pass and 0x1F (31) fails. 0x9F, which is -97 as a Java
        // byte, also fails, so the signed value is not taken as in range.
        ExtNfcReader.Calypso calypso = acceptingAll().getCalypso();
        assertNotNull(calypso.BBextNfcCalypsoRecordRead((byte) 1, (byte) 0x00));
        assertNotNull(calypso.BBextNfcCalypsoRecordRead((byte) 1, (byte) 0x1E));
        assertNull(calypso.BBextNfcCalypsoRecordRead((byte) 1, (byte) 0x1F));
        assertNull(calypso.BBextNfcCalypsoRecordRead((byte) 1, (byte) 0x9F));
        // Every other SFI-taking call refuses the same out-of-range SFI with null, whatever its
        // other arguments.
        byte sfi = (byte) 0x9F;
        assertNull(calypso.BBextNfcCalypsoSessionOpen((byte) 1, (byte) 1, sfi));
        assertNull(calypso.BBextNfcCalypsoRecordAppend(sfi, REPLY));
        assertNull(calypso.BBextNfcCalypsoRecordUpdate((byte) 1, sfi, REPLY));
        assertNull(calypso.BBextNfcCalypsoRecordWrite((byte) 1, sfi, REPLY));
        assertNull(calypso.BBextNfcCalypsoIncrease((byte) 1, sfi, 1));
        assertNull(calypso.BBextNfcCalypsoDecrease((byte) 1, sfi, 1));
        assertNull(calypso.BBextNfcCalypsoBinaryRead((byte) 0, sfi));
        assertNull(calypso.BBextNfcCalypsoBinaryUpdate((byte) 0, sfi, REPLY));
    }

    @Test
    public void calypsoChecksKeysModesTypesAndBuffers()
    {
        ExtNfcReader.Calypso calypso = acceptingAll().getCalypso();
        // Session open's first argument passes only from 1 to 3.
        assertNull(calypso.BBextNfcCalypsoSessionOpen((byte) 0, (byte) 1, (byte) 1));
        assertNotNull(calypso.BBextNfcCalypsoSessionOpen((byte) 1, (byte) 1, (byte) 1));
        assertNotNull(calypso.BBextNfcCalypsoSessionOpen((byte) 3, (byte) 1, (byte) 1));
        assertNull(calypso.BBextNfcCalypsoSessionOpen((byte) 4, (byte) 1, (byte) 1));

        // Close modes pass from 0 to 3.
        assertNull(calypso.BBextNfcCalypsoSessionClose(-1));
        assertNotNull(calypso.BBextNfcCalypsoSessionClose(0));
        assertNotNull(calypso.BBextNfcCalypsoSessionClose(3));
        assertNull(calypso.BBextNfcCalypsoSessionClose(4));

        // PIN modes 0 and 1 pass, while 2 and -1 fail. The PIN must be four bytes, so a three-byte
        // or null PIN is refused even with a valid mode.
        assertNull(calypso.BBextNfcCalypsoVerifyPin(-1, FOUR));
        assertNotNull(calypso.BBextNfcCalypsoVerifyPin(1, FOUR));
        assertNull(calypso.BBextNfcCalypsoVerifyPin(2, FOUR));
        assertNull(calypso.BBextNfcCalypsoVerifyPin(0, THREE));
        assertNull(calypso.BBextNfcCalypsoChangePin(2, FOUR));
        assertNull(calypso.BBextNfcCalypsoChangePin(0, null));

        // Store value types pass from 0 to 2.
        assertNull(calypso.BBextNfcCalypsoStoreValueGet(-1));
        assertNotNull(calypso.BBextNfcCalypsoStoreValueGet(0));
        assertNotNull(calypso.BBextNfcCalypsoStoreValueGet(2));
        assertNull(calypso.BBextNfcCalypsoStoreValueGet(3));

        // Detect, select, append and the SAM exchange all refuse null buffers.
        assertNull(calypso.BBextNfcCalypsoDetect(null));
        assertNull(calypso.BBextNfcCalypsoSelect(null));
        assertNull(calypso.BBextNfcCalypsoRecordAppend((byte) 1, null));
        assertNull(calypso.BBextNfcCalypsoSamSendReceive(null));
    }
}
