/*
 * Wraps an IExtNfcReaderService proxy so that its remote calls come back as plain return values.
 * Every remote call goes through a method that returns a default failure value, either an int code
 * or null, when the service reference is null or a RemoteException is thrown; the method only logs
 * the cause. The state API (enable, setCardTypeForScan, startScan, stopScan, connect, disconnect,
 * transmit) asks the service for its open, polling or connection status before each command. When
 * that state does not fit, it returns a negative ResultCode without sending the command, so
 * enable(true) must succeed before scanning, connecting or transmitting do anything. The public
 * HAL methods and the inner Calypso class skip those state checks and forward protocol commands
 * after checking nulls, fixed array lengths and small ranges. No status is cached: each check is a
 * fresh service call, and the service proxy given to the constructor is the state all parts share.
 */
package com.veldazo.extnfc;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

/**
 * BlueBird extNFC - version 1.1.0.0
 */
public class ExtNfcReader
{
    /**
     * Log tag used by every message in this file, including those logged from the Calypso inner
     * class, which reads this static field of the enclosing class.
     */
    private static final String TAG = "ExtNfcReader";
    /**
     * A compile-time true, so each "if (D)" guard always logs. Only the public state methods,
     * BBextNfcConnect and BBextNfcIsConnected use this guard. The other private helpers, every HAL
     * method and every Calypso method call Log.d directly, so setting this to false would silence
     * only the guarded messages.
     */
    private static final boolean D = true;
    /**
     * The calling context which this controller belongs to.
     */
    private final Context mContext;
    /** The service interface of BlueBird extNFC service */
    private final IExtNfcReaderService mService;
    /** Helper for Calypso */
    private Calypso mCalypso;

    /**
     * getVersion returns this constant without asking the service, so it describes this client
     * class only. Calypso.BBextNfcCalypsoGetVersion is the call that asks the service for a
     * version.
     */
    private static final String VERSION = "1.1.0.0";

    /**
     * Constructor.
     * 
     * @param context
     * @param service
     */
    public ExtNfcReader(Context context, IExtNfcReaderService service)
    {
        // Neither argument is checked. With a null service every later call takes the null branch
        // of its wrapper, logs "ExtNfcReaderService is null" and returns -50, -1 or null instead
        // of throwing. mService is final, so a reader built with null stays unusable for its whole
        // life.
        this.mContext = context;
        this.mService = service;
        // Each reader has its own Calypso helper, which calls this reader's service.
        mCalypso = new Calypso();
    }

    /**
     * Public name string for the reader service. This class does not look it up; it gets its
     * service object through the constructor.
     */
    public static final String READER_SERVICE_NAME = "extnfc";

    /**
     * Holds only constant strings for a detection broadcast. Nothing in this file sends or
     * registers for that broadcast; receivers use these keys to read the card type as an int extra
     * and the poll data as a byte-array extra.
     */
    public static class Broadcast
    {
        /**
         * {@link Intent} action that when extNFC service detects any NFC card/tag.
         * {@link ExtNfcReader.Broadcast.EXTNFC_CARD_TYPE_KEY} will return the card type.
         * {@link ExtNfcReader.Broadcast.EXTNFC_CARD_DATA_KEY} will return the poll data.
         */
        public static final String EXTNFC_DETECTED_ACTION = "com.bluebirdcorp.extnfc.action.EXTNFC_DETECTED";
        /**
         * {@link Intent} key that at {@link Broadcast#EXTNFC_DETECTED_ACTION} intent can get NFC
         * card/tag type. {@link Intent#getIntExtra(String, int)}
         */
        public static final String EXTNFC_CARD_TYPE_KEY = "cardtype";
        /**
         * {@link Intent} key that at {@link Broadcast#EXTNFC_DETECTED_ACTION} intent can get NFC
         * card/tag data as byte array. {@link Intent#getByteArrayExtra(String)}.
         */
        public static final String EXTNFC_CARD_DATA_KEY = "data";
    }

    /**
     * BlueBird extNFC status code
     */
    public static class Status
    {
        /** Represents yes status */
        public static final boolean YES = true;
        /** Represents No status */
        public static final boolean NO = false;
    }

    /**
     * Result code for API Return
     */
    public static class ResultCode
    {

        /**
         * Zero is success and every error below is negative, so callers can test for "< 0". The
         * positive range is left free, which getCardTypeForScan relies on when it returns flag
         * bits through the same int.
         */
        public static final int SUCCESS = 0;
        /**
         * Besides naming a failure reported by the service, -1 is the default that every HAL
         * method and the int-returning Calypso methods return when the service is null or the
         * remote call throws. transmit also uses it for a null or empty reply.
         */
        public static final int ERROR_HAL_NORMALFAILURE = -1;// EXTNFC_RET_ERROR_HAL_NORMALFAILURE
        public static final int ERROR_HAL_OPEN_FAILED = -2;// EXTNFC_RET_ERROR_HAL_OPEN_FAILED
        public static final int ERROR_HAL_ALREADY_OPEN = -3;// EXTNFC_RET_ERROR_HAL_ALREADY_OPEN
        public static final int ERROR_HAL_NOT_OPEN = -4;// EXTNFC_RET_ERROR_HAL_NOT_OPEN
        public static final int ERROR_HAL_INVALID_PARAMETER = -5;// EXTNFC_RET_ERROR_HAL_INVALID_PARAMETER
        public static final int ERROR_HAL_TIMEOUT = -6;// EXTNFC_RET_ERROR_HAL_TIMEOUT
        public static final int ERROR_HAL_NOT_READY = -7;// EXTNFC_RET_ERROR_HAL_NOT_READY
        public static final int ERROR_HAL_NOT_SUPPORT_CARD = -8;// EXTNFC_RET_ERROR_HAL_NOT_SUPPORT_CARD
        public static final int ERROR_HAL_TRANSMISSION = -9;// EXTNFC_RET_ERROR_HAL_TRANSMISSION
        public static final int ERROR_HAL_PROTOCOL = -10;// EXTNFC_RET_ERROR_HAL_PROTOCOL
        public static final int ERROR_HAL_COLLISION = -11;// EXTNFC_RET_ERROR_HAL_COLLISION
        /**
         * The values from -1 to -12 are consecutive and come from the service; this class passes
         * them through unchanged as the result of the matching call.
         */
        public static final int ERROR_HAL_NO_CARD = -12;// EXTNFC_RET_ERROR_HAL_NO_CARD

        /**
         * Default of the private state helpers: ret is overwritten only by a value the service
         * actually returns, so a null service or a caught RemoteException both leave -50 as the
         * result.
         */
        public static final int ERROR_NFC_SERIVCE_EXCEPTION = -50;
        /**
         * Values from -51 to -59 are produced by this class's own state and argument checks before
         * any command is sent; each is described at the method that returns it.
         */
        public static final int ERROR_ALREADY_ON = -51;
        public static final int ERROR_ALREADY_OFF = -52;
        public static final int ERROR_NOT_ON_STATUS = -53;
        public static final int ERROR_ALREADY_ON_SCANNING = -54;
        public static final int ERROR_NOT_SCANNING_STATUS = -55;
        public static final int ERROR_CARD_TYPE_FLAG_ERROR = -56;
        public static final int ERROR_TRANSMIT_DATA_ERROR = -57;
        public static final int ERROR_ALREADY_CONNECTED_ERROR = -58;
        public static final int ERROR_ALREADY_DISCONNECTED_ERROR = -59;
        public static final int ERROR_NOT_CONNECTED_ERROR = -60;
    }

    /**
     * Kind of NFC card types for scan
     */
    public static class CardType
    {

        /**
         * Each flag is one bit, so several card types are combined with bitwise OR. For example,
         * FLAG_CARD_A | FLAG_CARD_B | FLAG_CARD_MIFARE_CLASSIC = 0x01 + 0x02 + 0x10 = 0x13 (19), a
         * positive value that setCardTypeForScan accepts.
         */
        public static final int FLAG_CARD_A = 0x00000001;// NFC Tag Type 1,2,3,4
        public static final int FLAG_CARD_B = 0x00000002;// NFC Tag Type 4
        public static final int FLAG_CARD_INNOVATRON = 0x00000004;// Innovatron
        public static final int FLAG_CARD_SRT512 = 0x00000008;// SRT512
        public static final int FLAG_CARD_MIFARE_CLASSIC = 0x00000010;// Mifare Classic
        /**
         * 0x20 is the highest flag defined here; all six flags together give 0x3F (63).
         */
        public static final int FLAG_CARD_MIFARE_ULTRALIGHT = 0x00000020;// Mifare Ultralight
    }

    /**
     * Return class for {@link ExtNfcReader#transmit(byte[])}
     */
    public class TransmitResult
    {
        /**
         * A non-static inner class, so every instance is tied to the ExtNfcReader that made it;
         * transmit creates a fresh one per call and sets both fields on every return path. mResult
         * holds either a ResultCode from this class's checks or the reply's status byte widened to
         * int with sign extension.
         */
        public int mResult;
        /**
         * Set only when the reply carries at least one byte after the status byte; otherwise null,
         * never an empty array.
         */
        public byte[] mData;// Expanded data, if null there is none.
    }

    /**
     * Get BlueBirdNfc API Version.
     * 
     * @return {@link String} version of the API.
     */
    public String getVersion()
    {
        if (D) Log.d(TAG, "getVersion");
        return VERSION;
    }

    /**
     * Connect to NFC card
     * 
     * @return {@link ResultCode#SUCCESS} or {@link ResultCode#ERROR_NOT_ON_STATUS} if the reader is not on.
     *         See API data for connect.
     */
    public int connect()
    {
        if (D) Log.d(TAG, "connect");
        // The two guards make separate service calls: isEnabled, then isConnected, which calls
        // isEnabled again. A connect can therefore make four remote calls. A closed reader gives
        // -53, an existing connection gives -58, and otherwise the service's own code is returned.
        if (!isEnabled()) { return ResultCode.ERROR_NOT_ON_STATUS; }
        if (isConnected()) { return ResultCode.ERROR_ALREADY_CONNECTED_ERROR; }
        return BBextNfcConnect();
    }

    /**
     * Disconnect from NFC card
     * 
     * @return {@link ResultCode#SUCCESS} or relative error code. See API data for disconnect.
     */
    public int disconnect()
    {
        if (D) Log.d(TAG, "disconnect");
        // Mirror of connect: a closed reader gives -53, no current connection gives -59, and
        // otherwise the code from the service's disconnect is returned unchanged.
        if (!isEnabled()) { return ResultCode.ERROR_NOT_ON_STATUS; }
        if (!isConnected()) { return ResultCode.ERROR_ALREADY_DISCONNECTED_ERROR; }
        return BBextNfcDisconnect();
    }

    /**
     * Check if reader is connected
     * 
     * @return {@link Status#YES} if the reader is connected, {@link Status#NO} if the reader is not
     *         connected or the reader is closed. See API data for Get Connect Status.
     */
    public boolean isConnected()
    {
        if (D) Log.d(TAG, "isConnected");
        // The open check comes first, so a closed reader reports NO without asking about the
        // connection.
        if (!isEnabled()) { return Status.NO; }
        // Only a reply of exactly 1 counts as connected. A reply of 0, any other value, and the
        // -50 failure default all map to NO, so an unreachable service reads as not connected
        // rather than raising an error.
        if (BBextNfcIsConnected() == 1) { return Status.YES; }
        return Status.NO;
    }

    /**
     * Enable BlueBirdCard Reader as NFC reader.
     * 
     * @param onoff true - on, false - off.
     * @return {@link ResultCode#SUCCESS} or relative error code. See API data for start and stop.
     */
    public int enable(boolean onoff)
    {
        if (D) Log.d(TAG, "enable");
        // The open status is read once, before either branch. On with the reader closed calls
        // open; on with it open returns -51. Off with it open calls close; off with it closed
        // returns -52. Only two of the four cases reach the service's open or close.
        boolean enableStatus = isEnabled();
        if (onoff)// on
        {
            // if not already on
            if (!enableStatus) { return BBextNfcOpen(); }
            return ResultCode.ERROR_ALREADY_ON;
        }
        else
        // off
        {
            // if not already off
            if (enableStatus) { return BBextNfcClose(); }

            return ResultCode.ERROR_ALREADY_OFF;
        }
    }

    /**
     * Check if reader is enabled
     * 
     * @return {@link Status#YES} if the reader is turn on. See API data for get open status.
     */
    public boolean isEnabled()
    {
        if (D) Log.d(TAG, "isEnabled");
        // Only the value 1 counts as open. When the service is null or throws, the helper returns
        // -50, which is not 1, so the reader is reported closed and every public method guarded by
        // this check answers ERROR_NOT_ON_STATUS.
        if (BBextNfcGetOpenStatus() == 1) { return Status.YES; }
        return Status.NO;
    }

    /**
     * Set scan target card type
     * 
     * @param cardType type of {@link CardType}.
     * @return {@link ResultCode#SUCCESS} if successfully set, otherwise
     *         {@link ResultCode#ERROR_NOT_ON_STATUS} if the reader is not on or
     *         {@link ResultCode#ERROR_CARD_TYPE_FLAG_ERROR} if the card type is not positive.
     *         See API data for set card type polling.
     */
    public int setCardTypeForScan(int cardType)
    {
        if (D) Log.d(TAG, "setCardTypeForScan");
        // Reader state is checked before the argument, so a closed reader returns -53 even when
        // the flag value is also invalid.
        if (!isEnabled()) { return ResultCode.ERROR_NOT_ON_STATUS; }
        // Only zero and negative values are rejected, with -56. Any positive int passes and is
        // sent unchanged, including bits no CardType flag defines, such as 0x40. A value with bit
        // 31 set, such as 0x80000000, is negative and so is rejected.
        if (cardType <= 0) { return ResultCode.ERROR_CARD_TYPE_FLAG_ERROR; }
        return BBextNfcSetCardTypeForPolling(cardType);
    }

    /**
     * Get scan target card type
     * 
     * @return type of {@link ExtNfcReader.CardType} or
     *         {@link ExtNfcReader.ResultCode#ERROR_NOT_ON_STATUS} if reader is not on.
     */
    public int getCardTypeForScan()
    {
        if (D) Log.d(TAG, "getCardTypeForScan");
        if (!isEnabled()) { return ResultCode.ERROR_NOT_ON_STATUS; }
        // CardType flags are positive and every ResultCode error is negative, so the sign of the
        // result separates the two: 3 means FLAG_CARD_A plus FLAG_CARD_B, while -53 means the
        // reader is off and -50 means the service could not be reached.
        return BBextNfcGetCardTypeForPolling();
    }

    /**
     * Start scan NFC cards.
     * 
     * @return error code if scan failed. See API data for start polling.
     */
    public int startScan()
    {
        if (D) Log.d(TAG, "startScan");
        // getScanStatus repeats the open check itself, so a single startScan can make three
        // open-status queries and one polling query before the start command.
        if (!isEnabled()) { return ResultCode.ERROR_NOT_ON_STATUS; }
        // A polling reply other than 1, including the -50 failure default, is read as not
        // scanning, so the start command is attempted. Only a reply of exactly 1 yields -54.
        if (!getScanStatus())
        {
            // scan start
            return BBextNfcStartPolling();
        }
        else
        // already scanning
        {
            return ResultCode.ERROR_ALREADY_ON_SCANNING;
        }
    }

    /**
     * Stop scan NFC cards.
     * 
     * @return {@link ResultCode#SUCCESS} if successfully scan stopped, otherwise
     *         {@link ResultCode#ERROR_NOT_ON_STATUS} if the reader is not on or Error code. See API
     *         data for stop polling.
     */
    public int stopScan()
    {
        if (D) Log.d(TAG, "stopScan");
        if (!isEnabled()) { return ResultCode.ERROR_NOT_ON_STATUS; }
        // Only a polling status of exactly 1 lets the stop command through. Any other value gives
        // -55 and the stop operation is not called.
        if (getScanStatus())
        {
            // scan stop
            return BBextNfcStopPolling();
        }
        else
        // not scanning
        {
            return ResultCode.ERROR_NOT_SCANNING_STATUS;
        }
    }

    /**
     * Get scan status.
     * 
     * @return {@link Status#YES} if scanning, {@link Status#NO} if not scanning or the reader is
     *         not on. See API data for get polling status.
     */
    public boolean getScanStatus()
    {
        if (D) Log.d(TAG, "getScanStatus");
        // Same structure as isConnected: a closed reader answers NO without asking about polling,
        // and only a polling reply of exactly 1 counts as scanning.
        if (!isEnabled()) { return Status.NO; }
        if (BBextNfcGetPollingStatus() == 1) { return Status.YES; }
        return Status.NO;
    }

    /**
     * Transmit data to NFC card.
     * 
     * @param data Data to send.
     * @return Transmit result. See API data for transmit.
     */
    public TransmitResult transmit(byte[] data)
    {
        if (D) Log.d(TAG, "transmit");
        // A new result object per call means a result a caller kept from an earlier transmit is
        // never changed by a later one.
        TransmitResult tr = new TransmitResult();
        // Check order decides the code: a closed reader gives -53 even when data is null, and only
        // an open reader with null data gives -57. An empty array is not rejected here and is sent
        // to the service.
        if (!isEnabled())
        {
            tr.mResult = ResultCode.ERROR_NOT_ON_STATUS;
            tr.mData = null;
            return tr;
        }

        if(data == null)
        {
            tr.mResult = ResultCode.ERROR_TRANSMIT_DATA_ERROR;
            tr.mData = null;
            return tr;
        }

        // The helper returns null both when the service is null and when the remote call throws;
        // either case lands in the first branch below.
        byte[] b = BBextNfcTransmit(data);

        // A null reply and an empty reply both become ERROR_HAL_NORMALFAILURE (-1) with no data,
        // so from the result alone a caller cannot tell an unreachable service from an empty
        // reply.
        if (b == null)
        {
            tr.mResult = ResultCode.ERROR_HAL_NORMALFAILURE;
            tr.mData = null;

        }
        else
        {
            if (b.length < 1)
            {
                tr.mResult = ResultCode.ERROR_HAL_NORMALFAILURE;
                tr.mData = null;
            }
            else if (b.length == 1)
            {
                // The status byte is sign-extended into the int. A status byte 0xFA becomes -6,
                // the value of ERROR_HAL_TIMEOUT, and 0x00 becomes SUCCESS (0).
                tr.mResult = b[0];
                tr.mData = null;
            }
            else
            {
                // first byte is the result, the rest is the response data
                tr.mResult = b[0];
                // The payload is everything after the status byte. Example: b = {0x00, 0x90, 0x00}
                // gives mResult 0 and mData {0x90, 0x00} of length 2. payload is a new array, so
                // the returned data does not share storage with b.
                byte[] payload = new byte[b.length - 1];
                System.arraycopy(b, 1, payload, 0, payload.length);
                tr.mData = payload;
            }
        }

        return tr;
    }

    /***********************************************************************************************
     * 
     * PRIVATE ExtNfcReaderService APIs
     * 
     **********************************************************************************************/

    /**
     * ExtNfcReaderService BBextNfcConnect helper
     * 
     * @return result code
     */
    private int BBextNfcConnect()
    {
        if (D) Log.d(TAG, "BBextNfcConnect");
        // Pattern shared by every private helper below: ret starts at -50 and is replaced only
        // when the service returns. A null service and a RemoteException both yield -50; the
        // exception is caught and logged, never rethrown.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcConnect();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcConnect :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcDisconnect helper
     * 
     * @return result code
     */
    private int BBextNfcDisconnect()
    {
        Log.d(TAG, "BBextNfcDisconnect");
        // Reached only from disconnect after it has seen an open, connected reader; the service's
        // code is passed back unchanged.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcDisconnect();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcDisconnect :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcIsConnected helper
     * 
     * @return 1 if connected
     */
    private int BBextNfcIsConnected()
    {
        if (D) Log.d(TAG, "BBextNfcIsConnected");
        // isConnected compares this result with 1, so the -50 default is read there as not
        // connected.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcIsConnected();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcIsConnected :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcOpen helper
     * 
     * @return result code
     */
    private int BBextNfcOpen()
    {
        Log.d(TAG, "BBextNfcOpen");
        // Reached only from enable(true) after the reader reported not open; the service's open
        // result, 0 or a negative HAL code, is returned as is.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcOpen();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcOpen :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcClose helper
     * 
     * @return result code
     */
    private int BBextNfcClose()
    {
        Log.d(TAG, "BBextNfcClose");
        // Reached only from enable(false) after the reader reported open.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcClose();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcClose :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcGetOpenStatus helper
     * 
     * @return 1 if on
     */
    private int BBextNfcGetOpenStatus()
    {
        Log.d(TAG, "BBextNfcGetOpenStatus");
        // This query backs isEnabled, which almost every public state method calls first, so it is
        // the most frequent remote call in this class.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcGetOpenStatus();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcGetOpenStatus :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcSetCardTypeForPolling helper
     * 
     * @return result code
     */
    private int BBextNfcSetCardTypeForPolling(int cardType)
    {
        Log.d(TAG, "BBextNfcSetCardTypeForPolling");
        // The only caller in this class, setCardTypeForScan, has already rejected values of zero
        // or less, so cardType arrives here positive.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcSetCardTypeForPolling(cardType);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSetCardTypeForPolling:: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcGetCardTypeForPolling helper
     * 
     * @return card type flags or error code
     */
    private int BBextNfcGetCardTypeForPolling()
    {
        Log.d(TAG, "BBextNfcGetCardTypeForPolling");
        // Returns the flag bits from the service, or -50 on failure. A negative result is always
        // an error, because no valid flag combination is negative.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcGetCardTypeForPolling();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcGetCardTypeForPolling :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcStartPolling helper
     * 
     * @return result code
     */
    private int BBextNfcStartPolling()
    {
        Log.d(TAG, "BBextNfcStartPolling");
        // Reached only after startScan saw an open reader whose polling status was not 1.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcStartPolling();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcStartPolling :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcStopPolling helper
     * 
     * @return result code
     */
    private int BBextNfcStopPolling()
    {
        Log.d(TAG, "BBextNfcStopPolling");
        // Reached only after stopScan saw a polling status of exactly 1.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcStopPolling();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcStopPolling :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcGetPollingStatus helper
     * 
     * @return 1 if polling
     */
    private int BBextNfcGetPollingStatus()
    {
        Log.d(TAG, "BBextNfcGetPollingStatus");
        // getScanStatus compares this with 1, so a failure default of -50 is read as not polling.
        int ret = ResultCode.ERROR_NFC_SERIVCE_EXCEPTION;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcGetPollingStatus();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcGetPollingStatus :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    /**
     * ExtNfcReaderService BBextNfcTransmit helper
     * 
     * @param sendBuffer
     * @return result byte followed by response data, or null
     */
    private byte[] BBextNfcTransmit(byte[] sendBuffer)
    {
        Log.d(TAG, "BBextNfcTransmit");
        // b stays null on every failure path, and transmit turns that null into
        // ERROR_HAL_NORMALFAILURE with no data.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        if(sendBuffer == null )
        {
            Log.e(TAG, "sendBuffer error");
            return b;
        }

        try
        {
            b = mService.BBextNfcTransmit(sendBuffer);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcTransmit :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    /***********************************************************************************************
     * 
     * HAL API
     * 
     **********************************************************************************************/

    public int BBextNfcInitialize()
    {
        Log.d(TAG, "BBextNfcInitialize");
        // HAL methods differ from the state API above. None of them checks whether the reader is
        // open, and their failure default is -1 instead of -50. A null service, a thrown
        // RemoteException and a HAL failure reported by the service therefore all return the same
        // -1.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcInitialize();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcInitialize :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcDeinitialize()
    {
        Log.d(TAG, "BBextNfcDeinitialize");
        // Same wrapper shape as BBextNfcInitialize: the service's code is returned unchanged, or
        // -1 when the service is null or unreachable.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcDeinitialize();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcDeinitialize :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcCarrierOn()
    {
        Log.d(TAG, "BBextNfcCarrierOn");
        // Sent without any open or scan check; whether the carrier can be switched in the current
        // state is left to the service.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcCarrierOn();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCarrierOn :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcCarrierOff()
    {
        Log.d(TAG, "BBextNfcCarrierOff");
        // Returns the service's code unchanged, or -1 when the service is null or the call throws.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcCarrierOff();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCarrierOff :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcResetField()
    {
        Log.d(TAG, "BBextNfcResetField");
        // Like the other int HAL wrappers, it returns -1 on a missing service or a remote failure.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcResetField();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcResetField :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcISO14443_RequestA()
    {
        Log.d(TAG, "BBextNfcISO14443_RequestA");
        // Array-returning HAL methods use null as their only failure value: a null service or a
        // RemoteException leaves b null, and a reply array from the service is returned as is.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcISO14443_RequestA();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443_RequestA :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcISO14443_WakeupA()
    {
        Log.d(TAG, "BBextNfcISO14443_WakeupA");
        // Takes no arguments, so the only ways to get null here are a null service, a thrown
        // RemoteException, or a null reply from the service.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcISO14443_WakeupA();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443_WakeupA :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcISO14443_AntiCollision(int level)
    {
        Log.d(TAG, "BBextNfcISO14443_AntiCollision");

        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // Accepts 1, 2 or 3 only. Values such as 0, 4 or -1 return null before any service call,
        // which looks to the caller the same as a failed remote call, apart from the "level error"
        // log line.
        if (!(level <= 3 && level > 0))
        {
            Log.e(TAG, "level error range 1 ~ 3");
            return b;
        }

        try
        {
            b = mService.BBextNfcISO14443_AntiCollision(level);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443_AntiCollision :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcISO14443_Select(byte[] uid, int level)
    {
        Log.d(TAG, "BBextNfcISO14443_Select");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // uid must be exactly 4 bytes; null, 3 bytes or 7 bytes return null. uid is checked before
        // level, so when both are wrong only "uid error" is logged.
        if (!(uid != null && uid.length == 4))
        {
            Log.e(TAG, "uid error");
            return b;
        }

        // Same 1 to 3 range as BBextNfcISO14443_AntiCollision.
        if (!(level <= 3 && level > 0))
        {
            Log.e(TAG, "level error range 1 ~ 3");
            return b;
        }

        try
        {
            b = mService.BBextNfcISO14443_Select(uid, level);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443_Select :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcISO14443_HaltA()
    {
        Log.d(TAG, "BBextNfcISO14443_HaltA");
        // Returns the service's code, or -1 when the service is null or unreachable.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcISO14443_HaltA();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443_HaltA :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcISO14443Rats(byte cid)
    {
        Log.d(TAG, "BBextNfcISO14443Rats");
        // cid is a signed byte forwarded with no range check, so 0x80 reaches the service as -128.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcISO14443Rats(cid);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443Rats :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcISO14443PPSR(byte cid, byte dsi_dri)
    {
        Log.d(TAG, "BBextNfcISO14443PPSR");
        // cid and dsi_dri are forwarded unchecked; the result is the service's code, or -1 on a
        // missing service or remote failure.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcISO14443PPSR(cid, dsi_dri);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443PPSR :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcISO14443RequestB(byte afi)
    {
        Log.d(TAG, "BBextNfcISO14443RequestB");
        // afi is forwarded as given; the reply array, or null on failure, is returned unchanged.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcISO14443RequestB(afi);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443RequestB :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcISO14443WakeupB(byte afi)
    {
        Log.d(TAG, "BBextNfcISO14443WakeupB");
        // Same shape as BBextNfcISO14443RequestB, differing only in the service method called.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcISO14443WakeupB(afi);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443WakeupB :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcISO14443Attrib(byte[] apupi, byte[] aprotocolInfo)
    {
        Log.d(TAG, "BBextNfcISO14443Attrib");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        // apupi must be exactly 4 bytes and aprotocolInfo exactly 3; apupi is checked first, so
        // with both wrong only "apupi error" is logged. Both failures return -1, the same value as
        // a remote failure.
        if (!(apupi != null && apupi.length == 4))
        {
            Log.e(TAG, "apupi error");
            return ret;
        }

        if (!(aprotocolInfo != null && aprotocolInfo.length == 3))
        {
            Log.e(TAG, "aprotocolInfo error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcISO14443Attrib(apupi, aprotocolInfo);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443Attrib :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcISO14443haltB(byte[] apupi)
    {
        Log.d(TAG, "BBextNfcISO14443haltB");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        // apupi must be exactly 4 bytes, the same rule as in BBextNfcISO14443Attrib; anything else
        // returns -1 without a service call.
        if (!(apupi != null && apupi.length == 4))
        {
            Log.e(TAG, "apupi error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcISO14443haltB(apupi);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443haltB :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcISO14443ExchangeAPDU(byte[] asendBuffer)
    {
        Log.d(TAG, "BBextNfcISO14443ExchangeAPDU");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // asendBuffer gets no null or length check here and is passed to the service as given.
        try
        {
            b = mService.BBextNfcISO14443ExchangeAPDU(asendBuffer);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443ExchangeAPDU :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcISO14443Deselect()
    {
        Log.d(TAG, "BBextNfcISO14443Deselect");
        // Returns the service's code unchanged, or -1 on a missing service or remote failure.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcISO14443Deselect();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcISO14443Deselect :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfciMifareAuthentication(byte keyType, byte address, byte[] key)
    {
        Log.d(TAG, "BBextNfciMifareAuthentication");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }
        
        // key must be exactly 6 bytes; keyType and address are forwarded without any range check.
        // A wrong key length returns -1, the same value as a failed authentication reported by the
        // service.
        if (!(key != null && key.length == 6))
        {
            Log.e(TAG, "key error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfciMifareAuthentication(keyType, address, key);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfciMifareAuthentication :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcMifareWrite(byte address, byte[] pdata)
    {
        Log.d(TAG, "BBextNfcMifareWrite");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        // Unlike the 4-byte value methods below, pdata gets no null or length check here and is
        // passed to the service as given.
        try
        {
            ret = mService.BBextNfcMifareWrite(address, pdata);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareWrite :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcMifareRead(byte address)
    {
        Log.d(TAG, "BBextNfcMifareRead");
        // address is a signed byte, so block 0x80 is sent as -128; no range check is made here.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcMifareRead(address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareRead :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcMifareIncrement(byte address, byte[] pdata)
    {
        Log.d(TAG, "BBextNfcMifareIncrement");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }
        
        // pdata must be exactly 4 bytes; any other length, or null, returns -1 without a service
        // call.
        if (!(pdata != null && pdata.length == 4))
        {
            Log.e(TAG, "pdata error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareIncrement(address, pdata);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareIncrement :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcMifareDecrement(byte address, byte[] pdata)
    {
        Log.d(TAG, "BBextNfcMifareDecrement");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }
        
        // Same 4-byte pdata rule as BBextNfcMifareIncrement.
        if (!(pdata != null && pdata.length == 4))
        {
            Log.e(TAG, "pdata error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareDecrement(address, pdata);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareDecrement :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcMifareRestore(byte sourceAddress)
    {
        Log.d(TAG, "BBextNfcMifareRestore");
        // sourceAddress is forwarded unchecked; the result is the service's code or -1.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareRestore(sourceAddress);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareRestore :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcMifareTransfer(byte destinationAddress)
    {
        Log.d(TAG, "BBextNfcMifareTransfer");
        // destinationAddress is forwarded unchecked; the result is the service's code or -1.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareTransfer(destinationAddress);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareTransfer :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcMifareWriteBlockValue(byte address, byte[] pdata)
    {
        Log.d(TAG, "BBextNfcMifareWriteBlockValue");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }
        
        // Same 4-byte pdata rule as the increment and decrement methods.
        if (!(pdata != null && pdata.length == 4))
        {
            Log.e(TAG, "pdata error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareWriteBlockValue(address, pdata);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareWriteBlockValue :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcMifareReadValueBlock(byte address)
    {
        Log.d(TAG, "BBextNfcMifareReadValueBlock");
        // Returns the service's reply array unchanged, or null when the service is null or the
        // call throws.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcMifareReadValueBlock(address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareReadValueBlock :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcMifareIncreaseValueBlock(byte address, byte[] pdata)
    {
        Log.d(TAG, "BBextNfcMifareIncreaseValueBlock");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }
        
        // pdata must be exactly 4 bytes; otherwise -1 is returned and the service is not called.
        if (!(pdata != null && pdata.length == 4))
        {
            Log.e(TAG, "pdata error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareIncreaseValueBlock(address, pdata);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareIncreaseValueBlock :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcMifareDecreaseValueBlock(byte address, byte[] pdata)
    {
        Log.d(TAG, "BBextNfcMifareDecreaseValueBlock");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }
        
        // Same 4-byte rule as BBextNfcMifareIncreaseValueBlock.
        if (!(pdata != null && pdata.length == 4))
        {
            Log.e(TAG, "pdata error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareDecreaseValueBlock(address, pdata);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareDecreaseValueBlock :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcMifareCopyValueBlock(byte sourceAddress, byte destinationAddress)
    {
        Log.d(TAG, "BBextNfcMifareCopyValueBlock");
        // Neither address is checked; both are forwarded as signed bytes.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcMifareCopyValueBlock(sourceAddress, destinationAddress);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcMifareCopyValueBlock :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcInnovatronAPGEN()
    {
        Log.d(TAG, "BBextNfcInnovatronAPGEN");
        // No arguments; null means a missing service, a remote failure, or a null reply from the
        // service.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcInnovatronAPGEN();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcInnovatronAPGEN :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcInnovatronAttrib(byte[] serialNumber)
    {
        Log.d(TAG, "BBextNfcInnovatronAttrib");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }
        
        // serialNumber must be exactly 4 bytes; anything else returns -1 before the service is
        // called.
        if (!(serialNumber != null && serialNumber.length == 4))
        {
            Log.e(TAG, "serialNumber error");
            return ret;
        }
        
        try
        {
            ret = mService.BBextNfcInnovatronAttrib(serialNumber);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcInnovatronAttrib :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcInnovatronCOMR(byte[] sendBuffer)
    {
        Log.d(TAG, "BBextNfcInnovatronCOMR");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }
        
        // Only null is rejected; an empty sendBuffer is passed to the service.
        if(sendBuffer == null )
        {
            Log.e(TAG, "sendBuffer error");
            return b;
        }

        try
        {
            b = mService.BBextNfcInnovatronCOMR(sendBuffer);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcInnovatronCOMR :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcInnovatronCOMRA(byte[] serialNumber, byte[] sendBuffer)
    {
        Log.d(TAG, "BBextNfcInnovatronCOMRA");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }
        
        // serialNumber (exactly 4 bytes) is checked before sendBuffer, so with both wrong only
        // "serialNumber error" is logged.
        if (!(serialNumber != null && serialNumber.length == 4))
        {
            Log.e(TAG, "serialNumber error");
            return null;
        }
        
        // As in BBextNfcInnovatronCOMR, only a null buffer is rejected.
        if(sendBuffer == null )
        {
            Log.e(TAG, "sendBuffer error");
            return null;
        }

        try
        {
            b = mService.BBextNfcInnovatronCOMRA(serialNumber, sendBuffer);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcInnovatronCOMRA :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcInnovatronDISC()
    {
        Log.d(TAG, "BBextNfcInnovatronDISC");
        // Returns the service's code, or -1 when the service is null or unreachable.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcInnovatronDISC();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcInnovatronDISC :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcInnovatronWAIT()
    {
        Log.d(TAG, "BBextNfcInnovatronWAIT");
        // Same wrapper shape as BBextNfcInnovatronDISC.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcInnovatronWAIT();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcInnovatronWAIT :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcEMVPoll()
    {
        Log.d(TAG, "BBextNfcEMVPoll");
        // Returns the service's poll result unchanged, or -1 on a missing service or remote
        // failure.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcEMVPoll();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcEMVPoll :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcEMVTransceive(byte[] command, int timeout_ms)
    {
        Log.d(TAG, "BBextNfcEMVTransceive");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return null;
        }
        
        // Only a null command is rejected. timeout_ms is forwarded unchecked, so 0 or a negative
        // value reaches the service as given.
        if (command == null )
        {
            Log.e(TAG, "command error");
            return null;
        }

        try
        {
            b = mService.BBextNfcEMVTransceive(command, timeout_ms);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcEMVTransceive :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcRctifPoll(int type)
    {
        Log.d(TAG, "BBextNfcRctifPoll");
        // type is forwarded without a range check.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcRctifPoll(type);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcRctifPoll :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcRctifTransceive(byte[] command)
    {
        Log.d(TAG, "BBextNfcRctifTransceive");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return null;
        }
        
        // Only a null command is rejected; an empty array is sent.
        if (command == null )
        {
            Log.e(TAG, "command error");
            return null;
        }

        try
        {
            b = mService.BBextNfcRctifTransceive(command);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcRctifTransceive :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcEMVRemoval(int timeout_ms)
    {
        Log.d(TAG, "BBextNfcEMVRemoval");
        // timeout_ms is forwarded unchecked, as in BBextNfcEMVTransceive.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcEMVRemoval(timeout_ms);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcEMVRemoval :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcEMVRawTransceive(byte[] sendBuffer)
    {
        Log.d(TAG, "BBextNfcEMVRawTransceive");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return null;
        }

        // Only a null sendBuffer is rejected; its length is not checked.
        if (sendBuffer == null)
        {
            Log.e(TAG, "sendBuffer error");
            return null;
        }

        try
        {
            b = mService.BBextNfcEMVRawTransceive(sendBuffer);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcEMVRawTransceive :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcSRT512Initiate()
    {
        Log.d(TAG, "BBextNfcSRT512Initiate");
        // No arguments; the reply array is returned unchanged, or null on failure.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcSRT512Initiate();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSRT512Initiate :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcSRT512Select(byte chipID)
    {
        Log.d(TAG, "BBextNfcSRT512Select");
        // chipID is a signed byte forwarded with no range check.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return null;
        }

        try
        {
            b = mService.BBextNfcSRT512Select(chipID);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSRT512Select :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcSRT512Completion()
    {
        Log.d(TAG, "BBextNfcSRT512Completion");
        // Returns the service's code, or -1 on a missing service or remote failure.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcSRT512Completion();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSRT512Completion :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcSRT512ResetToInventory()
    {
        Log.d(TAG, "BBextNfcSRT512ResetToInventory");
        // Same wrapper shape as BBextNfcSRT512Completion.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcSRT512ResetToInventory();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSRT512ResetToInventory :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcSRT512ReadBlock(byte address)
    {
        Log.d(TAG, "BBextNfcSRT512ReadBlock");
        // address is forwarded unchecked; the reply array or null is returned.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcSRT512ReadBlock(address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSRT512ReadBlock :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcSRT512WriteBlock(byte address, byte[] writeData)
    {
        Log.d(TAG, "BBextNfcSRT512WriteBlock");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        // writeData must be exactly 4 bytes; otherwise -1 is returned without a service call.
        if (!(writeData != null && writeData.length == 4))
        {
            Log.e(TAG, "writeData error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcSRT512WriteBlock(address, writeData);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSRT512WriteBlock :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcSRT512GetUID()
    {
        Log.d(TAG, "BBextNfcSRT512GetUID");
        // Returns the service's reply unchanged; this class does not check the UID length.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcSRT512GetUID();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcSRT512GetUID :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTxReqt()
    {
        Log.d(TAG, "BBextNfcCTxReqt");
        // No arguments; null means a missing service, a remote failure, or a null reply.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTxReqt();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTxReqt :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512Identify()
    {
        Log.d(TAG, "BBextNfcCTx512Identify");
        // Same wrapper shape as BBextNfcCTxReqt.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512Identify();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512Identify :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512Select(byte[] serial)
    {
        Log.d(TAG, "BBextNfcCTx512Select");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }
        
        // serial must be exactly 2 bytes; anything else returns null before the service call.
        if (!(serial != null && serial.length == 2))
        {
            Log.e(TAG, "serial error");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512Select(serial);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512Select :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512SelectAll()
    {
        Log.d(TAG, "BBextNfcCTx512SelectAll");
        // No arguments; the reply array or null is returned unchanged.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512SelectAll();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512SelectAll :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512Read(byte address)
    {
        Log.d(TAG, "BBextNfcCTx512Read");
        // address is forwarded unchecked.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512Read(address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512Read :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512Write(byte address, byte[] writeData)
    {
        Log.d(TAG, "BBextNfcCTx512Write");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }
        
        // writeData must be exactly 2 bytes. Unlike BBextNfcCTx256Write, this method returns the
        // reply array rather than an int code, so null is its only failure value.
        if (!(writeData != null && writeData.length == 2))
        {
            Log.e(TAG, "writeData error");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512Write(address, writeData);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512Write :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512Update(byte address, byte[] updateData)
    {
        Log.d(TAG, "BBextNfcCTx512Update");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // updateData follows the same exactly-2-bytes rule as BBextNfcCTx512Write.
        if (!(updateData != null && updateData.length == 2))
        {
            Log.e(TAG, "updateData error");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512Update(address, updateData);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512Update :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512DesActivate()
    {
        Log.d(TAG, "BBextNfcCTx512DesActivate");
        // Returns a reply array, while BBextNfcCTx256DesActivate returns an int code; failure here
        // is null rather than -1.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512DesActivate();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512DesActivate :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx512MultiRead(byte address)
    {
        Log.d(TAG, "BBextNfcCTx512MultiRead");
        // address is forwarded unchecked; the reply array or null is returned.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx512MultiRead(address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx512MultiRead :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx256Ready()
    {
        Log.d(TAG, "BBextNfcCTx256Ready");
        // No arguments; null means a missing service, a remote failure, or a null reply.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx256Ready();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx256Ready :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcCTx256Read(byte address)
    {
        Log.d(TAG, "BBextNfcCTx256Read");
        // address is forwarded unchecked.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcCTx256Read(address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx256Read :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public int BBextNfcCTx256Write(byte address, byte[] writeData)
    {
        Log.d(TAG, "BBextNfcCTx256Write");
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        // writeData must be exactly 2 bytes; otherwise -1 is returned, the same value as a remote
        // failure.
        if (!(writeData != null && writeData.length == 2))
        {
            Log.e(TAG, "writeData error");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcCTx256Write(address, writeData);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx256Write :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcCTx256Erase(byte address)
    {
        Log.d(TAG, "BBextNfcCTx256Erase");
        // address is forwarded unchecked; the result is the service's code or -1.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcCTx256Erase(address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx256Erase :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public int BBextNfcCTx256DesActivate()
    {
        Log.d(TAG, "BBextNfcCTx256DesActivate");
        // Returns the service's code, or -1 on a missing service or remote failure.
        int ret = ResultCode.ERROR_HAL_NORMALFAILURE;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return ret;
        }

        try
        {
            ret = mService.BBextNfcCTx256DesActivate();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcCTx256DesActivate :: Unable to contact the remote ExtNfcReaderService");
        }
        return ret;
    }

    public byte[] BBextNfcJewelRID()
    {
        Log.d(TAG, "BBextNfcJewelRID");
        // No arguments; the reply array is returned unchanged, or null on failure.
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        try
        {
            b = mService.BBextNfcJewelRID();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcJewelRID :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcJewelRALL(byte[] UID)
    {
        Log.d(TAG, "BBextNfcJewelRALL");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // UID must be exactly 4 bytes; the same rule holds for every Jewel method that takes a
        // UID.
        if (!(UID != null && UID.length == 4))
        {
            Log.e(TAG, "UID error");
            return b;
        }

        try
        {
            b = mService.BBextNfcJewelRALL(UID);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcJewelRALL :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcJewelRead(byte[] UID, byte address)
    {
        Log.d(TAG, "BBextNfcJewelRead");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // UID is checked as in BBextNfcJewelRALL; address is forwarded unchecked.
        if (!(UID != null && UID.length == 4))
        {
            Log.e(TAG, "UID error");
            return null;
        }

        try
        {
            b = mService.BBextNfcJewelRead(UID, address);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcJewelRead :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcJewelWriteE(byte[] UID, byte address, byte data)
    {
        Log.d(TAG, "BBextNfcJewelWriteE");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // UID must be 4 bytes; address and the single data byte are forwarded as given.
        if (!(UID != null && UID.length == 4))
        {
            Log.e(TAG, "UID error");
            return null;
        }

        try
        {
            b = mService.BBextNfcJewelWriteE(UID, address, data);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcJewelWriteE :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    public byte[] BBextNfcJewelWriteNE(byte[] UID, byte address, byte data)
    {
        Log.d(TAG, "BBextNfcJewelWriteNE");
        byte[] b = null;

        if (mService == null)
        {
            Log.e(TAG, "ExtNfcReaderService is null");
            return b;
        }

        // Same argument rules as BBextNfcJewelWriteE; only the service method differs.
        if (!(UID != null && UID.length == 4))
        {
            Log.e(TAG, "UID error");
            return null;
        }

        try
        {
            b = mService.BBextNfcJewelWriteNE(UID, address, data);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "BBextNfcJewelWriteNE :: Unable to contact the remote ExtNfcReaderService");
        }
        return b;
    }

    /**
     * Get the Calypso helper, creating it if needed.
     * 
     * @return {@link Calypso} helper
     */
    public Calypso getCalypso()
    {
        // The constructor already sets mCalypso, so this normally returns that same instance on
        // every call. A new helper is created only when the field is null, and the helper uses
        // this reader's service either way.
        if (mCalypso == null)
        {
            mCalypso = new Calypso();
        }
        return mCalypso;
    }

    /***********************************************************************************************
     * Calypso class.
     * <p>
     * 각종 Calypso함수를 사용하기 위한 Class
     * 
     */
    public class Calypso
    {
        /***********************************************************************************************
         * Calypso 오류코드
         */
        public class ResultCode
        {
            /** SUCCESS:정상 */
            public static final int SUCCESS = 0;
            /** ERROR_NO_CARD:카드 없음 */
            public static final int ERROR_NO_CARD = 1;
            /** ERROR_NO_READER:리더 없음 */
            public static final int ERROR_NO_READER = 2;
            /** ERROR_NOT_IMPLEMENTS:기능을 제공하지 않음 */
            public static final int ERROR_NOT_IMPLEMENTS = 3;
            /** ERROR_NO_STORE_VALUE_GET:선불 금액 조회를 하지 않음 */
            public static final int ERROR_NO_STORE_VALUE_GET = 4;
            /** ERROR_WRONG_PARAMETER:잘못된 파라미터 입력 */
            public static final int ERROR_WRONG_PARAMETER = 5;
            /** ERROR_COMMUNICATION:통신 오류 */
            public static final int ERROR_COMMUNICATION = 6;
            /** ERROR_NFC_OPEN_FAIL:NFC 오픈 실패 */
            public static final int ERROR_NFC_OPEN_FAIL = 7;
            /** ERROR_SAM_OPEN_FAIL:SAM 오픈 실패 */
            public static final int ERROR_SAM_OPEN_FAIL = 8;
        }

        /***********************************************************************************************
         * NFC Reader Signal State
         */
        public class SignalState
        {
            /** NOT_OK:표시 없음. */
            public static final int NOT_OK = 0;
            /** OK:OK. */
            public static final int OK = 1;
            /** OK_SHORT:OK(잠시 동안만 표시). */
            public static final int OK_SHORT = 2;
            /** OK_BLINK:OK(LED점멸). */
            public static final int OK_BLINK = 3;
        }

        /***********************************************************************************************
         * PinMode
         */
        public class PinMode
        {
            /** PLAIN_DATA:4자리 4Bytes. */
            public static final int PLAIN_DATA = 0;
            /** ENCRYPTED_DATA:4자리 4Bytes. */
            public static final int ENCRYPTED_DATA = 1;
        }

        /***********************************************************************************************
         * StoreValueType
         */
        public class StoreValueType
        {
            /** RELOAD:전자지갑 충전. */
            public static final int RELOAD = 0;
            /** DEBIT:전자화폐 차감 않고 거래를 취소(0-255). */
            public static final int DEBIT = 1;
            /** DEBIT_UNDO:전자화폐 차감하고 거래를 취소(0-255). */
            public static final int DEBIT_UNDO = 2;
        }

        /***********************************************************************************************
         * SessionCloseMode
         */
        public class SessionCloseMode
        {
            /** CLOSE_WITHOUT_RATIFICATION:취소 기록 생성하지 않음. */
            public static final int CLOSE_WITHOUT_RATIFICATION = 0;
            /** CLOSE_IMMEDIATE_RATIFICATION:시스템 자동으로 기록을 취소. */
            public static final int CLOSE_IMMEDIATE_RATIFICATION = 1;
            /** CLOSE_EXPLICIT_RATIFICATION:기록을 직접 취소. */
            public static final int CLOSE_EXPLICIT_RATIFICATION = 2;
            /** CLOSE_CANCEL:취소 기록을 생성하지 않음. */
            public static final int CLOSE_CANCEL = 3;
        }

        /***********************************************************************************************
         * 표준 SFI
         */
        public class SFI
        {
            /** NOT_SELECT:파일이 선택되어 있지 않음 */
            public static final byte NOT_SELECT = 0x00;
            /** FREE:구매자 임의 데이터 */
            public static final byte FREE = 0x01;
            /** ID:식별 파일 */
            public static final byte ID = 0x03;
            /** ENVIRONMENT:전자화폐 존재 여부 */
            public static final byte ENVIRONMENT = 0x07;
            /** EVENTS:이벤트 로그 */
            public static final byte EVENTS = 0x08;
            /** CONTACT:계약 리스트 */
            public static final byte CONTACT = 0x09;
            /** COUNTERS:카운터 파일 */
            public static final byte COUNTERS = 0x19;
            /** SPECIAL_EVENT:특별 이벤트 */
            public static final byte SPECIAL_EVENT = 0x1D;
            /** CONTACT_LIST:기타 계약 리스트 */
            public static final byte CONTACT_LIST = 0x1E;
        }

        /**
         * SFI정합성 체크 : SFI = 00, 1 ~ 30까지 체크
         * 
         * @param SFI SFI
         * @return 정상 결과값
         */
        private boolean isSFI(byte SFI)
        {
            // Masking with 0xFF reads the byte as 0 to 255, so the test accepts 0x00 to 0x1E (0 to
            // 30). NOT_SELECT (0) and CONTACT_LIST (0x1E) both pass. 0x1F is rejected, and so is
            // every byte with the high bit set: (byte)0xFF masks to 255.
            if ((SFI & 0xFF) >= 0x00 && (SFI & 0xFF) <= 0x1E) { return true; }
            return false;
        }

        /**
         * NFC 모드 Enable
         * 
         * @return 정상인 경우 Return : {@link Calypso.ResultCode#SUCCESS SUCCESS},<br>
         *         에러인 경우 Return :<br>
         *         {@link Calypso.ResultCode#ERROR_COMMUNICATION ERROR_COMMUNICATION},<br>
         *         {@link Calypso.ResultCode#ERROR_NOT_IMPLEMENTS ERROR_NOT_IMPLEMENTS},<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER},<br>
         *         {@link Calypso.ResultCode#ERROR_NFC_OPEN_FAIL ERROR_NFC_OPEN_FAIL},<br>
         *         {@link Calypso.ResultCode#ERROR_SAM_OPEN_FAIL ERROR_SAM_OPEN_FAIL}
         */
        public int BBextNfcCalypsoEnable()
        {
            Log.d(TAG, "BBextNfcCalypsoEnable");
            // The failure default is the outer -1, which is not among the Calypso.ResultCode
            // values 0 to 8. A caller comparing only against Calypso codes must also handle -1 for
            // a missing or unreachable service.
            int ret = ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return ret;
            }

            try
            {
                ret = mService.BBextNfcCalypsoEnable();
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoEnable :: Unable to contact the remote ExtNfcReaderService");
            }
            return ret;
        }

        /**
         * NFC 모드 Disable
         */
        public void BBextNfcCalypsoDisable()
        {
            Log.d(TAG, "BBextNfcCalypsoDisable");

            // Returns nothing, so a null service or a RemoteException is visible only in the log.
            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return;
            }

            try
            {
                mService.BBextNfcCalypsoDisable();
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoDisable :: Unable to contact the remote ExtNfcReaderService");
            }
        }

        /**
         * NFC 카드 Detect
         * 
         * @param AID AID ex)"3F304454412E494353"
         * @return 정상인 경우 Return : byte[]<br>
         *         Header,Frame Count, ex){"00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoDetect(byte[] AID)
        {
            Log.d(TAG, "BBextNfcCalypsoDetect");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // Only null is rejected; an AID of any length, including empty, is sent to the
            // service.
            if (AID == null)
            {
                Log.e(TAG, "AID error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoDetect(AID);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoDetect :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * AID 선택
         * 
         * @param AID AID NFC모드 파일
         * @return 정상인 경우 Return : byte[]<br>
         *         Header,Frame Count, ex){"00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoSelect(byte[] AID)
        {
            Log.d(TAG, "BBextNfcCalypsoSelect");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // Same AID rule as BBextNfcCalypsoDetect.
            if (AID == null)
            {
                Log.e(TAG, "AID error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoSelect(AID);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoSelect :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * AID 선택 해제
         * 
         * @return 정상인 경우 Return : {@link Calypso.ResultCode#SUCCESS SUCCESS}<br>
         *         에러인 경우 Return : {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD},
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER},
         *         {@link Calypso.ResultCode#ERROR_COMMUNICATION ERROR_COMMUNICATION}
         */
        public int BBextNfcCalypsoRelease()
        {
            Log.d(TAG, "BBextNfcCalypsoRelease");
            // Returns the service's code, or the outer -1 on a missing service or remote failure.
            int ret = ExtNfcReader.ResultCode.ERROR_HAL_NORMALFAILURE;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return ret;
            }

            try
            {
                ret = mService.BBextNfcCalypsoRelease();
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoRelease :: Unable to contact the remote ExtNfcReaderService");
            }
            return ret;
        }

        /**
         * Session 열기
         * 
         * @param key 키 : 1 ~ 3
         * @param recordNumber 레코드 번호
         * @param SFI {@link Calypso.SFI SFI}
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoSessionOpen(byte key, byte recordNumber, byte SFI)
        {
            Log.d(TAG, "BBextNfcCalypsoSessionOpen");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // key is compared as a signed byte, so only 1, 2 and 3 pass; 0 and (byte)0x83, which
            // is negative, both return null before the SFI is checked.
            if (!(key >= 0x01 && key <= 0x03))
            {
                Log.e(TAG, "key error");
                return null;
            }
            
            // recordNumber is not checked; only key and SFI are validated before the call.
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoSessionOpen(key, recordNumber, SFI);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoSessionOpen :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * Session 닫기
         * 
         * @param mode Session close mode : 0 , 1, 2, 3
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoSessionClose(int mode)
        {
            Log.d(TAG, "BBextNfcCalypsoSessionClose");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // Accepts the four SessionCloseMode values 0 to 3; for example 4 or -1 returns null
            // without a service call.
            if (!(mode >= SessionCloseMode.CLOSE_WITHOUT_RATIFICATION && mode <= SessionCloseMode.CLOSE_CANCEL))
            {
                Log.e(TAG, "mode error");
                return null;
            }
            
            try
            {
                b = mService.BBextNfcCalypsoSessionClose(mode);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoSessionClose :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * Record 추가 작성
         * 
         * @param SFI SFI{@link Calypso.SFI SFI}
         * @param record Record 4 ~ Lc-8 Bytes
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoRecordAppend(byte SFI, byte[] record)
        {
            Log.d(TAG, "BBextNfcCalypsoRecordAppend");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // Only null is rejected, because an array's length is never negative, so an empty
            // record is sent. record is checked before SFI, so with both wrong only "record error"
            // is logged.
            if (!(record != null && record.length >= 0))
            {
                Log.e(TAG, "record error");
                return null;
            }
            
            // SFI must lie in 0 to 0x1E as tested by isSFI.
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoRecordAppend(SFI, record);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoRecordAppend :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * Record읽기
         * 
         * @param recordNumber Record Number 0x00~0xFA
         * @param SFI SFI{@link Calypso.SFI SFI}
         * @return 정상인 경우 Return : Byte[]<br>
         *         예) {"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoRecordRead(byte recordNumber, byte SFI)
        {
            Log.d(TAG, "BBextNfcCalypsoRecordRead");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // Only the SFI is checked. recordNumber is forwarded as given, so (byte)0xFB arrives
            // as -5.
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                // The reply array is returned unchanged, or null when the remote call throws.
                b = mService.BBextNfcCalypsoRecordRead(recordNumber, SFI);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoRecordRead :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * Record업데이트
         * 
         * @param recordNumber Record Number 0x00~0xFA
         * @param SFI SFI{@link Calypso.SFI SFI}
         * @param record Record 4 ~ Lc-8 Bytes
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoRecordUpdate(byte recordNumber, byte SFI, byte[] record)
        {
            Log.d(TAG, "BBextNfcCalypsoRecordUpdate");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // As in BBextNfcCalypsoRecordAppend, only a null record is rejected; record is checked
            // before SFI, and recordNumber is not checked.
            if (!(record != null && record.length >= 0))
            {
                Log.e(TAG, "record error");
                return null;
            }
            
            // SFI must pass isSFI, 0 to 0x1E.
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoRecordUpdate(recordNumber, SFI, record);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoRecordUpdate :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * Record작성
         * 
         * @param recordNumber Record Number 0x00~0xFA
         * @param SFI SFI{@link Calypso.SFI SFI}
         * @param record Record 4 ~ Lc-8 Bytes
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoRecordWrite(byte recordNumber, byte SFI, byte[] record)
        {
            Log.d(TAG, "BBextNfcCalypsoRecordWrite");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // Same argument rules as BBextNfcCalypsoRecordUpdate: a non-null record of any length,
            // an SFI from 0 to 0x1E, and an unchecked recordNumber.
            if (!(record != null && record.length >= 0))
            {
                Log.e(TAG, "record error");
                return null;
            }

            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoRecordWrite(recordNumber, SFI, record);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoRecordWrite :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 카운터 값 증가(충전)
         * 
         * @param count 충전 카운터 : 0x01 ~ 0xFF
         * @param SFI 충전하고자 하는카운터 SFI{@link Calypso.SFI SFI}
         * @param value 충전 값
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoIncrease(byte count, byte SFI, long value)
        {
            Log.d(TAG, "BBextNfcCalypsoIncrease");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // Only SFI is validated; count and the long value are forwarded unchecked, so a count
            // of 0, or a negative value, reaches the service as given.
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoIncrease(count, SFI, value);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoIncrease :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 카운터 값 감소(차감)
         * 
         * @param count 차감 카운터 : 0x01 ~ 0xFF
         * @param SFI 차감하고자 하는카운터 SFI{@link Calypso.SFI SFI}
         * @param value 차감 값
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoDecrease(byte count, byte SFI, long value)
        {
            Log.d(TAG, "BBextNfcCalypsoDecrease");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // Same checks as BBextNfcCalypsoIncrease: only SFI is validated, and count and value
            // pass through.
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoDecrease(count, SFI, value);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoDecrease :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 바이너리 파일 읽기
         * 
         * @param offset 읽어들일 파일의 Offset
         * @param SFI SFI{@link Calypso.SFI SFI}
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoBinaryRead(byte offset, byte SFI)
        {
            Log.d(TAG, "BBextNfcCalypsoBinaryRead");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // offset is a signed byte forwarded unchecked, so 0x80 arrives as -128; only SFI is
            // validated.
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoBinaryRead(offset, SFI);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoBinaryRead :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 바이너리 파일 작성, Session관리 없이 동작
         * 
         * @param offset 읽어들일 파일의 Offset
         * @param SFI SFI{@link Calypso.SFI SFI}
         * @param data 작성할 데이터
         * @return 정상인 경우 Return :Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return :null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoBinaryUpdate(byte offset, byte SFI, byte[] data)
        {
            Log.d(TAG, "BBextNfcCalypsoBinaryUpdate");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // Only null data is rejected, checked before SFI; an empty array is sent.
            if (!(data != null && data.length >= 0))
            {
                Log.e(TAG, "data error");
                return null;
            }
            
            if (!isSFI(SFI))
            {
                Log.e(TAG, "SFI error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoBinaryUpdate(offset, SFI, data);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoBinaryUpdate :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 현재 PIN확인
         * 
         * @param mode PinMode{@link Calypso.PinMode PinMode}
         * @param pin 비밀번호 4Bytes
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoVerifyPin(int mode, byte[] pin)
        {
            Log.d(TAG, "BBextNfcCalypsoVerifyPin");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // pin must be exactly 4 bytes and is checked before mode, so with both wrong only "pin
            // error" is logged.
            if (!(pin != null && pin.length == 4))
            {
                Log.e(TAG, "pin error");
                return null;
            }
            
            // Only the two PinMode values, 0 and 1, pass.
            if (!(mode >= PinMode.PLAIN_DATA && mode <= PinMode.ENCRYPTED_DATA))
            {
                Log.e(TAG, "mode error");
                return null;
            }
            
            try
            {
                b = mService.BBextNfcCalypsoVerifyPin(mode, pin);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoVerifyPin :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * PIN 변경
         * 
         * @param mode PinMode{@link Calypso.PinMode PinMode}
         * @param pin 비밀번호 4Bytes
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoChangePin(int mode, byte[] pin)
        {
            Log.d(TAG, "BBextNfcCalypsoChangePin");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // Same argument rules as BBextNfcCalypsoVerifyPin: a 4-byte pin checked first, then
            // mode 0 or 1.
            if (!(pin != null && pin.length == 4))
            {
                Log.e(TAG, "pin error");
                return null;
            }
            
            if (!(mode >= PinMode.PLAIN_DATA && mode <= PinMode.ENCRYPTED_DATA))
            {
                Log.e(TAG, "mode error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoChangePin(mode, pin);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoChangePin :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 금액 확인 : StoreDebit,StoreUndo,StoreReload후 성공하면 Return : Byte[]<br>
         * Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}
         * 
         * @param type 0: 전자지갑 충전(StoreReload), 1: 전자화폐 차감 않고 거래를 취소(StoreDebit),
         *            2: 전자화폐 차감하고 거래를 취소(StoreUndo)
         * 
         * @return 정상인 경우 Return : ot = 5Bytes 전자화폐 충전/차감 데이터, Ret = 2 Bytes단말기에서 해당
         *         명령어의 에러 정보<br>
         *         {ot[5],ret[2]}<br>
         *         short초과일 경우 예 : {0xFF,0xA1,0x1A,0x70, 0x88,0xA113,0xA43A}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD} <br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER} <br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoStoreValueGet(int type)
        {
            Log.d(TAG, "BBextNfcCalypsoStoreValueGet");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // type must be one of the three StoreValueType values, 0 to 2; for example 3 returns
            // null without a service call.
            if (!(type >= StoreValueType.RELOAD && type <= StoreValueType.DEBIT_UNDO))
            {
                Log.e(TAG, "type error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoStoreValueGet(type);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoStoreValueGet :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 금액 차감
         * 
         * @param value 금액
         * @return 정상인 경우 Return : Byte[]<br>
         *         {ot[5],ret[2]}<code>
         *                                                                                           ot 5Bytes 전자화폐 충전/차감 데이터<br>
         *                                                                                           ret 2Bytes 단말기에서 해당 명령어의 에러 정보</code><br>
         *         예1) Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         예2) Short 초과시 ex) {0xFF,0xA1,0x1A,0x70, 0x88,0xA113,0xA43A}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoStoreValueDebit(int value)
        {
            Log.d(TAG, "BBextNfcCalypsoStoreValueDebit");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // value is an int forwarded without a range check, so 0 or a negative amount reaches
            // the service as given.
            try
            {
                b = mService.BBextNfcCalypsoStoreValueDebit(value);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoStoreValueDebit :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * 금액 충전
         * 
         * @param value 금액
         * @return 정상인 경우 Return : Byte[]<br>
         *         {ot[5],ret[2]}<code>
         *                                                                                           ot 5Bytes 전자화폐 충전/차감 데이터<br>
         *                                                                                           ret 2Bytes 단말기에서 해당 명령어의 에러 정보</code><br>
         *         예1)Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         예2)Short 초과시 ex) {0xFF,0xA1,0x1A,0x70, 0x88,0xA113,0xA43A}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoStoreValueLoad(long value)
        {
            Log.d(TAG, "BBextNfcCalypsoStoreValueLoad");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // value is a long, unlike the int taken by BBextNfcCalypsoStoreValueDebit, and is
            // forwarded without a range check.
            try
            {
                b = mService.BBextNfcCalypsoStoreValueLoad(value);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoStoreValueLoad :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * Calypso card invalidate
         * 
         * @return 정상인 경우 Return : byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoInvalidate()
        {
            Log.d(TAG, "BBextNfcCalypsoInvalidate");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // No arguments; the reply array or null is returned unchanged.
            try
            {
                b = mService.BBextNfcCalypsoInvalidate();
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoInvalidate :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * Calypso card rehabilitate
         * 
         * @return 정상인 경우 Return : byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoRehailitate()
        {
            Log.d(TAG, "BBextNfcCalypsoRehailitate");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // Same wrapper shape as BBextNfcCalypsoInvalidate, calling the service method of the
            // same name.
            try
            {
                b = mService.BBextNfcCalypsoRehailitate();
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoRehailitate :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * NFC 버전 알아오기
         * 
         * @return NFC Reader엔진 버전
         */
        public byte[] BBextNfcCalypsoGetVersion()
        {
            Log.d(TAG, "BBextNfcCalypsoGetVersion");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }

            // Unlike ExtNfcReader.getVersion, which returns a local constant, this asks the
            // service, so it returns null when the service is null or the call throws.
            try
            {
                b = mService.BBextNfcCalypsoGetVersion();
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoGetVersion :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }

        /**
         * SAM명령어 전송
         * 
         * @param data 전송할 SAM 명령어 데이터
         * @return 정상인 경우 Return : Byte[]<br>
         *         Header,Frame Count, ex){"00000000","06B0134338593739","00000000","00000000"}<br>
         *         에러인 경우 Return : null<br>
         *         {@link Calypso.ResultCode#ERROR_NO_CARD ERROR_NO_CARD}<br>
         *         {@link Calypso.ResultCode#ERROR_NO_READER ERROR_NO_READER}<br>
         *         {@link Calypso.ResultCode#ERROR_WRONG_PARAMETER ERROR_WRONG_PARAMETER}
         */
        public byte[] BBextNfcCalypsoSamSendReceive(byte[] data)
        {
            Log.d(TAG, "BBextNfcCalypsoSamSendReceive");
            byte[] b = null;

            if (mService == null)
            {
                Log.e(TAG, "ExtNfcReaderService is null");
                return b;
            }
            
            // Only null data is rejected; an empty array is sent to the service.
            if (!(data != null && data.length >= 0))
            {
                Log.e(TAG, "data error");
                return null;
            }

            try
            {
                b = mService.BBextNfcCalypsoSamSendReceive(data);
            }
            catch (RemoteException ex)
            {
                Log.e(TAG, "BBextNfcCalypsoSamSendReceive :: Unable to contact the remote ExtNfcReaderService");
            }
            return b;
        }
    }
}
