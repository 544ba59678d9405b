/*
 * Static file helpers used around the app. They sniff charsets and read text for playlist files,
 * write and delete files under the tvapp folder on external storage, copy streams and discover
 * storage roots. Writers create missing parent directories through createFileWithParents before
 * opening a file. Text is written as GB2312 and read with a charset chosen from the first two
 * bytes, falling back to GBK, which contains GB2312, so files saved here read back correctly. Most
 * readers print errors and return empty or null results instead of throwing.
 */
package com.welvevo.ywp.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static String detectCharset(File f) throws IOException {
        String charset = "GBK";
        int p;
        try (BufferedInputStream bin = new BufferedInputStream(new FileInputStream(f))) {
            // Reads the first two bytes as a big-endian 16-bit value, so a file starting EF BB
            // gives 0xefbb and is read as UTF-8. For an empty file both reads return -1, giving
            // (-1 << 8) + -1 = -257. A one-byte file holding 0x41 gives 0x4100 - 1 = 0x40ff. Both
            // of those fall to the GBK default.
            p = (bin.read() << 8) + bin.read();
        }

        switch (p) {
            case 0xefbb:
                charset = "UTF-8";
                break;
            // FF FE at the start marks little-endian UTF-16 text.
            case 0xfffe:
                charset = "Unicode";
                break;
            case 0xfeff:
                charset = "UTF-16BE";
                break;
            default:
        }

        return charset;
    }

    /**
     * The result of mkdirs is ignored, so a directory that cannot be created only shows up when a
     * later write fails.
     */
    public static void ensureTvappDir() {
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/tvapp/");
        if(!dir.exists()){
            dir.mkdirs();
        }
    }

    public static void copyStreamToFile(final InputStream is, final String destPath) throws IOException {
        copyStreamToFileOptionalClose(is, destPath, true);
    }

    /**
     * Copies in 10240-byte (0x2800) chunks until end of stream. The output is always closed, even
     * on failure. The input is closed only when closeInputStream is true, so callers can keep
     * using it.
     */
    public static void copyStreamToFileOptionalClose(final InputStream is, final String destPath, boolean closeInputStream) throws IOException {
        FileOutputStream os = new FileOutputStream(FileUtils.createFileWithParents(destPath));
        try {
            byte[] buffer = new byte[0x2800];
            int readed;
            while ((readed = is.read(buffer)) != -1) os.write(buffer, 0, readed);
        } finally {
            os.close();
            if (closeInputStream) is.close();
        }
    }

    public static void writeTextFile(String filename, String content) throws IOException {
        // FileOutputStream truncates an existing file, so the content replaces it entirely, and
        // the text is always encoded as GB2312.
        FileOutputStream fos = new FileOutputStream(FileUtils.createFileWithParents(filename));
        OutputStreamWriter osw = new OutputStreamWriter(fos, "GB2312");
        BufferedWriter bw = new BufferedWriter(osw);
        try {
            bw.write(content);
        } finally {
            // Closing the BufferedWriter flushes it and closes the writer and the file stream
            // beneath it.
            bw.close();
        }
    }

    public static boolean deleteFile(String filename) {
        // Returns false instead of throwing when the file is missing or cannot be removed.
        return new File(filename).delete();
    }

    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int bufSize = 4096;
        byte[] tmp = new byte[bufSize];

        int count;
        // Reads in 4096-byte chunks until end of stream; the caller stays responsible for closing
        // the stream.
        while ((count = is.read(tmp, 0, bufSize)) != -1) {
            buffer.write(tmp, 0, count);
        }

        return buffer.toByteArray();
    }

    public static File createFileWithParents(final String filePath) throws IOException{
        File fileToWrite = new File(filePath);
        // An existing file is returned as is. Otherwise any missing parent directories are made
        // first and then an empty file is created. A bare name like "a.txt" has no parent, so only
        // the file is created, relative to the working directory.
        if (!fileToWrite.exists()) {
            File parentFile = fileToWrite.getParentFile();
            if (parentFile != null) {
                if (!parentFile.exists()) parentFile.mkdirs();
            }
            fileToWrite.createNewFile();
        }
        return fileToWrite;
    }

    public static String readTextFile(File file){
        InputStreamReader reader = null;
        ByteArrayOutputStream byteBuffer=null;
        String content = "";
        try {
            final int bufferSize = 0x400;
            char[] buffer = new char[bufferSize];

            StringBuilder tmpBuffer = new StringBuilder();

            // The charset comes from the first two bytes. If any open, read or decode step fails,
            // the error is printed and an empty string is returned.
            String charset = FileUtils.detectCharset(file);
            reader =  new InputStreamReader(new FileInputStream(file), charset);

            int readSize;
            while ((readSize = reader.read(buffer)) != -1)  tmpBuffer.append(buffer, 0, readSize);
            content = tmpBuffer.toString();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (byteBuffer != null) {
                try {
                    byteBuffer.flush();
                    byteBuffer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return content;
    }

    public static String readStream(final InputStream is, final String charset) throws IOException {
        InputStreamReader isr = new InputStreamReader(is, charset);
        BufferedReader reader = new BufferedReader(isr);
        String ret = "";
        StringBuffer sb = new StringBuffer(ret);

        // readLine drops each line ending and one "\n" is added back. So "a\r\nb" becomes
        // "a\nb\n", an empty stream gives "", and the stream is left open.
        while((ret = reader.readLine()) != null){
            sb.append(ret);
            sb.append("\n");
        }
        return sb.toString();
    }

    public static List<String> listStorageRoots() {
        List<String> lst = new ArrayList<>();
        // The primary external storage path comes first. Then come every directory under /mnt/ and
        // /storage/ and each entry inside those, in listing order, with duplicates skipped through
        // contains.
        lst.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (String p: new String[] {"/mnt/", "/storage/"}) {
            // Each base folder is scanned in its own try, so a failure in one is printed and
            // scanning moves on to the next.
            try {
                File[] roots = new File(p).listFiles();
                if ((roots == null) || (roots.length <= 0)) continue;

                for (File subdir: roots) {
                    if (!subdir.isDirectory()) continue;

                    String rootPath = subdir.getAbsolutePath();
                    if (!lst.contains(rootPath)) lst.add(rootPath);

                    File[] children = subdir.listFiles();
                    if ((children == null) || (children.length <= 0)) continue;

                    // Entries one level down are added without an isDirectory check, so plain
                    // files there appear in the list too.
                    for (File child: children) {
                        String childPath = child.getAbsolutePath();
                        if (!lst.contains(childPath)) lst.add(childPath);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return lst;
    }

    /**
     * Cuts at the last dot: "list.m3u" gives "list", "a.b.txt" gives "a.b" and ".cfg" gives "". A
     * name with no dot is returned unchanged.
     */
    public static String stripExtension(String filename) {
        String result = filename;
        int index = filename.lastIndexOf(".");
        if (index != -1) {
            result = filename.substring(0, index);
        }
        return(result);
    }

    /**
     * Returns null when the path does not exist, is not a directory or cannot be read, so callers
     * must check for null.
     */
    public static File[] listFiles(String path) {
        File[] files = null;
        try {
            File pathFile = new File(path);
            if(pathFile.exists()) {
                files = pathFile.listFiles();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return files;
    }

    public static String getTvappPath(String filename) {
        // Plain concatenation with no normalization: a name containing "/" or ".." stays in the
        // path exactly as given.
        return Environment.getExternalStorageDirectory().toString() + "/tvapp/" + filename;
    }
}
