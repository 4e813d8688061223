/*
 * Wraps java.io file operations behind path strings, turning bad input and I/O failures into
 * false, 0 or null instead of exceptions. It covers existence, deletion, renaming, directory
 * creation, name and size lookup, Java serialization to and from a file, and a streaming MD5 of
 * file contents. The methods share no state and can be called in any order.
 */
package com.velrebex.libupdate.extra.util.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

/**
 * 文件工具类
 */
public class FileUtils
{
    /**
     * 创建目录
     *
     * @param path 路径名称
     */
    public static void createDir(String path)
    {
        File file;
        // The assignment inside the condition runs only for a non-null path; an existing file or
        // directory at that path ends the call.
        if (path == null || (file = new File(path)).exists())
        {
            return;
        }

        // mkdirs() also creates missing parents; its result is ignored, so callers learn of a
        // failure only by checking afterward.
        file.mkdirs();
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     */
    public static boolean fileExists(String path)
    {
        return TextUtils.isEmpty(path) ? false : (new File(path)).exists();
    }

    /**
     * 删除磁盘上的文件
     *
     * @param path 文件路径
     */
    public static boolean deleteFile(String path)
    {
        // File.delete() removes only files and empty directories.
        return TextUtils.isEmpty(path) ? false : (new File(path)).delete();
    }

    /**
     * 重命名文件
     *
     * @param oldPath 原始路径
     * @param newPath 新路径
     * @return true或false表示文件重命名成功或失败
     */
    public static boolean renameFile(String oldPath, String newPath)
    {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath))
        {
            return false;
        }

        File oldFile = new File(oldPath);
        // A missing source returns false without trying; otherwise the result is renameTo()'s own.
        return oldFile.exists() && oldFile.renameTo(new File(newPath));
    }

    /**
     * 从文件路径中获取文件名，约定文件名为路径中的最后一个自然段
     *
     * @param filepath 文件路径
     */
    public static String getFileName(String filepath)
    {
        if (filepath == null)
        {
            return null;
        }

        // Only '/' counts as a separator: "a/b.apk" gives "b.apk", "b.apk" comes back whole, and
        // "a/b/" ends with the separator, so it gives null.
        int startPos = filepath.lastIndexOf("/");
        if (startPos < 0)
        {
            return filepath;
        }
        else if ((startPos + 1) == filepath.length())
        {
            return null;
        }
        else
        {
            return filepath.substring(startPos + 1, filepath.length());
        }
    }

    /**
     * 获取指定路径文件的大小
     *
     * @param path 文件路径
     */
    public static long getFileSize(String path)
    {
        long size = 0;
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            // Missing paths and directories both report 0, the same as an empty file.
            if (file.exists() && file.isFile())
            {
                size = file.length();
            }
        }
        return size;
    }

    /**
     * 从磁盘中读取Java序列化保存对象
     *
     * @param filepath 文件路径
     * @return 对象或null
     */
    public static Object readObject(String filepath)
    {
        if (!TextUtils.isEmpty(filepath))
        {
            FileInputStream fileStream = null;
            try
            {
                fileStream = new FileInputStream(filepath);
                ObjectInputStream objStream = new ObjectInputStream(fileStream);
                // The return inside try still runs the finally block, so the stream is closed on
                // success too.
                return objStream.readObject();
            }
            catch (Exception e)
            {

            }
            finally
            {
                // Closing the file also ends objStream, and covers a file too short for its header.
                if (fileStream != null)
                {
                    try
                    {
                        fileStream.close();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        }
        // Reached for an empty path or any failure, including a missing file, a corrupt stream or
        // an unknown class.
        return null;
    }

    /**
     * 将Java序列化对象保存到磁盘上
     *
     * @param filepath 文件路径
     * @param obj      对象
     */
    public static void writeObject(String filepath, Serializable obj)
    {
        if (TextUtils.isEmpty(filepath) || obj == null)
        {
            return;
        }

        ObjectOutputStream objStream = null;
        try
        {
            // FileOutputStream truncates an existing file, so its previous content is replaced.
            objStream = new ObjectOutputStream(new FileOutputStream(filepath));
            objStream.writeObject(obj);
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (objStream != null)
            {
                try
                {
                    objStream.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * 获取文件的MD5信息摘要
     *
     * @param filepath 文件路径
     * @return 信息摘要字符串(小写)或null
     */
    public static String getFileMd5(String filepath)
    {
        return digestFile(filepath, "MD5");
    }

    private static String digestFile(String filepath, String algorithm)
    {
        if (TextUtils.isEmpty(filepath) || TextUtils.isEmpty(algorithm))
        {
            return null;
        }

        String reStr = null;
        InputStream inStream = null;
        try
        {
            inStream = new FileInputStream(filepath);
            // The file is read in 4096-byte chunks, so its size doesn't bound memory use.
            byte[] buf = new byte[4096];

            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            int count;
            while ((count = inStream.read(buf)) != -1)
            {
                // Only the bytes this read filled are hashed; read() may return fewer than
                // buf.length.
                if (count > 0)
                {
                    messageDigest.update(buf, 0, count);
                }
            }

            buf = messageDigest.digest();
            int len = buf.length;
            StringBuilder sb = new StringBuilder(len + 1);
            for (byte b : buf)
            {
                // (b & 0xff) maps byte -1 to 255, and adding 0x100 makes 511, or "1ff", trimmed to
                // "ff"; MD5's 16 bytes give 32 characters.
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }

            reStr = sb.toString();
            reStr = reStr.toLowerCase();
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (Exception e)
                {

                }
            }
        }
        // Null when the path or algorithm is empty, the file can't be opened or read, or the
        // algorithm is unknown.
        return reStr;
    }

}
