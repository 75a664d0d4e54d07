/*
 * Helpers for reading CPU details from files: a filter for per-core directory names, a number
 * parser over raw file bytes, and a reader that turns a "0-N" range file into a CPU count. They
 * share no state and can be used on their own.
 */
package app.util2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CpuInfo {

    /** Accepts per-core directories such as "cpu0". */
    public static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public final boolean accept(File pathname) {
            String s = pathname.getName();
            // Only the name is checked: "cpu0" and "cpu12" pass, "cpufreq" fails, and a bare "cpu"
            // passes because the digit loop has nothing to check.
            if (s.startsWith("cpu")) {
                for (int k = 3; k < s.length(); ++k) {
                    if (!Character.isDigit(s.charAt(k))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /** Parses the first number found from idx on, stopping at a line end; -1 if none. */
    public static int parseDigitAt(int idx, byte[] bytes) {
        for (; idx < bytes.length; ++idx) {
            byte b = bytes[idx];
            // A newline ends the search, so only the rest of the current line is scanned; starting
            // on a newline returns -1 at once.
            if (b == '\n') {
                break;
            }

            if (Character.isDigit(b)) {
                int k;
                // k stops just past the digit run. For example, "cpu MHz: 1500\n" scanned from 0
                // parses bytes 9 to 12 and returns 1500. A run too long for an int makes parseInt
                // throw NumberFormatException.
                for (k = idx + 1; k < bytes.length && Character.isDigit(bytes[k]); ++k) {
                }
                return Integer.parseInt(new String(bytes, 0, idx, k - idx));
            }
        }

        return -1;
    }

    /** Reads a range such as "0-7" and returns the number of CPUs in it, or -1. */
    public static int readCpuRange(String cpuRange) {
        int res = -1;
        InputStream stream = null;

        try {
            // The argument is a file path, not the range text, and only the first line is read.
            stream = new FileInputStream(cpuRange);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String string = reader.readLine();
            reader.close();
            // matches needs the whole line to fit, so "0-7" gives 8, while "0", "1-3" or "0-3,5"
            // give -1.
            if (string != null && string.matches("0-[\\d]+$")) {
                res = Integer.valueOf(string.substring(2)) + 1;
            }
        } catch (IOException var6) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException var4) {
                }
            }
            return -1;
        } catch (Throwable e2) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            throw e2;
        }

        try {
            stream.close();
        } catch (IOException var5) {
        }
        return res;
    }
}
