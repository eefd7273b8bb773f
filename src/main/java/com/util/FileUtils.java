/*
 * Local file helpers: recursive delete, moving one file into a directory, moving a whole directory
 * tree with progress reports, stream copies and recursive listing. moveDirectory moves each file
 * through moveFile, which tries a rename first and falls back to copyFile; copyFile deletes the
 * source only after a full copy. The progress counters are static fields shared by every call, so
 * addMoveDirectoryEvent resets them before a tree move starts.
 */
package com.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils {
    // 删除文件
    public static boolean deleteFile(File file) {
        // A missing path returns false. A plain file is deleted directly, and a directory is
        // emptied depth-first before it is deleted, since delete only removes empty directories.
        if (! file.exists()) return false;
        if (file.isFile()) return file.delete();
        File[] files = file.listFiles();
        for (File f : files) {
            deleteFile(f);
        }
        // Results from the children are ignored; if any child remains, this delete fails and the
        // method returns false.
        return file.delete();
    }

    // 移动文件
    public static boolean moveFile(String filePath, String newPath) {
        // newPath names the target directory, not the target file; the file keeps its own name
        // inside it.
        File file = new File(filePath);
        if (! file.exists() || ! file.isFile()) {
            return false;
        }
        File newFile = new File(newPath);
        if (! newFile.exists()) newFile.mkdirs();
        String newFilePath = newPath + File.separator + file.getName();
        File targetFile = new File(newFilePath);
        // An existing file with the same name is removed first, so the rename or copy replaces it.
        if (targetFile.exists()) targetFile.delete();
        boolean b = file.renameTo(targetFile);
        if (! b) {
            // renameTo can fail, for example across file systems; the fallback copies the bytes
            // and then deletes the source, so on success the source is gone either way.
            b = copyFile(file, newFilePath);
        }
        return b;
    }

    private final static String TAG = "FileUtils";
    /**
     * Progress state shared by all moveDirectory calls: moveNum counts files moved so far,
     * moveStep is the number of files between reports, and moveTotal is the file count treated as
     * 100 percent.
     */
    private static int moveNum;
    private static int moveStep;
    private static int moveTotal;

    // 移动文件夹，并按步长上报进度
    public static void addMoveDirectoryEvent(String sourceDir, String targetDir, int moveTotal, int step) {
        // The count is reset, and step and total are clamped to at least 1, so the modulo and the
        // division in moveDirectory never see zero.
        moveNum = 0;
        FileUtils.moveTotal = Math.max(1, moveTotal);
        FileUtils.moveStep = Math.max(1, step);
        moveDirectory(sourceDir, targetDir);
    }

    // 移动文件夹
    public static boolean moveDirectory(String sourceDir, String targetDir) {
        File srcDir = new File(sourceDir);
        if (! srcDir.exists() || ! srcDir.isDirectory()) {
            return false;
        }
        // Move directory
        File newDir = new File(targetDir);
        if (! newDir.exists()) {
            newDir.mkdirs();
        }
        File[] files = srcDir.listFiles();
        for (File file : files) {
            String filePath = file.getAbsolutePath();
            if (file.isFile()) {
                // The result of moveFile is not checked; each file is counted either way.
                moveFile(filePath, newDir.getAbsolutePath());
                moveNum ++;
                if (moveNum % moveStep == 0) {
                    // With moveTotal 50 and step 5, the fifth file sends 5*100/50 = 10 and the
                    // tenth sends 20. Math.min caps the value at 100 when more files turn up than
                    // moveTotal.
                    ObjectUtil.sendToMain(96, "" + Math.min(100, moveNum * 100 / moveTotal));
                }
            } else if (file.isDirectory()) {
                // Subdirectories recurse with the same static counters, so the count and the
                // reports cover the whole tree.
                moveDirectory(file.getAbsolutePath(), newDir.getAbsolutePath() + File.separator + file.getName());
            }
        }
        // The result reflects only this delete: if any file failed to move, the directory is not
        // empty and false is returned.
        return srcDir.delete();
    }

    /**
     * 复制一个文件到指定的路径。
     *
     * @param oldfile
     *            将要被复制的文件
     * @param newpath
     *            将要复制到的路径
     * @return 是否复制成功
     */
    public static boolean copyFile(File oldfile, String newpath) {
        // Defaults to deleting the source after a successful copy.
        return copyFile(oldfile, newpath, true);
    }

    /**
     * 复制一个文件到指定的路径。
     *
     * @param oldfile
     *            将要被复制的文件
     * @param newpath
     *            将要复制到的路径
     * @param delSourceFile
     *            是否删除源文件 true：源文件将删除
     * @return 是否复制成功
     */
    public static boolean copyFile(File oldfile, String newpath,
                                          boolean delSourceFile) {
        // try-with-resources closes the input. A missing source, a failed copy or an IOException
        // thrown while closing the output all end in false.
        try (FileInputStream input = new FileInputStream(oldfile)) {
            if (copyFile(input, newpath)) {
                if (delSourceFile) {
                    oldfile.delete();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 复制一个文件到指定的路径。
     *
     * @param input
     *            将要被复制的文件输入流
     * @param newpath
     *            将要复制到的路径
     * @return 是否复制成功
     * @throws IOException
     *            关闭输出流失败时抛出
     */
    public static boolean copyFile(FileInputStream input, String newpath) throws IOException {
        if (input == null) {
            return false;
        }
        FileOutputStream output = null;
        try {
            // newpath is the full path of the target file, and an existing file there is
            // overwritten. The input stream is not closed here, because the caller owns it.
            output = new FileOutputStream(newpath);
            byte[] b = new byte[1024];
            int len;
            while ((len = input.read(b)) != -1) {
                output.write(b, 0, len);
            }
            return true;
        } catch (Exception e) {
            // Failures to open or write are logged and end in false, and a partly written target
            // stays on disk.
            Log.e(TAG, "copyFile: e=" + e.getMessage());
        } finally {
            if (output != null) {
                output.close();
            }
        }
        return false;
    }


    /**
     * Times a full recursive listing of dirPath, logs the elapsed milliseconds and the file count,
     * and returns that count.
     */
    public static int testDirListTime(String dirPath) {
        long current = System.currentTimeMillis();
        ArrayList<String> paths = new ArrayList<>();
        getAllFiles(new File(dirPath), paths);
        Log.d(TAG, "===cost:" + (System.currentTimeMillis() - current) + "ms  num=" + paths.size());
        return paths.size();
    }

    /**
     * Depth-first walk that appends the absolute path of each non-directory entry. listFiles
     * returns null when root is not a readable directory, which ends that branch.
     */
    public static void getAllFiles(File root, ArrayList<String> result) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getAllFiles(file, result);
                } else {
                    if (file.getAbsolutePath() != null) {
                        result.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }
}
