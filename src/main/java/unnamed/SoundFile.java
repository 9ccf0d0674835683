/*
 * create is the only way in. It picks readWav for a .wav name and decode for everything else;
 * either one fills samples, channels and sampleRate. Samples are interleaved, one short per
 * channel per instant, so a frame index is multiplied by SAMPLES_PER_FRAME times channels to find
 * its shorts. After loading, create derives the bitrate and the per-frame gains, and getFrameGains
 * returns that array itself. writeWAVFile reads the same samples to write a frame range out.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * An audio file decoded to 16-bit PCM, with one gain value per frame of 1024 samples for the
 * waveform. WAV files are read directly; other formats go through MediaExtractor and MediaCodec.
 * A cut is written as a WAV file.
 */
public class SoundFile {
    /**
     * readWav calls this once with 1.0. decode calls it once per compressed sample queued, and
     * only when the track has a duration.
     */
    public interface ProgressListener {
        /**
         * Returns false to stop loading.
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Samples per channel, so one stereo frame spans 2048 shorts of the samples array.
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    private String filetype;
    private int sampleRate;
    private int channels;
    private int avgBitrateKbps;
    private short[] samples;
    private int[] frameGains;

    /**
     * Returns null when loading was stopped by the listener.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException("File not found: " + path);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        SoundFile soundFile = new SoundFile();
        // Upper-casing with Locale.ENGLISH makes "a.wav" and "a.Wav" both give "WAV" on any device
        // locale. A name with no dot gives an empty type and goes to the decoder.
        soundFile.filetype = dot >= 0 ? name.substring(dot + 1).toUpperCase(Locale.ENGLISH) : "";
        boolean complete = "WAV".equals(soundFile.filetype)
                ? soundFile.readWav(file, listener)
                : soundFile.decode(file, listener);
        // False means the listener stopped loading, so the partial object is dropped.
        if (!complete) {
            return null;
        }
        double seconds = soundFile.getNumSamples() / (double) soundFile.sampleRate;
        // A 1,000,000-byte file holding 441,000 samples per channel at 44100 Hz lasts 10 s, giving
        // 1,000,000 × 8 / 10 / 1000 = 800 kbps. With a zero sample rate, seconds is infinite or
        // NaN, and both cases end as 0.
        soundFile.avgBitrateKbps = seconds > 0 ? (int) (file.length() * 8 / seconds / 1000) : 0;
        soundFile.computeGains();
        return soundFile;
    }

    private boolean readWav(File file, ProgressListener listener) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes than asked, so the loop repeats until full or
            // end of stream.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Both tags are read little-endian at offsets 0 and 8. Chunks start at byte 12.
        if (data.length < 12 || buffer.getInt(0) != 0x46464952 || buffer.getInt(8) != 0x45564157) {
            throw new IOException("Not a WAV file");
        }
        int bits = 0;
        int pos = 12;
        // Each chunk is an id, a size and a body. The walk stops when no 8-byte chunk head fits,
        // and the file is then rejected.
        while (pos + 8 <= data.length) {
            int id = buffer.getInt(pos);
            int size = buffer.getInt(pos + 4);
            int body = pos + 8;
            if (id == 0x20746d66) { // "fmt "
                // Format code 1 is plain PCM. Channels, rate and bit depth are at bytes 2, 4 and
                // 14 of the fmt body.
                if (buffer.getShort(body) != 1) {
                    throw new IOException("Only PCM WAV is supported");
                }
                channels = buffer.getShort(body + 2);
                sampleRate = buffer.getInt(body + 4);
                bits = buffer.getShort(body + 14);
            } else if (id == 0x61746164) { // "data"
                // bits is still 0 if data comes before fmt, so that order is rejected too.
                if (bits != 16 && bits != 8) {
                    throw new IOException("Unsupported sample size " + bits);
                }
                // A size running past the read bytes is clipped. For 16-bit audio, 1000 bytes give
                // 500 shorts.
                int end = Math.min(data.length, body + size);
                int count = (end - body) / (bits / 8);
                samples = new short[count];
                for (int i = 0; i < count; i++) {
                    samples[i] = bits == 16
                            ? buffer.getShort(body + i * 2)
                            : (short) (((data[body + i] & 0xff) - 128) << 8);
                }
                // Only the first data chunk is used.
                return listener == null || listener.reportProgress(1.0);
            }
            // Bodies are padded to even length: a 5-byte chunk at pos 12 puts the next chunk at 12
            // + 8 + 5 + 1 = 26.
            pos = body + size + (size & 1);
        }
        throw new IOException("WAV file has no data");
    }

    private boolean decode(File file, ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            // Only the first track whose MIME type starts with audio/ is decoded.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + file);
            }
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // A missing duration stays 0, which turns progress reports off.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    // Waits up to 10 ms for an input buffer. If none is free, feeding is skipped
                    // this pass, but output is still drained.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size means no samples remain, so one empty buffer flagged end
                        // of stream is queued and feeding stops.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long time = extractor.getSampleTime();
                            codec.queueInputBuffer(in, 0, size, time, 0);
                            extractor.advance();
                            // Progress is the queued sample's time over the duration, capped at
                            // 1.0. A false answer ends decoding, and finally still releases the
                            // codec and extractor.
                            if (listener != null && durationUs > 0
                                    && !listener.reportProgress(Math.min(1.0, time / (double) durationUs))) {
                                return false;
                            }
                        }
                    }
                }
                // Output is drained on every pass until a buffer carries the end-of-stream flag;
                // that is the loop's only exit besides the listener.
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ByteBuffer outBuffer = codec.getOutputBuffer(out);
                    // info.size bytes from info.offset are copied out before the buffer is
                    // released back to the codec.
                    byte[] chunk = new byte[info.size];
                    outBuffer.position(info.offset);
                    outBuffer.get(chunk);
                    pcm.write(chunk, 0, chunk.length);
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's output channel count and rate replace the container's values.
                    MediaFormat outFormat = codec.getOutputFormat();
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
            // PCM is read as little-endian 16-bit; asShortBuffer keeps that byte order, and an odd
            // trailing byte is dropped by the division by 2.
            ByteBuffer bytes = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            samples = new short[bytes.remaining() / 2];
            bytes.asShortBuffer().get(samples);
            return true;
        } finally {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Each frame's gain is the root mean square of its samples, all channels mixed.
     */
    private void computeGains() {
        int frames = getNumFrames();
        frameGains = new int[frames];
        // Each frame covers SAMPLES_PER_FRAME times channels shorts. The last frame may be
        // shorter, so end is clipped and the mean uses only the samples present.
        int perFrame = SAMPLES_PER_FRAME * channels;
        for (int f = 0; f < frames; f++) {
            int start = f * perFrame;
            int end = Math.min(samples.length, start + perFrame);
            double sum = 0;
            for (int i = start; i < end; i++) {
                sum += samples[i] * (double) samples[i];
            }
            // A frame whose samples are all ±1000 gets a gain of 1000; an empty range gets 0.
            frameGains[f] = end > start ? (int) Math.sqrt(sum / (end - start)) : 0;
        }
    }

    /**
     * Writes frames startFrame to startFrame + numFrames as a 16-bit PCM WAV file.
     */
    public void writeWAVFile(OutputStream out, int startFrame, int numFrames) throws IOException {
        int from = Math.max(0, Math.min(samples.length, startFrame * SAMPLES_PER_FRAME * channels));
        // With stereo, startFrame 2 and numFrames 3 give from = 4096 and to = 10240, so 12288
        // bytes are written. Both ends are clipped to the array and to is kept at least from, so
        // ranges past the end write less, down to an empty data chunk.
        int to = Math.max(from, Math.min(samples.length, (startFrame + numFrames) * SAMPLES_PER_FRAME * channels));
        int dataSize = (to - from) * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The outer size is 36 plus the data size. Byte rate and block align assume 16-bit
        // samples, so 44100 Hz stereo gives 176400 bytes per second and 4 bytes per frame.
        header.putInt(0x46464952).putInt(36 + dataSize).putInt(0x45564157)
                .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .putInt(0x61746164).putInt(dataSize);
        out.write(header.array());
        ByteBuffer data = ByteBuffer.allocate(dataSize).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = from; i < to; i++) {
            data.putShort(samples[i]);
        }
        out.write(data.array());
        // The stream is flushed but not closed; closing stays with the caller.
        out.flush();
    }

    public String getFiletype() {
        return filetype;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumSamples() {
        // Counts samples per channel, not shorts: 2000 stereo shorts give 1000. Zero channels give
        // 0.
        return channels > 0 ? samples.length / channels : 0;
    }

    public int getNumFrames() {
        // Rounds up so a partial last frame counts: 2049 samples give (2049 + 1023) / 1024 = 3
        // frames.
        return (getNumSamples() + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Decoded audio keeps no byte positions of the source, so there is no offset to seek to.
     */
    public int getSeekableFrameOffset(int frame) {
        return -1;
    }
}
