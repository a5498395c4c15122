/*
 * Keeps one static Properties table, loaded from a hidden file in the app's files directory, and
 * writes the whole table back on request. initProperty must run first because it sets propFile,
 * which storePropPassedLevels writes to. setPropPassedLevels changes only memory until the next
 * store call.
 */
package equation.system.solver.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class PropertyUtils {

    private static File propFile;
    private static Properties propPassedLevels = new Properties();


    public static void initProperty(Context context) {
        try {
            propFile = new File(context.getFilesDir(), ".list_positions_tests");
            if (!propFile.exists()) {
                // Creating the empty file first lets the stream below open on the first run; an
                // empty file loads no entries.
                propFile.createNewFile();
            }
            FileInputStream input = new FileInputStream(propFile);
            propPassedLevels.load(input);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getPropFile() {
        return propFile;
    }

    public static Properties getPropPassedLevels() {
        return propPassedLevels;
    }

    public static void storePropPassedLevels() {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(getPropFile()));
            getPropPassedLevels().store(bw, null);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setPropPassedLevels(String key, String value) {
        getPropPassedLevels().setProperty(key, value);
    }
}
