/*
 * Stand-in for the Android serial port library's android.serialport.SerialPort (a native
 * library on the tablet). It opens the named device file, e.g. a pseudo-terminal, with plain
 * FileInputStream/FileOutputStream. When the host has stty it also puts the line in raw mode with
 * the requested speed and framing, as the native library does; a failure there is ignored.
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens the device when constructed and hands out its two streams until close. The flags argument
 * is never used here, whereas the library passes it to its native open call.
 */
public class SerialPort {
    private final File device;
    private FileInputStream in;
    private FileOutputStream out;

    public SerialPort(File device, int baudrate, int dataBits, int parity, int stopBits, int flags)
            throws IOException, SecurityException {
        this.device = device;
        if (!device.exists()) {
            throw new IOException("no such device: " + device);
        }
        // This throws at once when access is lacking, whereas the library first tries to make the
        // device readable and writable through su and throws only if that fails.
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write permission on " + device);
        }
        configure(device, baudrate, dataBits, parity, stopBits);
        this.in = new FileInputStream(device);
        this.out = new FileOutputStream(device);
    }

    public static Builder newBuilder(File device, int baudrate) {
        return new Builder(device, baudrate);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        in = null;
        out = null;
    }

    private static void configure(File device, int baudrate, int dataBits, int parity, int stopBits) {
        List<String> cmd = new ArrayList<>();
        cmd.add("stty");
        cmd.add("-F");
        cmd.add(device.getPath());
        cmd.add("raw");
        cmd.add("-echo");
        if (baudrate > 0) {
            cmd.add(String.valueOf(baudrate));
        }
        cmd.add("cs" + (dataBits >= 5 && dataBits <= 8 ? dataBits : 8));
        cmd.add(parity == 0 ? "-parenb" : "parenb");
        if (parity != 0) {
            cmd.add(parity == 1 ? "parodd" : "-parodd");
        }
        cmd.add(stopBits == 2 ? "cstopb" : "-cstopb");
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            process.getInputStream().close();
            if (!process.waitFor(2, TimeUnit.SECONDS)) {
                process.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    public static final class Builder {
        private final File device;
        private final int baudrate;
        private int dataBits = 8;
        private int parity = 0;
        private int stopBits = 1;
        private int flags = 0;

        private Builder(File device, int baudrate) {
            this.device = device;
            this.baudrate = baudrate;
        }

        public Builder dataBits(int dataBits) {
            this.dataBits = dataBits;
            return this;
        }

        public Builder parity(int parity) {
            this.parity = parity;
            return this;
        }

        public Builder stopBits(int stopBits) {
            this.stopBits = stopBits;
            return this;
        }

        public SerialPort build() throws IOException, SecurityException {
            return new SerialPort(device, baudrate, dataBits, parity, stopBits, flags);
        }
    }
}
