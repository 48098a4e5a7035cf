/*
 * Base for a meter link. Subclasses supply the raw send, receive and receive2, and this class
 * wraps them in retry loops and keeps the timing settings that subclasses can read. setRetryTimes
 * must be given a positive count before any exchange, because the count starts at 0 and the loops
 * would then make no attempt. startMeasurement stores the listener and then sends a command built
 * by MeterCmdService.
 */
package com.velveria.pclinklibrary.connection;

import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.interfaces.MeasurementListener;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.List;

public abstract class AbstractConnection {

	protected MeasurementListener mMeasurementListener;

	protected int sys=0;
	protected int dia=0;
	protected int pulse=0;
	public boolean mV3KNV;
	protected boolean mCanScanV3KNV= true;
	public List<Byte> mKNVData;
	private int mRetryTimes;

	private int mRxTimeoutInMillis;
	private int mTxCommandDelayInMillis;
	private int mTxOneByteDelayInMillis;
	public int getRxTimeoutInMillis() {
		return mRxTimeoutInMillis;
	}
	
	public int getTxCommandDelayInMillis() {
		return mTxCommandDelayInMillis;
	}
	
	public int getTxOneByteDelayInMillis() {
		return mTxOneByteDelayInMillis;
	}
	public int[] sendAndReceive(int[] txCmd) {
		// Expects a reply of the same length as the command.
		return sendAndReceive(txCmd, txCmd.length);
	}

	public int[] sendAndReceive(int[] txCmd, int rxCmdLength) {

		// Each attempt resends the command before listening. With a count of 3 there are at most
		// three sends and three receives, and a null from receive means try again.
		for (int i = 0; i < mRetryTimes; i++) {
			send(txCmd);

			int[] rxCmd = receive(rxCmdLength);
			if (rxCmd != null) {
				return rxCmd;
			}
		}

		throw new ExceedRetryTimesException();

	}
	/**
	 * Same loop as sendAndReceive, but reads the reply through receive2.
	 */
	public int[] sendAndReceive2(int[] txCmd, int rxCmdLength) {
		int[] rxCmd;
		for (int i = 0; i < mRetryTimes; i++) {
			send(txCmd);

			 rxCmd = receive2(rxCmdLength);
			if (rxCmd != null) {
				return rxCmd;
			}
		}

		throw new ExceedRetryTimesException();

	}
	/**
	 * Listens without sending. When every attempt fails it returns null instead of throwing.
	 */
	public int[] ReceiveRxCmd(int rxCmdLength) {
		int[] rxCmd;
		for (int i = 0; i < mRetryTimes; i++) {
			 rxCmd = receive(rxCmdLength);
			if (rxCmd != null) {
				return rxCmd;
			}
		}
		return null;
	}
	public abstract void send(int[] txCmd);

	public abstract int[] receive(int rxCmdLength);

	public abstract int[] receive2(int rxCmdLength);

	public void setRetryTimes(int retryTimes) {
		mRetryTimes = retryTimes;
	}

	public void setRxTimeoutInMillis(int rxTimeoutInMillis) {
		mRxTimeoutInMillis = rxTimeoutInMillis;
	}

	public void setTxCommandDelayInMillis(int txCommandDelayInMillis) {
		mTxCommandDelayInMillis = txCommandDelayInMillis;
	}
	
	public void setTxOneByteDelayInMillis(int txOneByteDelayInMillis) {
		mTxOneByteDelayInMillis = txOneByteDelayInMillis;
	}

	public void startMeasurement(MeasurementListener listener) throws ExceedRetryTimesException {
		try {
			// The listener is stored before the command goes out.
			mMeasurementListener = listener;

			send(MeterCmdService.createTx43Cmd(0, 0, 0, 0));
		} catch (ExceedRetryTimesException e) {
			throw new ExceedRetryTimesException();
		}
	}

}
