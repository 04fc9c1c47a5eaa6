/*
 * Background poller for a UsbSerialReader. run calls readData over and over, copies each received
 * byte into the reader's sampleQueue while holding the shared static lock, then pauses about a
 * millisecond before polling again. stopThread sets a volatile flag, waits until run returns, then
 * empties the queue.
 */
package app.usb.serial;

import java.util.concurrent.atomic.AtomicInteger;

class ReadThread extends Thread {
    private volatile boolean stopRequested;
    UsbSerialReader reader;
    private AtomicInteger pollDelay;
    private int bytesRead;
    private int queuedCount;
    private boolean offered;
    ReadThread(UsbSerialReader reader) {
        this.reader = reader;
        pollDelay = new AtomicInteger(1);
    }
    /**
     * Busy-waits by yielding until more than ms milliseconds have passed. A value of 0 returns at
     * once.
     */
    private void sleepMillis(int ms){
        long start, current;
        if(ms!= 0){
            start = System.currentTimeMillis();
            do{
                current = System.currentTimeMillis();
                Thread.yield();
            }while(current-start<=ms);
        }
    }
    public void stopThread(){
        stopRequested = true;
        while(isAlive()){
        }
        // The queue is cleared only after the thread has exited, so no byte can be queued after
        // the clear.
        reader.sampleQueue.clear();
    }
    @Override
    public void run() {
        byte[] buffer;
        try{
            buffer = new byte[UsbSerialReader.MAX_SENDLEN];
            while(!stopRequested) {
                bytesRead = reader.readData(buffer,buffer.length);
                if(bytesRead>0) {
                	synchronized(UsbSerialReader.lock) {
                		queuedCount = reader.sampleQueue.size();
                		// The queue's capacity is MAX_SENDLEN. When it is already full the whole
                		// batch is dropped; otherwise only as many bytes as fit are queued.
                		if(UsbSerialReader.MAX_SENDLEN != queuedCount) {
                			for(int i=0;(i<bytesRead)&&(queuedCount<UsbSerialReader.MAX_SENDLEN);i++) {
                				// Bytes are stored as signed values, so 0xFF becomes -1.
                				// readSamples masks them back to 0..255.
                				offered = reader.sampleQueue.offer(Integer.valueOf(buffer[i]));
                				if(!offered)
                					break;
                				queuedCount = reader.sampleQueue.size();
                			}
                		}
                    }
                }
                sleepMillis(pollDelay.get());
            }
        }
        catch(Exception e) {
        }
    }
}
