/*
 * Byte-stream access to one USB device. The constructor opens the first permitted device, claims
 * interface 0 and finds its bulk endpoints, then starts a ReadThread that feeds bytes from
 * readData into sampleQueue. Callers take those bytes with readSamples and send with writeBytes;
 * the static lock guards the queue between the thread and readSamples. Teardown through close or
 * the detach receiver runs in a fixed order: stop the thread, unregister the receiver, then
 * release the interface and connection.
 */
package app.usb.serial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.concurrent.ArrayBlockingQueue;

public class UsbSerialReader {

	/**
	 * Static, so it is shared by every instance and every ReadThread. It guards the size checks
	 * and polls on sampleQueue.
	 */
	public static Object lock = new Object();
    //-----------sampleQueue--------------------
    ArrayBlockingQueue<Integer> sampleQueue;

    //--------Reader Interface--Start--------
    
    public static UsbDevice device = null;
    
    private boolean readerRunning;
    private boolean dataReceived;
    
    /**
     * Opens the first device on the USB host port that the app has permission for, and starts
     * reading it. isReady stays false when there is none.
     */
    public UsbSerialReader(Context context) {
    	mContext = context;
    	mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    	buffer = new byte[MAX_SENDLEN];
    	sampleQueue = new ArrayBlockingQueue<Integer>(MAX_SENDLEN);
    	readTimeout = 100;
    	writeTimeout = 1000;
    	// device is static and is reset here. After the scan it holds the device this constructor
    	// chose, or null.
    	device = null;
    	if (mUsbManager != null) {
    		for (UsbDevice dev : mUsbManager.getDeviceList().values()) {
    			if (mUsbManager.hasPermission(dev)) {
    				device = dev;
    				break;
    			}
    		}
    		// Called even when no permitted device was found. With null it opens nothing and
    		// mOpenedDevice stays null.
    		openDevice(device);
    	}
    	// When opening failed, no receiver is registered and no thread is started. isReady then
    	// returns false and close does nothing.
    	if (mOpenedDevice != null) {
    		// close() unregisters this receiver, which closes the port when the device goes away
    		detachReceiver = new BroadcastReceiver() {
    			@Override
    			public void onReceive(Context c, Intent intent) {
    				// Only the detach of the device this instance opened triggers close; detaches
    				// of other devices are ignored.
    				if (mOpenedDevice != null && mOpenedDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)))
    					close();
    			}
    		};
    		mContext.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
    		readerThread = new ReadThread(this);
    		readerThread.start();
    		readerRunning = true;
    	}
    }

    /**
     * Sorts the interface's endpoints: bulk IN becomes the read endpoint, bulk OUT the write
     * endpoint, and interrupt IN is kept separately. When a kind appears more than once, the last
     * one wins. Returns true for any non-null interface even if nothing matched; isReady is what
     * checks that both bulk endpoints exist.
     */
    private boolean setupEndpoints(UsbInterface intf) {
    	if(intf != null) {
    	        for (int i=0; i < intf.getEndpointCount(); i++) {
    	        	if(intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
    	                if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
    	                	bulkInEndpoint = intf.getEndpoint(i);
    	                } else {
    	                	bulkOutEndpoint = intf.getEndpoint(i);
    	                }
    	            } else if (intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
    	                if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
    	                	interruptEndpoint = intf.getEndpoint(i);
    	                }
    	            }
    	        }
    	        return true;
    	    }
    	return false;
    	}

    /**
     * Always releases a previous connection first, so openDevice(null) serves as the close step.
     * It then tries interface 0 of the given device. On a failed open or claim the fields stay
     * null and any connection that was opened is closed.
     */
    private void openDevice(UsbDevice device) {
    	UsbDeviceConnection mDeviceConnection;
    	UsbInterface intf;
    	if(mConnection != null) {
    		if(usbInterface != null) {
    			mConnection.releaseInterface(usbInterface);
    			usbInterface = null;
    		}
    		mConnection.close();
    		mOpenedDevice = null;
    		mConnection = null;
    	}
    	if(device != null) {
    		intf = device.getInterface(0);
    		if ((device != null) && (intf != null)) {
    			mDeviceConnection = mUsbManager.openDevice(device);
    			// claimInterface with force set to true disconnects a kernel driver from the
    			// interface if needed.
    			if ((mDeviceConnection != null) && (mDeviceConnection.claimInterface(intf, true))) {
    				mOpenedDevice = device;
    				mConnection = mDeviceConnection;
    				usbInterface = intf;
    				setupEndpoints(usbInterface);
    			}
    			else {
    				if(mDeviceConnection != null) {
    					mDeviceConnection.close();
    				}
    		    }
    		}
    	}
    }
    
    /**
     * Fills buf with up to count bytes. If the cached transfer buffer already holds at least count
     * unread bytes, they are served from readPosition. Otherwise one bulk IN transfer refills the
     * cache and as many bytes as fit on both sides are copied. Returns the number copied, 0 when
     * the transfer brought no bytes, or the negative transfer result. Example: ReadThread asks for
     * 4096, the transfer returns 130, so 130 bytes are copied and the cache is left empty.
     */
    final int readData(byte[] buf, int count) {
        boolean moreData = false;
        int buffsize;
        int ln;
        int callLength;
        int writeLength;
        int remaining;
        int bytesTransferred = 0;
        int j;
        int byteStart;
        int i;
        int totalByteCount;
        // An empty destination or a zero count returns before the connection is touched.
        if (buf.length == 0 || count == 0) {
            return 0;
        }
        if (bytesAvailable > 0) {
            if (count <= bytesAvailable) {
                moreData = true;
            }
        }
        if (moreData) {
            if(checkSequence) {
                for (i = 0; i < count; i++) {
                    buf[i] = buffer[readPosition++];
                    sequenceCount++;
                    // Advances sequenceCount until (sequenceCount - 1) mod 10 equals the byte
                    // minus 48. Example: sequenceCount 3 and byte '7' step to 4 above, then on to
                    // 8, since (8 - 1) mod 10 is 7.
                    while(((sequenceCount - 1) % 10) != (buf[i] - 48)) {
                        sequenceCount++;
                    }
                }
                totalBytesRead += count;
                dataReceived = true;
            }
            else {
                System.arraycopy(buffer, readPosition, buf, 0, count);
                readPosition += count;
            }
            bytesAvailable -= count;
            totalByteCount = count;
        }
        else {
            if (bytesAvailable > 0) {
                remaining = count - bytesAvailable;
                System.arraycopy(buffer, readPosition, buf, 0, bytesAvailable);
            }
            else {
                remaining = count;
            }
            //----------Read More Data----------------
            bytesTransferred = mConnection.bulkTransfer(bulkInEndpoint, buffer, buffer.length, readTimeout);
            // A negative bulkTransfer result, meaning the transfer failed within readTimeout, goes
            // straight back to the caller.
            if (bytesTransferred < 0) {
                return bytesTransferred;
            }
            if (bytesTransferred != 0) {
                ln = bytesTransferred;
                // Counts 64-byte packets, rounded up. 130 bytes is 2 full packets plus 1 partial
                // one, so buffsize is 3.
                buffsize = ln / 64;
                if ((ln % 64) > 0) {
                    buffsize += 1;
                }
                bytesAvailable = ln;
                writeLength = 0;
                // Pack the 64-byte packets to the front of the buffer
                for (i=0; i < buffsize; i++) {
                    byteStart = i * 64;
                    callLength = 64;
                    for (j=0; j < callLength; j++, byteStart++, writeLength++) {
                        buffer[writeLength] = buffer[byteStart];
                    }
                }
                totalByteCount = 0;
                // Copying restarts at the front of the refilled buffer. Bytes beyond what the
                // caller asked for stay cached, with readPosition and bytesAvailable marking them
                // for the next call.
                readPosition = 0;
                //------------Copy Buffer Data Into User Buffer----------------------
                while ((bytesAvailable > 0) && (remaining > 0)) {
                    buf[totalByteCount] = buffer[readPosition++];
                    if(checkSequence) {
                        //-------check sequence code-------
                        sequenceCount++;
                        while(((sequenceCount - 1) % 10) != (buf[totalByteCount] - 48)) {
                            sequenceCount++;
                        }
                    }
                    totalByteCount++;
                    bytesAvailable--;
                    remaining--;
                }
                if(checkSequence) {
                    if(totalByteCount > 0) {
                        totalBytesRead += totalByteCount;
                        dataReceived = true;
                    }
                    if(dataReceived) {
                        dataReceived = false;
                    }
                }
            }
            else {
                totalByteCount = 0;
            }
        }
        return totalByteCount;
    }
    
    /**
     * After stopThread returns the thread has finished, so readerRunning becomes false and a
     * second call does nothing.
     */
    private void stopReaderThread() {
		if(readerRunning && (readerThread != null)) {
			readerThread.stopThread();
			readerRunning = readerThread.isAlive();
		}
	}
    
    /**
     * Sends count bytes from buf in chunks of at most MAX_SENDLEN through a scratch buffer, each
     * with a 1000 ms timeout. A short write advances only by the bytes actually sent, so the next
     * chunk starts right after them. Example: count 10000 sends 4096, 4096, then 1808. Any failed
     * transfer makes the whole call return -1; count 0 returns 0 without a transfer.
     */
    public int writeBytes(byte[] buf, int count) {
		int sendCount;
		int totalSent;
		int length;
		byte[] tbuf;
		tbuf = new byte[MAX_SENDLEN];
		totalSent = 0;
		length = MAX_SENDLEN;
		sendCount = 0;
		while(totalSent < count) {
			if(totalSent+MAX_SENDLEN > count) {
				length = count - totalSent;
			}else{
				length = MAX_SENDLEN;
			}
			System.arraycopy(buf,totalSent,tbuf,0,length);
			sendCount = mConnection.bulkTransfer(bulkOutEndpoint, tbuf, length, writeTimeout);
			if(sendCount < 0)//Error
			{
				totalSent = -1;
				break;
			}
			totalSent += sendCount;
		}
		
		return totalSent;
	}
    
	
    /**
     * Moves up to the smallest of buf.length, MAX_SENDLEN and the number of queued bytes out of
     * sampleQueue, masking each to 0..255. Example: 10 queued bytes and a 64-slot buf return 10.
     * Returns 0 for an empty buf or an empty queue and never waits for data.
     */
    public int readSamples(short[] buf) {
        int i, buffsize;
        int count = buf.length;
        if (count == 0) {
            return 0;
        }
        if (count > MAX_SENDLEN) {
            count = MAX_SENDLEN;
        }
        // Holding the lock stops ReadThread from adding bytes between the size check and the
        // polls.
        synchronized(lock) {
            buffsize = sampleQueue.size();
            if (buffsize > 0) {
                if (count >= buffsize) {
                    count = buffsize;
                }
                for (i=0; i < count; i++) {
                    Integer integer = sampleQueue.poll();
                    if (integer == null) {
                        break;
                    }
                    buf[i] = (short) (integer.intValue() & 0xff);
                }
            }
            else {
                count = 0;
            }
        }
        return count;
    }
    
    /**
     * Guarded by mOpenedDevice, which openDevice(null) clears, so the receiver is unregistered
     * only once. The reader thread is stopped first so it is no longer inside readData when the
     * connection is released.
     */
    public void close() {
		if(mOpenedDevice!=null) {
			stopReaderThread();
			mContext.unregisterReceiver(detachReceiver);
			openDevice(null);
		}
	}
	
	/**
	 * True only when a device is open and both bulk endpoints were found.
	 */
	public boolean isReady() {
		return ((mOpenedDevice != null) ? 
				((bulkInEndpoint !=null)&&(bulkOutEndpoint != null)) : false);
	}
    //--------Reader Interface--End----------
    
	private UsbManager mUsbManager;
	private UsbDevice mOpenedDevice;
    private UsbDeviceConnection mConnection;
    private UsbInterface usbInterface;
    private UsbEndpoint bulkInEndpoint;
    private UsbEndpoint bulkOutEndpoint;
    private UsbEndpoint interruptEndpoint;
    /**
     * Sets the transfer buffer size, the sample queue's capacity, each write chunk and the most
     * readSamples returns.
     */
    static final int MAX_SENDLEN = 4096;
    private int writeTimeout;
    Context mContext;
    private ReadThread readerThread;
    private BroadcastReceiver detachReceiver;
    //---------Usb Interface------Start-----------------
    
    private int readTimeout;
    /**
     * Cache of the last bulk IN transfer. readPosition is the next unread index and bytesAvailable
     * the unread count.
     */
    byte[] buffer;
    private int totalBytesRead;
    private int bytesAvailable;
    private int readPosition;
    private boolean checkSequence;
    private int sequenceCount;
    //--------Usb Interface--End----------
}
