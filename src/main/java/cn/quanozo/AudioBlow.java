/*
 * Detects blowing into the microphone. A background thread records 16-bit mono audio at 44100 Hz,
 * turns each buffer into a loudness score from 0 to 1, and passes scores above a threshold to
 * native code. One lazily created instance is shared. startBlow sets the volatile recording flag
 * and starts a thread. stop clears the flag and drops the instance, which lets the thread's loop
 * end, stop the recorder and release it.
 */
package cn.quanozo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioBlow
{

	/**
	 * Rates are tried in order until one yields an initialized recorder, and only the first
	 * success is used.
	 */
	private static int[] samplingRates = new int[] {
			44100
	};

	Object mLock = new Object();

	/**
	 * Volatile so the recording thread sees a stop() made on another thread and leaves its loop.
	 */
	private volatile boolean recording;

	private AudioBlow()
	{
	}

	private static AudioBlow audioBlow;


	/**
	 * 吹气，等于 AudioBlow.getInstance().startBlow();
	 */
	public static void blow() {
		AudioBlow.getInstance().startBlow();
	}

	/**
	 * 暂停吹气，等于 AudioBlow.getInstance().stop();
	 */
	public static void end() {
		AudioBlow.getInstance().stop();
	}

	public static AudioBlow getInstance()
	{
		if (null == audioBlow)
			audioBlow = new AudioBlow();
		return audioBlow;
	}

	public void destory()
	{
		if (null != audioBlow)
		{
			mLock = null;
			audioBlow = null;
		}
	}

	private class AudioThread extends Thread {

		// stays 0 for an unknown level
		private float minVolume;

		public AudioThread(int level) {
			// startBlow always passes level 0, so the threshold in use is 0.7.
			switch (level){
				case 0:
					minVolume = 0.7f;
					break;
				case 1:
					minVolume = 0.8f;
					break;
				case 2:
					minVolume = 0.9f;
					break;
			}
		}

		@Override
		public void run()
		{
			analyze();
		}

		private void analyze()
		{
			for (int i = 0; i < samplingRates.length; i++) {
				int rate = samplingRates[i];

				int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

				if (record.getState() == AudioRecord.STATE_INITIALIZED) {
					short[] buffer = new short[bufferSize];

					record.startRecording();
					while (recording) {

						long v = 0;
						int numberOfShort = record.read(buffer, 0, bufferSize);
						for (int j = 0; j < bufferSize; j++) {
							v += buffer[j] * buffer[j];
						}

						// Mean square of the samples, expressed in decibels: a buffer whose
						// samples all equal 1000 gives a mean of 1e6 and 60 dB.
						double mean = v / (double) numberOfShort;
						double volume = 10 * Math.log10(mean);
						double mTolerance = -80.0f;

						double procentualValue = 0;
						// With a tolerance of -80, a volume below 0 dB maps to 0 and 80 dB or more
						// maps to 1. In between, the score is the square root of the rescaled
						// amplitude: 60 dB gives about 0.316, and passing the 0.7 threshold takes
						// roughly 74 dB.
						if (volume + mTolerance < mTolerance)
							procentualValue = 0;
						else if (volume + mTolerance >= 0)
							procentualValue = 1;
						else
						{
							final double mSample = Math.pow(10, -4.000000059604645);
							double amplitude = Math.pow(10, (volume + mTolerance) * 0.05000000074505806) - mSample;
							double range = Math.pow(10, 0) - mSample;
							procentualValue = Math.pow(amplitude * (1 / range), 0.5);
						}
						Log.d("AudioBlow", "平均分贝值:" + volume + "最低结果:" + procentualValue);

						if (procentualValue > minVolume)
							AudioBlowNative.blowAction((float) procentualValue);

						Object lock = mLock;

						if (lock != null)
						{
							synchronized (lock) {
								try {
									// Pauses up to 100 ms between reads unless the monitor is
									// notified.
									lock.wait(100L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}

					record.stop(); // stopping the recorder
					// Ends the outer loop so no further rate is tried once a session has run.
					i = samplingRates.length;
				}
				// Runs for every rate tried, whether or not the recorder initialized.
				record.release(); // releasing the resources
			}
		}
	}

	public void startBlow()
	{
		// The flag is set before start so the new thread enters its read loop.
		recording = true;
		new AudioThread(0).start();
	}

	public void stop()
	{
		recording = false;
		destory();
	}
}
