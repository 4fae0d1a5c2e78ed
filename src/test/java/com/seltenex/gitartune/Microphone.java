/*
 * Feeds synthetic PCM to every AudioRecord created after construction, through a Robolectric
 * source provider whose reads take buffers from a queue. play and the engine form a handshake: the
 * test thread queues one buffer and waits until the read count passes the number played, while
 * close sets a flag and queues an empty buffer to wake a read blocked in poll.
 */
package com.seltenex.gitartune;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;

import com.eldato.android.TestServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone for TunerEngine under Robolectric: each read of the AudioRecord takes the next
 * buffer played, and once closed every read gives 0, which ends the engine.
 */
public final class Microphone {
	/**
	 * The sample rate pcm uses here; TunerTest passes the same rate to processSampleData.
	 */
	public static final int RATE = 11025;
	private final BlockingQueue<byte[]> buffers = new LinkedBlockingQueue<byte[]>();
	/**
	 * Bumped on the engine's reading thread and read by the test thread in play.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	private volatile boolean closed;
	private int played;
	public volatile AudioRecord record;

	public Microphone() {
		// The provider is static, so the newest Microphone serves all reads from then on.
		ShadowAudioRecord.setSourceProvider(audioRecord -> {
			record = audioRecord;
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
					return read(data, offset, size);
				}
			};
		});
	}

	private int read(byte[] data, int offset, int size) {
		reads.incrementAndGet();
		try {
			// A poll that times out after 20 seconds also returns 0, as if closed.
			byte[] next = closed ? null : buffers.poll(20, TimeUnit.SECONDS);
			// closed is checked again because close may run while the read waits; the empty buffer
			// it queues ends that wait.
			if (next == null || closed) {
				return 0;
			}
			System.arraycopy(next, 0, data, offset, Math.min(size, next.length));
			return Math.min(size, next.length);
		} catch (InterruptedException e) {
			return 0;
		}
	}

	/**
	 * Plays one 8192-byte buffer of the partials (frequency, amplitude pairs; none is silence),
	 * waits until the engine has read it and comes back for more, then runs the UI update.
	 */
	public void play(double... partials) {
		buffers.add(pcm(RATE, partials));
		played++;
		// reads passing played means the engine has finished the buffer and come back: after the
		// first play, played is 1 and reads reaches 2 only on the next read.
		TestServer.until(() -> reads.get() > played);
		// Runs the UI update the engine posted for the buffer just read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void close() {
		closed = true;
		buffers.add(new byte[0]);
	}

	public static byte[] pcm(int rate, double... partials) {
		byte[] data = new byte[8192];
		// 8192 bytes hold 4096 16-bit samples; each frequency, amplitude pair adds amplitude times
		// sin(2π·f·i/rate), so 110 Hz at 11025 repeats about every 100 samples.
		for (int i = 0; i < data.length / 2; i++) {
			double sample = 0;
			for (int p = 0; p < partials.length; p += 2) {
				sample += partials[p + 1] * Math.sin(2 * Math.PI * partials[p] * i / rate);
			}
			// Little-endian: low byte first, then the high byte.
			data[2 * i] = (byte) ((short) sample & 0xff);
			data[2 * i + 1] = (byte) ((short) sample >> 8);
		}
		return data;
	}
}
