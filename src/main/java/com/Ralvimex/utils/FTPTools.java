package com.Ralvimex.utils;

import com.Ralvimex.InfoService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;

/**
 * A utility class based on Apache commons.net to implement the file upload or download of the FTP connection.<br/>
 *
 */
public class FTPTools {
    public static FTPClient mFtp;
    private static String encoding = System.getProperty("file.encoding");

    /**
     * Log in to the FTP server
     *
     * @param path     Server host
     * @param username Account
     * @param password Password
     * @param dir      Working directory to change to
     * @return true is login successful, false is failed
     */
    public static boolean FTPLogin(String path, String username, String password, String dir) {
        if (!InfoService.isMobileNetworkConnect && !InfoService.isWiFiNetworkConnect) {
            return false;
        }
        try {
            if (mFtp != null) {
                mFtp.logout();
                mFtp.disconnect();
                mFtp = null;
            }
            mFtp = new FTPClient();
            mFtp.setControlEncoding(encoding);
            mFtp.connect(path, 21);
            if (!mFtp.login(username, password)) {
                mFtp.disconnect();
                mFtp = null;
                return false;
            }
            mFtp.setFileType(FTPClient.BINARY_FILE_TYPE);
            mFtp.enterLocalPassiveMode();
            mFtp.changeToParentDirectory();
            mFtp.changeWorkingDirectory(dir);
            return true;
        } catch (Exception e) {
            mFtp = null;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upload the file to the FTP Server.
     *
     * @param sourceFile Source file
     * @return true is upload successful, false is upload failure
     */
    public static boolean FTPUpload(File sourceFile) {
        boolean success = false;
        try {
            // Set the input stream to read the file
            InputStream input = new FileInputStream(sourceFile);
            // Upload the file under its local file name.
            success = mFtp.storeFile(sourceFile.getName(), input);
            // Close the input stream
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Download the file from the FTP Server.
     *
     * @param sourceFile Local target file
     * @param name       Remote file name, or empty to use the local file name
     * @return true is download successful, false is download failure
     */
    public static boolean FTPDownload(File sourceFile, String name) throws IOException {
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(sourceFile));
            if (name.equals("")) {
                success = mFtp.retrieveFile(sourceFile.getName(), outputStream);
            } else {
                success = mFtp.retrieveFile(name, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return success;
    }

    /**
     * If a connection to FTP server has been established, please disconnect
     */
    public static void FTPLogout() {
        try {
            if (mFtp != null) {
                mFtp.logout();
                mFtp.disconnect();
                mFtp = null;
            }
        } catch (Exception e) {
            mFtp = null;
            e.printStackTrace();
        }
    }
}
