/*
 * Stand-in for the Android serial port library's android.serialport.SerialPortFinder. It lists
 * the host's /dev/tty* devices as "name (tty)" and its pseudo-terminals under /dev/pts by full
 * path.
 */
package android.serialport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SerialPortFinder {

    public String[] getAllDevices() {
        List<String> devices = new ArrayList<>();
        for (File file : list(new File("/dev"), "tty")) {
            devices.add(file.getName() + " (tty)");
        }
        for (File file : list(new File("/dev/pts"), "")) {
            if (!file.getName().equals("ptmx")) {
                devices.add(file.getPath());
            }
        }
        return devices.toArray(new String[0]);
    }

    private static List<File> list(File dir, String prefix) {
        File[] files = dir.listFiles();
        List<File> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isDirectory() && file.getName().startsWith(prefix)) {
                result.add(file);
            }
        }
        return result;
    }
}
