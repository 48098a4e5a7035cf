/*
 * Runs Bluetooth GATT operations one at a time on a worker thread. Callers queue commands with
 * addCommand and run this Runnable on its own thread. Every 400 ms the loop either starts the head
 * command through execute, or checks whether onCommandCallbackComplete has marked it finished. A
 * command that cannot start is dropped after three failed attempts, and one that starts but never
 * completes is dropped after three more polls. The loop runs until commandPoolEnable is cleared
 * and then drops the queue.
 */
package com.bririlix.ap5.asushealthcare.bluetoothlegatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.fragments.GattFragment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

public class CommandPool implements Runnable {
    private final static String TAG = GattFragment.class.getSimpleName();

    /**
     * isDone means the head command has started and is waiting for its callback; isCompleted is
     * set from the callback side. Both are reset together whenever the head is removed.
     */
    private volatile boolean isDone = false;
    private volatile boolean isCompleted = false;
    /**
     * Set this to false to end the run loop. Ending it also nulls the queue, so addCommand ignores
     * any later calls.
     */
    public volatile boolean commandPoolEnable = true;

    private int index = 0;
    private Command commandToExc;
    private LinkedList<Command> pool;

    public BluetoothGatt gatt;
    /**
     * Counts failed starts and missed completions across commands, and any successful start or
     * completion resets it to zero. For example, a command that fails to start three times leaves
     * it at 3.
     */
    public int totalFailCmdCount = 0;

    public CommandPool(BluetoothGatt gatt){
        this.gatt = gatt;
        this.totalFailCmdCount = 0;
        pool = new LinkedList<>();
    }

    /**
     * The characteristic must be non-null, because the Command constructor logs its UUID.
     */
    public synchronized void addCommand(Type type, byte[] command, BluetoothGattCharacteristic target){
        if (pool != null){
            Command enqueueCommand = new Command(type, command, target);
            pool.offer(enqueueCommand);

            Log.d(TAG, "gatt " + gatt);
            Log.d(TAG, "add Command ok " + Arrays.toString(command));
        }
    }

    @Override
    public void run() {

        Type type;
        BluetoothGattCharacteristic characteristic;
        byte[] command;

        while (commandPoolEnable) {
            try {
                // The 400 ms sleep is the polling interval, so each retry or timeout step costs
                // one tick. An interrupt is only printed, and the loop keeps going.
                Thread.sleep(400);
            } catch (InterruptedException e) {e.printStackTrace();}

            if (peekCommand() != null){
                if (!isDone){
                    commandToExc = peekCommand();

                    //Give up
                    if ( commandToExc.getRetryCount() >= 3 ){
                        Log.d(TAG, commandToExc.getId() + " Ble command timeout " + gatt.getDevice().getAddress());
                        pollCommand();
                        isCompleted = false;
                        isDone = false;
                        continue;
                    }

                    type = commandToExc.getType();
                    characteristic = commandToExc.getTarget();
                    command = commandToExc.getValue();
                    isDone = execute(type, command, characteristic);
                    Log.d(TAG, commandToExc.getId() + " Ble command response " + gatt.getDevice().getAddress() + " " + isDone);

                    if (!isDone) {
                        commandToExc.upRetryCount();
                    } else {
                        totalFailCmdCount = 0;
                    }
                } else if (isCompleted && isDone) {
                    Log.d(TAG, commandToExc.getId() + " Ble command Success " + gatt.getDevice().getAddress());
                    pollCommand();
                    totalFailCmdCount = 0;
                    isCompleted = false;
                    isDone = false;
                } else if (!isCompleted && isDone) {
                    // The command started but no callback has come yet. Each tick adds one
                    // timeout: with a start on tick 1, the count reaches 3 on tick 4 and the
                    // command is dropped on tick 5, about 1.6 s later.
                    if (commandToExc.getCommandTimeoutCount() >= 3) {
                        Log.d(TAG, commandToExc.getId() + " Ble getCommandTimeoutCount timeout " + gatt.getDevice().getAddress());
                        pollCommand();
                        isCompleted = false;
                        isDone = false;
                        continue;
                    }
                    commandToExc.upCommandTimeoutCount();
                }
            } else {
                commandToExc = null;
            }
        }
        synchronized (this) { pool = null; }
    }

    private synchronized Command peekCommand() {
        return pool.peek();
    }

    private synchronized void pollCommand() {
        pool.poll();
    }

    private boolean execute( Type type, byte[] command, BluetoothGattCharacteristic characteristic ){
        Log.d(TAG, "ble command pool execute " + type);
        boolean success = false;

        // Each branch only starts an operation, and true means the request was accepted. Its
        // completion must be signalled later through onCommandCallbackComplete.
        switch (type){
            case setNotification:
                success = enableNotification(true, characteristic);
                break;

            case setNotificationDisable:
                success = enableNotification(false, characteristic);
                break;

            case setIndication:
                success = enableIndication(true, characteristic);
                break;

            case read:
                success = readCharacteristic(characteristic);
                break;

            case write:
                success = writeCharacteristic(characteristic, command);
                break;

            default:
                break;
        }
        return success;
    }

    private boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic, byte[] command){
        boolean success = false;
        Log.d(TAG, "writeCharacteristic - UUID: " + characteristic.getUuid());

        if (gatt != null && characteristic != null){
            Log.d(TAG, "writeCharacteristic " + Arrays.toString(command));
            characteristic.setValue(command);
            success = gatt.writeCharacteristic(characteristic);
        }
        return success;
    }

    /**
     * Sets local delivery first, then writes the client configuration descriptor. Success needs
     * the local call to succeed, the descriptor to exist and the write to be accepted.
     */
    private boolean enableNotification(boolean enable, final BluetoothGattCharacteristic characteristic) {
        boolean success = false;
        if (gatt != null && characteristic != null) {
            if (gatt.setCharacteristicNotification(characteristic, enable)) {
                final BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                if (clientConfig != null) {

                    if (enable) {
                        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    } else {
                        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }

                    success = gatt.writeDescriptor(clientConfig);
                }
            }
        }
        return success;
    }

    /**
     * Takes the same steps as enableNotification, but writes the indication value when enabling.
     */
    private boolean enableIndication(boolean enable, final BluetoothGattCharacteristic characteristic) {
        boolean success = false;
        if (gatt != null && characteristic != null) {
            if (gatt.setCharacteristicNotification(characteristic, enable)) {
                final BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                if (clientConfig != null) {
                    if (enable) {
                        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    } else {
                        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }

                    success = gatt.writeDescriptor(clientConfig);
                }
            }
        }
        return success;
    }

    private boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        return gatt != null && characteristic != null && gatt.readCharacteristic(characteristic);
    }

    /**
     * Call this once the GATT result for the started command arrives; the run loop then removes
     * that command on its next tick.
     */
    public void onCommandCallbackComplete() {
        isCompleted = true;

    }


    /**
     * A queued operation with its own retry and timeout counters. Its id comes from the outer
     * index counter, so ids start at 0 and rise by one per added command.
     */
    private class Command {
        private int id;
        private Type type;
        private byte[] value;
        private BluetoothGattCharacteristic target;

        private boolean state = false;
        private int retryCount = 0;
        private int commandTimeoutCount = 0;

        Command( Type type, byte[] command, BluetoothGattCharacteristic characteristic ){
            this.value = command;
            this.target = characteristic;
            this.type = type;
            this.retryCount = 0;
            this.commandTimeoutCount = 0;
            this.id = index;

            Log.d(TAG, index + "Add command\uff0cUUID: " + characteristic.getUuid().toString());
            index++;
        }

        int getId(){
            return id;
        }

        void setState( boolean onOff ){
            state = onOff;
        }

        boolean getState(){
            return state;
        }

        BluetoothGattCharacteristic getTarget(){
            return target;
        }

        byte[] getValue(){
            return value;
        }

        Type getType(){
            return type ;
        }

        /**
         * Each failed start also raises the outer totalFailCmdCount.
         */
        void upRetryCount(){
            this.retryCount++;
            upTotalFailCmdCount();
        }

        int getRetryCount(){
            return this.retryCount;
        }

        void upCommandTimeoutCount(){
            this.commandTimeoutCount++;
            upTotalFailCmdCount();
        }

        int getCommandTimeoutCount(){
            return this.commandTimeoutCount;
        }

        void upTotalFailCmdCount() {
            totalFailCmdCount++;
        }



    }

    /**
     * The operations execute can start, each handled by one branch of its switch.
     */
    public enum Type {
        setNotification, setNotificationDisable, setIndication, read, write
    }
}
