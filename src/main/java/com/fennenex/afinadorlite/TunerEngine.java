/*
 * Captures microphone audio and estimates its pitch in a background loop, using a native routine
 * from the FFT library loaded when the class is first used. The constructor picks the first sample
 * rate the device accepts. doInBackground then repeatedly reads a buffer, pauses recording,
 * computes a frequency, and publishes it so onProgressUpdate can refresh the UI handler on the
 * main thread. The recorder is released when the task finishes or is cancelled.
 */
package com.fennenex.afinadorlite;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.seltenex.gitartune.AfinadorUiHandler;

public class TunerEngine extends AsyncTask<Integer, Double, Boolean>{
	
	static {
		System.loadLibrary("FFT");
    }
	
	private AfinadorUiHandler uiHandler;
	private int SAMPLE_RATE;
	private int READ_BUFFERSIZE;
	AudioRecord targetDataLine;
	private byte bufferRead[];
	private float threshold;
	public double currentFrequency = 0;
	/**
	 * Tried in this order; the first rate that yields an initialized recorder wins.
	 */
	private static final int OPT_SAMPLE_RATES[] = new int[] {11025, 8000, 22050, 44100};

	public native double processSampleData(byte[] sampleData,int sampleRate, float thres);
	
	
	public TunerEngine(AfinadorUiHandler uiHandler) {
		this.uiHandler = uiHandler;
		initAudioRecord();
	}
	
	private void initAudioRecord() {
		int minBufferSize = 0;

		for (int i = 0; i < OPT_SAMPLE_RATES.length; i++) {
			minBufferSize = initAudioRecord(OPT_SAMPLE_RATES[i], minBufferSize);
			
			if (targetDataLine.getState() != AudioRecord.STATE_INITIALIZED) {
				targetDataLine.release();
				continue;
			}
			
			SAMPLE_RATE = OPT_SAMPLE_RATES[i];
			READ_BUFFERSIZE = minBufferSize;
			
			// Rates below 22050 Hz get the lower analysis threshold: 11025 or 8000 use 0.1, while
			// 22050 or 44100 use 0.35.
			if(SAMPLE_RATE < 22050){
				threshold = 0.1f;
			}
			else{
				threshold = 0.35f;
			}
			
			return;
		}
	}

	/**
	 * Doubles up from 4096: a minimum of 3000 gives 4096, 5000 gives 8192, and a negative error
	 * code from getMinBufferSize also gives 4096.
	 */
	private int getMinPowerOf2(int minBufferSize) {
		int newSize = 4096;
		while (newSize < minBufferSize) {
			newSize *= 2;
		}
		return newSize;
	}
	
	private int initAudioRecord(int sampleRate, int minBufferSize) {
		minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		int myBufferSize = getMinPowerOf2(minBufferSize);

		targetDataLine = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, myBufferSize);
		return myBufferSize;
	}

	public void close(){
		this.cancel(true);
	}
	
	@Override
	protected Boolean doInBackground(Integer... milisecs) {
		
		if(this.isCancelled()){
			return false;
		}
		
		if(targetDataLine == null || targetDataLine.getState() != AudioRecord.STATE_INITIALIZED){
			initAudioRecord();
		}
		if(targetDataLine.getState() != AudioRecord.STATE_INITIALIZED){
			return false;
		}
		targetDataLine.startRecording();
		bufferRead = new byte[READ_BUFFERSIZE];		
		
		while (targetDataLine.read(bufferRead, 0,
				READ_BUFFERSIZE)>0) {
			if(this.isCancelled()){
				break;
			}
			
			// Recording stops while the buffer is analysed and starts again afterwards, and the
			// recorder is re-created first if it has lost its initialized state.
			targetDataLine.stop();
			currentFrequency = processSampleData(bufferRead, SAMPLE_RATE, threshold);
			uiHandler.isTuned(currentFrequency);	

			this.publishProgress(currentFrequency);
			
			if(targetDataLine == null || targetDataLine.getState() != AudioRecord.STATE_INITIALIZED){
				initAudioRecord();
			}
			
			targetDataLine.startRecording();
		}

		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		targetDataLine.release();
	}
	
	@Override
	protected void onCancelled() {
		targetDataLine.release();
	}
	
	@Override
	protected void onProgressUpdate(Double... freq) {
		// Only positive frequencies count as a detected note; zero or negative results show the
		// default message.
		if(!this.isCancelled()){
			if(freq[0] > 0){
				uiHandler.verifySound(freq[0]);
				uiHandler.updateUi();
			}
			else{
				uiHandler.updateUiDefaultMsg();
			}
		}
	}
}
